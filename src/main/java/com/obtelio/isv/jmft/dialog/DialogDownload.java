/*
 * Shows one download progress dialog held in static fields and updates it through one static
 * Handler. createDialog builds the dialog once and shows it. The instance setters pack titles,
 * byte counts, button text and a finish callback into Message objects. The handler writes them
 * into the views on its Looper's thread. hideDialog dismisses and forgets the dialog, so the next
 * createDialog builds a new one. All instances share the same view fields, so a setter called on
 * any instance updates the latest dialog.
 */
package com.obtelio.isv.jmft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;

import java.text.DecimalFormat;

public class DialogDownload extends Dialog {

    /**
     * Values of Message.what that tell mHandler which update to apply.
     */
    private static final int MESSAGE_TYPE_LOADING = 1;
    private static final int MESSAGE_TYPE_TITLE = 2;
    private static final int MESSAGE_TYPE_SUCCESS = 3;
    private static final int MESSAGE_TYPE_START = 4;
    private static final int MESSAGE_TYPE_FAILURE = 5;

    /**
     * Views of the latest dialog built by createFileDownloadDialog. They are static so the static
     * handler can reach them, and each new dialog replaces them.
     */
    private static TextView tv_content;
    private static TextView tv_title;
    private static TextView tv_confirm;
    private static TextView tv_cancel;
    private static TextView tv_progress;
    private static LinearLayout ll_confrim;
    private static LinearLayout ll_cancel;
    /**
     * The shown dialog. It is null before the first createDialog and again after hideDialog, which
     * is how createDialog knows to build a fresh one.
     */
    private static DialogDownload dialog_file_download;
    private static ProgressBar progress_content;

    public DialogDownload(Context context) {
        super(context);
    }

    public DialogDownload(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Always builds a new dialog and overwrites the shared dialog and view fields. createDialog
     * calls it only when no dialog is held.
     */
    public static DialogDownload createFileDownloadDialog(Context context) {
        dialog_file_download = new DialogDownload(context, R.style.RDialog);
        dialog_file_download.setContentView(R.layout.dialog_file_download);

        tv_cancel = (TextView) dialog_file_download.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) dialog_file_download.findViewById(R.id.tv_confirm);
        tv_progress = (TextView) dialog_file_download.findViewById(R.id.tv_progress);
        progress_content = (ProgressBar) dialog_file_download.findViewById(R.id.progress_content);

        ll_cancel = (LinearLayout) dialog_file_download.findViewById(R.id.ll_cancel);
        ll_confrim = (LinearLayout) dialog_file_download.findViewById(R.id.ll_confrim);

        tv_content = (TextView) dialog_file_download.findViewById(R.id.tv_content);
        tv_title = (TextView) dialog_file_download.findViewById(R.id.tv_title);

        dialog_file_download.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog_file_download.setCanceledOnTouchOutside(false);
        return dialog_file_download;
    }

    /**
     * Makes the cancel row close the dialog through hideDialog, which also clears the shared
     * dialog. It does nothing if no dialog has been built yet.
     */
    public void setCancelClick() {
        if (ll_cancel != null) {
            ll_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
        }
    }

    /**
     * Reuses the held dialog if there is one, so repeated calls show the same dialog with its
     * current progress.
     */
    public static DialogDownload createDialog(Context context) {
        if (dialog_file_download == null) {
            dialog_file_download = createFileDownloadDialog(context);
        }
        dialog_file_download.show();

        return dialog_file_download;
    }

    public static void hideDialog() {
        if (dialog_file_download != null) {
            dialog_file_download.dismiss();
            dialog_file_download = null;
        }
    }

    public void setDialogTitle(String title) {
        Message message = new Message();
        message.what = MESSAGE_TYPE_TITLE;
        message.obj = title;
        mHandler.sendMessage(message);
    }


    /**
     * Packs the string and the callback into one array because a Message carries a single obj. The
     * handler reads index 0 as the string and index 1 as the listener.
     */
    public void setDialogSuccess(String data, XCallbackListener callback) {
        final Object[] callbackData = {data, callback};
        Message message = new Message();
        message.what = MESSAGE_TYPE_SUCCESS;
        message.obj = callbackData;
        mHandler.sendMessage(message);
    }

    public void setDialogStart(String buttonTextShow) {
        Message message = new Message();
        message.what = MESSAGE_TYPE_START;
        message.obj = buttonTextShow;
        mHandler.sendMessage(message);
    }

    /**
     * Converts byte counts to megabytes with two decimals plus a whole percentage. Example: total
     * 10485760 and current 2621440 give "2.50M/10.00M" and 100*2621440/10485760 = 25. total must
     * be nonzero because it divides the percentage.
     */
    public void setDialogLoading(long total, long current) {
        double total_size = ((double) total) * 1d / (1024 * 1024);
        double current_size = ((double) current) * 1d / (1024 * 1024);
        String size_message = new DecimalFormat("######0.00").format(current_size) + "M" + "/"
                + new DecimalFormat("######0.00").format(total_size) + "M";//保留两位小数，输出格式：######0.00
        // Multiplying by 100L first keeps the math in long, so the result is not truncated to 0 as
        // current/total alone would be before completion.
        int download_progress = (int) (100L * current / total);

        Bundle bundle = new Bundle();
        bundle.putInt("download_progress", download_progress);
        bundle.putString("size_message", size_message);
        Message message = new Message();
        message.what = MESSAGE_TYPE_LOADING;
        message.setData(bundle);
        mHandler.sendMessage(message);
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first initializes this class.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_TYPE_START:
                    if (ll_confrim != null && ll_confrim.getVisibility() == View.VISIBLE) {
                        ll_confrim.setVisibility(View.GONE);
                    }
                    tv_cancel.setText(msg.obj.toString());
                    break;
                case MESSAGE_TYPE_TITLE:
                    tv_title.setText(msg.obj.toString());
                    LogUtils.d("MESSAGE_TYPE_TITLE:" + msg.obj.toString());
                    break;
                // Shows the confirm row. Only when the row was hidden does it attach a listener
                // that closes the dialog and then passes the stored string to the callback; a row
                // that is already visible keeps its earlier listener.
                case MESSAGE_TYPE_SUCCESS:
                    try {
                        final Object[] callbackData = (Object[]) msg.obj;
                        if (ll_confrim != null && ll_confrim.getVisibility() == View.GONE) {
                            ll_confrim.setVisibility(View.VISIBLE);
                            ll_confrim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideDialog();
                                    ((XCallbackListener) callbackData[1]).call((String) callbackData[0]);
                                }
                            });
                        }
                        tv_confirm.setText("打开");
                        LogUtils.d("MESSAGE_TYPE_SUCCESS:" + (String) callbackData[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_TYPE_FAILURE:
                    hideDialog();
                    break;
                // Reveals the progress bar on the first update, then writes the percentage to the
                // bar and label and the size text to the content view. Exceptions are only
                // printed.
                case MESSAGE_TYPE_LOADING:
                    try {
                        String size_message = msg.getData().getString("size_message");
                        int download_progress = msg.getData().getInt("download_progress", 0);
                        if (progress_content != null && progress_content.getVisibility() == View.GONE) {
                            progress_content.setVisibility(View.VISIBLE);
                        }
                        progress_content.setProgress(download_progress);
                        tv_progress.setText(download_progress + "%");
                        tv_content.setText(size_message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
