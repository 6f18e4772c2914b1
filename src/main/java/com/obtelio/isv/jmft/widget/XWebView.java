/*
 * A WebView with JavaScript on whose web and chrome clients drive helper views that callers attach
 * later. Each page start clears an error flag and an error report sets it; when the page finishes,
 * either the error view or the web view is shown and any refresh spinner is stopped. Progress goes
 * to an attached bar, which hides at 100. Until a helper's setter is called its field is null and
 * the matching step is skipped.
 */
package com.obtelio.isv.jmft.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obtelio.isv.jmft.utils.XCallbackListener;

/**
 * 网页: a WebView with JavaScript on for the page bridge. It shows the load progress on a bar,
 * shows an error view whose tap retries, and ends a pull-to-refresh when the page finishes.
 */
public class XWebView extends WebView {

    private ProgressBar progressBar;
    private LinearLayout errorView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean loadError = false;

    @SuppressLint("SetJavaScriptEnabled")
    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clearing the flag here lets a retry that succeeds show the page again instead of
                // keeping the failed load's state.
                loadError = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Called for the page itself, not for its parts.
                loadError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only with an error view attached does the web view hide itself on an error;
                // without one it stays visible.
                if (errorView != null) {
                    errorView.setVisibility(loadError ? View.VISIBLE : View.GONE);
                    setVisibility(loadError ? View.GONE : View.VISIBLE);
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // Any value below 100 shows the bar again, so a new load brings it back.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /** 显示加载进度 */
    public void showProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // Matches the 0..100 range the chrome client reports.
        progressBar.setMax(100);
    }

    /** 加载失败时显示的页面, 点击后重新加载 */
    public void setLl_show_error(final LinearLayout errorView, final XCallbackListener retry) {
        this.errorView = errorView;
        // Hidden at first; only a finished load with the error flag set shows it.
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views swap back before the callback runs; what gets reloaded is left to
                // retry, as nothing here reloads by itself.
                errorView.setVisibility(View.GONE);
                XWebView.this.setVisibility(View.VISIBLE);
                retry.call();
            }
        });
    }

    /** 下拉刷新: the page finishing ends the refresh */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // The spinner is only switched off in onPageFinished; this class never starts a refresh
        // itself.
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
