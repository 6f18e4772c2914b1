// Stand-in for the Baidu update service (host not rebuilt here): a check answers "no update" (null, null) unless a
// test set an answer with setCheckAnswer; a download fails (no update service to fetch from); an install hands the
// APK to the device's package installer.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class BDAutoUpdateSDK {

    private static AppUpdateInfo answerInfo;
    private static AppUpdateInfoForInstall answerInfoForInstall;

    /** For tests: what later checks answer; (null, null) is "no update" again. */
    public static void setCheckAnswer(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
        answerInfo = info;
        answerInfoForInstall = infoForInstall;
    }

    /** The answer reaches the callback on the main thread. */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final AppUpdateInfo info = answerInfo;
        final AppUpdateInfoForInstall infoForInstall = answerInfoForInstall;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(info, infoForInstall);
            }
        });
    }

    /** There is no update service to download from: the callback's onFail comes on the main thread. */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(new IOException("no update service"), "更新服务不可用");
            }
        });
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
