/*
 * Drives the charge payment page through dataLoad, which sends a request picked by a one-element
 * flag array, and disposeMessage, which handles each reply by method name. Creating the page fills
 * the amount picker from the chargeList setting and the pay rows from F.S_PayType, then fetches
 * user info. Confirming may first check the pay password, and a valid one leads on to placing the
 * order. The order reply either starts the connect page at once for balance or opens the chosen
 * pay SDK, whose success reports the order before the connect page starts.
 */
package com.obtelio.isv.jmft.act.charge.connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.charge.pay.ApiPay;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.model.M_MoneyCharge;
import com.obtelio.isv.jmft.model.M_Option;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.pop.PopPayPassword;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.HeadCustomeView;
import com.obtelio.isv.jmft.widget.RealPayTypeRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电支付: the pile number from the scanner, a charge amount and a pay method (the account
 * balance or a pay SDK). Confirming places a charge order (moneyCharge, useType 1) and, once it is
 * paid, starts ActChargeConnect with that order.
 */
@ContentView(R.layout.act_charge_pay)
public class ActChargePay extends ApiPay {
    /**
     * Used both as the page title and as the page name.
     */
    private static final String TAG = "充电支付";
    @ViewInject(R.id.headview)
    private HeadCustomeView headview;
    @ViewInject(R.id.tv_pile_code)
    TextView tv_pile_code;
    @ViewInject(R.id.rl_charge_amount)
    RelativeLayout rl_charge_amount;
    @ViewInject(R.id.tv_charge_amount)
    TextView tv_charge_amount;
    @ViewInject(R.id.ll_pay_types)
    LinearLayout ll_pay_types;
    @ViewInject(R.id.btn_charge_pay)
    Button btn_charge_pay;

    /** Pay setting codes 0-3 as in FragRechargeCash: 0 and 2 are Alipay, 1 UnionPay, 3 WeChat. */
    private int[] resId = {R.drawable.ico_alipay, R.drawable.ico_unionpay, R.drawable.ico_alipay, R.drawable.ico_wechat_payment};
    private String[] name = {"支付宝", "银联在线", "支付宝", "微信"};
    /**
     * Indexed by the same code as resId and name, so code 3 gives the WeChat icon, "微信" and
     * PAYTYPE_WX together.
     */
    private int[] types = {PAYTYPE_ZFB, PAYTYPE_YL, PAYTYPE_ZFB, PAYTYPE_WX};

    /**
     * Holds every row addPayRow creates, the balance row included, so selecting any row can reset
     * the check image on all of them.
     */
    private List<RealPayTypeRelativeLayout> payRows = new ArrayList<>();
    private RealPayTypeRelativeLayout balanceRow;
    /**
     * Amount labels in the setting's order; the picker's selected index points into this list.
     */
    private ArrayList<String> chooseNum = new ArrayList<>();
    private OptionsPickerView optionsPickerView;
    private String stubId = "";
    /**
     * Stays "0" when chargeList yields no amounts, and that value is then what the order sends as
     * price.
     */
    private String price = "0";
    /**
     * Kept between the password popup and the validatePayPassword request that reads it.
     */
    private String payPassword = "";
    /**
     * Set only by the moneyCharge reply; flag 4 and startConnect read it, so they must run only
     * after that reply.
     */
    private M_MoneyCharge mMoneyCharge;

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        headview.setTitle(TAG);
        // The pile number comes from the "QRcode" extra and is passed on later as stubId.
        stubId = getIntent().getStringExtra("QRcode");
        tv_pile_code.setText(stubId);

        // Amounts come from the system setting; the first one is preselected.
        List<M_Option> chooseList = JSONHandleUtils.getObjectList(F.getSystemInfo(this, "chargeList"), M_Option.class);
        for (M_Option option : chooseList) {
            chooseNum.add(option.getName());
        }
        if (!chooseNum.isEmpty()) {
            price = chooseNum.get(0);
        }
        tv_charge_amount.setText(price);
        optionsPickerView = new OptionsPickerView(this);
        optionsPickerView.setTitle("选择充电金额");
        optionsPickerView.setPicker(chooseNum);
        optionsPickerView.setCyclic(true);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the first wheel column is used; its index picks the amount label.
                price = chooseNum.get(options1);
                tv_charge_amount.setText(price);
            }
        });

        // The balance is always offered and selected first; the SDK methods follow the setting
        // (null offers 0,1,3 and "" offers none).
        balanceRow = addPayRow(0, "账户余额(" + F.TOTALAMOUNT + "元)", PAYTYPE_ZH);
        balanceRow.setOnPayTypeSelected(R.drawable.ic_check_pressed);
        String setting = F.S_PayType == null ? "0,1,3" : F.S_PayType;
        if (!"".equals(setting)) {
            for (String code : setting.split(",")) {
                // Each comma-separated code is parsed as an int, e.g. "0,3" adds an Alipay and a
                // WeChat row; a code that is not a number throws NumberFormatException.
                int c = Integer.valueOf(code);
                addPayRow(resId[c], name[c], types[c]);
            }
        }
        // Refreshes the balance and the pay password switch.
        dataLoad(new int[]{3});
    }

    private RealPayTypeRelativeLayout addPayRow(int logo, String text, final int type) {
        final RealPayTypeRelativeLayout row = new RealPayTypeRelativeLayout(this);
        // A logo of 0 means no icon, which is how the balance row is added.
        if (logo != 0) {
            row.setImageLogoResource(logo);
        }
        row.setTxtName(text);
        row.setOnPayNormal(R.drawable.ic_check_normal);
        row.setOnPayTypeSelected(R.drawable.ic_check_pressed, new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                // Resets the check image on every row in payRows, then records the pay type
                // captured for this row.
                for (RealPayTypeRelativeLayout r : payRows) {
                    r.setOnPayNormal(R.drawable.ic_check_normal);
                }
                payType = type;
            }
        });
        // A separator goes before each row except the first, so n rows get n - 1 lines.
        if (!payRows.isEmpty()) {
            ll_pay_types.addView(LayoutInflater.from(this).inflate(R.layout.view_line, null));
        }
        payRows.add(row);
        ll_pay_types.addView(row);
        return row;
    }

    @Override
    protected void setViewsListener() {
        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_charge_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsPickerView.show();
            }
        });
        btn_charge_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        // A balance payment asks for the pay password first when the user has it on.
        if (payType == PAYTYPE_ZH && F.userInfo != null && F.userInfo.getUsePayPassword() == 1) {
            new PopPayPassword(this, "验证支付密码", new PopPayPassword.OnPayPasswordListener() {
                @Override
                public void doSubmit(@NonNull String password) {
                    payPassword = password;
                    // The entered password is stored first because the flag 2 request reads it
                    // from the field.
                    dataLoad(new int[]{2});
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } else {
            dataLoad(new int[]{1});
        }
    }

    @Override
    public void dataLoad(int[] flag) {
        // 1 places the charge order, 2 checks the pay password, 3 fetches user info, 4 reports a paid order.
        if (flag[0] == 1) {
            loadData(new Updateone[]{new Updateone2json("moneyCharge",
                    new String[][]{{"price", price},
                            {"payType", "" + payType},
                            {"voucherIds", ""},
                            {"destiAccount", F.ACCOUNT},
                            {"useType", "1"},
                            {"refundToStarAccount", "0"}})});
        } else if (flag[0] == 2) {
            loadData(new Updateone[]{new Updateone2json("validatePayPassword", new String[][]{{"payPassword", payPassword}})});
        } else if (flag[0] == 3) {
            loadData(new Updateone[]{new Updateone2json("getUserInfo", new String[][]{})});
        } else if (flag[0] == 4) {
            loadData(new Updateone[]{new Updateone2json("payOrderUpdate",
                    new String[][]{{"orderId", mMoneyCharge.getId()},
                            {"buyAccount", F.ACCOUNT},
                            {"tradeNo", mMoneyCharge.getTradeNo()},
                            {"tradeStatus", "9"}})});
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // Replies with no body are ignored, which leaves the page as it was.
        if (son.build == null) {
            return;
        }
        if (son.mgetmethod.equals("moneyCharge")) {
            mMoneyCharge = JSONHandleUtils.parseResponse(son.build.toString(), M_MoneyCharge.class);
            // setWXInfo is called with the order id for every pay type, before the branch on
            // payType.
            ApiPay.setWXInfo(this, mMoneyCharge.getId());
            if (payType == PAYTYPE_ZH) {
                // For balance no SDK step follows, so the connect page starts right away.
                startConnect();
            } else if (payType == PAYTYPE_ZFB) {
                payZFB(mMoneyCharge.getAli());
            } else if (payType == PAYTYPE_YL) {
                payYL(mMoneyCharge.getTradeNo());
            } else if (payType == PAYTYPE_WX) {
                payWX(mMoneyCharge.getWeixinParam());
            }
        } else if (son.mgetmethod.equals("payOrderUpdate")) {
            startConnect();
        } else if (son.mgetmethod.equals("validatePayPassword")) {
            M_Common m_common = JSONHandleUtils.parseResponse(son.build.toString());
            // Code 1 goes on to place the order; codes 2–4 only show a toast, and any other code
            // does nothing.
            switch (Integer.parseInt(m_common.getData())) {
                case 1:
                    dataLoad(new int[]{1});
                    break;
                case 2:
                    Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(this, "未设置支付密码", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(this, "充电密码输入错误超过3次", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (son.mgetmethod.equals("getUserInfo")) {
            M_User m_user = JSONHandleUtils.parseResponse(son.build.toString(), M_User.class);
            F.setUserInfo(this, m_user);
            // The label is rebuilt from F.TOTALAMOUNT after the user is stored, so it shows
            // whatever value that holds then.
            balanceRow.setTxtName("账户余额(" + F.TOTALAMOUNT + "元)");
        }
    }

    /** Starts the charge on the pile with the paid order. */
    private void startConnect() {
        Intent intent = new Intent(this, ActChargeConnect.class);
        intent.putExtra("rechargeId", mMoneyCharge.getId());
        intent.putExtra("stubId", stubId);
        // An empty chargeId is passed along with the paid order and the pile number.
        intent.putExtra("chargeId", "");
        startActivity(intent);
        // Finishing means going back from the connect page does not return to this payment page.
        finish();
    }

    @Override
    protected void onPaySuccess(int type) {
        // The paid order is reported with tradeStatus "9"; its reply then starts the connect page.
        dataLoad(new int[]{4});
    }

    @Override
    protected void onPayFail(int type) {
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
