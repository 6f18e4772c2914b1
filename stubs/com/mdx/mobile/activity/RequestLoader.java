// Replacement for the mdx app framework (not served): runs the requests of one MActivity, MActivityGroup or MFragment and registers it with Frame.HANDLES.
package com.mdx.mobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.mdx.mobile.Frame;
import com.mdx.mobile.dialogs.imple.Loading;
import com.mdx.mobile.dialogs.imple.MsgDialog;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.log.ErrMsg;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.tasks.MException;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests run one after another on a background thread shared by the app; each reply (or
 * error) comes back on the main thread to disposeMessage (or showError) of its owner.
 */
final class RequestLoader {

    /** MActivity, MActivityGroup or MFragment: where the replies and errors go. */
    interface Owner {
        void disposeMessage(Son son) throws Exception;

        void showError(MException e);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mdx-request");
            t.setDaemon(true);
            return t;
        }
    });

    private final Owner owner;
    private int running;
    private Loading loading;
    /** Set when the owner is destroyed: its replies are then dropped. */
    private boolean closed;

    RequestLoader(Owner owner) {
        this.owner = owner;
    }

    /** The context dialogs are built with: the activity itself, or the fragment's (null when it has none). */
    private Context context() {
        return owner instanceof Fragment ? ((Fragment) owner).getActivity() : (Context) owner;
    }

    /** From the owner's onCreate: Frame.HANDLES delivers its messages from now on. */
    void open() {
        Frame.HANDLES.add(owner);
    }

    /** From the owner's onDestroy: no more messages or replies, and the loading dialog goes. */
    void close() {
        closed = true;
        Frame.HANDLES.remove(owner);
        hideLoading();
    }

    /** Must be called on the main thread; loadShow shows the loading dialog while they run. */
    void load(boolean loadShow, Updateone... requests) {
        final HashMap<String, String> autoParms = Frame.getAutoAddParms();
        for (final Updateone one : requests) {
            running++;
            if (loadShow) {
                showLoading();
            }
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Son son = null;
                    MException error = null;
                    try {
                        son = one.load(autoParms);
                    } catch (MException e) {
                        error = e;
                    }
                    final Son reply = son;
                    final MException failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            finish(reply, failure);
                        }
                    });
                }
            });
        }
    }

    private void finish(Son son, MException error) {
        running--;
        if (running == 0) {
            hideLoading();
        }
        if (closed || context() == null) {
            return;
        }
        if (error != null) {
            owner.showError(error);
            return;
        }
        try {
            owner.disposeMessage(son);
        } catch (MException e) {
            owner.showError(e);
        } catch (Exception e) {
            MLog.p(e);
            owner.showError(new MException(97, e.getMessage()));
        }
    }

    private void showLoading() {
        if (loading == null) {
            loading = (Loading) newDialog(context(), Frame.INITCONFIG.getLoadingDialog());
            if (loading != null) {
                loading.show();
            }
        }
    }

    private void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /** Shows the message dialog named in the config with the error. */
    void showMsgDialog(MException e) {
        MsgDialog dialog = (MsgDialog) newDialog(context(), Frame.INITCONFIG.getMsgDialog());
        if (dialog != null) {
            dialog.setMsg(new ErrMsg(e.getCode(), e.getMessage()));
            dialog.show();
        }
    }

    /** Builds the named class through its (Context) constructor; null when that fails. */
    private static Object newDialog(Context context, String className) {
        if (context == null) {
            return null;
        }
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            MLog.E("dialog " + className + " cannot be made");
            MLog.p(e);
            return null;
        }
    }
}
