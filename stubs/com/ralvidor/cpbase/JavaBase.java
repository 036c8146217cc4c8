// Stand-in for the vendor's cpbase JavaBase (holder of the native proxy of a CP device service):
// the proxy id is a plain number here and release forgets it.
package com.ralvidor.cpbase;

public class JavaBase {
    private static long nextProxyId = 1;
    protected long mProxyId;

    protected JavaBase() {
        synchronized (JavaBase.class) {
            mProxyId = nextProxyId++;
        }
    }

    public void release() {
        mProxyId = 0;
    }
}
