// Replacement for the mdx app framework (not served): a vertical layout whose content, pulled down at its top, asks for a refresh.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header row above the content (the layout's own child) shows while the user pulls; released
 * far enough, it reads "正在刷新..." and the header listener is called, until onHeaderRefreshFinish.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    private final TextView header;
    private final int touchSlop;
    private final int threshold;
    private OnHeaderRefreshListener headerListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerListener = listener;
    }

    /** Pulling up to load more: this view has no load-more row, so there is nothing to switch. */
    public void setLoadMoreEnable(boolean enable) {
    }

    /** Hides the header after a refresh. */
    public void onHeaderRefreshFinish() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    /** True when the content can still scroll up, so a pull belongs to it. */
    private boolean contentCanScrollUp() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && dy > touchSlop && !contentCanScrollUp()) {
                    pulling = true;
                }
                if (pulling) {
                    header.setVisibility(View.VISIBLE);
                    header.setText(dy > threshold ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > threshold && headerListener != null) {
                        refreshing = true;
                        header.setText("正在刷新...");
                        headerListener.onHeaderRefresh(this);
                    } else {
                        header.setVisibility(View.GONE);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
