/*
 * Recharge screen that shows either a cash or a coupon fragment in fl_content, chosen by the radio
 * group. It starts on the cash fragment. Payment results arriving through disposeMsg with type 3
 * go to onPaySuccess or onPayFail, and both forward only to the cash fragment. Request 1 reports
 * the cash order to payOrderUpdate with tradeStatus "9".
 */
package com.obtelio.isv.jmft.act.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.charge.pay.ApiPay;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;

@ContentView(R.layout.act_user_recharge)
/**
 * @des 账户充值
 *
 */
public class ActUserRecharge extends ApiPay {

    @ViewInject(R.id.img_headview_left)
    ImageView mImgHeadviewLeft;
    @ViewInject(R.id.fl_content)
    FrameLayout mFlContent;
    @ViewInject(R.id.rg_recharge)
    RadioGroup mRgRecharge;

    FragmentManager fragmentManager;
    FragRechargeCash frgCash;

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);

        // The id is set to ApiPay's class name rather than this subclass's name.
        setId(ApiPay.class.getName());
        fragmentManager = getSupportFragmentManager();
        frgCash = FragRechargeCash.getInstance();
        fragmentManager.beginTransaction().replace(R.id.fl_content,frgCash).commit();
    }

    @Override
    protected void setViewsListener() {
        mImgHeadviewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRgRecharge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // frgCash is kept only while the cash tab is selected and set to null otherwise.
                // This is what makes the payment callbacks below skip forwarding while the coupon
                // fragment is shown.
                frgCash = checkedId == R.id.rb_recharge_cash ? FragRechargeCash.getInstance() : null;
                fragmentManager.beginTransaction().replace(R.id.fl_content, frgCash != null ? frgCash : FragRechargeCoupon.getInstance()).commit();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "账户充值";
    }

    @Override
    public void dataLoad(int[] types) {
        // The order id and trade number come from the cash fragment's current charge model at the
        // moment of the call.
        String orderId = frgCash.getM_MoneyCharge().getId();
        String tradeNo = frgCash.getM_MoneyCharge().getTradeNo();
        if (types[0] == 1) {
            loadData(new Updateone[]{
                    new Updateone2json("payOrderUpdate",
                            new String[][]{
                                    {"orderId", orderId},
                                    {"buyAccount", ""},
                                    {"tradeNo", tradeNo},
                                    {"tradeStatus", "9"}
                            }

                    )
            });
        }
    }

    @Override
    public void disposeMsg(int type, Object o) {
        if (type == 3) {
            // The payload is cast to int. Values other than -1 and 0 trigger neither callback.
            if (o != null && (int) o == -1) {// 支付回调 成功
                onPaySuccess(3);
            }
            if (o != null && (int) o == 0) {// 支付回调  取消或者失败
                onPayFail(3);
            }
        }

        // The parent's handling runs for every message type after this one, including type 3.
        super.disposeMsg(type, o);
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
       if(son.build != null){
           if(son.mgetmethod.equals("payOrderUpdate")){
               // The success toast follows parsing of any non-empty payOrderUpdate reply.
               JSONHandleUtils.parseResponse(son.build.toString());
               Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
           }
       }


    }


    @Override
    protected void onPaySuccess(int payType) {
        if(frgCash != null){
            frgCash.onPaySuccess(payType);
        }
    }

    @Override
    protected void onPayFail(int payType) {
        // A failed or cancelled payment is passed to the fragment as onCancel; the payType is not
        // used.
        if(frgCash != null){
            frgCash.onCancel();
        }
    }
}
