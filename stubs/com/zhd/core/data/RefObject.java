// Stand-in for the vendor's com.zhd.core.data.RefObject (no registry serves it): a holder that
// carries one value in and out of a call, the way a C# "ref" argument does.
package com.zhd.core.data;

public final class RefObject<T> {
    public T argvalue;

    public RefObject(T refarg) {
        argvalue = refarg;
    }
}
