/*
 * Base RecyclerView adapter that keeps its own item list and calls notifyDataSetChanged after each
 * change to it; subclasses still create and bind the view holders.
 */
package com.obtelio.isv.jmft.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类
 */
public abstract class BasicRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected ArrayList<T> mDataList = new ArrayList<T>();

    public BasicRecyclerAdapter(Context context) {
        mContext = context;
    }

    public T getItem(int index) {
        return mDataList.get(index);
    }

    /**
     * Replaces the contents. A null or empty list leaves the adapter empty, and the notification
     * is sent even when nothing changed.
     */
    public void setDataList(List<T> list) {
        if (mDataList.size() > 0) {
            mDataList.clear();
        }
        if (list != null && list.size() > 0) {
            mDataList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * list must not be null. An empty one changes nothing and sends no notification.
     */
    public void append(List<T> list) {
        if (!list.isEmpty()) {
            mDataList.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public void append(T item) {
        if (item != null) {
            mDataList.add(item);
            this.notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        // Out-of-range positions are ignored: with 3 items, positions 0 to 2 are removed, while 3
        // fails the check because 4 <= 3 is false.
        if (position + 1 <= mDataList.size() && position >= 0) {
            mDataList.remove(position);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only the first element equal to item is removed.
     */
    public void remove(T item) {
        if (mDataList.contains(item)) {
            mDataList.remove(item);
            this.notifyDataSetChanged();
        }
    }

    public void removeAll() {
        if (mDataList.size() > 0) {
            mDataList.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


}
