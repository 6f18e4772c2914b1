package com.obtelio.isv.jmft.utils;

import com.mdx.mobile.log.MLog;

/**
 * 日志工具类: hands every call on to the framework's MLog.
 */
public class JLogUtils {

    public static void D(String msg) {
        MLog.D(msg);
    }

    /**
     * The exception is handed on, not rethrown.
     */
    public static void E(Exception e) {
        MLog.p(e);
    }
}
