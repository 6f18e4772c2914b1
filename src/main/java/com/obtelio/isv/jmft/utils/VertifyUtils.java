package com.obtelio.isv.jmft.utils;

import java.util.regex.Pattern;

/**
 * 输入校验工具类
 */
public class VertifyUtils {

    /**
     * 手机号: 1 followed by 10 digits, the same check as the login screen.
     */
    public static boolean isChinaPhoneLegal(String phone) {
        // Digits only, no spaces or +86; a null phone throws.
        return Pattern.matches("^1\\d{10}$", phone);
    }
}
