package com.obtelio.isv.jmft;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's missing piece: Robolectric cannot run LocalActivityManager's launch path
 * (ActivityThread.startActivityNow), which ActFrame's activity group needs. Each child is built
 * as Robolectric builds any activity; its window stays unattached, as in a real group.
 * The group hands its own pause, stop, resume and destroy on to the children (ActivityGroup's
 * dispatch calls), the current child coming back to the front when the group resumes.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    /**
     * Kept in insertion order, so every dispatch reaches the children in the order they were first
     * started.
     */
    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    /** A child's state: resumed, paused or stopped. */
    private final Map<Activity, String> states = new HashMap<>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // A known id reuses its child, and only current changes. The intent of a later call with
        // the same id is ignored.
        ActivityController<? extends Activity> child = children.get(id);
        if (child == null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // Runs create through resume without visible(), so the child's window is never
            // attached.
            child = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
            children.put(id, child);
            states.put(child.get(), "resumed");
        }
        current = child.get();
        return current.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    /**
     * Only the current child comes back; the others stay paused or stopped. A stopped child goes
     * through restart, which runs onRestart and onStart, before resume, following Android's order.
     */
    @Implementation
    protected void dispatchResume() {
        for (ActivityController<? extends Activity> child : children.values()) {
            if (child.get() == current) {
                if ("stopped".equals(states.get(current))) {
                    child.restart();
                }
                if (!"resumed".equals(states.get(current))) {
                    child.resume();
                }
                states.put(current, "resumed");
            }
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        // Pauses every resumed child. The finishing flag is not used.
        for (ActivityController<? extends Activity> child : children.values()) {
            if ("resumed".equals(states.get(child.get()))) {
                child.pause();
                states.put(child.get(), "paused");
            }
        }
    }

    @Implementation
    protected void dispatchStop() {
        // Only paused children are stopped. A stop that arrives without an earlier pause leaves a
        // resumed child running.
        for (ActivityController<? extends Activity> child : children.values()) {
            if ("paused".equals(states.get(child.get()))) {
                child.stop();
                states.put(child.get(), "stopped");
            }
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // Each child is brought through pause and stop before destroy, whatever its state. All
        // bookkeeping is then dropped, so getActivity returns null afterwards.
        for (ActivityController<? extends Activity> child : children.values()) {
            if ("resumed".equals(states.get(child.get()))) {
                child.pause();
            }
            if (!"stopped".equals(states.get(child.get()))) {
                child.stop();
            }
            child.destroy();
        }
        children.clear();
        states.clear();
        current = null;
    }
}
