/*
 * Drives the screen shown while a charging session is started at a stub and, if the user cancels,
 * ended again. The rechargeId, stubId and chargeId extras feed dataLoad, which stops push, sets
 * 60-second timeouts and sends carChargeStart (tag 1) or carChargeEnd (tag 2). disposeMessage
 * parses each reply: a started session broadcasts chargeId and goes home through start2Index,
 * while failures show an error picture and text through setImgConnectState. Failed end attempts
 * are counted in cancelTimes until a clean end or the limit in disposeMessage resets it, and push
 * is resumed in destroy.
 */
package com.obtelio.isv.jmft.act.charge.connect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.ihidea.frame.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.tasks.MException;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.model.M_OrderInfo;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

@ContentView(R.layout.act_charge_connect)
public class ActChargeConnect extends ActBase {
    /*************************************
     * 连接状态
     ***********************/
    /**
     * 设置
     **/
    public final static int CONNECT_TYPE_SET = 0;
    /**
     * 正在连接
     **/
    public final static int CONNECT_TYPE_START = 1;
    /**
     * 连接失败
     **/
    public final static int CONNECT_TYPE_CONNECT_FAIL = 2;
    /**
     * 异常状态
     **/
    public final static int CONNECT_TYPE_ERROR = 3;
    /**
     * 充电停止
     **/
    public final static int CONNECT_TYPE_STOP = 4;
    /**
     * 设备离线
     **/
    public final static int CONNECT_TYPE_OUTLINE = 5;
    @ViewInject(R.id.headview)
    HeadCustomeView mHeadview;
    @ViewInject(R.id.img_connect_state)
    ImageView mImgConnectState;
    @ViewInject(R.id.ll_connect_action)
    LinearLayout mLlConnectAction;
    @ViewInject(R.id.tv_error_info)
    TextView tv_error_info;
    @ViewInject(R.id.headview)
    private HeadCustomeView headview;
    @ViewInject(R.id.btn_cancel)
    Button mBtnCancel;
    @ViewInject(R.id.btn_reconnect)
    Button mBtnReconnect;
    private static final String TAG = "正在连接";
    //  充电记录id
    private String rechargeId = "";
    //充电桩id
    private String stubId = "";
    //充电等待id
    private String chargeId = "";

    /**
     * Counts end attempts that failed, raised both by refund errors and by non-200 replies below
     * the limit; a clean end or giving up resets it to 0, and an exception while parsing leaves it
     * unchanged.
     */
    private int cancelTimes = 0;


    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        LoadShow = false;
        headview.setTitle(TAG);
        // Each id defaults to empty when its extra is missing; chargeId can be overwritten later
        // by either reply.
        rechargeId = getIntent().getExtras().getString("rechargeId", "");
        stubId = getIntent().getExtras().getString("stubId", "");
        chargeId = getIntent().getExtras().getString("chargeId", "");
        dataLoad(new int[]{1});
    }

    @Override
    protected void setViewsListener() {
        mBtnReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reconnect always resends carChargeStart with the current ids, including any
                // chargeId taken from an earlier reply.
                dataLoad(new int[]{1});
            }
        });
    }

    /**
     * CLEAR_TOP removes activities above an existing ActFrame in the task before it is shown, and
     * this screen finishes itself as well.
     */
    public void start2Index(Context context) {
        Intent starter = new Intent(context, ActFrame.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
        finish();
    }

    @Override
    public void destroy() {
        //离开页面时恢复极光推送
        JPushInterface.resumePush(this);
        super.destroy();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }


    /**
     * The action row is made visible for every state except START, which hides it while keeping
     * its space and plays the connecting GIF. FAIL and SET load the same picture, and an unknown
     * type leaves the picture unchanged with the row shown.
     */
    public void setImgConnectState(int type) {
        mLlConnectAction.setVisibility(View.VISIBLE);
        switch (type) {
            case CONNECT_TYPE_CONNECT_FAIL://连接失败
                Glide.with(this).load(R.drawable.bg_error_tip_01).into(mImgConnectState);
                break;
            case CONNECT_TYPE_SET://设置
                Glide.with(this).load(R.drawable.bg_error_tip_01).into(mImgConnectState);
                break;
            case CONNECT_TYPE_START:
                mLlConnectAction.setVisibility(View.INVISIBLE);
                Glide.with(this).load(R.raw.connecting).asGif().into(mImgConnectState);
                break;
            case CONNECT_TYPE_ERROR:
                Glide.with(this).load(R.drawable.bg_error_tip_03).into(mImgConnectState);
                break;
            case CONNECT_TYPE_OUTLINE:
                Glide.with(this).load(R.drawable.bg_error_tip_02).into(mImgConnectState);
                break;
            case CONNECT_TYPE_STOP:
                Glide.with(this).load(R.drawable.bg_error_tip_04).into(mImgConnectState);
                break;
            default:
                break;
        }
    }


    @Override
    public void dataLoad(int[] tag) {
        // Push is stopped before every request and resumed only in destroy, so this class keeps it
        // off for the whole time the screen lives.
        if (!JPushInterface.isPushStopped(this)) {
            //停止推送
            JPushInterface.stopPush(this);
        }
        Frame.setConnectionTimeout(60000);
        Frame.setSoTimeout(60000);
        // Tag 1 starts charging with all three ids, tag 2 ends it with chargeId only; any other
        // value sends nothing after setting the timeouts.
        if (tag[0] == 1) {
            setImgConnectState(CONNECT_TYPE_START);
            MLog.E("rechargeId-----------" + rechargeId);
            MLog.E("chargeId-----------" + chargeId);
            loadData(new Updateone[]{
                    new Updateone2json("carChargeStart", new String[][]
                            {{"rechargeId", rechargeId},
                                    {"chargeId", chargeId},
                                    {"stubId", stubId}})
            });
        } else if (tag[0] == 2) {
            loadData(new Updateone[]{
                    new Updateone2json("carChargeEnd", new String[][]
                            {{"chargeId", chargeId}
                            })
            });
        }
    }

    @Override
    public void disposeMsg(int tag, Object obj) {
        super.disposeMsg(tag, obj);
    }

    @Override
    public void showError(MException me) {
        // A missing exception or an empty message both fall back to the generic network text.
        // Cancel is reset here to a plain finish, replacing any listener disposeMessage set
        // earlier, so after a network error cancel never sends carChargeEnd.
        if (me != null) {
            if (!TextUtils.isEmpty(me.getMessage())) {
                tv_error_info.setText(me.getMessage());
            } else {
                tv_error_info.setText("网络连接异常，请稍后重试！");
            }
            setImgConnectState(CONNECT_TYPE_ERROR);
        } else {
            tv_error_info.setText("网络连接异常，请稍后重试！");
            setImgConnectState(CONNECT_TYPE_ERROR);
        }
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MLog.E((me != null ? me.getMessage() : null) + "");
    }

    /**
     * 处理接口返回数据
     */
    @Override
    public void disposeMessage(Son son) throws Exception {
        // Replies whose build is null are ignored. From here on, cancel finishes the screen while
        // chargeId is still empty and otherwise sends carChargeEnd.
        if (son.build != null) {
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(chargeId)) {
                        finish();
                    } else {
                        dataLoad(new int[]{2});
                    }
                }
            });
            if (son.mgetmethod.equals("carChargeStart")) {
                M_Common m_common = JSONUtils.deserialize(son.build.toString(), M_Common.class);
                // On code 200, chargeId is replaced with outOrderId before anything else is
                // checked, so a later cancel ends that order even when the start failed; a
                // platformError takes precedence over the status.
                if (m_common.getCode() == 200) {
                    M_OrderInfo mOrderInfo = JSONUtils.deserialize(m_common.getData(), M_OrderInfo.class);
                    chargeId = mOrderInfo.getOutOrderId();
                    if (!TextUtils.isEmpty(mOrderInfo.getPlatformError())) {
                        chargeFailed(mOrderInfo.getPlatformError());
                    } else {
                        // Status 1 or 9 counts as started: chargeId goes to the ActCharge handlers
                        // with code 7 before returning home, and any other status shows the
                        // generic network text.
                        if (mOrderInfo.getStatus() == 1 || mOrderInfo.getStatus() == 9) {
                            LogUtils.d("carChargeStart " + mOrderInfo.getStatus());
                            Frame.HANDLES.sentAll("ActCharge", 7, chargeId);
                            start2Index(this);
                        } else {
                            chargeFailed("网络连接异常，请稍后重试！");
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(m_common.getText())) {
                        chargeFailed("网络连接异常，请稍后重试！");
                        MLog.D("接口连接成功非200，但未给出错误信息");
                    } else {
                        chargeFailed(m_common.getText());
                    }
                }
            } else if (son.mgetmethod.equals("carChargeEnd")) {
                try {
                    M_Common m_common = JSONUtils.deserialize(son.build.toString(), M_Common.class);
                    if (m_common.getCode() == 200) {
                        M_OrderInfo mOrderInfo = JSONUtils.deserialize(m_common.getData(), M_OrderInfo.class);
                        // The end reply's id replaces chargeId, so a repeated cancel sends the id
                        // this reply returned.
                        chargeId = mOrderInfo.getId();
                        if (!TextUtils.isEmpty(mOrderInfo.getRefundError())) {
                            // A refund error counts as a failed attempt and opens a dialog
                            // offering to call F.TELPHONE.
                            cancelTimes++;
                            new AlertDialog.Builder(this).setTitle(mOrderInfo.getRefundError() + ",请联系客服！").setMessage(F.TELPHONE)
                                    .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + F.TELPHONE));
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing cancel in the dialog leaves the user on the
                                            // error state, where cancel or reconnect can be tried
                                            // again.
                                            tv_error_info.setText("重新连接");
                                            setImgConnectState(CONNECT_TYPE_ERROR);
                                        }
                                    })
                                    .create().show();
                        } else {
                            cancelTimes = 0;
                            start2Index(this);
                        }
                    } else {
                        // With three or more failures already counted, a non-200 reply gives up,
                        // shows a toast and returns home without retrying.
                        if (cancelTimes >= 3) {
                            Toast.makeText(this, "停止充电失败，请稍后尝试", Toast.LENGTH_SHORT).show();
                            cancelTimes = 0;
                            start2Index(this);
                        } else {
                            // Three non-200 replies in a row show errors and raise the count from
                            // 0 to 3; the next non-200 reply then takes the give-up path above.
                            cancelTimes++;
                            if (TextUtils.isEmpty(m_common.getText())) {
                                chargeFailed("网络不给力,请重试");
                                MLog.D("接口连接成功非200，但未给出错误信息");
                            } else {
                                chargeFailed(m_common.getText());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or access failure in the end reply shows the retry text without
                    // touching cancelTimes.
                    e.printStackTrace();
                    chargeFailed("网络不给力,请重试");
                }
            }
        }
    }

    /**
     * Shows the given text with the error picture; setImgConnectState also makes the action row
     * visible so the user can reconnect or cancel.
     */
    private void chargeFailed(String text) {
        tv_error_info.setText(text);
        setImgConnectState(CONNECT_TYPE_ERROR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super.onKeyDown, so the inherited back handling does
        // not run for it; all other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
