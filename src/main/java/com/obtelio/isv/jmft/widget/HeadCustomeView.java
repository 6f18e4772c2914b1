/*
 * Title bar built from the custome_headview layout, whose child views initView looks up once at
 * construction. Each public setter passes a location and a button type to setClick. setClick makes
 * visible only the children that call configures, sets their text or background image and attaches
 * the given listener. The right-side checkbox has its own branch and setRightImageChecked. Calls
 * add to earlier ones, so configuring one side never hides or clears the others.
 */
package com.obtelio.isv.jmft.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelio.isv.jmft.R;

public class HeadCustomeView extends RelativeLayout {
    /**
     * Location codes are boxed and compared with == in setClick, which matches because callers
     * pass these same constant objects.
     */
    private static final Integer LOC_TYPE_LEFT = 0;
    private static final Integer LOC_TYPE_CENTER = 1;
    private static final Integer LOC_TYPE_RIGHT = 2;
    /**
     * Button types choose the setClick branch: text or image on the left, centre or right; the
     * right checkbox; or the centre image area.
     */
    private static final int BTN_TYPE_CKB = 0, BTN_TYPE_IMG = 1, BTN_TYPE_CENTER_IMG = 2;
    private ImageView img_headview_left;
    private ImageView img_headview_right;
    private TextView tv_headview_title;
    private TextView tv_headview_right;
    private TextView tv_headview_left;

    private ImageView img_headview_center;
    private LinearLayout layout_center;

    private CheckBox ckb_headview_right;
    private LayoutInflater mLayoutInflater;

    public HeadCustomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeadCustomeView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflating with this as root attaches the layout's views as children, so the ids below must
     * exist in custome_headview.
     */
    private void initView() {
        mLayoutInflater = LayoutInflater.from(getContext());
        View mview = mLayoutInflater.inflate(R.layout.custome_headview, this);
        img_headview_left = (ImageView) mview.findViewById(R.id.img_headview_left);
        img_headview_right = (ImageView) mview.findViewById(R.id.img_headview_right);
        tv_headview_title = (TextView) mview.findViewById(R.id.tv_headview_title);
        tv_headview_right = (TextView) mview.findViewById(R.id.tv_headview_right);
        tv_headview_left = (TextView) mview.findViewById(R.id.tv_headview_left);
        ckb_headview_right = (CheckBox) mview.findViewById(R.id.ckb_headview_right);
        layout_center = (LinearLayout) mview.findViewById(R.id.layout_center);
        img_headview_center = (ImageView) mview.findViewById(R.id.img_headview_center);
    }

    /***
     * 设置中间图片监听
     * @param resourceId
     * @param listener
     */
    public void setCenterImageClick(int resourceId, View.OnClickListener listener) {
        // Clicks are attached to layout_center as a whole, so a tap anywhere in the centre area
        // reaches listener.
        setClick(LOC_TYPE_CENTER, BTN_TYPE_CENTER_IMG, resourceId, null, listener, null);
    }


    /***
     * 设置左边图片监听
     * @param resourceId 图片ID
     * @param listener 监听
     */
    public void setLeftImageClick(int resourceId, View.OnClickListener listener) {
        setClick(LOC_TYPE_LEFT, BTN_TYPE_IMG, resourceId, null, listener, null);
    }

    /**
     * With no image resource, listener is attached only to the left text.
     */
    public void setLeftTextViewClick(String string, View.OnClickListener listener) {
        setClick(LOC_TYPE_LEFT, BTN_TYPE_IMG, null, string, listener, null);
    }


    /**
     * No listener is passed, so the title gets no click handler.
     */
    public void setTitle(String title) {
        setClick(LOC_TYPE_CENTER, BTN_TYPE_IMG, null, title, null, null);
    }

    /***
     * 右边图片监听
     * @param resourceId 图片ID
     * @param listener 监听
     */
    public void setRightImageClick(int resourceId, View.OnClickListener listener) {
        setClick(LOC_TYPE_RIGHT, BTN_TYPE_IMG, resourceId, null, listener, null);
    }


    /***
     * 右边图片监听
     * @param resourceId 图片ID
     * @param listener 监听
     */
    public void setRightImageClick(int resourceId, View.OnClickListener listener,
                                   CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // Goes to the checkbox branch: resourceId becomes the checkbox background and
        // checkedChangeListener reports its toggles.
        setClick(LOC_TYPE_RIGHT, BTN_TYPE_CKB, resourceId, null, null, checkedChangeListener);
    }

    /***
     * 设置右边选择框状态
     * @param ischecked 是否选中
     */
    public void setRightImageChecked(boolean ischecked) {
        // setChecked notifies an attached OnCheckedChangeListener when the state actually changes.
        ckb_headview_right.setVisibility(VISIBLE);
        ckb_headview_right.setChecked(ischecked);
    }

    public void setRightTextViewClick(String string, View.OnClickListener listener) {
        setClick(LOC_TYPE_RIGHT, BTN_TYPE_IMG, null, string, listener, null);
    }


    /**
     * Text counts as given only when TextUtils.isEmpty is false, so null or empty text neither
     * shows nor replaces the current text. An image counts as given when img_resouce is non-null.
     */
    private void setClick(Integer loc_type, int btn_type, Integer img_resouce, String string,
                          View.OnClickListener listener,
                          CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
        ImageView imageview = null;

        switch (btn_type) {
            case BTN_TYPE_IMG://图片
                TextView textview = null;
                if (loc_type == LOC_TYPE_LEFT) {//左边
                    textview = tv_headview_left;
                    imageview = img_headview_left;
                    if (!TextUtils.isEmpty(string))
                        textview.setVisibility(VISIBLE);
                    if (img_resouce != null)
                        imageview.setVisibility(VISIBLE);
                } else if (loc_type == LOC_TYPE_CENTER) {//中间
                    textview = tv_headview_title;
                    if (!TextUtils.isEmpty(string))
                        textview.setVisibility(VISIBLE);
                } else {//右边
                    textview = tv_headview_right;
                    imageview = img_headview_right;
                    if (!TextUtils.isEmpty(string))
                        textview.setVisibility(VISIBLE);
                    if (img_resouce != null)
                        imageview.setVisibility(VISIBLE);
                }

                // Images are set as the view background, so they stretch to the view's bounds.
                if (img_resouce != null)
                    imageview.setBackgroundResource(img_resouce);
                if (!TextUtils.isEmpty(string))
                    textview.setText(string);
                // The listener goes only on the parts supplied in this call; a text-only call
                // leaves the image's click handler as it was.
                if (listener != null) {
                    if (!TextUtils.isEmpty(string))
                        textview.setOnClickListener(listener);
                    if (img_resouce != null)
                        imageview.setOnClickListener(listener);
                }
                break;
            case BTN_TYPE_CKB://图片按钮
                ckb_headview_right.setVisibility(VISIBLE);
                if (img_resouce != null)
                    ckb_headview_right.setBackgroundResource(img_resouce);
                if (mOnCheckedChangeListener != null)
                    ckb_headview_right.setOnCheckedChangeListener(mOnCheckedChangeListener);
                break;
            case BTN_TYPE_CENTER_IMG://中间图标监听
                img_headview_center.setVisibility(VISIBLE);
                if (listener != null) layout_center.setOnClickListener(listener);
                break;
        }
    }

}
