/*
 * Adds nothing to SwipeMenuListView; its two constructors pass straight to the parent, so the list
 * can be used under this name in code and layouts.
 */
package com.obtelio.isv.jmft.act.user.cars;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 我的车辆列表: the swipe-menu list as it is.
 */
public class MSwipeMenuListView extends SwipeMenuListView {

    public MSwipeMenuListView(Context context) {
        super(context);
    }

    public MSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
