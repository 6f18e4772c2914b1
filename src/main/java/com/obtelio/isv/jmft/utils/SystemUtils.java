package com.obtelio.isv.jmft.utils;

import android.content.Context;

import com.mdx.mobile.utils.AbDisplayUtil;

import java.math.BigDecimal;

/**
 * 系统工具类
 */
public class SystemUtils {

    /**
     * dp 转 px, the same conversion as AbDisplayUtil.dip2px.
     */
    public static float dip2px(Context context, float dpValue) {
        return AbDisplayUtil.dip2px(context, dpValue);
    }

    /**
     * A distance in metres as kilometres with two decimals, e.g. 1234 gives "1.23".
     */
    public static String get2Point(int metres) {
        // Half-up at the third decimal, always two places: 1235 gives "1.24", 5 gives "0.01", 0
        // gives "0.00".
        return new BigDecimal(metres).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
