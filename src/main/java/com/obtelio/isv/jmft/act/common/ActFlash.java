/*
 * Splash screen whose layout comes from the ContentView annotation; create injects the three
 * annotated views through xUtils, and no listeners are attached.
 */
package com.obtelio.isv.jmft.act.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.widget.XFocusImgView;

@ContentView(R.layout.act_flash)
public class ActFlash extends ActBase{
	@ViewInject(R.id.viewPager)
	private XFocusImgView mViewPager;
	
	@ViewInject(R.id.llayout)
	private LinearLayout mllayout;
	
	@ViewInject(R.id.btnGo)
	private Button mBtnGo;
	
	@Override
	protected void create(Bundle savedInstanceState) { 
		ViewUtils.inject(this); 
	}

	@Override
	protected String getPageName() {
		// Uses the activity id from MActivity as the analytics page name that ActBase reports.
		return getId();
	}

	@Override
	protected void setViewsListener() {
		
	}

}
