/*
 * Decides whether the installed app should update to the release described by a VersionInfo. The
 * local versionCode is compared with the release's build number first, and the version name
 * strings are compared with VersionUtils only on a tie.
 */
package com.evrevex.fir_autoupdate;

import android.content.Context;
import android.util.Log;

public class CheckForUpdate {
    /**
     * 用来确定是否需要更新
     * @param context Context
     * @param versionInfo 调用fir的api，获取到的最新版本信息
     * @return 是否需要更新
     */
    public static boolean isNeedUpdate(Context context, VersionInfo versionInfo){
        boolean result = false;
        try {
            int versionCodeLocal = PackageUtils.getVersionCode(context);
            String versionNameLocal = PackageUtils.getVersion(context);
            String versionNameFir = versionInfo.getVersionShort();
            // A non-numeric build string throws NumberFormatException, which is caught below, so
            // the method returns false.
            int build = Integer.valueOf(versionInfo.getBuild());

            Log.i("isNeedUpdate", "isNeedUpdate: \n"+versionCodeLocal + "\ncodeNameLocal: " + versionNameLocal + "\ncodeNameFir: "+versionNameFir+"\nbuildFir: "+build);

            //根据versionCode判断是否需要更新
            if(versionCodeLocal < build){
                result = true;
            }else if (versionCodeLocal > build){
                return false;
            }else{//如果versionCode相同的话，再根据versionName判断
                int comparison = VersionUtils.VersionComparison(versionNameLocal,versionNameFir);
                // For example, local 1.2 against release 1.2.1 gives -1, so an update is needed;
                // an equal or newer local name gives no update.
                if(comparison >= 0){
                    result = false;
                }else{
                    result = true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
