package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Serial port kinds offered in the settings. The index is the stored serial type: 0 is the
 * standard serial port (SerialChannel), 1 the CP UART as RS-485 and 2 the CP UART as RS-232
 * (CpUratChannel).
 */
public class SerialTypeDeviceUtil {
    private static final String[] serialTypes = {"串口", "RS485", "RS232"};

    public static String[] getBaudrate() {
        return serialTypes;
    }
}
