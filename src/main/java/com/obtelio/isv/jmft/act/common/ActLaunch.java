/*
 * Launch screen that fetches a charge token, then system info, then runs the Baidu update check
 * before handing off to the main frame. setViewsListener starts request 0 (getChargeToken). Its
 * response stores F.TOKEN and always queues request 1 (systemInfo), even when parsing fails. The
 * systemInfo response fills F's telephone and pay type and, in a finally block, starts the update
 * check, whose callback either shows a DialogUpdate or moves on. Request errors, a cancelled
 * update dialog and the no-update case all leave through moveToIndexAct.
 */
package com.obtelio.isv.jmft.act.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.ihidea.frame.utils.JSONUtils;
import com.evrevex.fir_autoupdate.CheckForUpdate;
import com.evrevex.fir_autoupdate.FirConfig;
import com.evrevex.fir_autoupdate.VersionInfo;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.tasks.MException;
import com.umeng.analytics.MobclickAgent;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.dialog.DialogUpdate;
import com.obtelio.isv.jmft.firupdate.FirDialogUpdate;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.message.XMessage;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

public class ActLaunch extends ActBase {

    /**
     * Passed to each DialogUpdate; nothing in this class changes it from false.
     */
    private boolean forceUpdate = false;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.act_launch);
        LoadShow = false;
        // Umeng analytics runs without debug logging, and its automatic per-activity duration
        // tracking is switched off.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void resume() {
        super.resume();
    }

    @Override
    protected void setViewsListener() {
        // The launch sequence begins with the token request; the systemInfo request is chained
        // from its response in disposeMessage.
        dataLoad(new int[]{0});
    }

    @Override
    protected String getPageName() {
        return getId();
    }

    @Override
    public void showError(MException me) {
        super.showError(me);
        // A failed request must not leave the user on the launch screen, so after the error is
        // shown the app still continues to the main frame.
        moveToIndexAct();
    }

    @Override
    public void dataLoad(int[] types) {
        // Type 0 requests the charge token and type 1 the system info; any other value sends
        // nothing. Both requests carry no parameters.
        if (types[0] == 1) {
            loadData(new Updateone[]{new Updateone2json("systemInfo", new String[][]{{}})});
        }else if(types[0] == 0){
            loadData(new Updateone[]{new Updateone2json("getChargeToken", new String[][]{{}})});
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // Responses with a null build are ignored, so this method starts no navigation for them.
        if (son.build != null) {
            if (son.mgetmethod.equals("systemInfo")) {
                try {
                    M_Common m_common = JSONHandleUtils.parseResponse(son.build.toString());
                    F.setSystemInfo(this, m_common.getData());
                    String telphone = JSON.parseObject(m_common.getData())
                            .getString("telephone");
                    // An empty or missing telephone keeps whatever F.TELPHONE already holds.
                    if (!TextUtils.isEmpty(telphone)) {
                        F.TELPHONE = telphone;
                    }
                    // When payType is absent or JSON null, F.S_PayType becomes null; otherwise its
                    // string form is stored, so a numeric 2 becomes "2".
                    if(JSON.parseObject(m_common.getData()).get("payType") == null ){
                        F.S_PayType = null;
                    }else{
                        F.S_PayType = JSON.parseObject(m_common.getData()).get("payType").toString();
                    }
                } finally {
                    // This runs even if the parsing above throws, so the update check, and with it
                    // the move to the next screen, still happens; the exception itself still
                    // propagates.
                    setBaiDuUpdate();
                }
            }else if(son.mgetmethod.equals("getChargeToken")){
                try {
                    M_Common m_common = JSONHandleUtils.parseResponse(son.build.toString());
                    F.TOKEN = m_common.getData();
                    F.setAutoPost();
                    // systemInfo is requested only after the token has been stored, which keeps
                    // the two requests in order.
                    dataLoad(new int[]{1});
                } catch (Exception e){
                    // On a parse failure the launch still goes on to systemInfo; the error text is
                    // only shown as an alert.
                    dataLoad(new int[]{1});
                    XMessage.alert(this,e.getMessage());
                }
            }
        }
    }

    /**
     * Asks the Baidu SDK for a newer version. The result arrives in MyCPCheckUpdateCallback, which
     * decides whether to show a dialog or leave the screen.
     */
    private void setBaiDuUpdate() {
        // 百度自动升级SDK
        BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
    }

    /**
     * 检测fir.im更新
     */
    public void checkFirUpdate(Context context) {
        // Follows the same pattern as the Baidu check but against fir.im. When a newer version is
        // needed, FirDialogUpdate is shown, and cancelling it continues to the main frame; no
        // update or a failed check moves on directly.
        FIR.checkForUpdateInFIR(FirConfig.firToken, new VersionCheckCallback() {
            @Override
            public void onSuccess(String versionJson) { // 得到版本检测信息
                VersionInfo info = JSONUtils.deserialize(versionJson, VersionInfo.class);
                if (CheckForUpdate.isNeedUpdate(ActLaunch.this, info)) {
                    FirDialogUpdate firDialogUpdate = new FirDialogUpdate(info, context);
                    firDialogUpdate.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            moveToIndexAct();
                        }
                    });
                    firDialogUpdate.show();
                } else {
                    moveToIndexAct();
                }
            }

            @Override
            public void onFail(Exception exception) {
                Log.i("fircheckFirUpdate", "check fir.im fail! " + "\n" + exception.getMessage());
                moveToIndexAct();
            }
        });
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            // A non-empty install path means the package is already on the device, so the install
            // prompt is offered. Otherwise a non-null info means a download is available. Both
            // dialogs continue to the main frame when cancelled.
            if (infoForInstall != null
                    && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                // 提示客户去安装
                DialogUpdate update = new DialogUpdate(forceUpdate, info,infoForInstall, ActLaunch.this);
                update.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        moveToIndexAct();
                    }
                });
                update.show();
            } else if (info != null) {
                // 提示客户去下载
                DialogUpdate update = new DialogUpdate(forceUpdate, info,infoForInstall, ActLaunch.this);
                update.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        moveToIndexAct();
                    }
                });
                update.show();
            } else { // 没有检测到需要更新的版本
                moveToIndexAct();
            }
        }
    }

    private void moveToNext() {
        // A first launch goes to the intro screen ActFlash; later launches go to the main frame.
        if (F.getIsFirstAppIn(this)) {
            moveToFlashAct();
        } else {
            moveToIndexAct();
        }
    }

    private void moveToFlashAct() {
        Intent flashact = new Intent();
        flashact.setClass(ActLaunch.this, ActFlash.class);
        startActivity(flashact);
        // Finishes without setting the first-in flag, so only moveToIndexAct records it.
        finish();
    }

    private void moveToIndexAct() {
        Intent intent = new Intent();
        intent.setClass(ActLaunch.this, ActFrame.class);
        startActivity(intent);
        // Marks the app as already opened so a later first-launch check returns false; finish then
        // removes the launch screen from the back stack.
        F.setIsFirstAppIn(this);
        finish();
    }
}
