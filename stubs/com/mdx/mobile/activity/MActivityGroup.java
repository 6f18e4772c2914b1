// Replacement for the mdx app framework (not served): an ActivityGroup hosting child activities in its AMLayout, with requests, messages and errors.
package com.mdx.mobile.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.tasks.MException;
import com.mdx.mobile.widget.AMLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MActivityGroup extends ActivityGroup implements RequestLoader.Owner {

    /** Show the loading dialog while a request runs. */
    public boolean LoadShow = true;

    private String id;
    private AMLayout contentLayout;
    private final Map<Integer, Intent> children = new LinkedHashMap<Integer, Intent>();
    /** The decor views of the children started so far. */
    private final Map<Integer, View> childViews = new HashMap<Integer, View>();

    private final RequestLoader loader = new RequestLoader(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader.open();
        create(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy() {
        loader.close();
        destroy();
        super.onDestroy();
    }

    protected void create(Bundle savedInstanceState) {
    }

    protected void resume() {
    }

    protected void pause() {
    }

    /**
     * Public, not protected: android-all 15 gives Context a hidden public destroy(), which this
     * hook overrides (the platform calls it only on window contexts, never on an activity).
     */
    public void destroy() {
    }

    /** The view the current child is shown in. */
    public void setContentLayout(AMLayout layout) {
        this.contentLayout = layout;
    }

    /** Adds a child under id; the first child added is shown at once. */
    public void addChild(int id, String title, Intent intent) {
        boolean first = children.isEmpty();
        children.put(id, intent);
        if (first) {
            setCurrent(id);
        }
    }

    /**
     * Shows the child added under id, starting it through the LocalActivityManager the first
     * time. An id with no child changes nothing.
     */
    public void setCurrent(int id) {
        Intent intent = children.get(id);
        if (intent == null || contentLayout == null) {
            return;
        }
        View view = childViews.get(id);
        if (view == null) {
            Window window = getLocalActivityManager().startActivity(String.valueOf(id), intent);
            view = window.getDecorView();
            childViews.put(id, view);
        }
        contentLayout.removeAllViews();
        contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The id Frame.HANDLES.sentAll addresses; the full class name until setId. */
    public String getId() {
        return id == null ? getClass().getName() : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Sends the requests; each reply comes to disposeMessage on the main thread. */
    public void loadData(Updateone... requests) {
        loader.load(LoadShow, requests);
    }

    /** A hook the app calls to start its requests. */
    public void dataLoad(int[] types) {
    }

    /** A reply; an exception thrown here goes to showError. */
    public void disposeMessage(Son son) throws Exception {
    }

    /** A message from Frame.HANDLES.sentAll. */
    public void disposeMsg(int type, Object obj) {
    }

    /** Shows the message dialog named in the config. */
    public void showError(MException e) {
        loader.showMsgDialog(e);
    }
}
