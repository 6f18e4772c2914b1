/*
 * Base activity that runs each subclass's setViewsListener after MActivity's onCreate, turns
 * MException errors into alert dialogs, and reports page start and end to Umeng analytics under
 * the name from getPageName.
 */
package com.obtelio.isv.jmft.act.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.tasks.MException;
import com.umeng.analytics.MobclickAgent;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.widget.message.XMessage;

public abstract class ActBase extends MActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setViewsListener();
	}
	
	@Override
	public void showError(MException me) {
		// A null exception is only logged; an empty message falls back to the same generic network
		// text as code 98.
		if (me != null) {
			// 错误码 98 为网络连接错误
			if (me.getCode() == 98
					|| TextUtils.isEmpty(me.getMessage())) {
				XMessage.alert(this, "网络不给力,无法连接到服务器");
			} else {
				XMessage.alert(this, me.getMessage() + "");
			}
			LogUtils.d("actbase error "+me.getCode());
		} else {
			LogUtils.d("actbase error me is null");
		}  
	}
	
	protected abstract String getPageName();
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPageName()); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}
	/**
	 * Called once from onCreate, right after super.onCreate returns.
	 */
	protected abstract void setViewsListener();
}
