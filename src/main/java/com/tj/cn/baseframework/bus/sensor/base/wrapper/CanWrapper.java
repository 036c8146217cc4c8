/*
 * Holds one CAN frame (identifier, length, extended and remote flags, payload) and serialises it
 * to a flat byte array or to a readable string.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class CanWrapper extends Wrapper {
    private int canId;
    private int dlc;
    private int extend;
    private int rtf;
    private byte[] data;

    public int getDlc() {
        return dlc;
    }

    public void setDlc(int dlc) {
        this.dlc = dlc;
    }

    public int getExtend() {
        return extend;
    }

    public void setExtend(int extend) {
        this.extend = extend;
    }

    public int getRtf() {
        return rtf;
    }

    public void setRtf(int rtf) {
        this.rtf = rtf;
    }

    public int getCanId() {
        return canId;
    }

    public void setCanId(int canId) {
        this.canId = canId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public CanWrapper(int type, int canId, byte[] data) {
        super(type);
        this.canId = canId;
        this.data = data;
        // dlc is taken from the payload length here. setData does not update it, so dlc must not
        // exceed data.length or the copy in toFrame throws.
        dlc = data.length;
        rtf = 0;
        extend = 0;
    }

    public byte[] toFrame() {
        // The layout is a 4-byte big-endian canId, then dlc, extend and rtf as single bytes, then
        // the payload. For canId 0x18FF50E5 with 8 data bytes, the 15-byte result begins 18 FF 50
        // E5 08 00 00.
        byte[] buffer = new byte[dlc + 7];
        buffer[0] = (byte) ((canId >> 24) & 0xff);
        buffer[1] = (byte) ((canId >> 16) & 0xff);
        buffer[2] = (byte) ((canId >> 8) & 0xff);
        buffer[3] = (byte) (canId & 0xff);
        buffer[4] = (byte) (dlc);
        buffer[5] = (byte) (extend);
        buffer[6] = (byte) (rtf);
        System.arraycopy(data, 0, buffer, 7, dlc);
        return buffer;
    }

    @Override
    public String display() {

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // toHexString prints no leading zeros, so a canId of 0x1A shows as 0x1a.
        sb.append("canId=").append("0x").append(Integer.toHexString(canId)).append(", ");
        sb.append("dlc=").append(dlc).append(", ");
        sb.append("extend=").append(extend).append(", ");
        sb.append("rtf=").append(rtf).append(", ");
        sb.append("data=").append(ByteUtils.bytesToHex(data)).append("]");
        return sb.toString();
    }
}
