/*
 * Typed key-value get and set, each delegating to a native overload along with the inherited
 * mProxyId. Every constructed object runs its own native init, with no shared instance like the
 * singletons beside it. Getters come in pairs: one takes only the key, and the other also takes a
 * fallback value, which is passed through to the native side untouched.
 */
package com.ralvidor.cpbase;

public class Properties extends JavaBase {
    private native int native_getInt32Property(long proxyId, String key);

    private native int native_getInt32Property(long proxyId, String key, int defaultValue);

    private native long native_getInt64Property(long proxyId, String key);

    private native long native_getInt64Property(long proxyId, String key, long defaultValue);

    private native String native_getProperty(long proxyId, String key);

    private native String native_getProperty(long proxyId, String key, String defaultValue);

    private native boolean native_getboolProperty(long proxyId, String key);

    private native boolean native_getboolProperty(long proxyId, String key, boolean defaultValue);

    private native void native_property_init();

    private native void native_setProperty(long proxyId, String key, int value);

    private native void native_setProperty(long proxyId, String key, long value);

    private native void native_setProperty(long proxyId, String key, String value);

    private native void native_setProperty(long proxyId, String key, boolean value);

    public Properties() {
        native_property_init();
    }

    public void setProperty(String key, String value) {
        native_setProperty(this.mProxyId, key, value);
    }

    public void setProperty(String key, boolean value) {
        native_setProperty(this.mProxyId, key, value);
    }

    /**
     * Java picks the overload from the static type of value: setProperty(k, 5) reaches the int
     * version and setProperty(k, 5L) the long one, while a Boolean or Integer object unboxes to
     * boolean or int.
     */
    public void setProperty(String key, int value) {
        native_setProperty(this.mProxyId, key, value);
    }

    public void setProperty(String key, long value) {
        native_setProperty(this.mProxyId, key, value);
    }

    /**
     * With no default given, what comes back for a missing key is decided entirely by the native
     * call.
     */
    public String getProperty(String key) {
        return native_getProperty(this.mProxyId, key);
    }

    public String getProperty(String key, String defaultValue) {
        return native_getProperty(this.mProxyId, key, defaultValue);
    }

    public boolean getboolProperty(String key) {
        return native_getboolProperty(this.mProxyId, key);
    }

    public boolean getboolProperty(String key, boolean defaultValue) {
        return native_getboolProperty(this.mProxyId, key, defaultValue);
    }

    public int getInt32Property(String key) {
        return native_getInt32Property(this.mProxyId, key);
    }

    public int getInt32Property(String key, int defaultValue) {
        return native_getInt32Property(this.mProxyId, key, defaultValue);
    }

    /**
     * Use this pair for values beyond the int range; the Int32 getters return only an int.
     */
    public long getInt64Property(String key) {
        return native_getInt64Property(this.mProxyId, key);
    }

    public long getInt64Property(String key, long defaultValue) {
        return native_getInt64Property(this.mProxyId, key, defaultValue);
    }
}
