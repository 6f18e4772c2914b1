// Stand-in for ZBar's decode handler (device not rebuilt here): the camera shows nothing, so no code is ever decoded
// on its own; a test or run hands one to decoded(String), which reaches the activity's public
// handleDecode(String, Bitmap) on the main thread as a scan would. The activity's methods are found by name, so the
// stand-in needs none of the app's classes.
package com.zbar.lib.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CaptureActivityHandler extends Handler {

    private static final int DECODE_SUCCEEDED = 1;

    private final Activity activity;
    private boolean quit;

    public CaptureActivityHandler(Activity activity) {
        // Starts no preview or decode thread, where ZBar's handler starts both here.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /** A code as the decoder would report it; ignored once quitSynchronously was called. */
    public void decoded(String code) {
        if (!quit) {
            sendMessage(obtainMessage(DECODE_SUCCEEDED, code));
        }
    }

    public void quitSynchronously() {
        // ZBar's also stops the preview and its decode thread here.
        quit = true;
        removeMessages(DECODE_SUCCEEDED);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != DECODE_SUCCEEDED || quit) {
            return;
        }
        try {
            Method handleDecode = activity.getClass().getMethod("handleDecode", String.class, Bitmap.class);
            handleDecode.invoke(activity, (String) message.obj, capture());
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no handleDecode(String, Bitmap) on " + activity.getClass().getName(), e);
        }
    }

    /** When the activity asks for a capture, the crop of the preview frame: blank, since the camera shows nothing. */
    private Bitmap capture() throws ReflectiveOperationException {
        if (!(Boolean) call("isNeedCapture")) {
            return null;
        }
        int width = (Integer) call("getCropWidth");
        int height = (Integer) call("getCropHeight");
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private Object call(String getter) throws ReflectiveOperationException {
        return activity.getClass().getMethod(getter).invoke(activity);
    }
}
