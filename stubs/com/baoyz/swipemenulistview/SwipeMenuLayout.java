// Replacement for library SwipeMenuListView (not served): one row, the adapter's row view with the menu item views beside it.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {

    interface OnItemTapListener {
        void onItemTap(SwipeMenuLayout row, int index);
    }

    private static final long SETTLE_MS = 250;

    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int menuWidth;
    private int position;
    private int direction = SwipeMenuListView.DIRECTION_LEFT;
    private int offset;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final OnItemTapListener listener) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.getTitle());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            itemView.setTextColor(item.getTitleColor());
            if (item.getBackground() != null) {
                itemView.setBackground(item.getBackground());
            }
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemTap(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        addView(menuView);
        setContentView(contentView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0);
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setDirection(int direction) {
        this.direction = direction;
    }

    int getDirection() {
        return direction;
    }

    int getOffset() {
        return offset;
    }

    boolean isOpen() {
        return offset > 0;
    }

    /** Whether x (in this row's coordinates) falls on the visible part of the menu. */
    boolean isOnMenu(float x) {
        return direction == SwipeMenuListView.DIRECTION_LEFT ? x >= getWidth() - offset : x < offset;
    }

    /** Shows offset pixels of the menu (0 = closed, getMenuWidth() = open). */
    void setOffset(int offset) {
        this.offset = offset;
        scrollTo(direction * offset, 0);
    }

    void closeNow() {
        if (animator != null) {
            animator.cancel();
        }
        setOffset(0);
    }

    /** Moves to fully open or closed with the given interpolator (null: the default one). */
    void settle(boolean open, Interpolator interpolator) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, open ? menuWidth : 0);
        animator.setDuration(SETTLE_MS);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        int contentHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, contentHeight));
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, height);
        int menuLeft = direction == SwipeMenuListView.DIRECTION_LEFT ? width : -menuWidth;
        menuView.layout(menuLeft, 0, menuLeft + menuWidth, height);
    }
}
