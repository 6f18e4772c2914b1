package com.obtelio.isv.jmft.utils;

import android.content.Context;

import com.mdx.mobile.utils.AbDisplayUtil;

/**
 * dp 转 px, the same conversion as AbDisplayUtil.dip2px.
 */
public class DensityUtil {

    public static int dip2px(Context context, int dpValue) {
        // The float is truncated, not rounded: 1.9 px becomes 1.
        return (int) AbDisplayUtil.dip2px(context, dpValue);
    }
}
