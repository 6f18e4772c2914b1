package com.obtelio.isv.jmft;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's missing piece: Robolectric cannot run LocalActivityManager's launch path
 * (ActivityThread.startActivityNow), which ActFrame's activity group needs. Each child is built
 * as Robolectric builds any activity; its window stays unattached, as in a real group.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, Activity> children = new HashMap<>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Activity child = children.get(id);
        if (child == null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            child = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
            children.put(id, child);
        }
        current = child;
        return child.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return children.get(id);
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }
}
