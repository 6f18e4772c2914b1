/*
 * Shows a centred dialog announcing a newer build described by a VersionInfo, with its changelog,
 * short version and download size. Pressing update deletes any earlier APK of the same name in an
 * external-storage folder, then downloads the install URL there with xUtils HttpUtils. The inner
 * callback swaps the update button for a progress bar, shows the percentage on the cancel button,
 * and on success hands the file to the Baidu auto-update SDK to install. A failed download or any
 * of the three dismiss controls cancels the dialog. The context must be an Activity, because the
 * constructor casts it to read the screen width.
 */
package com.obtelio.isv.jmft.firupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evrevex.fir_autoupdate.VersionInfo;
import com.mdx.mobile.log.MLog;
import com.obtelio.isv.jmft.R;

import java.io.File;
import java.math.BigDecimal;

public class FirDialogUpdate extends Dialog {

    Context mContext;

    TextView txt_update_content;
    TextView txt_main_tip;
    TextView txt_title;
    TextView txt_action_2;
    TextView txt_action_3;

    ProgressBar mPbLoad;

    Button btn_update;
    Button btn_update_cancel;

    public FirDialogUpdate(final VersionInfo versionInfo, Context context) {
        super(context, R.style.MyDialog);
        // The layout has to be set before the findViewById lookups below, or they find no views.
        setContentView(R.layout.fir_update_activity_confirm_dialog);

        mContext = context;

        txt_update_content = (TextView) findViewById(R.id.txt_update_content);
        txt_main_tip = (TextView) findViewById(R.id.txt_main_tip);
        txt_title = (TextView) findViewById(R.id.txt_title);

        txt_action_2 = (TextView) findViewById(R.id.txt_action_2);
        txt_action_3 = (TextView) findViewById(R.id.txt_action_3);

        mPbLoad = (ProgressBar) findViewById(R.id.pb_load);

        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update_cancel = (Button) findViewById(R.id.btn_update_cancel);

        // The Activity cast below throws ClassCastException for any other kind of Context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.util.Log.d("metric.widthPixels ", dm.widthPixels + "");
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is three quarters of the screen, so a 1080 px wide display gives 810 px, and
        // the height follows the content.
        lp.width = dm.widthPixels * 3 / 4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        this.setCanceledOnTouchOutside(false);

        // With a null VersionInfo the layout texts stay as they are and the update button gets no
        // listener, so only the dismiss controls respond.
        if (versionInfo != null) {
            txt_title.setText("发现新版本");
            txt_update_content.setText(versionInfo.getChangelog());
            // Converts the byte size to MB, rounded half-up to one decimal; for example 5,452,595
            // bytes is 5.2 MB and shows as "开始更新(5.2M)".
            btn_update.setText("开始更新(" + NumUtils.getFormatNumber(new BigDecimal((versionInfo.getBinary().getFsize().intValue() * 1.0 / 1024 / 1024)),1) + "M)");

            txt_main_tip.setText("更新内容(V" + versionInfo.getVersionShort() + ")");

            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The path depends only on the version name, so a leftover file from an
                    // earlier attempt is removed first and the download starts fresh.
                    File filepath = new File(Environment.getExternalStorageDirectory().getPath() + "/appdownload_fir/" + versionInfo.getName() + ".apk");

                    if (filepath.exists()) {
                        //do delete action
                        MLog.D("存在下载包，已删除，重新下载");
                        filepath.delete();
                    } else {
                        MLog.D("不存在下载包，直接下载");
                    }

                    // A new client is created on each click, and the download reports its progress
                    // and result through UpdateDownloadCallback.
                    HttpUtils client = new HttpUtils();
                    client.download(versionInfo.getInstall_url(), filepath.getPath(), new UpdateDownloadCallback());

                }
            });
        }

        btn_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirDialogUpdate.this.cancel();
            }
        });

        // All three dismiss controls only cancel the dialog; none of them touches a download
        // already started.
        txt_action_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirDialogUpdate.this.cancel();
            }
        });

        txt_action_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirDialogUpdate.this.cancel();
            }
        });

    }

    /**
     * Non-static, so it can update the dialog's views and use mContext from the download
     * callbacks.
     */
    private class UpdateDownloadCallback extends RequestCallBack<File> {

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {

            // Hands the saved file path to the SDK along with the application context; this step
            // does not dismiss the dialog.
            BDAutoUpdateSDK.cpUpdateInstall(mContext.getApplicationContext(), responseInfo.result.getPath());

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Resets the views, cancels the dialog and shows the library's error text s in a
            // toast.
            mPbLoad.setVisibility(View.GONE);
            btn_update.setVisibility(View.GONE);
            btn_update_cancel.setVisibility(View.VISIBLE);
            FirDialogUpdate.this.cancel();
            Log.i("fircheckFirUpdate", "error, " + s);
            Toast.makeText(mContext, "下载失败, " + s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Log.i("fircheckFirUpdate", "check from fir.im success! " + (int) (current / total));
            // Multiplies before dividing so the long arithmetic keeps precision; for example
            // 3,000,000 of 6,000,000 bytes gives 50, and the same value labels the cancel button.
            mPbLoad.setProgress((int) (current * 100 / total));
            btn_update_cancel.setText("以后再说(" + (int) (current * 100 / total) + "%)");
        }

        @Override
        public void onStart() {
            // Hides the update button once the download begins, so it cannot be pressed again
            // while this download runs.
            mPbLoad.setVisibility(View.VISIBLE);
            btn_update_cancel.setVisibility(View.VISIBLE);
            btn_update.setVisibility(View.GONE);
        }

        @Override
        public void onCancelled() {
        }
    }

}
