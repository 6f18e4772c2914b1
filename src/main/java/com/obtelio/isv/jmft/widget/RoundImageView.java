/*
 * Each constructor hands UILImageView a Universal Image Loader RoundedBitmapDisplayer with a
 * corner radius of 180 pixels, so all three ways of creating the view get the same rounding.
 */
package com.obtelio.isv.jmft.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class RoundImageView extends UILImageView {

	public RoundImageView(Context context) {
		super(context);
		this.displayer(new RoundedBitmapDisplayer(180));
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.displayer(new RoundedBitmapDisplayer(180));
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.displayer(new RoundedBitmapDisplayer(180));
	}
	 
	 
}
