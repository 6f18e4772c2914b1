/*
 * Fragment for topping up a charging balance. create fills an amount picker from the "chargeList"
 * system info, builds payment-method rows from F.S_PayType and requests user info for the balance.
 * A submit, for the user or through PopRechargeOther for another account, reaches doSubmit, which
 * either requests a new "moneyCharge" order or reuses the cached mMoneyCharge. disposeMessage
 * parses each reply and passes the order to the host ActUserRecharge's payZFB, payYL or payWX
 * according to payType. onPaySuccess marks the order paid and sends "payOrderUpdate", whose reply
 * refreshes the balance and drops the cached order.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.tasks.MException;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.charge.pay.ApiPay;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.fragment.BaseFragment;
import com.obtelio.isv.jmft.model.M_MoneyCharge;
import com.obtelio.isv.jmft.model.M_Option;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.pop.PopRechargeOther;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.RealPayTypeRelativeLayout;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 充电金额 Fragment
 */
public class FragRechargeCash extends BaseFragment implements View.OnClickListener,
        PopRechargeOther.OnRechargeOhterListener {

    @ViewInject(R.id.recharge_tvcz)
    TextView mRechargeTvcz;
    @ViewInject(R.id.recharge_tv_money)
    TextView mRechargeTvMoney;
    @ViewInject(R.id.recharge_tvye)
    TextView mRechargeTvye;
    @ViewInject(R.id.recharge_imga)
    ImageView mRechargeImga;
    @ViewInject(R.id.recharge_tv_yue)
    TextView mRechargeTvYue;
    @ViewInject(R.id.tv_xy)
    TextView tv_xy;
    @ViewInject(R.id.ll_recharge_self)
    LinearLayout mLlRechargeSelf;
    @ViewInject(R.id.ll_recharge_other)
    LinearLayout mLlRechargeOther;
    @ViewInject(R.id.ll_addview)
    LinearLayout ll_addview;
    @ViewInject(R.id.recharge_relayoutczje)
    RelativeLayout mRechargeRelayoutczje;
    @ViewInject(R.id.ckb_agree)
    CheckBox ckb_agree;

    /**
     * The order last returned by moneyCharge; null means the next submit requests a new order.
     */
    M_MoneyCharge mMoneyCharge;
    private OptionsPickerView optionsPickerView;

    /**
     * Picker labels in the same order as chargeList, so a picker index maps straight to an amount.
     */
    private ArrayList<String> chooseNum = new ArrayList<>();
    /**
     * Amount text sent as price; it stays "0" if chargeList is empty.
     */
    private String payCount = "0";
    /**
     * Payment code sent with the order and used to choose the payment call: 0 Alipay, 1 UnionPay,
     * 3 WeChat.
     */
    public int payType = 0;
    /**
     * Account the money is credited to; it defaults to the logged-in account and is replaced on
     * each doSubmit.
     */
    private String destiAccount = F.ACCOUNT;

    /**
     * These three arrays are indexed by the digits in the S_PayType list, not by row position.
     * Digit 2 shows Alipay again and maps to type 0, so only codes 0, 1 and 3 ever reach payType.
     */
    int[] resId = {R.drawable.ico_alipay, R.drawable.ico_unionpay, R.drawable.ico_alipay, R.drawable.ico_wechat_payment};
    String[] name = {"支付宝", "银联在线", "支付宝", "微信"};
    int[] Types = {0, 1, 0, 3};

    /**
     * Option rows by their position in the S_PayType list, with four slots.
     */
    RealPayTypeRelativeLayout[] realPayTypeRelativeLayout = {null, null, null, null};


    @Override
    protected void create(Bundle savedInstanceState) {

        setContentView(R.layout.frg_recharge_cash);
        // Injection must follow setContentView, since it reads the fields' views from contextView.
        ViewUtils.inject(this, contextView);

        List<M_Option> chooseList = JSONHandleUtils.getObjectList(F.getSystemInfo(getActivity(), "chargeList"), M_Option.class);

        int len = chooseList.size();

        for (int i = 0; i < len; i++) {
            // The first option is the default amount, shown and stored before the user opens the
            // picker.
            if (i == 0) {
                mRechargeTvcz.setText(chooseList.get(i).getName());
                payCount = chooseList.get(i).getName();
            }
            chooseNum.add(chooseList.get(i).getName());
        }

        optionsPickerView = new OptionsPickerView(getActivity());

        optionsPickerView.setTitle("选择充电金额");

        optionsPickerView.setPicker(chooseNum);//添加数据
        optionsPickerView.setCyclic(true);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes chooseNum; a new amount invalidates the cached order, which was
                // priced at the old amount.
                payCount = chooseNum.get(options1);
                mRechargeTvcz.setText(payCount);
                refreshRechargeOrder();
            }
        });

        mRechargeRelayoutczje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsPickerView.show();
            }
        });

        tv_xy.setOnClickListener(this);
        mLlRechargeSelf.setOnClickListener(this);
        mLlRechargeOther.setOnClickListener(this);

        // Request 3 is getUserInfo; its reply updates the stored user and the balance label.
        dataLoad(new int[]{3});

        initPayType(F.S_PayType);
    }


    private void initPayType(String s_payType) {
        LogUtils.d("pay: " + s_payType);

        ll_addview.removeAllViews();
        // An empty setting means no payment method: the list is hidden, payType falls back to 3,
        // and both submit buttons refuse before sending any request. A null setting uses the
        // default list "0,1,3".
        if ("".equals(s_payType)) {
            ll_addview.setVisibility(View.GONE);
            payType = Types[3];
        }
        else if (s_payType == null) {
            payTypeOpen("0,1,3");
        }
        else {
            ll_addview.setVisibility(View.VISIBLE);
            payTypeOpen(s_payType);
        }
    }

    /**
     * 增加支付方式列表
     */
    private void payTypeOpen(String payS) {

        // Entries must be the digits 0 to 3, since each is parsed and used as an index into resId,
        // name and Types.
        final String[] types = payS.split(",");

        for (int i = 0; i < types.length; i++) {
            final int optionIndex = i;

            realPayTypeRelativeLayout[i] = new RealPayTypeRelativeLayout(getActivity());
            realPayTypeRelativeLayout[i].setImageLogoResource(resId[Integer.valueOf(types[i])]);
            realPayTypeRelativeLayout[i].setTxtName(name[Integer.valueOf(types[i])]);
            realPayTypeRelativeLayout[i].setOnPayTypeSelected(R.drawable.ic_check_pressed,
                    new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                            // Tapping a row clears every row's check, takes that row's payment
                            // code and drops the cached order, so the next submit creates an order
                            // for the new method.
                            setClear(types.length);
                            payType = Types[Integer.valueOf(types[optionIndex])];
                            LogUtils.d("type:   " + payType);
                            refreshRechargeOrder();
                        }
                    });

            // A divider goes before every row except the first.
            if (types.length > 1 && i > 0) {
                View lineView = LayoutInflater.from(getActivity()).inflate(R.layout.view_line, null);
                ll_addview.addView(lineView);
            }

            ll_addview.addView(realPayTypeRelativeLayout[i]);

        }

        // The first entry is preselected. Example: "1,3" builds a UnionPay row then a WeChat row,
        // and payType starts at 1.
        payType = Types[Integer.valueOf(types[0])];
        realPayTypeRelativeLayout[0].setOnPayTypeSelected(R.drawable.ic_check_pressed);
    }


    //去掉所有选中
    private void setClear(int length) {
        for (int i = 0; i < length; i++) {
            // Slots that were never filled stay null and are skipped.
            if (realPayTypeRelativeLayout[i] != null) {
                realPayTypeRelativeLayout[i].setOnPayNormal(R.drawable.ic_check_normal);
            }
        }
    }


    private void refreshRechargeOrder() {
        // Called whenever the amount, the method or the order state changes, so the next submit
        // cannot reuse an order built for old values.
        mMoneyCharge = null;
        mLlRechargeSelf.setEnabled(true);
        mLlRechargeOther.setEnabled(true);
    }

    private void setViewData() {
        mRechargeTvye.setText(F.TOTALAMOUNT + "");
    }

    @Override
    public void showError(MException me) {
        // A failed request re-enables both submit buttons before the shared error handling runs;
        // the cached order is kept.
        mLlRechargeSelf.setEnabled(true);
        mLlRechargeOther.setEnabled(true);
        super.showError(me);
    }


    @Override
    public void dataLoad(int[] types) {

        // types[0] chooses the request: 1 creates an order from the current amount, method and
        // account; 2 reports the cached order as paid with tradeStatus "9"; 3 fetches user info;
        // any other value sends nothing. Request 2 needs mMoneyCharge to be set.
        if (types[0] == 1) {
            loadData(new Updateone[]{new Updateone2json("moneyCharge",
                    new String[][]{{"price", "" + payCount},
                            {"payType", "" + payType},
                            {"voucherIds", ""},
                            {"destiAccount", destiAccount},
                            {"useType", "0"},
                            {"refundToStarAccount", "0"}})});
        }
        else if (types[0] == 2) {
            loadData(new Updateone[]{new Updateone2json("payOrderUpdate",
                    new String[][]{{"orderId", mMoneyCharge.getId()},
                            {"buyAccount", destiAccount},
                            {"tradeNo", mMoneyCharge.getTradeNo()},
                            {"tradeStatus", "9"}})});
        }
        else if (types[0] == 3) {
            loadData(new Updateone[]{new Updateone2json("getUserInfo", new String[][]{})});
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // Replies are told apart by their method name; a reply with no body is ignored.
        if (son.build != null) {
            if (son.mgetmethod.equals("moneyCharge")) {
                mMoneyCharge = JSONHandleUtils.parseResponse(son.build.toString(), M_MoneyCharge.class);

                // The order id goes to ApiPay.setWXInfo for every method, not only WeChat, before
                // payment starts.
                ApiPay.setWXInfo(getActivity(), mMoneyCharge.getId());

                // The host activity must be an ActUserRecharge. payType picks Alipay with the
                // order's Ali data, UnionPay with its trade number, or WeChat with its WeChat
                // parameters.
                if (payType == 0) {
                    ((ActUserRecharge) getActivity()).payZFB(mMoneyCharge.getAli());
                }
                else if (payType == 1) {
                    ((ActUserRecharge) getActivity()).payYL(mMoneyCharge.getTradeNo());
                }
                else if (payType == 3) {
                    ((ActUserRecharge) getActivity()).payWX(mMoneyCharge.getWeixinParam());
                }
            }
            else if (son.mgetmethod.equals("payOrderUpdate")) {
                JSONHandleUtils.parseResponse(son.build.toString());
                MLog.D("payOrderUpdate");
                Toast.makeText(getActivity(),"支付成功",Toast.LENGTH_SHORT).show();
                // After the paid report, the balance is reloaded and the cached order is dropped,
                // so the next submit starts a new order.
                dataLoad(new int[]{3});
                refreshRechargeOrder();
            }
            else if (son.mgetmethod.equals("getUserInfo")) {
                LogUtils.d("getUserInfo:   " + son.build.toString());
                M_User m_user = JSONHandleUtils.parseResponse(son.build.toString(), M_User.class);
                // The user is stored in F before setViewData reads F.TOTALAMOUNT.
                F.setUserInfo(getActivity(), m_user);
                setViewData();
            }
        }
    }


    public M_MoneyCharge getM_MoneyCharge() {
        return mMoneyCharge;
    }

    public void setMoneyCharge(M_MoneyCharge m_MoneyCharge) {
        // Setting null makes the next submit request a new order.
        this.mMoneyCharge = m_MoneyCharge;
    }



    public static FragRechargeCash getInstance() {
        return new FragRechargeCash();
    }

    @Override
    protected void resume() {
        // onCancel does nothing here; both buttons are re-enabled each time the screen returns to
        // the foreground.
        onCancel();
        mLlRechargeSelf.setEnabled(true);
        mLlRechargeOther.setEnabled(true);
        super.resume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xy:

                Intent detail = new Intent();
                detail.setClass(getActivity(), ActWeb_H5.class);
                detail.putExtra("title", "充电充值须知");
                detail.putExtra("url", BuildDataConfig.RECHARGE_URL);
                detail.putExtra("isNeedBackBtn", true);
                detail.putExtra("from", "login");
                startActivity(detail);
                break;
            case R.id.ll_recharge_self:
                // Both submit buttons first require at least one payment method and a ticked
                // agreement box; if either check fails, no request is sent.
                if ("".equals(F.S_PayType)) {
                    XMessage.alert(getActivity(), "暂无可用的支付方式");
                    return;
                }
                if (!ckb_agree.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读充电充值须知，并点击确认", Toast.LENGTH_SHORT).show();
                    return;
                }
                doSubmit(F.ACCOUNT);
                mLlRechargeSelf.setEnabled(true);
                mLlRechargeOther.setEnabled(true);
                break;
            case R.id.ll_recharge_other:
                if ("".equals(F.S_PayType)) {
                    XMessage.alert(getActivity(), "暂无可用的支付方式");
                    return;
                }
                if (!ckb_agree.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读充电充值须知，并点击确认", Toast.LENGTH_SHORT).show();
                    return;
                }
                mLlRechargeSelf.setEnabled(true);
                mLlRechargeOther.setEnabled(true);
                // The popup gets this fragment as its listener, whose doSubmit and onCancel are
                // implemented below.
                PopRechargeOther popRechargeOther = new PopRechargeOther(getActivity(), this);
                popRechargeOther.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void doSubmit(String phoneNum) {
        // Another account drops the order and creates a new one; the same account keeps it.
        if (!phoneNum.equals(destiAccount)) {
            mMoneyCharge = null;
        }

        // Stored only after the comparison above, which needs the previous account.
        destiAccount = phoneNum;

        // Example: a user who leaves an order unpaid and submits again for the same account
        // relaunches payment on the cached order without a new moneyCharge request. An order
        // already marked paid is only reported again with request 2.
        if (mMoneyCharge == null) {
            MLog.D("生成---------新订单");
            dataLoad(new int[]{1});
        }
        else {
            if (mMoneyCharge.isPayed()) {
                MLog.D("老订单-------已支付");
                dataLoad(new int[]{2});
            }
            else {
                MLog.D("老订单-------还没支付");
                if (payType == 0) {
                    ((ActUserRecharge) getActivity()).payZFB(mMoneyCharge.getAli());
                }
                else if (payType == 1) {
                    ((ActUserRecharge) getActivity()).payYL(mMoneyCharge.getTradeNo());
                }
                else if (payType == 3) {
                    ((ActUserRecharge) getActivity()).payWX(mMoneyCharge.getWeixinParam());
                }

            }
        }

    }

    /**
     * Only codes 0, 1 and 3 act. The cached order is marked paid before the report, so if
     * payOrderUpdate fails, showError keeps the order and the next submit resends the report
     * instead of paying again.
     */
    public void onPaySuccess(int payType) {
        switch (payType) {
            case 0:
            case 1:
            case 3:
                mMoneyCharge.setPayed(true);
                dataLoad(new int[]{2});
                break;
        }
    }
}
