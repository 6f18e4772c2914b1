/*
 * Both sizes come in px from the display metrics of the context's resources, read at the time of
 * each call.
 */
package com.obtelio.isv.jmft.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类: the screen size in px.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
