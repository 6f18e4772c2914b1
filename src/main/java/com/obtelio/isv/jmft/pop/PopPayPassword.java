package com.obtelio.isv.jmft.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.dialogs.imple.CanShow;
import com.mdx.mobile.utils.verify.Md5;
import com.obtelio.isv.jmft.R;

/**
 * Full-screen, focusable popup that asks for a six-character payment password under an optional
 * title. ViewUtils.inject binds the annotated view fields from the inflated layout. Both buttons
 * only set isSubmit and close; the real choice is made in the dismiss listener. A submit with
 * exactly six characters sends the MD5 digest to doSubmit; anything else, including an outside
 * touch or the back key, calls onCancel. hide() drops the popup, so an instance is shown once:
 * after hide, show does nothing and neither hide nor isShow may be called again.
 */
public class PopPayPassword implements CanShow {
    View contentview;
    Context mContext;
    PopupWindow popwindow;
    /**
     * Set by a button just before dismissal; outside touches and the back key leave it false and
     * so count as cancel.
     */
    boolean isSubmit = false;
    OnPayPasswordListener mOnPayPasswordListener;
    @ViewInject(R.id.btn_commit)
    Button mBtnCommit;
    @ViewInject(R.id.btn_cancel)
    Button mBtnCancel;
    @ViewInject(R.id.edt_recharge_num)
    EditText mEdtRechargeNum;
    @ViewInject(R.id.pay_title)
    TextView pay_title;

    public PopPayPassword(Context mContext, String title, OnPayPasswordListener onPayPasswordListener) {
        this.mContext = mContext;
        mOnPayPasswordListener = onPayPasswordListener;
        contentview = LayoutInflater.from(mContext).inflate(R.layout.pop_pay_password, null);
        contentview.setFocusable(true);
        // Must run before any annotated field is used; they stay null until then.
        ViewUtils.inject(this, contentview);
        popwindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A mostly opaque black that dims the screen behind the dialog.
        popwindow.setBackgroundDrawable(new ColorDrawable(0xe0000000));
        // Resize mode shrinks the window so the soft keyboard does not cover the input and
        // buttons.
        popwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体动画效果
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(true);
        // A null or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            pay_title.setText(title);
        }
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The single exit point: exactly one of doSubmit or onCancel is called for each
                // dismissal.
                if (isSubmit) {
                    String payPassword = mEdtRechargeNum.getText().toString().trim();
                    // Trimmed first, so surrounding spaces do not count; e.g. "12345" or "1234567"
                    // shows a toast and cancels.
                    if (TextUtils.isEmpty(payPassword) || payPassword.length() != 6) {
                        Toast.makeText(PopPayPassword.this.mContext, "支付密码不正确", Toast.LENGTH_SHORT).show();
                        mOnPayPasswordListener.onCancel();
                    } else {
                        try {
                            // The listener receives the MD5 digest, not the typed text.
                            payPassword = Md5.md5(payPassword);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mOnPayPasswordListener.doSubmit(payPassword);
                    }
                } else {
                    mOnPayPasswordListener.onCancel();
                }
            }
        });

        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before hide so the dismiss listener sees it.
                isSubmit = true;
                PopPayPassword.this.hide();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSubmit = false;
                PopPayPassword.this.hide();
            }
        });

        // Applies the settings above to the popup.
        popwindow.update();
    }

    @Override
    public void setType(int i) {

    }

    @Override
    public void show() {
        // The null check covers an instance that was already hidden.
        if (popwindow != null && !popwindow.isShowing()) {
            popwindow.showAtLocation(contentview.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void hide() {
        popwindow.dismiss();
        // Dropping the reference ends this instance's life; a new dialog needs a new instance.
        popwindow = null;
    }

    @Override
    public boolean isShow() {
        return popwindow.isShowing();
    }

    /**
     * Exactly one of these methods is called each time the dialog closes.
     */
    public interface OnPayPasswordListener {
        void doSubmit(@NonNull String payPassword);

        void onCancel();
    }
}
