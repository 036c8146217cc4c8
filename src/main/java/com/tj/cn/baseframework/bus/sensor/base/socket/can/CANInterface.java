/*
 * Mutable pair of a CAN channel number and its baud rate, set field by field.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * A CAN channel number and its baud rate.
 */
public class CANInterface {
    private int canName;
    private int baudrate;

    public int getCanName() {
        return canName;
    }

    public void setCanName(int canName) {
        this.canName = canName;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    @Override
    public String toString() {
        // Example: channel 0 at 250000 gives "CAN0@250000".
        return "CAN" + canName + "@" + baudrate;
    }
}
