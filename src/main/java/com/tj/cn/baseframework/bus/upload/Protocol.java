package com.tj.cn.baseframework.bus.upload;

/**
 * One decoded frame of the vehicle protocol: its message type and its content bytes.
 */
public class Protocol {
    public int ProtocolType;
    public byte[] ProtocolContent;

    public Protocol(int protocolType, byte[] protocolContent) {
        this.ProtocolType = protocolType;
        this.ProtocolContent = protocolContent;
    }
}
