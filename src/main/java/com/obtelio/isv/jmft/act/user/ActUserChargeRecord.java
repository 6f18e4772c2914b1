/*
 * Shows the user's charge history as web pages inside an XWebView with two tabs, log and analysis.
 * create exposes a JavaScript bridge named "JSBridge", attaches the progress bar, and sets an
 * error view whose retry reloads the page. setViewsListener loads the log page first and switches
 * pages on radio changes. It also binds pull-to-refresh to reload and makes the right header icon
 * open the charge trail map. The Back key walks the web history before leaving the activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.XMobileJSBridge;
import com.obtelio.isv.jmft.widget.XWebView;

@ContentView(R.layout.act_user_charge_record)
public class ActUserChargeRecord extends ActBase {


	  @ViewInject(R.id.img_headview_left)
	  ImageView mImgHeadviewLeft;
	  @ViewInject(R.id.img_headview_right)
	  ImageView img_headview_right;
	  @ViewInject(R.id.rb_recharge)
	  RadioGroup mRbRecharge;
	  @ViewInject(R.id.webview)
	  private XWebView     xWebView;// 网页
	  @ViewInject(R.id.ll_show_error)
	  private LinearLayout ll_show_error;// 错误页面
	  @ViewInject(R.id.progressbar)
	  private ProgressBar  progressBar; // 进度条
	  
	  @ViewInject(R.id.srlayout)
	  private SwipeRefreshLayout srlayout;
	@Override
	protected void create(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		 // Page scripts reach native code through this object under the name "JSBridge"; its
		 // method forwards each call to XMobileJSBridge.frameMethod.
		 xWebView.addJavascriptInterface(new MobileJSBridge(this), "JSBridge");
		 xWebView.showProgressBar(progressBar);
		 // The error view's retry callback reloads whatever page was current.
		 xWebView.setLl_show_error(ll_show_error, new XCallbackListener() {
             @Override
             protected void callback(Object... obj)
             {
                 // 重新加载
            	 xWebView.reload();
             }
         });
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void setViewsListener() {
		mImgHeadviewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		img_headview_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent invoice = new Intent(ActUserChargeRecord.this, ActUserChargeRecordNavb.class);
				startActivity(invoice);
			}
		});
		// Each tab reloads its page from the server on every switch, with the user id as the
		// accountId query parameter.
		mRbRecharge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_charge_log:
					xWebView.loadUrl(F.getCompleteUrlLink("toChargeLogList.do?accountId="
							+ F.USERID));
					break;
				case R.id.rb_charge_analyse:
					xWebView.loadUrl(F.getCompleteUrlLink("toChargeAnalyse.do?accountId="
							+ F.USERID));
					break;
				}
			}
		});
		// The first load shows the charge log, the same page as the rb_charge_log tab.
		xWebView.loadUrl(F.getCompleteUrlLink("toChargeLogList.do?accountId=") + F.USERID);
		// 绑定下拉刷新
		xWebView.setSwipeRefreshLayout(srlayout);
		// 下拉刷新监听
		srlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				xWebView.reload();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean ret = true;
	    // When the web view has history, Back goes back a page; all other keys go to the default
	    // handler.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && xWebView.canGoBack())
	    {
	        xWebView.goBack();
	    }
	    else
	    {
	        ret = super.onKeyDown(keyCode, event);
	    }

	    return ret;
	}
	@Override
	protected String getPageName() {
		return getId();
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Destroys the web view with the activity, so the page and its bridge stop running.
        xWebView.destroy();
    }
	
	 /**
     * @Description 为H5页面提供一个与原生交互的Bridge
     */
    @SuppressLint("JavascriptInterface")
    public class MobileJSBridge
    {
        /** 上下文 */
        private Context context;

        public MobileJSBridge(Context context)
        {
            this.context = context;
        }

        /**
         * @Description Android提供方法给H5调用与手机交互
         */
        public void AndroidMobileJSBridge(String methodName, String param, String callbackName)
        {
            // Forwards the call only when the context is an Activity; otherwise it is ignored. The
            // call uses the outer activity and its web view, not the stored context.
            if (context != null && context instanceof Activity)
            {
            	XMobileJSBridge.frameMethod(xWebView, ActUserChargeRecord.this, methodName,param,callbackName);
            }
        }

    }
     
}
