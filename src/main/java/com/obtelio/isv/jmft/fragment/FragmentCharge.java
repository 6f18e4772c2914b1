/*
 * Drives the charging screen, which shows one of three views: a scan prompt, a live charging
 * panel, or a finished-order summary with a rating bar. getInstance packs the order and state into
 * arguments, and create reads them back and lets switchView pick the view and run its init method.
 * While charging, a java.util.Timer task counts elapsed seconds on a background thread and posts
 * each value to the main-thread handler, which also starts the wave and scale animations. Network
 * work goes through dataLoad, which queues a token or score request, and disposeMessage, which
 * routes each reply by its method name.
 */
package com.obtelio.isv.jmft.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrevex.excellentwaveview.WaveView;
import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.log.MLog;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.connect.ActChargeQRcode;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.eventbus.MWeiXinShare;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.model.M_OrderInfo;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.firupdate.NumUtils;
import com.obtelio.isv.jmft.utils.TimeTools;
import com.obtelio.isv.jmft.widget.M2RatingBar;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 充电页面：扫码充电、正在充电、充电完成三种视图
 */
public class FragmentCharge extends BaseFragment
{
    // 扫描二维码并充电
    private static final int SCAN_CODE = 0;
    // 正在充电
    private static final int CHARGE_NOW = 1;
    // 充电完成
    private static final int CHARGE_FINISHED = 9;

    private String city = "";

    @ViewInject(R.id.rl_scan_code)
    private RelativeLayout rl_scan_code;
    @ViewInject(R.id.scan_code_img_frag_scan)
    private ImageView scan_code_img_frag_scan;
    @ViewInject(R.id.scan_code_img_frag_scan_giant)
    private ImageView scan_code_img_frag_scan_giant;
    /**
     * Loaded again on each showScanCodeAnimation call, so these always hold the animations started
     * most recently on the two scan images.
     */
    private Animation mAnimation = null;
    private Animation mRotateAnimation = null;

    @ViewInject(R.id.rl_charging)
    private RelativeLayout rl_charging;
    @ViewInject(R.id.charging_wave)
    private WaveView charging_wave;
    @ViewInject(R.id.charging_img_stop_charge)
    private ImageView charging_img_stop_charge; //停止充电
    @ViewInject(R.id.charging_img_update)
    private ImageView charging_img_update; //刷新

    @ViewInject(R.id.charging_tv_charge_time)
    private TextView charging_tv_charge_time;
    @ViewInject(R.id.charging_tv_ele_used)
    private TextView charging_tv_ele_used;
    @ViewInject(R.id.charging_tv_fee_used)
    private TextView charging_tv_fee_used;
    @ViewInject(R.id.charging_tv_soc_show)
    private TextView charging_tv_soc_show;
    @ViewInject(R.id.charging_tv_soc)
    private TextView charging_tv_soc;
    @ViewInject(R.id.charging_tv_charge_A)
    private TextView charging_tv_charge_A; //电流	
    @ViewInject(R.id.charging_tv_charge_V)
    private TextView charging_tv_charge_V; //电压	
    @ViewInject(R.id.charging_tv_time_price)
    private TextView charging_tv_time_price; //当前电费服务费	
    @ViewInject(R.id.charging_tv_groupile_id)
    private TextView charging_tv_groupile_id; //电桩编号	

    @ViewInject(R.id.charging_img_scale)
    private ImageView charging_img_scale;

    @ViewInject(R.id.charging_tv_show_content)
    private TextView charging_tv_show_content;

    @ViewInject(R.id.rl_charge_finished)
    private RelativeLayout rl_charge_finished;
    @ViewInject(R.id.charge_finished_img_start_charge)
    private ImageView charge_finished_img_start_charge; //再次充电
    @ViewInject(R.id.charge_finished_tv_content) // 充电内容
    private TextView charge_finished_tv_content;
    @ViewInject(R.id.charge_finished_tv_fee_used) //消费金额
    private TextView charge_finished_tv_fee_used;
    @ViewInject(R.id.charge_finished_tv_fee_back) //返还金额
    private TextView charge_finished_tv_fee_back;
    @ViewInject(R.id.charge_finished_tv_ele_used)
    private TextView charge_finished_tv_ele_used;
    @ViewInject(R.id.charge_finished_tv_time_charging)
    private TextView charge_finished_tv_time_charging;
    @ViewInject(R.id.charge_finished_tv_time_finished) //结束时间
    private TextView charge_finished_tv_time_finished;
    @ViewInject(R.id.charge_finished_tv_soc)
    private TextView charge_finished_tv_soc;
    @ViewInject(R.id.charge_finished_tv_soc_show)
    private TextView charge_finished_tv_soc_show;
    @ViewInject(R.id.charge_finished_tv_groupile_id)
    private TextView charge_finished_tv_groupile_id;

    @ViewInject(R.id.charge_finished_rb_comment)
    private M2RatingBar charge_finished_rb_comment;

    @ViewInject(R.id.charging_rl_star_ac)
    private RelativeLayout charging_rl_star_ac;
    @ViewInject(R.id.charging_rl_star_dc)
    private RelativeLayout charging_rl_star_dc; // 动画

    /**
     * Holds the value read from arguments in create: 0 scan, 1 charging, 9 finished; switchView
     * treats any other value as scan.
     */
    private int statue; //当前状态
    /**
     * Static, so it is shared by every instance; setChargingTime starts the counter from whichever
     * is larger, this or the elapsed time it is given.
     */
    private static long timeLocal = 0L; // 充电时间

    /**
     * Filled by the rating listener just before dataLoad(2), because the orderScore request reads
     * this field and score rather than taking parameters.
     */
    private String chargeId; // 订单id
    private Integer score = 5; // 评分

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * fragment, so timer ticks from the Timer thread reach the views through it instead of
     * touching them directly.
     */
    public Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            // Sent by showAnimation(0, ...); it relies on scaleAnimation, which initChargingData
            // assigns at its end, before the queued message is handled.
            case 0:
                charging_img_scale.startAnimation(scaleAnimation);
                break;
            // msg.obj must be an Integer percentage, either the order's SOC or 10 when SOC is
            // null.
            case 1:
                charging_wave.start();
                charging_wave.setProgress((Integer) msg.obj);
                break;
            // msg.obj is the Long second count from ProgressTimerTask, formatted by TimeTools
            // before display.
            case 2:
                charging_tv_charge_time.setText(""
                        + TimeTools.getFromatterTime(((Long) msg.obj).longValue()));
                break;
            default:
                break;
            }

        };
    };

    /**
     * Set only when the orderScore reply has code 200; the restart button reads it to decide
     * whether to notify ActCharge.
     */
    private boolean isSuccessComment = false; //用户评分成功
    /**
     * Replaced in create by the argument value, which is null when getInstance got a null order;
     * the init methods then skip filling data.
     */
    private M_OrderInfo mOrderInfo = new M_OrderInfo();

    public FragmentCharge() {
    }

    /**
     * When orderInfo is null, neither key is stored, so create reads a null order and state 0
     * (Bundle.getInt's default), which shows the scan view.
     */
    public static FragmentCharge getInstance(M_OrderInfo orderInfo,
                                             int statue) {
        FragmentCharge fragmentCharge = new FragmentCharge();

        Bundle bundle = new Bundle();

        if (orderInfo != null) {
            bundle.putParcelable("orderInfo", orderInfo);
            bundle.putInt("statue", statue);
        }

        fragmentCharge.setArguments(bundle);
        return fragmentCharge;
    }

    @Override
    protected void create(Bundle savedInstanceState)
    {
        // The layout must be set and ViewUtils.inject must fill the @ViewInject fields before
        // switchView, which dereferences those views at once.
        setContentView(R.layout.fragment_fragment1);
        ViewUtils.inject(this, contextView);
        LoadShow = false;
        // 初始化数据
        mOrderInfo = getArguments().getParcelable(
                "orderInfo");
        // Read here and passed straight to switchView, which runs only once per create.
        statue = getArguments().getInt("statue");

        // 首先切换显示视图
        switchView(statue);
    }

    /**
     * Only swaps the reference; views already filled keep their text until an init method runs
     * again.
     */
    public void setData(M_OrderInfo orderInfo) {
        this.mOrderInfo = orderInfo;
    }

    /**
     * 根据充电状态来选择视图
     * @param statue
     */
    private void switchView(int statue)
    {
        // Each case makes exactly one of the three panels visible; for example a state of 5 falls
        // to default and behaves like SCAN_CODE.
        switch (statue)
        {
        case SCAN_CODE:
            rl_scan_code.setVisibility(View.VISIBLE);
            rl_charging.setVisibility(View.GONE);
            rl_charge_finished.setVisibility(View.GONE);
            initScanCodeData();
            break;
        case CHARGE_NOW:
            rl_scan_code.setVisibility(View.GONE);
            rl_charging.setVisibility(View.VISIBLE);
            rl_charge_finished.setVisibility(View.GONE);
            initChargingData();
            break;
        case CHARGE_FINISHED:
            // Unlike the other cases, data is filled before the panel is shown, so a summary view
            // never appears with stale text first.
            initChargeFinishedData();
            rl_scan_code.setVisibility(View.GONE);
            rl_charging.setVisibility(View.GONE);
            rl_charge_finished.setVisibility(View.VISIBLE);
            break;
        default:
            rl_scan_code.setVisibility(View.VISIBLE);
            rl_charging.setVisibility(View.GONE);
            rl_charge_finished.setVisibility(View.GONE);
            initScanCodeData();
            break;
        }
    }

    @Override
    public void dataLoad(int[] types)
    {
        // Only types[0] is read: 1 requests a token with no parameters, 2 submits chargeId and
        // score as strings; any other value sends nothing.
        if (types[0] == 1)
        {
            loadData(new Updateone[] { new Updateone2json("getChargeToken",
                    new String[][] { new String[] {} }) });
        }
        // 用户评价
        else if (types[0] == 2)
        {
            // 调用接口
            loadData(new Updateone[] { new Updateone2json("orderScore",
                    new String[][] { new String[] { "chargeId", chargeId },
                                    new String[] { "score", score + "" }, }) });
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception
    {
        // Replies without a build body are ignored; otherwise the request name in mgetmethod picks
        // the parser branch.
        if (son.build != null)
        {
            if (son.mgetmethod.equals("getChargeToken"))
            {
                try
                {
                    // 解析数据
                    M_Common m_common = JSONHandleUtils.parseResponse(son.build
                            .toString());
                    // The parsed data string is stored before setAutoPost is called; a parse
                    // failure skips both and is only logged.
                    F.TOKEN = m_common.getData();
                    F.setAutoPost();
                }
                catch (Exception e)
                {
                    LogUtils.e(getActivity(), e);
                }
            }
            else if (son.mgetmethod.equals("orderScore"))
            {
                try
                {
                    // 解析数据
                    M_Common m_common = JSONHandleUtils.parseResponse(son.build
                            .toString());
                    // Only code 200 counts as success; then the share text built from the station
                    // group name is posted on the EventBus for a share handler to pick up.
                    if (m_common.getCode() == 200)
                    {
                        isSuccessComment = true;
                        // 评分成功后分享充电信息
                        String shareContent = "我刚才在" + mOrderInfo.getStubGroupName() + "的充电桩上充电，方便快捷，看来新能源车买对了";
                        EventBus.getDefault().post(new MWeiXinShare(shareContent));

                    }
                }
                catch (Exception e)
                {
                    // Parse errors with a message are shown to the user in an alert; all of them
                    // are logged whether or not a message exists.
                    if (!TextUtils.isEmpty(e.getMessage()))
                        XMessage.alert(getActivity(), e.getMessage() + "");
                    LogUtils.e(getActivity(), e);
                }
            }
        }
    }

    private void showScanCodeLog()
    {
        LogUtils.d(" ****************************************************************以下是扫码充电****************************************************************");
    }

    /**
     * 扫描二维码的时候初始化页面
     */
    private void initScanCodeData()
    {
        showScanCodeAnimation();
        // The tap handler chooses the route at tap time, passing true when F.VERIFY is non-empty.
        rl_scan_code.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doScanCode(!TextUtils.isEmpty(F.VERIFY));
            }
        });
    }

    private void doScanCode(boolean isLogin)
    {
        // true opens the QR scanner with back_target 0; false sends the user to the login screen
        // instead.
        if (isLogin)
        {
            Intent scan = new Intent(getActivity(), ActChargeQRcode.class);
            scan.putExtra("back_target", 0);
            getActivity().startActivity(scan);
        }
        else
        {
            Intent login = new Intent();
            login.setClass(getActivity(), ActLogin.class);
            startActivity(login);
        }

    }

    private void showScanCodeAnimation()
    {
        // Two separate animations run together: a rotation on the scan ring and a star effect on
        // the large image.
        mRotateAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.circle);
        scan_code_img_frag_scan.startAnimation(mRotateAnimation);
        mAnimation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.scan_code_star);
        scan_code_img_frag_scan_giant.startAnimation(mAnimation);
    }

    private void showChargingLog()
    {
        LogUtils.d(" ****************************************************************以下是正在充电****************************************************************");
    }

    /**
     * 正在充电时初始化数据
     */
    private void initChargingData()
    {
        // With a null order only the listeners and scale animation are set up; every text field
        // keeps its layout default.
        if (mOrderInfo != null)
        {
            charging_tv_show_content.setText(getActivity().getResources().getString(
                    R.string.tv_record));
            charging_tv_charge_time.setText(""
                    + TimeTools.getFromatterTime(
                            mOrderInfo.getTimeCharge()
                                    .longValue()));

            charging_tv_ele_used.setText(NumUtils
                    .getFormatNumber(mOrderInfo.getPower())
                    + "度");
            charging_tv_fee_used.setText(NumUtils.getFormatNumber(mOrderInfo
                    .getFeeTotal())
                    + "元");

            charging_tv_charge_A.setText(NumUtils
                    .getFormatNumber(mOrderInfo.getCurrent())
                    + "安培");
            charging_tv_charge_V.setText(NumUtils
                    .getFormatNumber(mOrderInfo.getVoltage())
                    + "伏特");

            // The per-unit price is the electric fee plus the service fee, formatted with 4 as the
            // second argument; for example 0.8 plus 0.6 shows ￥1.4 in that format.
            charging_tv_time_price.setText("￥"
                    + NumUtils.getFormatNumber(
                            mOrderInfo
                                    .getElectricFeePrePower()
                                    .add(
                                            mOrderInfo.getServiceFeePrePower()),
                            4));
            charging_tv_groupile_id.setText("" + mOrderInfo.getStubId());

            // Charge type 0 hides both SOC views and shows the star layout with the scale
            // animation; any other type shows SOC and the wave.
            if (mOrderInfo.getChargeType().intValue() == 0)
            {
                charging_tv_soc.setVisibility(View.INVISIBLE);
                charging_tv_soc_show.setVisibility(View.INVISIBLE);
                showAnimation(0, 0);
            }
            else
            {
                charging_tv_soc.setVisibility(View.VISIBLE);
                charging_tv_soc_show.setVisibility(View.VISIBLE);
                // A null SOC leaves the SOC text at its layout default and starts the wave at 10
                // instead.
                if (mOrderInfo.getSoc() != null)
                {
                    charging_tv_soc.setText(mOrderInfo.getSoc().toString()
                            + "%");
                    // 显示动画(水波纹)
                    showAnimation(1, mOrderInfo.getSoc().intValue());
                }
                else
                {
                    // 显示动画(水波纹)
                    showAnimation(1, 10);
                }

            }
            // 开始充电时间转换
            long chargingTime = (new Date().getTime()) / 1000
                    - TimeTools.getOffect(
                            mOrderInfo.getTimeStart()
                                    .replace(".", "/"),
                            "yyyy/MM/dd HH:mm:ss").getTime() / 1000;
            // Elapsed seconds are now minus the start time; dots in the start text become slashes
            // so it matches the yyyy/MM/dd HH:mm:ss pattern, and a start 3600 seconds ago gives
            // 3600.
            setChargingTime(chargingTime);
        }

        // 初始化监听
        charging_img_stop_charge.setOnClickListener(new View.OnClickListener()
        {

            // The host activity must be ActCharge; a different host throws ClassCastException,
            // which is caught and logged, so nothing stops.
            @Override
            public void onClick(View v)
            {
                // 停止充电    
                try
                {
                    ( (ActCharge) getActivity() )
                            .stopCharge(mOrderInfo.getOutOrderId());
                }
                catch (Exception e)
                {
                    LogUtils.e(getActivity(), e);
                }

            }
        });

        charging_img_update.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 强制刷新充电状态
                try
                {
                    // The spin animation is loaded on every tap and uses a linear interpolator so
                    // the icon turns at a steady speed.
                    Animation operatingAnim = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.refresh_charge_status);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    {
                        charging_img_update.startAnimation(operatingAnim);
                    }

                    // Both the local elapsed-time counter and the activity's poller are stopped,
                    // then the poller restarts at once with a 30,000 ms period; the counter stays
                    // stopped until setChargingTime runs again.
                    stopTimer();
                    ( (ActCharge) getActivity() ).stopTimer();
                    // 去请求，每30秒轮询一次
                    ( (ActCharge) getActivity() ).startTimer(
                            mOrderInfo.getOutOrderId(), 0,
                            30 * 1000);

                }
                catch (Resources.NotFoundException e)
                {
                    LogUtils.e(getActivity(), e);
                }
                catch (Exception e)
                {
                    LogUtils.e(getActivity(), e);
                }
            }
        });

        // Assigned last in this method; the message 0 queued earlier by showAnimation reads it
        // only when the handler runs later.
        scaleAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.charge_star);

    }

    /**
     * Always cancels any running counter first, because startTimer does nothing while mTimer
     * exists.
     */
    public void setChargingTime(long chargingTime)
    {
        MLog.E("chargingTime---" + chargingTime);

        stopTimer();

        // Picks the larger start value; with timeLocal 0 and chargingTime 125 the counter starts
        // at 125.
        if (timeLocal > chargingTime)
        {
            startTimer(timeLocal);
        }
        else
        {

            startTimer(chargingTime);
        }
    }

    private Timer mTimer;
    private ProgressTimerTask mTimerTask;

    private void startTimer(long time)
    {
        // A guard so a second call cannot schedule a duplicate ticker; callers must stopTimer
        // first to restart it.
        if (mTimer == null)
        {
            mTimer = new Timer();

            stopTimerTask();

            mTimerTask = new ProgressTimerTask(time);
            // A delay of 0 and a period of 1000 ms make the first tick show the start value at
            // once, then add one each second.
            mTimer.schedule(mTimerTask, 0, 1 * 1000);
        }
    }

    /**
     * cancel and purge drop all scheduled work, and nulling mTimer lets the next startTimer build
     * a fresh Timer.
     */
    private void stopTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        stopTimerTask();
    }

    private void stopTimerTask()
    {
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void destroy()
    {
        super.destroy();
        // Stops the ticker so no more tick messages are posted once the fragment is destroyed; the
        // second stopTimerTask finds the task already null.
        stopTimer();
        stopTimerTask();

    }

    /**
     * Holds its own counter, so each new task started by setChargingTime begins from the value it
     * was built with.
     */
    class ProgressTimerTask extends TimerTask
    {
        private long time;

        public ProgressTimerTask(long time) {
            this.time = time;
        }

        @Override
        public void run()
        {
            // 发送Handler消息，显示时间信息
            Message message = new Message();
            message.what = 2;
            // Post-increment sends the current value, then advances it: a task built with 125
            // posts 125, 126, 127 on successive ticks.
            message.obj = this.time++;
            handler.sendMessage(message);

        }
    };

    private Animation scaleAnimation;

    /**
     * Type 1 shows the AC star layout and sends the wave progress as message 1; any other type
     * shows the DC layout and sends message 0 for the scale animation.
     */
    private void showAnimation(int animationType, Integer value)
    {
        if (animationType == 1)
        {
            charging_rl_star_dc.setVisibility(View.GONE);
            charging_rl_star_ac.setVisibility(View.VISIBLE);
            android.os.Message message = new android.os.Message();
            message.what = 1;
            message.obj = value;
            handler.sendMessage(message);
        }
        else
        {
            charging_rl_star_dc.setVisibility(View.VISIBLE);
            charging_rl_star_ac.setVisibility(View.GONE);

            handler.sendEmptyMessage(0);
        }
    }

    private void showChargeFinishedLog()
    {
        LogUtils.d(" ****************************************************************以下是充电完成信息****************************************************************");
    }

    /**
     * 充电完成时初始化数据
     */
    private void initChargeFinishedData()
    {
        // 初始化数据

        try
        {

            // All of the summary filling is inside one try, so a failing getter stops filling at
            // that point and the rest of the fields keep their layout text.
            if (mOrderInfo != null)
            {
                charge_finished_tv_content.setText(this.mOrderInfo
                        .getEndInfo());

                charge_finished_tv_fee_used.setText(
                        NumUtils.getFormatNumber(this.mOrderInfo
                                .getFeeTotal())
                                + "元");
                // The refund is wrapped in a new BigDecimal before formatting, unlike the fee and
                // power values, which are passed straight in.
                charge_finished_tv_fee_back.setText(NumUtils
                        .getFormatNumber(
                                new BigDecimal(this.mOrderInfo.getRefund()))
                        + "元");

                charge_finished_tv_ele_used.setText(NumUtils
                        .getFormatNumber(this.mOrderInfo.getPower())
                        + "度");

                charge_finished_tv_time_charging
                        .setText(""
                                + TimeTools.getFromatterTime(this.mOrderInfo
                                        .getTimeCharge().longValue()));
                charge_finished_tv_groupile_id.setText(""
                        + this.mOrderInfo.getStubId());
                // 只显示结束时间的时分秒部分
                if (this.mOrderInfo.getTimeEnd().length() > 10)
                {
                    // Keeps only the last 8 characters, the time part; text ending in 14:05:09
                    // shows 14:05:09, and text of 10 characters or fewer leaves the field
                    // unchanged.
                    String endTime = this.mOrderInfo
                            .getTimeEnd()
                            .substring(
                                    this.mOrderInfo.getTimeEnd()
                                            .length() - 8,
                                    this.mOrderInfo.getTimeEnd()
                                            .length());
                    charge_finished_tv_time_finished.setText(""
                            + endTime);
                }

                // Same chargeType rule as the charging view; here the SOC is shown as a whole
                // number with no percent sign.
                if (this.mOrderInfo.getChargeType().intValue() == 0)
                {
                    charge_finished_tv_soc.setVisibility(View.INVISIBLE);
                    charge_finished_tv_soc_show
                            .setVisibility(View.INVISIBLE);
                }
                else
                {
                    charge_finished_tv_soc.setVisibility(View.VISIBLE);
                    charge_finished_tv_soc_show
                            .setVisibility(View.VISIBLE);
                    charge_finished_tv_soc.setText(""
                            + this.mOrderInfo.getSoc().intValue());

                }

                // The bar starts at 5 stars, matching the default score field.
                charge_finished_rb_comment.setStar(5);
                charge_finished_rb_comment
                        .setOnRatingChangeListener(new M2RatingBar.OnRatingChangeListener()
                        {
                            @Override
                            public void onRatingChange(int RatingCount)
                            {
                                // 评分变化时提交评分
                                score = RatingCount;
                                // Every rating change submits at once: the order id and new score
                                // go into fields, then dataLoad(2) sends the orderScore request.
                                chargeId = FragmentCharge.this.mOrderInfo.getOutOrderId();
                                dataLoad(new int[] { 2 });

                            }

                        });

                charge_finished_img_start_charge
                        .setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                // 评论未成功时通知ActCharge
                                if (!isSuccessComment)
                                    Frame.HANDLES
                                            .sentAll(
                                                    "ActCharge", 5,
                                                    FragmentCharge.this.mOrderInfo.getOutOrderId());

                                // Opens the QR scanner with back_target 0 after the notification,
                                // so the user can start a new charge.
                                Intent scan = new Intent(getActivity(),
                                        ActChargeQRcode.class);
                                scan.putExtra("back_target", 0);
                                getActivity().startActivity(scan);

                            }
                        });
            }
        }
        catch (Exception e)
        {
            // Logged only; the fragment stays on whatever part of the summary was filled before
            // the error.
            LogUtils.e(getActivity(), e);
        }
    }

}
