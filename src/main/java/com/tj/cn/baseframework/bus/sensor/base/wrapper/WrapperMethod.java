/*
 * Defines the integer codes that name each wrapper kind, from raw bytes and strings to HTTP, CAN,
 * UDP and MQTT operations.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 所有包装类方法常量
 */

public class WrapperMethod {
    /**
     * The values run from 0 to 16 with no gaps or repeats. They follow no grouping: HTTP_GETBLOCK
     * is 9, while the other HTTP codes sit at 2 to 6 and 14 to 16.
     */
    public static final int BYTES = 0;
    public static final int STRING = 1;
    public static final int HTTP_GET = 2;
    public static final int HTTP_POST = 3;
    public static final int HTTP_POSTJSON = 4;
    public static final int HTTP_POSTBLOCK = 5;
    public static final int HTTP_RESPONSE = 6;
    public static final int CAN = 7;
    public static final int UDP_PACKAGE = 8;
    public static final int HTTP_GETBLOCK = 9;
    public static final int MQTT_PUBLISH = 10;
    public static final int MQTT_SUBCRIBE = 11;
    public static final int MQTT_UNSUBCRIBE = 12;
    public static final int MQTT_RESPONSE = 13;
    public static final int HTTP_POSTJSONTHREE = 14;
    public static final int HTTP_FILE = 15;
    public static final int HTTP_ARRAY = 16;

}
