// Replacement for the mdx app framework (not served): screen size helpers.
package com.mdx.mobile.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class AbDisplayUtil {

    /** dp to pixels at the device's density. */
    public static float dip2px(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /** The screen size as "widthxheight" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
