/*
 * Single shared object that reports chip, OS and device type codes, a device name and a CPU id,
 * each fetched by a native call with the inherited mProxyId. getInstance creates it under the
 * class lock, and construction runs the native init. releaseInstance, under the same lock,
 * releases the native state and the object, then clears it. The public int constants are named
 * codes in three families: OS, chip and device.
 */
package com.ralvidor.cpbase;

public class RalviDorInfo extends JavaBase {
    /**
     * Values repeat across families: APOLLO2, LINUX_OS and SC60_CHIP are all 1, and TANK2,
     * ANDROID_OS and T3_CHIP are all 0. Compare a code only with constants of its own family.
     */
    public static final int ANDROID_OS = 0;
    public static final int APOLLO2 = 1;
    public static final int APOLLO2_12 = 7;
    public static final int APOLLO2_12_PRO = 9;
    public static final int APOLLO2_7 = 6;
    public static final int APOLLO_10PRO = 10;
    public static final int APOLLO_8PRO = 11;
    public static final int APOLLO_X = 12;
    public static final int HARMONY_OS = 2;
    public static final int LINUX_OS = 1;
    public static final int RK3568_CHIP = 2;
    public static final int SC60_CHIP = 1;
    public static final int SPRING = 4;
    public static final int SPRING2_PLUS = 8;
    public static final int SPRING2_PRO = 2;
    public static final int SPRING2_PRO_LW = 3;
    public static final int T3 = 5;
    public static final int T3_CHIP = 0;
    public static final int TANK1 = 13;
    public static final int TANK2 = 0;
    public static final int UNKOWN_CHIP = -1;
    public static final int UNKOWN_DEV = -1;
    public static final int UNKOWN_OS = -1;
    private static final int chipTypeHead = -1;
    private static final int devTypeHead = -1;
    private static final int osTypeHead = -1;
    private static RalviDorInfo _instance = null;

    private native int native_getChipType(long proxyId);

    private native String native_getDeviceName(long proxyId);

    private native int native_getDeviceType(long proxyId);

    private native int native_getOSType(long proxyId);

    private native void native_cpdeviceinfo_init();

    private static native void native_cpdeviceinfo_releaseInstance();

    private native String navite_getCpuId(long proxyId);

    /**
     * The synchronized modifier and the inner block both take the RalviDorInfo.class monitor,
     * which is reentrant. The nested lock therefore costs nothing extra, and the check-then-create
     * runs for one thread at a time.
     */
    public static synchronized RalviDorInfo getInstance() {
        RalviDorInfo ralviDorInfo;
        synchronized (RalviDorInfo.class) {
            if (_instance == null) {
                _instance = new RalviDorInfo();
            }
            ralviDorInfo = _instance;
        }
        return ralviDorInfo;
    }

    /**
     * _instance is cleared, so a later getInstance creates a fresh object.
     */
    public static synchronized void releaseInstance() {
        synchronized (RalviDorInfo.class) {
            native_cpdeviceinfo_releaseInstance();
            if (_instance != null) {
                _instance.release();
                _instance = null;
            }
        }
    }

    private RalviDorInfo() {
        native_cpdeviceinfo_init();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public int getChipType() {
        return native_getChipType(this.mProxyId);
    }

    public int getOSType() {
        return native_getOSType(this.mProxyId);
    }

    public int getDeviceType() {
        return native_getDeviceType(this.mProxyId);
    }

    public String getDeviceName() {
        return native_getDeviceName(this.mProxyId);
    }

    /**
     * Reads through navite_getCpuId; nothing is cached, so each call goes to the native side
     * again.
     */
    public String getCpuId() {
        return navite_getCpuId(this.mProxyId);
    }
}
