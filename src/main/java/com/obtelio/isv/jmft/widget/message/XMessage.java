/*
 * Shows user messages from any thread. alert and msg show a short toast, and confirm shows a
 * two-button dialog whose buttons call optional callbacks. Each call is routed through onMain, so
 * the UI work always happens on the main thread.
 */
package com.obtelio.isv.jmft.widget.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obtelio.isv.jmft.utils.XCallbackListener;

/**
 * 消息提示: alert and msg show a short non-blocking message, confirm asks with two buttons.
 * The page bridge calls these from its own thread, so each one runs on the main thread.
 */
public class XMessage {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * loaded the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void onMain(Runnable r) {
        // Runs inline when already on the main thread, so UI callers see the message at once;
        // other callers only queue it and return before it shows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void alert(final Context context, final String message) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void msg(Context context, String message) {
        alert(context, message);
    }

    /**
     * Either callback may be null, and then its button only closes the dialog.
     */
    public static void confirm(final Context context, final String message,
                               final String cancelText, final XCallbackListener onCancel,
                               final String okText, final XCallbackListener onOk) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // With setCancelable(false), back presses and outside taps do nothing, so only the
                // two buttons can close it.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onCancel != null) onCancel.call();
                            }
                        })
                        .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onOk != null) onOk.call();
                            }
                        })
                        .show();
            }
        });
    }
}
