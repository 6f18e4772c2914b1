/*
 * Handles login by phone number and SMS verification code. The verify button checks the number,
 * sends getVerifyCode and starts a 60-second countdown that disables the button. The login button
 * is enabled only while the agreement box is checked and the code field holds exactly 4
 * characters. Login sends the number with the MD5 of the code. On the login response,
 * disposeMessage stores the user in F, sets the push switch, notifies ActCharge with 4 and opens
 * ActFrame. Requests leave through dataLoad and responses return through disposeMessage, matched
 * by method name.
 */
package com.obtelio.isv.jmft.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.utils.verify.Md5;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.util.regex.Pattern;

@ContentView(R.layout.act_login)
public class ActLogin extends ActBase {
	@ViewInject(R.id.et_phone)  private EditText et_phone;
	@ViewInject(R.id.et_password)   private EditText et_password;
	@ViewInject(R.id.btn_getverify) private Button btn_getverify;
	@ViewInject(R.id.btn_login) private Button btn_login;
	@ViewInject(R.id.headview)	private HeadCustomeView headview;
	@ViewInject(R.id.ckb_agree) private CheckBox ckb_agree;
	@ViewInject(R.id.tv_content) private TextView tv_content;
	/**
	 * Created in setViewsListener with a 60,000 ms span and 1,000 ms ticks, and cancelled in
	 * onDestroy.
	 */
	private TimeCount timeCount;
	
	/**
	 * dataLoad sends whatever phoneNo and verifyCode hold when it runs, so each submit method sets
	 * them right before calling it.
	 */
	private String phoneNo="";
	private String verifyCode="";

	private final int VERIFY =1; //获取验证码
	private final int LOGIN=2; //登录

	@Override
	protected void create(Bundle savedInstanceState) {
	}

	@Override
	protected void setViewsListener() {
		// Must run first, since every @ViewInject field stays null until it does and the calls
		// below would fail.
		ViewUtils.inject(this);
		headview.setTitle(getString(R.string.btn_login));
		headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		timeCount = new TimeCount(60 * 1000, 1000);
		et_password.addTextChangedListener(watcher);
		btn_getverify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doVerifySubmit();
			}
		});
		
		ckb_agree.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (ckb_agree.isChecked()) {

					phoneNo = et_phone.getText().toString().trim();
					// Enables login only when the code field has exactly 4 characters and the
					// phone field exactly 11; for example, a 4-digit code with a 10-digit number
					// keeps it disabled.
					if (!(et_password.getText().toString().trim().length() != 4 || phoneNo.length() != 11)) {
						setLoginClick(true);
					} else {
						setLoginClick(false);
					}
				} else {
					setLoginClick(false);
				}
			}
		});
		tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent();
				detail.setClass(ActLogin.this,ActWeb_H5.class);
				detail.putExtra("title","充电协议");
				detail.putExtra("url", BuildDataConfig.CHARGE_URL);
				detail.putExtra("isNeedBackBtn",true);
				detail.putExtra("from", "login");
				startActivity(detail);
			}
		});
	}

	@Override
	public void dataLoad(int[] types) {
		if (types[0]==VERIFY){
			// Only types[0] is read; any value other than VERIFY or LOGIN sends nothing.
			loadData(new Updateone[] { new Updateone2json("getVerifyCode", new String[][] { { "phoneNo", phoneNo } }) });
		}else if (types[0] == LOGIN){
			loadData(new Updateone[]{new Updateone2json("login",new String[][] { { "phoneNo", phoneNo }, { "verifyCode", verifyCode } })});
		}
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		// A response with a null build is ignored for both methods.
		if (son.build != null) {
			// The verify response is parsed and logged only, and nothing on screen changes.
			if(son.mgetmethod.equals("getVerifyCode")){							//获取验证码
				M_Common m_common = JSONHandleUtils.parseResponse(son.build.toString());
				LogUtils.d("getVerifyCode: " + m_common.getCode());
			}else if(son.mgetmethod.equals("login")){							//登录
				LogUtils.d("login:  "+ son.build.toString());
				// After parsing, the steps run in order: success alert, store user, push switch,
				// ActCharge notice with 4, then the move to ActFrame.
				M_User m_user = JSONHandleUtils.parseResponse(son.build.toString(), M_User.class);
				XMessage.alert(ActLogin.this, getResources().getString(R.string.t_login_success));

				F.setUserInfo(this, m_user);
				//设置推送开关
				F.setPushSwitch(ActLogin.this);

					//通知ActCharge
					Frame.HANDLES.sentAll("ActCharge", 4, null);

				moveToIndexAct();
			}
		}
	}

	private void moveToIndexAct() {
		Intent intent = new Intent();
		intent.setClass(ActLogin.this, ActFrame.class);
		startActivity(intent);
		// finish removes this screen, so going back from ActFrame does not return to login.
		finish();
	}

	private void doVerifySubmit() {
		phoneNo= et_phone.getText().toString().trim();
		if(TextUtils.isEmpty(phoneNo)){
			XMessage.alert(ActLogin.this, getResources().getString(R.string.et_phone_null));
		}else if(!Pattern.matches("^1\\d{10}$", phoneNo)){
			XMessage.alert(ActLogin.this, getResources().getString(R.string.et_phone_error));
		}else{
			//发送请求
			this.dataLoad(new int[]{VERIFY});
			// The countdown starts as soon as the request is issued, before any response arrives.
			timeCount.start();// 开始计时
			XMessage.alert(ActLogin.this, getResources().getString(R.string.t_verify_wait));
			
		}
	}

	private void doLoginSubmit() {
		phoneNo= et_phone.getText().toString().trim();
		try {
			// The raw code is never sent, because verifyCode holds its MD5 hash.
			verifyCode= Md5.md5(et_password.getText().toString().trim());
			if (TextUtils.isEmpty(verifyCode)) {
				XMessage.alert(ActLogin.this,getResources().getString(R.string.et_verify_null));
			}else {
				//发送登录请求
				this.dataLoad(new int[]{LOGIN});
			}
		} catch (Exception e) {
			// Any failure here is logged, and the screen stays as it is.
			LogUtils.e(ActLogin.this,e);
		}
	}

	@Override
	protected String getPageName() {
		return this.getId();
	}
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() { // 计时完毕时触发
			btn_getverify.setText("获取验证码");
			btn_getverify.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			btn_getverify.setEnabled(false);
			// Integer division shows whole seconds left; for example, 42,700 ms displays 获取中42.
			btn_getverify.setText("获取中"+millisUntilFinished/1000);
		}
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Working with afterTextChanged: fewer than 4 characters disables login, exactly 4
			// enables it if the box is checked, and more than 4 leaves the button as it was. This
			// path does not check the phone length.
			if (!(et_password.getText().toString().trim().length() >= 4)) {
				setLoginClick(false);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			if (et_password.getText().toString().trim().length() == 4) {
				if (ckb_agree.isChecked()) {
					setLoginClick(true);
				}
			}
		}
	};

	private void setLoginClick(boolean enabled) {
		if (enabled) {
			btn_login.setEnabled(true);
			// Each enable installs a new listener that replaces the old one, so a tap runs
			// doLoginSubmit once.
			btn_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						doLoginSubmit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			btn_login.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they do not change btn_getverify after the screen is destroyed.
		timeCount.cancel();
		LogUtils.d("onDestroy");
	}
}
