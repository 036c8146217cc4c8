/*
 * Lazily created single object that reads and writes integer values at caller-given paths through
 * native calls. getInstance builds it on first use, and construction runs the native init. set and
 * get both pass the inherited mProxyId along with the path. releaseInstance tears down the native
 * state first, then releases and drops the object.
 */
package com.ralvidor.cpbase;

public class Gpio extends JavaBase {
    private static Gpio _instance = null;

    private native int native_gpio_get(long proxyId, String path);

    private native void native_gpio_init();

    private static native void native_gpio_releaseInstance();

    private native void native_gpio_set(long proxyId, String path, int value);

    public static Gpio getInstance() {
        if (_instance == null) {
            _instance = new Gpio();
        }
        return _instance;
    }

    /**
     * Native release runs before the instance's own release; _instance is cleared afterwards.
     */
    public static void releaseInstance() {
        native_gpio_releaseInstance();
        if (_instance != null) {
            _instance.release();
            _instance = null;
        }
    }

    private Gpio() {
        native_gpio_init();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * No range check is done here; state goes straight to the native call.
     */
    public void set(String path, int state) {
        native_gpio_set(this.mProxyId, path, state);
    }

    public int get(String path) {
        return native_gpio_get(this.mProxyId, path);
    }
}
