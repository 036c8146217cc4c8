package com.fenrania.eme_drill.util;

import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

/**
 * Number display helpers of the app.
 */
public class NumberUtils {

    /**
     * Rounds half up to scale decimals, padded with zeros, with or without thousands separators;
     * e.g. (3.14159, 3, false) gives "3.142".
     */
    public static String numFormat(double number, int scale, boolean grouping) {
        return DecimalConvert.numFormat(number, scale, grouping);
    }
}
