// Stand-in for the ZBar camera driver (device not rebuilt here): the camera opens onto nothing (no preview frames)
// with a fixed 1280x720 preview size; there is no torch.
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;

    private Point cameraResolution;
    private boolean open;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    /** Null before init, as with ZBar's own. */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Ignores the holder and never throws; ZBar's opens the device camera onto it.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
        if (cameraResolution == null) {
            cameraResolution = new Point(1280, 720);
        }
    }

    public void closeDriver() {
        open = false;
    }

    /** The preview size in the camera's landscape frame (x the long side); null until the driver was first opened. */
    public Point getCameraResolution() {
        return cameraResolution == null ? null : new Point(cameraResolution);
    }

    public void openLight() {
    }

    public void offLight() {
    }

    public boolean isOpen() {
        return open;
    }
}
