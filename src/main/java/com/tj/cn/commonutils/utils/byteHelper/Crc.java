package com.tj.cn.commonutils.utils.byteHelper;

/**
 * Modbus RTU 的 CRC16（多项式 0xA001，初值 0xFFFF）
 */
public class Crc {

    /**
     * @param data      参与校验的字节
     * @param highFirst true 高字节在前；false 低字节在前（Modbus 帧中的顺序）
     * @return 2 字节校验码
     */
    public static byte[] getCRC(byte[] data, boolean highFirst) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        byte lo = (byte) (crc & 0xFF);
        byte hi = (byte) ((crc >> 8) & 0xFF);
        return highFirst ? new byte[]{hi, lo} : new byte[]{lo, hi};
    }
}
