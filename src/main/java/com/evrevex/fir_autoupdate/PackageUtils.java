/*
 * Reads this app's own version name and version code from the PackageManager, looking the package
 * up by the context's package name with no flags. If the lookup throws NameNotFoundException, each
 * method prints the stack trace and returns its default instead.
 */
package com.evrevex.fir_autoupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils{
    /**
     * 获取versionName
     * @param context Context
     * @return versionName
     */
    public static String getVersion(Context context){
        // Fallback that is returned when the package lookup throws.
        String versionName = "0.0.0.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取versionCode
     * @param context Context
     * @return versionCode
     */
    public static int getVersionCode(Context context){
        // Zero on failure, which CheckForUpdate treats as older than any positive build number.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
