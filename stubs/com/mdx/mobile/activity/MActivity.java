// Replacement for the mdx app framework (not served): the app's activity base, with requests, messages and errors.
package com.mdx.mobile.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.tasks.MException;

public class MActivity extends FragmentActivity implements RequestLoader.Owner {

    /** Show the loading dialog while a request runs. */
    public boolean LoadShow = true;

    private String id;

    private final RequestLoader loader = new RequestLoader(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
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

    /** A hook the app's activities call to start their requests. */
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
