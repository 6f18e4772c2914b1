/*
 * Builds a full-width bottom popup from a layout with three buttons and reports the user's choice
 * through an XCallbackListener. The constructor inflates and wires everything; show anchors the
 * popup to the bottom of the activity's window. Any tap on a button dismisses the popup first,
 * then calls the listener only for the two share choices, so cancel closes it without a call.
 */
package com.obtelio.isv.jmft.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.utils.XCallbackListener;

/**
 * 分享到微信: a bottom popup that answers 0 for a WeChat chat and 1 for WeChat Moments.
 */
public class PopSharePileCharge implements View.OnClickListener {
    private Context mContext;
    private PopupWindow popwindow;
    private XCallbackListener mListener;
    @ViewInject(R.id.tv_share_wechat)
    TextView tv_share_wechat;
    @ViewInject(R.id.tv_share_circle)
    TextView tv_share_circle;
    @ViewInject(R.id.tv_share_cancel)
    TextView tv_share_cancel;

    public PopSharePileCharge(Context context, XCallbackListener listener) {
        mContext = context;
        mListener = listener;
        View contentview = LayoutInflater.from(context).inflate(R.layout.pop_share_pile_charge, null);
        // Fills the three @ViewInject fields from the inflated view; the click listeners set below
        // need them non-null.
        ViewUtils.inject(this, contentview);
        // The last argument makes the popup focusable, so it takes key events such as back.
        popwindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here a fully transparent one, lets outside taps close the popup
        // together with setOutsideTouchable.
        popwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setOutsideTouchable(true);
        tv_share_wechat.setOnClickListener(this);
        tv_share_circle.setOnClickListener(this);
        tv_share_cancel.setOnClickListener(this);
    }

    public void show() {
        // mContext must be an Activity, otherwise this cast throws ClassCastException.
        popwindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the popup is gone whatever the listener does next; the cancel
        // button reaches only this line.
        popwindow.dismiss();
        if (v.getId() == R.id.tv_share_wechat) {
            mListener.call(0);
        } else if (v.getId() == R.id.tv_share_circle) {
            mListener.call(1);
        }
    }
}
