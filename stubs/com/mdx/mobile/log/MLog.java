// Replacement for the mdx app framework (not served): log helpers over android.util.Log.
package com.mdx.mobile.log;

import android.util.Log;

public class MLog {

    private static final String TAG = "MLog";

    public static void D(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void p(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
