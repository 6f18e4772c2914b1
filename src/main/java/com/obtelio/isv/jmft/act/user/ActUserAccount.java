/*
 * Account screen that shows the user's balance and points. It first fills both fields from the
 * cached F.userInfo if present, then requests getUserInfo on every resume. The response refreshes
 * the fields, replaces the cached user through F.setUserInfo and sends message 4 to the handlers
 * registered as "ActCharge". Each row opens a page whose url ends with the current F.USERID.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

@ContentView(R.layout.act_user_account)
public class ActUserAccount extends ActBase implements View.OnClickListener{

    private final static String TAG = "我的账户";

    @ViewInject(R.id.headview)
    private HeadCustomeView headview;


    @ViewInject(R.id.tv_start_money)
    TextView tv_start_money;

    @ViewInject(R.id.tv_start_integral)
    TextView tv_start_integral;

    @ViewInject(R.id.rl_recharge_record)
    RelativeLayout rl_recharge_record;

    @ViewInject(R.id.rl_coupon)
    RelativeLayout rl_coupon;

    @ViewInject(R.id.rl_invoice)
    RelativeLayout rl_invoice;

    @ViewInject(R.id.rl_integral)
    RelativeLayout rl_integral;


    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        LoadShow = false;
        headview.setTitle(TAG);

        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cache may still be null here; the fields then keep their layout text until the
        // getUserInfo response arrives.
        if (F.userInfo != null) {
            setViewsData(F.userInfo);
        }

    }

    @Override
    protected void resume() {
        dataLoad(1);
        super.resume();
    }

    @Override
    protected void setViewsListener() {
        rl_recharge_record.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        rl_invoice.setOnClickListener(this);
        rl_invoice.setOnClickListener(this);
        rl_integral.setOnClickListener(this);
    }

    /**
     * Appending "" turns each value into text, whatever its type.
     */
    private void setViewsData(M_User m_user) {
        tv_start_money.setText(m_user.getTotalAmount() + "");
        tv_start_integral.setText(m_user.getIntegral() + "");
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void dataLoad(int... params) {
        if (params[0] == 1) {
            loadData(new Updateone2json("getUserInfo"));
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // Only getUserInfo responses with a body are handled; anything else leaves the screen
        // unchanged.
        if (son.build != null) {
            if (son.mgetmethod.equals("getUserInfo")) {
                M_User m_user = JSONHandleUtils.parseResponse(son.build.toString(), M_User.class);

                setViewsData(m_user);

                // Stored after the fields are set, so F.userInfo matches what this screen shows.
                F.setUserInfo(this, m_user);
                // Sends message code 4 with no payload to every handler registered under
                // "ActCharge", after the cache already holds the new user.
                Frame.HANDLES.sentAll("ActCharge", 4, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The recharge row opens ActUserRechargeRecord, and the other three open
            // ActUserCoupon, each with its own title and url. Example: with F.USERID 42, the
            // coupon url is "/toVoucherList.do?accountId=42".
            case R.id.rl_recharge_record:
                Intent rechargerecord = new Intent(this, ActUserRechargeRecord.class);
                rechargerecord.putExtra("title", "充值记录");
                rechargerecord.putExtra("url", "/toRechargeLogList.do?accountId=" + F.USERID);
                startActivity(rechargerecord);
                break;
            case R.id.rl_integral:
                Intent integral = new Intent(this, ActUserCoupon.class);
                integral.putExtra("title", "我的积分");
                integral.putExtra("url", "/toMyIntegral.do?accountId=" + F.USERID);
                startActivity(integral);
                break;
            case R.id.rl_coupon:
                Intent coupon = new Intent(this, ActUserCoupon.class);
                coupon.putExtra("title", "我的抵用券");
                coupon.putExtra("url", "/toVoucherList.do?accountId=" + F.USERID);
                startActivity(coupon);
                break;

            case R.id.rl_invoice:
                Intent invoice = new Intent(this, ActUserCoupon.class);
                invoice.putExtra("title", "我的发票");
                invoice.putExtra("url", "/toInvoiceList.do?accountId=" + F.USERID);
                startActivity(invoice);
                break;


        }
    }
}
