/*
 * Dialog-style screen for a pushed message: the alert text goes into tv_msg, and the JSON extra
 * decides the confirm button's label and where it leads. The extras are read in onCreate and again
 * in onNewIntent when the activity is reused. The extra's type field selects the target: 1004
 * opens the message's value URL, 1001 the user's message list, 1002 the main frame, and 1003 only
 * closes. The activity finishes after any confirm click.
 */
package com.obtelio.isv.jmft.act.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.log.MLog;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;

@ContentView(R.layout.act_notify)
public class ActNotify extends Activity {
	
    private final static String TAG = "ActNotify";
	
    @ViewInject(R.id.ll_click)
    LinearLayout ll_click;
    @ViewInject(R.id.ll_backgroud)
    LinearLayout ll_backgroud;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_msg)
    TextView tv_msg;
    @ViewInject(R.id.rl_cancle)
    RelativeLayout rl_cancle;

    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.error_ok)
    TextView error_ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		getIntentInfo(getIntent());
	}
	
	/**
	 * Only cancel is handled here. The injected click on error_ok is replaced by
	 * NotifyOnClickListener in setNotifyInfo, and it stays a no-op if the intent carried no
	 * extras.
	 */
	@OnClick({R.id.tv_cancel, R.id.error_ok})
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override  //当当前activity对象已经存在的情况下，再次调用该activity的时候会进入                                                                          
	protected void onNewIntent(Intent intent) {
		// getIntent() still returns the old intent, so the new extras must be read here for the
		// text and button to follow the latest message.
		getIntentInfo(intent);
		super.onNewIntent(intent);
	}
	
	private void getIntentInfo(final Intent intent) {
		// With no intent or no extras, the layout's default texts stay untouched.
		if (null == intent || null == intent.getExtras()) {
			return;
		}
		Bundle extras = intent.getExtras();
		// Missing keys fall back to empty strings.
		setTipMessage(extras.getString("EXTRA_ALERT", ""));
		setNotifyInfo(extras.getString("EXTRA_EXTRA", ""));
	}
	
	/**
	 * 设置提示标题
	 *
	 * @param titleText
	 */
	public void setTipTitle(@NonNull String titleText) {
		tv_title.setText("" + titleText);
	}

	/**
	 * 设置提示正文
	 *
	 * @param messageText
	 */
	public void setTipMessage(@NonNull String messageText) {
		tv_msg.setText("" + messageText);
	}
	
	private void setNotifyInfo(@NonNull String jsonString) {
		MLog.E(jsonString);
		// getIntValue yields 0 for a missing type, which hits the default case and leaves the
		// button as laid out.
		int type = JSON.parseObject(jsonString).getIntValue("type");
        switch (type) {
			case 1001:  //1001   详情
			case 1002:  //1002   刷新
			case 1004:  //1004   外链h5
				// Types that lead somewhere show the cancel row and a "查看" button; 1003 is
				// informational, so cancel is hidden.
				rl_cancle.setVisibility(View.VISIBLE);
				error_ok.setText("查看");
				break;
			case 1003:  //1003   提示
				rl_cancle.setVisibility(View.GONE);
				error_ok.setText("我知道了");
				break;
			default:
				break;
		}
		error_ok.setOnClickListener(new NotifyOnClickListener(jsonString));
	}
	
    protected void setViewsListener() {
	}

	protected String getPageName() {
		return this.TAG;
	}
	
	/**
	 * Parses the same JSON once at construction. value is the link used for type 1004 and msgTitle
	 * is its page title.
	 */
	class NotifyOnClickListener implements View.OnClickListener{
		String jsonString;
		int type;
		String value,msgTitle;
		public NotifyOnClickListener(String jsonString) {
			this.jsonString = jsonString;
			JSONObject jsonObject = JSON.parseObject(jsonString);
			value = jsonObject.getString("value");
			msgTitle = jsonObject.getString("msgTitle");
			type = jsonObject.getIntValue("type");
		}
		
		@Override
		public void onClick(View v) {
			switch (type) {
			case 1004:{
				Intent intent = new Intent();
				intent.setClass(ActNotify.this, ActWeb_H5.class);
				intent.putExtra("title", msgTitle);
				intent.putExtra("url", value);    //消息中的value
				intent.putExtra("isNeedBackBtn", true);
				startActivity(intent);
				break;
			}
			case 1001:{
				Intent intent = new Intent();
				intent.setClass(ActNotify.this, ActWeb_H5.class);
				intent.putExtra("title", "我的消息");
				// The message list path is relative and uses F.USERID as it stands at click time;
				// ActWeb_H5 passes it through F.getCompleteUrlLink.
				intent.putExtra("url", "/toMyMessageList.do?accountId=" + F.USERID);
				startActivity(intent);
				break;
			}
			case 1002:{
				Intent intent = new Intent();
				intent.setClass(ActNotify.this, ActFrame.class);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
			// Runs for every type, so 1003 and unknown types just close the screen.
			finish();
		}
	}
}
