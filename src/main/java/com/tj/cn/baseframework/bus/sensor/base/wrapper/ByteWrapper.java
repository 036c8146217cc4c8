/*
 * Holds a byte array under the BYTES method code. display gives its hex text, or an empty string
 * while no array has been set.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * Raw bytes; shown as hex.
 */
public class ByteWrapper extends Wrapper {
    private byte[] bytes;

    public ByteWrapper() {
        super(WrapperMethod.BYTES);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String display() {
        return bytes == null ? "" : ByteUtils.bytesToHex(bytes);
    }
}
