/*
 * Compound row for one payment option: it inflates custom_realpaytype_view into itself and exposes
 * setters for the logo, the name and the selection indicator image. The caller tracks which row is
 * chosen. A click on the row runs the caller's callback and then swaps this row's indicator to the
 * selected image; resetting other rows is left to setOnPayNormal.
 */
package com.obtelio.isv.jmft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.utils.XCallbackListener;

public class RealPayTypeRelativeLayout extends RelativeLayout {

	public RealPayTypeRelativeLayout(Context context) {
		this(context, null);
	}

	public RealPayTypeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Children are looked up right after inflation, so every setter works from construction
		// onward.
		initView(context);
	}

	RelativeLayout custome_rl_realpay;
	TextView custome_txt_name;
	ImageView custome_img_logo;
	ImageView custome_img_select;

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_realpaytype_view, this);

		custome_rl_realpay = (RelativeLayout) findViewById(R.id.custome_rl_realpay);
		custome_txt_name = (TextView) findViewById(R.id.custome_txt_name);
		custome_img_logo = (ImageView) findViewById(R.id.custome_img_logo);
		custome_img_select = (ImageView) findViewById(R.id.custome_img_select);

	}

	public void setImageLogoResource(int res) {
		custome_img_logo.setBackgroundResource(res);

	}

	public void setTxtName(String name) {
		// Concatenation turns a null name into the text "null".
		custome_txt_name.setText(name + "");

	}

	/**
	 * 点击的回调事件
	 * 
	 * @param selectedres
	 * @param call
	 */
	public void setOnPayTypeSelected(final int selectedres, final XCallbackListener call) {
		custome_rl_realpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs first and the indicator is set after it, so a callback that
				// resets all rows to normal does not undo this row's selected image.
				call.call();
				custome_img_select.setBackgroundResource(selectedres);
			}

		});
	}

	/**
	 * 设置正常时选择的背景图
	 * 
	 * @param res
	 */
	public void setOnPayNormal(int res) {
		custome_img_select.setBackgroundResource(res);
	}

	/**
	 * 设置选中时的背景图
	 * 
	 * @param selectedres
	 */
	public void setOnPayTypeSelected(int selectedres) {
		custome_img_select.setBackgroundResource(selectedres);
	}
}
