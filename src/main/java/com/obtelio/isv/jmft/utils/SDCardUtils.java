package com.obtelio.isv.jmft.utils;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDCardUtils {

    /**
     * The external storage root, without a trailing "/" (callers append "/folder/").
     */
    public static String getSDCardRootDir() {
        // Storage is not checked for being mounted here.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
