/*
 * Formats doubles as strings with HALF_UP rounding and US symbols, either from a caller's
 * DecimalFormat pattern or from a pattern built from a decimal count and a grouping flag.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化（四舍五入，小数点固定为 '.'）
 */
public class DecimalConvert {

    /**
     * US symbols keep '.' as the decimal point and ',' as the grouping separator whatever the
     * device locale.
     */
    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

    /**
     * 按 DecimalFormat 模板格式化，例如 (1.005, "0.00") 得到 "1.01"，(5, "00") 得到 "05"，
     * (0.2, "0.00%") 得到 "20.00%"
     */
    public static String numberFormat(double number, String pattern) {
        // A new DecimalFormat is made on each call, so callers never share one formatter. HALF_UP
        // makes 0.125 with pattern "0.00" give "0.13", where the default HALF_EVEN gives "0.12".
        DecimalFormat df = new DecimalFormat(pattern, SYMBOLS);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(number);
    }

    /**
     * 保留 scale 位小数（不足补 0），例如 (3.14159, 2, false) 得到 "3.14"
     *
     * @param grouping 是否加千位分隔符，例如 (12345.6, 2, true) 得到 "12,345.60"
     */
    public static String numFormat(double number, int scale, boolean grouping) {
        // A scale of 2 builds "0.00". A scale of 0 or below leaves "0", so 2.5 becomes "3".
        StringBuilder pattern = new StringBuilder("0");
        if (scale > 0) {
            pattern.append('.');
            for (int i = 0; i < scale; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat df = new DecimalFormat(pattern.toString(), SYMBOLS);
        df.setRoundingMode(RoundingMode.HALF_UP);
        df.setGroupingUsed(grouping);
        if (grouping) {
            df.setGroupingSize(3);
        }
        return df.format(number);
    }
}
