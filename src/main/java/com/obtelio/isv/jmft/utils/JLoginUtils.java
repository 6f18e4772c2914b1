package com.obtelio.isv.jmft.utils;

import android.text.TextUtils;

import com.obtelio.isv.jmft.F;

/**
 * 登录状态: logged in while a session (F.VERIFY) is held.
 */
public class JLoginUtils {

    public static boolean isLogin() {
        // Both null and "" count as logged out.
        return !TextUtils.isEmpty(F.VERIFY);
    }
}
