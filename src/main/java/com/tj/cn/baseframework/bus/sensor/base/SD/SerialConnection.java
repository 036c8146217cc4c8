/*
 * Serial form of ConnectionParam: the address goes to the base class, and parity, data bits and
 * stop bits are added here.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Serial connection with its framing: parity (0 none), data bits and stop bits.
 */
public class SerialConnection extends ConnectionParam {
    private int parity;
    private int dataBits;
    private int stopBits;

    /**
     * The three framing values are stored as given, with no range check.
     */
    public SerialConnection(String address, int parity, int dataBits, int stopBits) {
        super(address);
        this.parity = parity;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
    }

    public int getParity() {
        return parity;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }
}
