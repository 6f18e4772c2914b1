/*
 * Lets the user switch payment-password use on or off and set or reset a six-digit payment
 * password. The intent flags for "in use" and "already set" decide the starting switch state and
 * which panel shows. The switch listener then handles later changes. Turning the switch off when a
 * password exists first verifies it through a popup (request 4); only a reply of 1 then reports
 * the new state (request 3). Setting a password means fetching an SMS code (request 1, with a
 * 60-second button countdown) and then saving (request 2). dataLoad sends every request by code,
 * and disposeMessage routes each reply by the server method name.
 */
package com.obtelio.isv.jmft.act.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.utils.verify.Md5;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.pop.PopPayPassword;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.VertifyUtils;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.util.regex.Pattern;

@ContentView(R.layout.act_user_password)
/**
 * @des 设置支付密码
 *
 */
public class ActUserPassword extends ActBase implements View.OnClickListener{
    private static final String TAG = "设置支付密码";
    @ViewInject(R.id.edt_phone)
    EditText edt_phone;                         // 电话_value
    @ViewInject(R.id.edt_verify_code)
    EditText edt_verify_code;                   // 短信验证码_value
    @ViewInject(R.id.edt_password)
    EditText edt_password;                      // 密码_value
    @ViewInject(R.id.edt_ensure_password)
    EditText edt_ensure_password;               // 确认密码_value

    @ViewInject(R.id.img_headview_left)
    ImageView img_headview_left;                //  返回
    @ViewInject(R.id.tv_headview_title)
    TextView tv_headview_title;                 //  标题
    @ViewInject(R.id.tv_headview_right)
    TextView tv_headview_right;                 //  保存

    @ViewInject(R.id.rl_reset)
    RelativeLayout rl_reset;                    //  重置
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;                    //  内容
    @ViewInject(R.id.btn_verify)
    Button btn_verify;                          //  获取验证码
    @ViewInject(R.id.switch_menu)
    SwitchCompat switch_menu;                   //  开关控制

    private TimeCount timeCount;
    private String phoneNo = "";                   // 电话号码
    private String verifyCode = "";                // 验证码
    private String ensure_password = "";           // 确认支付密码
    private String password = "";                  // 支付密码
    private String payPassword = "";              // 待验证的支付密码
    /**
     * Comes from the intent extra "USEPAYPASSWORD_TYPE" and only sets the switch's starting state.
     */
    private boolean UsePayPassword = false;    // 是否选择使用支付密码
    /**
     * Comes from "HASPAYPASSWORD_TYPE" and decides whether turning the switch off needs password
     * verification and which panel is shown.
     */
    private boolean HasPayPassword = false;    // 是否设置支付密码

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        tv_headview_title.setText(TAG);
        img_headview_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_headview_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is refused while the switch is off, even though the save button is
                // normally hidden then.
                if (!switch_menu.isChecked()) {
                    Toast.makeText(ActUserPassword.this, "请开启支付密码", Toast.LENGTH_SHORT).show();
                } else {
                    doSave();
                }
            }
        });
        // A 60000 ms countdown ticking every 1000 ms, so the code button stays disabled for about
        // a minute after a code is requested.
        timeCount = new TimeCount(60000, 1000);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            UsePayPassword = extras.getBoolean("USEPAYPASSWORD_TYPE", false);
            HasPayPassword = extras.getBoolean("HASPAYPASSWORD_TYPE", false);

            switch_menu.setChecked(UsePayPassword);
            // With both flags true, only the reset row shows. With use on and no password yet, the
            // input form and save button show instead. With use off, all three are hidden.
            rl_reset.setVisibility(UsePayPassword && HasPayPassword ? View.VISIBLE : View.GONE);
            ll_content.setVisibility(UsePayPassword && !HasPayPassword ? View.VISIBLE : View.GONE);
            tv_headview_right.setVisibility(UsePayPassword && !HasPayPassword ? View.VISIBLE : View.GONE);

            edt_phone.setText(F.ACCOUNT);
        }

    }

    @Override
    protected void setViewsListener() {
        switch_menu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Switching off with no existing password needs no verification. The panels simply
                // hide and nothing is sent.
                if (!isCheck && HasPayPassword) {
                    // 验证密码
                    PopPayPassword popPayPassword = new PopPayPassword(ActUserPassword.this, "验证支付密码", new PopPayPassword.OnPayPasswordListener() {
                        @Override
                        public void doSubmit(@NonNull String payPassword1) {
                            payPassword = payPassword1;
                            dataLoad(new int[]{4});
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the popup restores the switch. That fires this listener
                            // again with isCheck true, which sends setUsePayPassword with "1".
                            switch_menu.setChecked(true);
                        }
                    });
                    popPayPassword.show();
                }
                // The code button follows the switch, so codes can only be requested while the
                // feature is on. The countdown may still disable it.
                btn_verify.setEnabled(isCheck);
                rl_reset.setVisibility(isCheck && HasPayPassword ? View.VISIBLE : View.GONE);
                ll_content.setVisibility(isCheck && !HasPayPassword ? View.VISIBLE : View.GONE);
                tv_headview_right.setVisibility(isCheck && !HasPayPassword ? View.VISIBLE : View.GONE);
                // Turning it off waits for the password to be verified, then the reply sends it.
                if(HasPayPassword && isCheck){
                    dataLoad(new int[]{3});
                }
            }
        });
    }

    private void doSave() {
        verifyCode = edt_verify_code.getText().toString().trim();
        // The SMS code must be exactly four digits. Each later field is checked only after the
        // earlier one passes, and focus moves to the first failing field.
        if ((!TextUtils.isEmpty(verifyCode)) && Pattern.matches("^\\d{4}$", verifyCode)) {

            password = edt_password.getText().toString().trim();
            if ((!TextUtils.isEmpty(password)) && Pattern.matches("^\\d{6}$", password)) {

                ensure_password = edt_ensure_password.getText().toString().trim();
                if ((!TextUtils.isEmpty(ensure_password)) && Pattern.matches("^\\d{6}$", ensure_password)) {

                    if (!password.equals(ensure_password)) {
                        Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Both values are MD5-hashed just before sending. They are re-read
                            // from the fields on each save, so a second attempt is not hashed
                            // twice. If hashing throws, nothing is sent.
                            verifyCode = Md5.md5(verifyCode);
                            password = Md5.md5(password);
                            dataLoad(new int[]{2});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(this, "确认支付密码不正确", Toast.LENGTH_SHORT).show();
                    edt_ensure_password.requestFocus();
                }

            } else {
                Toast.makeText(this, "新支付密码不正确", Toast.LENGTH_SHORT).show();
                edt_password.requestFocus();
            }

        } else {
            Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
            edt_verify_code.requestFocus();
        }
    }

    /**
     * 功能：检测电话号码是否为空及格式是否正确，并获取验证码
     */
    private void doVerifySubmit() {
        phoneNo = edt_phone.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNo)) {
            XMessage.alert(this, getResources().getString(R.string.et_phone_null));
        } else if (!VertifyUtils.isChinaPhoneLegal(phoneNo)) {
            XMessage.alert(this, "电话号码格式不正确");
        } else {
            // The countdown starts and the wait message shows as soon as the request is queued,
            // without waiting for the reply.
            dataLoad(new int[]{1});
            timeCount.start();
            XMessage.alert(this, getResources().getString(R.string.t_verify_wait));
        }
    }

    @Override
    public void dataLoad(final int[] types) {
        // Only types[0] is read. Codes 1 to 4 map to getSecurityCode, modifyPayPassword,
        // setUsePayPassword and validatePayPassword; any other value sends nothing.
        if (types[0] == 1) {
            loadData(new Updateone[]{
                    new Updateone2json("getSecurityCode", new String[][]{{"phoneNo", phoneNo}}),
            });
        } else if (types[0] == 2) {
            loadData(new Updateone[]{
                    new Updateone2json("modifyPayPassword", new String[][]{{"payPassword", password},
                            {"securityCode", verifyCode}}),
            });
        } else if (types[0] == 3) {
            // LoadShow is cleared for this request only; the setUsePayPassword reply sets it back
            // to true.
            LoadShow = false;
            loadData(new Updateone[]{
                    new Updateone2json("setUsePayPassword", new String[][]{{"type", switch_menu.isChecked() ? "1" : "0"}}),
            });
        } else if (types[0] == 4) {
            loadData(new Updateone[]{
                    new Updateone2json("validatePayPassword", new String[][]{{"payPassword", payPassword}}),
            });
        }
    }

    @Override
    public void disposeMessage(final Son son) throws Exception {
        // Replies with no body are ignored, so nothing on screen changes for them.
        if (son.build != null) {
            if (son.mgetmethod.equals("setUsePayPassword")) {
                LoadShow = true;
                JSONHandleUtils.parseResponse(son.build.toString());
            } else if (son.mgetmethod.equals("getSecurityCode")) {
                M_Common m_common = JSONHandleUtils.parseResponse(son.build.toString());
                MLog.D("getVerifyCode: " + m_common.getCode());
            } else if (son.mgetmethod.equals("modifyPayPassword")) {
                JSONHandleUtils.parseResponse(son.build.toString());
                // After a successful password change the screen closes.
                finish();
            }else if (son.mgetmethod.equals("validatePayPassword")) {
                M_Common m_common = JSONHandleUtils.parseResponse(son.build.toString());
                // The reply's data field must be a numeric string; otherwise parseInt throws out
                // of this method. Codes other than 1 to 4 change nothing.
                switch (Integer.parseInt(m_common.getData())) {
                    case 1:
                        Toast.makeText(ActUserPassword.this, "验证通过", Toast.LENGTH_SHORT).show();
                        // The user has already switched it off, so this does not fire the listener
                        // again. The following request sends "0".
                        switch_menu.setChecked(false);
                        dataLoad(new int[]{3});
                        break;
                    case 2:
                        Toast.makeText(ActUserPassword.this, "密码错误", Toast.LENGTH_SHORT).show();
                        // Putting the switch back on fires the listener, which sends
                        // setUsePayPassword with "1" and shows the reset row again.
                        switch_menu.setChecked(true);
                        break;
                    case 3:
                        Toast.makeText(ActUserPassword.this, "未设置支付密码", Toast.LENGTH_SHORT).show();
                        // Code 3 means no password is set, so the screen is closed rather than
                        // kept in an inconsistent state.
                        finish();
                        break;
                    case 4:
                        Toast.makeText(ActUserPassword.this, "充电密码输入错误超过3次", Toast.LENGTH_SHORT).show();
                        switch_menu.setChecked(true);
                        break;
                }
            }
        }
    }

    class TimeCount extends CountDownTimer {// 计时器
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//  计时完毕时触发
            btn_verify.setText("获取验证码");
            btn_verify.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//  计时过程显示
            btn_verify.setEnabled(false);
            // Shows whole seconds left, e.g. 59000 ms remaining gives "获取中59".
            btn_verify.setText("获取中" + millisUntilFinished / 1000);
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later ticks from updating the button after the activity is gone.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.rl_reset, R.id.btn_verify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_reset:
                // Swaps the reset row for the input form and save button, so a user who already
                // has a password can enter a new one through the same save path.
                rl_reset.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                tv_headview_right.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_verify:
                doVerifySubmit();
                break;
        }
    }
}
