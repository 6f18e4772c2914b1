package com.obtelio.isv.jmft.utils;

import android.content.Context;

import com.mdx.mobile.log.MLog;

/**
 * 日志工具类: hands every call on to the framework's MLog.
 */
public class LogUtils {

    public static void d(String msg) {
        MLog.D(msg);
    }

    public static void e(String msg) {
        MLog.E(msg);
    }

    /**
     * The exception is only logged; the caller carries on.
     */
    public static void e(Exception e) {
        MLog.p(e);
    }

    /**
     * The context is not needed for logging; the exception is only logged.
     */
    public static void e(Context context, Exception e) {
        MLog.p(e);
    }
}
