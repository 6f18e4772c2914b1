/*
 * Shows the recharge record page in a web view. The page address comes from the intent extra
 * "url", expanded by F.getCompleteUrlLink. Page scripts can call back into the app through an
 * object registered as "JSBridge", which hands each call to XMobileJSBridge.frameMethod. The page
 * reloads on pull-to-refresh, on the error view's retry, and on every resume. The back key walks
 * the web history before leaving the screen.
 */
package com.obtelio.isv.jmft.act.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
/**
 * @Description 充值记录
 *
 */
public class ActUserRechargeRecord extends ActBase {

    @ViewInject(R.id.headview)
    private HeadCustomeView headview;
    @ViewInject(R.id.webview)
    private XWebView xWebView;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.srlayout)
    private SwipeRefreshLayout srlayout;
    @ViewInject(R.id.ll_show_error)
    private LinearLayout ll_show_error;

    private static final String url = "ActUserRechargeRecord";
    private static final String TAG = "充值记录";

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
    }
    @SuppressLint("JavascriptInterface")
    @Override
    protected void setViewsListener() {
        getIntent().getStringExtra("title");
        String urlStr = getIntent().getStringExtra("url");
        // The back button is shown unless the caller passes isNeedBackBtn as false; the default is
        // true.
        boolean isNeedBack = getIntent().getBooleanExtra("isNeedBackBtn", true);
        getIntent().getStringExtra("from");
        headview.setTitle(TAG);
        if(isNeedBack) {
            headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        xWebView.loadUrl(F.getCompleteUrlLink(urlStr));
        // Registered under the name "JSBridge", so page scripts reach AndroidMobileJSBridge on the
        // object as JSBridge.
        xWebView.addJavascriptInterface(new MobileJSBridge(this), "JSBridge"); // jsbridge
        xWebView.showProgressBar(progressBar);
        // The error view's retry callback reloads the current page.
        xWebView.setLl_show_error(ll_show_error, new XCallbackListener() {
            @Override
            protected void callback(Object... args) {
                xWebView.reload();
            }
        });
        xWebView.setSwipeRefreshLayout(srlayout);
        srlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                xWebView.reload();
            }
        });
    }

    @Override
    protected void resume() {
        // Reloading on each resume refreshes the records when the user returns from another
        // screen.
        xWebView.reload();
        super.resume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the web history while there is any, and returns true so the
        // activity is not closed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && xWebView.canGoBack()) {
            xWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed only after the base class has finished its own teardown.
        xWebView.destroy();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
    @SuppressLint("JavascriptInterface")
    public class MobileJSBridge {
        private Context context;
        public MobileJSBridge(Context context) {
            this.context = context;
        }
        public void AndroidMobileJSBridge(String methodName, String param, String callBack) {
            // Calls are forwarded only when the stored context is an Activity; otherwise they are
            // dropped silently.
            if (context != null && context instanceof Activity) {
                XMobileJSBridge.frameMethod(xWebView, ActUserRechargeRecord.this, methodName, param, callBack);
                if(methodName != null && methodName.equals("showMaterialDetail")){

                }
            }
        }


    }
}
