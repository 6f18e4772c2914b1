// Replacement for the mdx app framework (not served): package and traffic facts of an app.
package com.mdx.mobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

public class AbAppUtil {

    /** The installed package, or null when it is not installed. */
    public static AppInfo getApp(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new AppInfo(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Bytes received by this app since boot; 0 when unknown. */
    public static long getRxBytes(Context context) {
        return Math.max(0, TrafficStats.getUidRxBytes(context.getApplicationInfo().uid));
    }

    /** Bytes sent by this app since boot; 0 when unknown. */
    public static long getTxBytes(Context context) {
        return Math.max(0, TrafficStats.getUidTxBytes(context.getApplicationInfo().uid));
    }

    public static class AppInfo {
        private final int version;

        AppInfo(int version) {
            this.version = version;
        }

        /** The versionCode. */
        public int getVersion() {
            return version;
        }
    }
}
