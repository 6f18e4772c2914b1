// Replacement for library GalleryFinal (not served): single pick from the device's Pictures/DCIM; no camera here, so openCamera fails.
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    /** Opens the picker list; the tapped image goes to callback.onHanlderSuccess. */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (coreConfig == null) {
            callback.onHanlderFailure(requestCode, "GalleryFinal未初始化");
            return;
        }
        // The config is ignored here; GalleryFinal applies its options to the picker it opens.
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.callback = callback;
        Intent intent = new Intent(coreConfig.getContext(), PhotoSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        coreConfig.getContext().startActivity(intent);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        callback.onHanlderFailure(requestCode, "没有可用的相机");
    }

    /** Called by PhotoSelectActivity with the tapped image; the pending callback is used once. */
    static void deliver(List<PhotoInfo> photos) {
        OnHanlderResultCallback pending = callback;
        callback = null;
        if (pending != null) {
            pending.onHanlderSuccess(requestCode, photos);
        }
    }
}
