package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * CANopen COB-ID of an 11-bit identifier: the function code (upper 4 bits, e.g. 0x180 TPDO1,
 * 0x580 SDO reply, 0x700 heartbeat) and the node id (lower 7 bits).
 */
public class COBID {
    private int function_ID;
    private int node_ID;

    public COBID(int canId) {
        this.function_ID = canId & 0x780;
        this.node_ID = canId & 0x7F;
    }

    public int getFunction_ID() {
        return function_ID;
    }

    public int getNode_ID() {
        return node_ID;
    }
}
