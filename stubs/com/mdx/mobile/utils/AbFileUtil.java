// Replacement for the mdx app framework (not served): number formatting for sizes.
package com.mdx.mobile.utils;

import java.math.BigDecimal;

public class AbFileUtil {

    /** value rounded half up to scale decimals, e.g. (2.345, 2) gives "2.35". */
    public static String Dou2Str(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
