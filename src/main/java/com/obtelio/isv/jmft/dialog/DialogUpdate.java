/*
 * Update dialog for the Baidu auto-update SDK. The constructor picks install mode when
 * infoForInstall has a non-empty path, otherwise download mode, and fills the title, version,
 * change log and button text. The update button either installs at once or starts a download whose
 * callback shows progress, installs the finished package, or toasts and cancels on failure. Every
 * cancel route calls cancel(), so the caller's cancel listener fires.
 */
package com.obtelio.isv.jmft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.firupdate.NumUtils;

import java.math.BigDecimal;

/**
 * 百度更新提示: version, size and change log of the Baidu update. With an install path it
 * installs that package, otherwise it downloads through the SDK and then installs. Cancelling
 * fires the cancel listener the caller set.
 */
public class DialogUpdate extends Dialog {

    /**
     * Kept for the SDK calls and the failure toast; the installs use its application context.
     */
    private Context mContext;
    private ProgressBar mPbLoad;
    private Button btn_update;
    private Button btn_update_cancel;

    public DialogUpdate(boolean forceUpdate, final AppUpdateInfo info,
                        final AppUpdateInfoForInstall infoForInstall, Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.fir_update_activity_confirm_dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        // A forced update cannot be dismissed with the back key, and no update can be dismissed by
        // touching outside.
        setCancelable(!forceUpdate);

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        TextView txt_main_tip = (TextView) findViewById(R.id.txt_main_tip);
        TextView txt_update_content = (TextView) findViewById(R.id.txt_update_content);
        mPbLoad = (ProgressBar) findViewById(R.id.pb_load);
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update_cancel = (Button) findViewById(R.id.btn_update_cancel);

        // A package that is already downloaded is installed directly instead of being downloaded
        // again.
        final boolean install = infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath());
        // Version and change log come from info when it is given, otherwise from infoForInstall.
        String version = info != null ? info.getAppVersionName() : infoForInstall.getAppVersionName();
        String changeLog = info != null ? info.getAppChangeLog() : infoForInstall.getAppChangeLog();

        txt_title.setText("发现新版本");
        txt_main_tip.setText("更新内容(V" + version + ")");
        // "<br>" breaks in the change log become newlines for the text view.
        txt_update_content.setText(changeLog == null ? "" : changeLog.replace("<br>", "\n"));
        if (install) {
            btn_update.setText("立即安装");
        } else {
            // Bytes divided by 1024 twice give megabytes, e.g. 5,242,880 bytes gives 5, which
            // NumUtils.getFormatNumber formats with the argument 1; this branch needs info to be
            // non-null.
            btn_update.setText("开始更新(" + NumUtils.getFormatNumber(new BigDecimal(info.getAppSize() * 1.0 / 1024 / 1024), 1) + "M)");
        }

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (install) {
                    BDAutoUpdateSDK.cpUpdateInstall(mContext.getApplicationContext(), infoForInstall.getInstallPath());
                } else {
                    // Download mode hands the progress and result handling to
                    // UpdateDownloadCallback.
                    BDAutoUpdateSDK.cpUpdateDownload(mContext, info, new UpdateDownloadCallback());
                }
            }
        });

        // The cancel button and the two action views share one listener, so all three cancel the
        // dialog in the same way.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(), not dismiss(), so a cancel listener set on the dialog is called.
                DialogUpdate.this.cancel();
            }
        };
        btn_update_cancel.setOnClickListener(cancel);
        findViewById(R.id.txt_action_2).setOnClickListener(cancel);
        findViewById(R.id.txt_action_3).setOnClickListener(cancel);
    }

    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onStart() {
            // Hiding the update button stops a second download from being started while this one
            // runs.
            mPbLoad.setVisibility(View.VISIBLE);
            btn_update.setVisibility(View.GONE);
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            mPbLoad.setProgress(percent);
            // The cancel button's label carries the percentage, e.g. "以后再说(42%)".
            btn_update_cancel.setText("以后再说(" + percent + "%)");
        }

        @Override
        public void onDownloadComplete(String apkPath) {
            // The finished package is installed through the application context; the dialog stays
            // open.
            BDAutoUpdateSDK.cpUpdateInstall(mContext.getApplicationContext(), apkPath);
        }

        @Override
        public void onFail(Throwable error, String content) {
            Toast.makeText(mContext, "下载失败, " + content, Toast.LENGTH_SHORT).show();
            // Cancelling after the toast fires the caller's cancel listener, just as the cancel
            // button does.
            DialogUpdate.this.cancel();
        }

        @Override
        public void onStop() {
        }
    }
}
