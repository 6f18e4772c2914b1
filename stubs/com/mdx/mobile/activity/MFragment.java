// Replacement for the mdx app framework (not served): the app's support-fragment base, with requests, messages and errors.
package com.mdx.mobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.tasks.MException;

public class MFragment extends Fragment implements RequestLoader.Owner {

    /** Show the loading dialog while a request runs. */
    public boolean LoadShow = true;

    /** The layout set by setContentView; onCreateView returns it. */
    protected View contextView;

    private LayoutInflater inflater;
    private ViewGroup container;

    private final RequestLoader loader = new RequestLoader(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader.open();
    }

    /** Runs create, which calls setContentView; returns contextView. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        create(savedInstanceState);
        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onDestroy() {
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

    protected void destroy() {
    }

    /** Inflates the layout into contextView. */
    public void setContentView(int layoutId) {
        LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(getActivity());
        contextView = li.inflate(layoutId, container, false);
    }

    /** The id Frame.HANDLES.sentAll addresses: the full class name. */
    public String getHId() {
        return getClass().getName();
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
