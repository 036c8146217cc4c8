/*
 * Static helpers for random identifiers and chainage strings.
 */
package com.tj.cn.commonutils.utils;

import java.text.DecimalFormat;
import java.util.UUID;

/**
 * 常用工具
 */
public class Tools {

    /**
     * 新的唯一标识（随机 UUID 字符串）
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 里程值（米）转里程桩号，例如 12345.6 与 "DK" 得到 "DK12+345.6"
     */
    public static String todkmile(double mile, String prefix) {
        String sign = mile < 0 ? "-" : "";
        double abs = Math.abs(mile);
        // 12345.6 splits into km 12 and m 345.6; the pattern pads m to at least three integer
        // digits.
        long km = (long) Math.floor(abs / 1000.0);
        double m = abs - km * 1000.0;
        // 舍入后满 1000 米进位
        DecimalFormat df = new DecimalFormat("000.###");
        String meter = df.format(m);
        // For example, 12999.9996 gives m 999.9996, which rounds to "1000" at three decimals, so
        // the result becomes 13+000.
        if (meter.startsWith("1000")) {
            km += 1;
            meter = df.format(0);
        }
        return (prefix == null ? "" : prefix) + sign + km + "+" + meter;
    }
}
