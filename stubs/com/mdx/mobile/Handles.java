// Replacement for the mdx app framework (not served): the message bus behind Frame.HANDLES.
package com.mdx.mobile;

import android.os.Handler;
import android.os.Looper;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.activity.MActivityGroup;
import com.mdx.mobile.activity.MFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * MActivity, MActivityGroup and MFragment add themselves when created and remove themselves when
 * destroyed. sentAll calls disposeMsg on each live one whose id is the given id.
 */
public class Handles {

    private final List<WeakReference<Object>> items = new ArrayList<WeakReference<Object>>();

    public synchronized void add(Object item) {
        items.add(new WeakReference<Object>(item));
    }

    public synchronized void remove(Object item) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Object o = items.get(i).get();
            if (o == null || o == item) {
                items.remove(i);
            }
        }
    }

    synchronized void clear() {
        items.clear();
    }

    private synchronized List<Object> live() {
        List<Object> list = new ArrayList<Object>();
        for (WeakReference<Object> ref : items) {
            Object o = ref.get();
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    /** Runs at once on the main thread; from another thread it is posted to the main thread. */
    public void sentAll(final String id, final int type, final Object obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, type, obj);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(id, type, obj);
                }
            });
        }
    }

    private void deliver(String id, int type, Object obj) {
        for (Object o : live()) {
            if (o instanceof MActivity) {
                MActivity act = (MActivity) o;
                if (act.getId().equals(id)) {
                    act.disposeMsg(type, obj);
                }
            } else if (o instanceof MActivityGroup) {
                MActivityGroup group = (MActivityGroup) o;
                if (group.getId().equals(id)) {
                    group.disposeMsg(type, obj);
                }
            } else if (o instanceof MFragment) {
                MFragment frag = (MFragment) o;
                if (frag.getHId().equals(id)) {
                    frag.disposeMsg(type, obj);
                }
            }
        }
    }
}
