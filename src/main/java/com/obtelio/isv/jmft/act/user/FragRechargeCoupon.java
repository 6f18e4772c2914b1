/*
 * Redeems a coupon code in two round trips. Submit checks the typed code against a 12-character
 * pattern and sends voucherDetail. Its reply stores the amount in payCount and the card id in
 * voucherIds, hides mLlChoose, shows mLlEdite and displays the amount. Tapping the self row, or
 * confirming a number in PopRechargeOther, then sets destiAccount and sends moneyCharge with
 * payType 5 for payCount, so the detail reply has to arrive first for the charge to carry an
 * amount. A charge reply stores the parsed result and closes the host activity.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.charge.connect.ActChargeQRcode;
import com.obtelio.isv.jmft.fragment.BaseFragment;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.model.M_MoneyCharge;
import com.obtelio.isv.jmft.pop.PopRechargeOther;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 优惠券充值
 */
public class FragRechargeCoupon extends BaseFragment implements View.OnClickListener, PopRechargeOther.OnRechargeOhterListener {

    @ViewInject(R.id.tv_recharge_amount)
    TextView mTvRechargeAmount;
    @ViewInject(R.id.btn_scan)
	Button mBtnScan;
    @ViewInject(R.id.btn_submit)
	Button mBtnSubmit;
    @ViewInject(R.id.ll_recharge_other)
    LinearLayout mLlRechargeOther;
    @ViewInject(R.id.ll_recharge_self)
    LinearLayout mLlRechargeSelf;
    @ViewInject(R.id.et_coupon_code)
    EditText mEtCouponCode;
    @ViewInject(R.id.ll_choose)
    LinearLayout mLlChoose;

    @ViewInject(R.id.ll_edite)
    LinearLayout mLlEdite;


    /**
     * Amount to charge; it is set only from the voucherDetail reply.
     */
    private String payCount;
    /**
     * Holds the typed code after submit, then the cardId from the voucherDetail reply, which is
     * the value moneyCharge sends.
     */
    private String voucherIds;
    /**
     * Recipient account: it starts as F.ACCOUNT, the self row resets it to F.ACCOUNT, and the
     * pop-up replaces it with the entered phone number.
     */
    private String destiAccount = F.ACCOUNT;
	public static FragRechargeCoupon getInstance(){
        return new FragRechargeCoupon();
	}

    @Override
    protected void create(Bundle savedInstanceState) {

        setContentView(R.layout.frg_recharge_coupon);

        ViewUtils.inject(this, contextView);
        
        mLlRechargeSelf.setOnClickListener(this);
        mLlRechargeOther.setOnClickListener(this);
        mBtnScan.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void dataLoad(int[] types) {
       // Type 1 charges payCount to destiAccount; type 2 looks up the code held in voucherIds; any
       // other type sends nothing.
       if(types[0] == 1){
           loadData(new Updateone[] { new Updateone2json("moneyCharge",
                   new String[][] { { "price", payCount }, { "payType", "5" }, {"voucherIds", voucherIds}, {"destiAccount", destiAccount},{"useType", "0"},{"refundToStarAccount", "0"} }) });
       }else if(types[0] ==2 ){
           loadData(new Updateone[] { new Updateone2json("voucherDetail", new String[][] { { "cardId", voucherIds  }}) });
       }
    }

    @Override
    public void disposeMsg(int type, Object obj) {
        // String.valueOf turns a null obj into the text "null".
        mEtCouponCode.setText(String.valueOf(obj));
    }

    @Override
    public void disposeMessage(final Son son) throws Exception {
        // A reply with no build is ignored, so the screen stays as it was.
        if(son.build!=null){
            if(son.mgetmethod.equals("moneyCharge")){
                mMoneyCharge = JSONHandleUtils.parseResponse(son.build.toString(),M_MoneyCharge.class);
                 Toast.makeText(getActivity(), "充值成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }else if(son.mgetmethod.equals("voucherDetail")){
                M_Common m_common = JSONHandleUtils.parseResponse(son.build.toString());
                // The data string is parsed once for each field; amount and cardId both come from
                // the same object.
                payCount = JSON.parseObject(m_common.getData()).get("amount").toString()  ;
                voucherIds = JSON.parseObject(m_common.getData()).get("cardId").toString()  ;
                mEtCouponCode.setText("");
                mLlChoose.setVisibility(View.GONE);
                mLlEdite.setVisibility(View.VISIBLE);
                mTvRechargeAmount.setText("￥ "+payCount);
            }
        }
    }



   M_MoneyCharge mMoneyCharge;

    public M_MoneyCharge getM_MoneyCharge() {
        return mMoneyCharge;
    }

    public void setMoneyCharge(M_MoneyCharge mMoneyCharge) {
        this.mMoneyCharge = mMoneyCharge;
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
        case R.id.ll_recharge_self:
            destiAccount = F.ACCOUNT;
            dataLoad(new int[]{1});
            break;
        case R.id.ll_recharge_other:
            // The pop-up reports back to this fragment through doSubmit or onCancel.
            PopRechargeOther popRechargeOther = new PopRechargeOther(getActivity(),this);
            popRechargeOther.show();
            break;
        case R.id.btn_scan:
            Intent intent = new Intent(getActivity(),ActChargeQRcode.class);
            intent.putExtra("back_target", 1);
            startActivity(intent);
            break;
        case R.id.btn_submit:
            // Trimmed so that surrounding spaces don't fail the length check.
            voucherIds = mEtCouponCode.getText().toString().trim();
            if(isCheckedNumber(voucherIds)){
                dataLoad(new int[]{2});
            }else {
                Toast.makeText(getActivity(), "充值码有误", Toast.LENGTH_SHORT).show();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Accepts exactly 12 ASCII letters or digits. For example, "AB12CD34EF56" passes, while an
     * 11-character code or one containing a hyphen fails.
     */
    private boolean isCheckedNumber(String result) {
        final String Reg = "^[A-Za-z0-9]{12}$";
        Pattern pattern = Pattern.compile(Reg);
        Matcher m = pattern.matcher(result);
        return m.matches();
    }

    @Override
    public void doSubmit(String phoneNum) {
        destiAccount = phoneNum ;
        dataLoad(new int[]{1});
    }


    @Override
    public void onCancel() {

    }

}
