/*
 * Decodes integers and text from message bytes at a given offset, with the byte order fixed for
 * each instance when it is constructed.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.nio.charset.StandardCharsets;

/**
 * 报文字节与整数、字符串的转换
 */
public class ExChange {

    // true 高字节在前；false 低字节在前
    private final boolean bigEndian;

    public ExChange(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    /**
     * 从 offset 起取 4 字节转整数
     */
    public int BytestoInt(byte[] bytes, int offset) {
        // Needs offset+3 inside the array; the masks keep each byte unsigned.
        int b0 = bytes[offset] & 0xFF;
        int b1 = bytes[offset + 1] & 0xFF;
        int b2 = bytes[offset + 2] & 0xFF;
        int b3 = bytes[offset + 3] & 0xFF;
        if (bigEndian) {
            return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
        // Low byte first: the bytes 01 00 00 00 give 1, not 16777216.
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }

    /**
     * 从 offset 起取 len 字节转字符串
     *
     * @param unicode true 按 UTF-16（字节序同上）；false 按 UTF-8
     */
    public String BytestoString(byte[] bytes, int offset, int len, boolean unicode) {
        if (unicode) {
            // len counts bytes, so UTF-16 text needs an even length to decode as whole characters.
            return new String(bytes, offset, len, bigEndian ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_16LE);
        }
        return new String(bytes, offset, len, StandardCharsets.UTF_8);
    }
}
