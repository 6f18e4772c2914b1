/*
 * Shows the user's feedback list as a web page whose address is built from F.USERID. The header's
 * right button opens ActUserFeedbackAdd. resume reloads the page, so a new entry shows up after
 * returning from that form. The back key, teardown and JSBridge forwarding work as in the other
 * web pages: calls from page scripts go to XMobileJSBridge.frameMethod with this activity's web
 * view.
 */
package com.obtelio.isv.jmft.act.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.HeadCustomeView;
import com.obtelio.isv.jmft.widget.XMobileJSBridge;
import com.obtelio.isv.jmft.widget.XWebView;

@ContentView(R.layout.act_base_h5)
public class ActUserFeedbackList extends ActBase {
	private static final String TAG = "问题反馈";
	@ViewInject(R.id.headview)
	private HeadCustomeView headview;
	@ViewInject(R.id.webview)
	private XWebView xWebView;

	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;

	@ViewInject(R.id.ll_show_error)
	private LinearLayout ll_show_error;

	@ViewInject(R.id.srlayout)
	private SwipeRefreshLayout srlayout; 

	private final static String url = "ActUserRechargeRecord";

	@Override
	protected void create(Bundle savedInstanceState) {
		// This fills the injected fields, which setViewsListener and resume use, so it has to run
		// first.
		ViewUtils.inject(this);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface")
	@Override
	protected void setViewsListener() {
		String titleStr = TAG;
		// For a user id of 42 this gives "/toFeedbackList.do?accountId=42", which
		// F.getCompleteUrlLink then expands into the full address.
		String urlStr = "/toFeedbackList.do?accountId=" + F.USERID;
		// Defaults to true, so the back icon is left out only when the caller passes false.
		boolean isNeedBack = getIntent().getBooleanExtra("isNeedBackBtn", true);
		String from = getIntent().getStringExtra("from");

		headview.setTitle(titleStr);
		if (isNeedBack) {
			headview.setLeftImageClick(R.drawable.headview_back_selector,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});

		}

		// Opens the form for a new entry. The list picks that entry up through the reload in
		// resume.
		headview.setRightImageClick(R.drawable.bt_navb_add_selector, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActUserFeedbackList.this, ActUserFeedbackAdd.class);
				startActivity(i);
			}
		});

		xWebView.loadUrl(F.getCompleteUrlLink(urlStr));
		xWebView.addJavascriptInterface(new MobileJSBridge(this), "JSBridge");
		xWebView.showProgressBar(progressBar);
		// A tap on the error panel reloads the page that failed to load.
		xWebView.setLl_show_error(ll_show_error, new XCallbackListener() {

			@Override
			protected void callback(Object... obj) {
				xWebView.reload();

			}
		});
		xWebView.setSwipeRefreshLayout(srlayout);
		// Pulling down reloads the current page in the web view handed to setSwipeRefreshLayout
		// just above.
		srlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				xWebView.reload();
			}
		});
		
	}

	@Override
	protected void resume() {
		// The page is reloaded before the base class resumes, so the list is fetched again each
		// time the activity comes back to the front.
		xWebView.reload();
		super.resume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the page history. Only when there is none left
		// does the activity handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && xWebView.canGoBack()) {
			xWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		xWebView.destroy();
	}
	@Override
	protected String getPageName() { 
		// The name given to the base class differs from the header title in TAG.
		return "消息列表";
	}

	@SuppressLint("JavascriptInterface")
	public class MobileJSBridge {
		private Context context;

		public MobileJSBridge(Context context) {
			this.context = context;
		}

		public void AndroidMobileJSBridge(String methodName, String param,
				String callbackName) {
			// The bridge gets the activity as its context in setViewsListener, so this check
			// passes for it. Otherwise the script call does nothing.
			if (context != null && (context instanceof Activity)) {
				XMobileJSBridge.frameMethod(xWebView, ActUserFeedbackList.this,
						methodName, param, callbackName);
				if (methodName != null && (methodName.equals("showMaterialDetail"))) {

				}
			}
		}
	}

}
