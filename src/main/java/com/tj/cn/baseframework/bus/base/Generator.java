package com.tj.cn.baseframework.bus.base;

/**
 * Builds and splits the keys the bus uses.
 * <ul>
 * <li>address: "device:baudrate" (host:port for network links), split again by
 * ConnectionParam.parser;</li>
 * <li>bridge address: "serverKey/deviceKey", one end of a bridge (the server is the address, the
 * device is the keeper);</li>
 * <li>bridge key: "srcBridgeAddress&gt;dstBridgeAddress";</li>
 * <li>sys car key: "prefix#license".</li>
 * </ul>
 * A part without its separator decodes to the whole text.
 */
public class Generator {
    private static final String ADDRESS_SPLIT = ":";
    private static final String KEEPER_SPLIT = "/";
    private static final String BRIDGE_SPLIT = ">";
    private static final String CAR_SPLIT = "#";

    public static String encodeAddress(String device, int baudrate) {
        return device + ADDRESS_SPLIT + baudrate;
    }

    public static String encodeBridgeAddress(String serverKey, String deviceKey) {
        return serverKey + KEEPER_SPLIT + deviceKey;
    }

    public static String encodeBridges(String src, String dst) {
        return src + BRIDGE_SPLIT + dst;
    }

    public static String encodeSysCar(String prefix, String license) {
        return prefix + CAR_SPLIT + license;
    }

    public static String decodeSrcBridge(String bridgeKey) {
        return before(bridgeKey, BRIDGE_SPLIT);
    }

    public static String decodeDstBridge(String bridgeKey) {
        return after(bridgeKey, BRIDGE_SPLIT);
    }

    /**
     * Server key of a bridge address.
     */
    public static String decodeSrcAddress(String bridgeAddress) {
        return before(bridgeAddress, KEEPER_SPLIT);
    }

    public static String decodeDstAddress(String bridgeAddress) {
        return before(bridgeAddress, KEEPER_SPLIT);
    }

    /**
     * Device key of a bridge address.
     */
    public static String decodeSrcKeeper(String bridgeAddress) {
        return after(bridgeAddress, KEEPER_SPLIT);
    }

    public static String decodeDstKeeper(String bridgeAddress) {
        return after(bridgeAddress, KEEPER_SPLIT);
    }

    private static String before(String value, String split) {
        int index = value.indexOf(split);
        return index < 0 ? value : value.substring(0, index);
    }

    private static String after(String value, String split) {
        int index = value.indexOf(split);
        return index < 0 ? value : value.substring(index + split.length());
    }
}
