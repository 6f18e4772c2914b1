// Replacement for library SwipeMenuListView (not served): a ListView whose rows show their menu on a sideways drag and report the tapped item.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    /** Drag to the left to show a menu that sits on the right of the row. */
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SCROLL = 1;
    private static final int TOUCH_SWIPE = 2;
    private static final int TOUCH_EATEN = 3;

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    private int touchState;
    private float downX;
    private float downY;
    private int startOffset;
    private SwipeMenuLayout touchRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Only DIRECTION_LEFT, the app's one direction, is drawn. */
    public void setSwipeDirection(int direction) {
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /** Menus open and close at once, without an animation. */
    public void setOpenInterpolator(Interpolator interpolator) {
    }

    public void setCloseInterpolator(Interpolator interpolator) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                touchState = TOUCH_NONE;
                touchRow = rowAt(x, y);
                if (openRow != null && openRow.isOpen()
                        && (openRow != touchRow || !openRow.isOnMenu(x - openRow.getLeft()))) {
                    // A touch anywhere but on the open menu only closes it.
                    openRow.setOpen(false);
                    openRow = null;
                    touchState = TOUCH_EATEN;
                    return true;
                }
                startOffset = touchRow == null ? 0 : touchRow.getOffset();
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_EATEN) {
                    return true;
                }
                if (touchState == TOUCH_NONE) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    if (dy > touchSlop && dy > dx) {
                        touchState = TOUCH_SCROLL;
                    } else if (dx > touchSlop && touchRow != null && touchRow.getMenuWidth() > 0) {
                        touchState = TOUCH_SWIPE;
                        cancelListTouch(ev);
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchRow.getPosition());
                        }
                    }
                }
                if (touchState == TOUCH_SWIPE) {
                    int offset = startOffset + (int) (downX - x);
                    touchRow.setOffset(Math.max(0, Math.min(touchRow.getMenuWidth(), offset)));
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_EATEN) {
                    touchState = TOUCH_NONE;
                    return true;
                }
                if (touchState == TOUCH_SWIPE) {
                    touchState = TOUCH_NONE;
                    // The menu opens only when dragged past half its width; the library's row also
                    // opens it on a fast fling in the swipe direction.
                    boolean open = touchRow.getOffset() > touchRow.getMenuWidth() / 2;
                    touchRow.setOpen(open);
                    openRow = open ? touchRow : null;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchRow.getPosition());
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /** Ends the list's and the row's own handling of this gesture (press state, long press, scroll). */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void onMenuItemTap(SwipeMenuLayout row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.setOpen(false);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    /** Wraps each row of the given adapter in a SwipeMenuLayout carrying a menu from the creator. */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnItemTapListener {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                View content = adapter.getView(position, row.getContentView(), parent);
                // A different view from the adapter replaces the row's content here; the library's
                // adapter wrapper ignores the returned view and keeps the row's old content view.
                if (content != row.getContentView()) {
                    row.setContentView(content);
                }
                row.setOpen(false);
                if (openRow == row) {
                    openRow = null;
                }
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    // The creator gets a menu with no view type set; the library sets the row's
                    // item view type on the menu first, so creators can build different menus per
                    // type.
                    menuCreator.create(menu);
                }
                row = new SwipeMenuLayout(getContext(), adapter.getView(position, null, parent), menu, this);
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public void onItemTap(SwipeMenuLayout row, int index) {
            onMenuItemTap(row, index);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        /** The adapter's own types, so a recycled row's inner view goes back to the adapter for a row of its type. */
        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
