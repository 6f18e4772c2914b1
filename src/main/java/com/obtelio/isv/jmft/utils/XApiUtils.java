/*
 * Uploads a local file to BuildDataConfig.SERVER_URL as the multipart part "pic", and downloads a
 * URL to a local path. Each call creates its own xUtils HttpUtils and shows a progress UI while
 * the request runs. post and request send the same upload and parse the reply into FileBean. They
 * differ in the progress widget and in how the result is reported: post uses two listeners plus an
 * XMessage alert, and request uses one listener whose first argument is 1 or -1. get passes
 * progress, the saved path and the listener to a DialogDownload.
 */
package com.obtelio.isv.jmft.utils;

import android.content.Context;

import com.ihidea.frame.utils.JSONUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mdx.mobile.log.MLog;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.dialog.DialogDownload;
import com.obtelio.isv.jmft.dialog.DialogProgress;
import com.obtelio.isv.jmft.model.FileBean;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.io.File;

/***
 * 请求服务器工具类
 */
public class XApiUtils {

    /**
     * The progress dialog is shown before the request is sent and is hidden first in both
     * outcomes, so it closes whatever the callbacks do. successCallback receives one file id.
     * failureCallback receives the xUtils error text or the exception message, which may be null.
     */
    public static void post(final Context context,String filePath,final XCallbackListener successCallback,final XCallbackListener
            failureCallback){
        DialogProgress.showProgressDialog(context,context.getResources().getString(R.string.t_up_ing));
        RequestParams params = new RequestParams();
        params.addBodyParameter("pic", new File(filePath));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, BuildDataConfig.SERVER_URL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                DialogProgress.hideProgressDialog();
                failureCallback.call(s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogProgress.hideProgressDialog();
                try {
                    // The raw reply is logged before parsing, so it can still be read when
                    // deserialisation fails.
                    MLog.E(responseInfo.result);
                    FileBean fileBean = JSONUtils.deserialize(responseInfo.result, FileBean.class);

                    MLog.E(fileBean.toString());

                    // Only the first id in getFileIdList is passed on; an empty list throws here,
                    // so success is told only when an id was found.
                    successCallback.call(fileBean.getData().getFileIdList().get(0));
                    // Shown only after successCallback has run. XCallbackListener.call catches
                    // exceptions from the callback, so a failing callback does not prevent this
                    // alert.
                    XMessage.alert(context, context.getResources().getString(R.string.t_up_success));
                } catch (Exception e) {
                    // Any parse or lookup failure ends here and goes to failureCallback.
                    LogUtils.e(context, e);
                    failureCallback.call(e.getMessage());
                }
            }
        });
    }
    public static void request(final Context context,String filePath,final XCallbackListener listener){

        // The HUD can be cancelled by the user, and nothing in this method cancels the upload when
        // it is dismissed, so the listener is still called later.
        final KProgressHUD kdPro = KProgressHUD.create(context);
        kdPro.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在上传图片")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.7f).show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pic", new File(filePath));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, BuildDataConfig.SERVER_URL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                kdPro.dismiss();
                // Failures report -1 with the xUtils error text and success reports 1 with the
                // first file id, so callers branch on the first argument.
                listener.call(-1,s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                kdPro.dismiss();
                try {
                    FileBean fileBean = JSONUtils.deserialize(responseInfo.result, FileBean.class);
                    MLog.E(fileBean.toString());
                    // An empty id list throws here; the exception is logged and the listener gets -1.
                    listener.call(1,fileBean.getData().getFileIdList().get(0));
                } catch (Exception e) {
                    LogUtils.e(context, e);
                    listener.call(-1,e.getMessage());
                }
            }
        });


    }

    /**
     * file is used only as the dialog title. dir is passed as the download target path, and the
     * third argument false turns off resuming a partial download.
     */
    public static void get(final Context context,String url,String file,String dir,
            final XCallbackListener listener){
        HttpUtils download = new HttpUtils();
        final DialogDownload dialogFileDownload = DialogDownload.createDialog(context);
        dialogFileDownload.setDialogTitle(file);
        dialogFileDownload.setCancelClick();
        download.download(url, dir, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The dialog receives the absolute path of the saved file together with listener,
                // so completion reaches the caller through DialogDownload.
                dialogFileDownload.setDialogSuccess(responseInfo.result.getAbsolutePath(), listener);
            }

            // Called with the total and current byte counts as data arrives; forwarding them keeps
            // the dialog's progress in step.
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                dialogFileDownload.setDialogLoading(total, current);
            };

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure is logged and closes the dialog; listener, which takes a saved path, is
                // not called.
                LogUtils.e(e);
                DialogDownload.hideDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                // When the transfer begins, the dialog is switched to its started state with the
                // localised cancel label.
                dialogFileDownload.setDialogStart(
                        context.getResources().getString(R.string.tv_cancel));
            }
        });
    }
}
