// Stand-in for the AMap map renderer (host not rebuilt here): a marker icon, either a bitmap or a drawable resource id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The icon's pixels, or null when it is a resource (see getResourceId) or came from a view of no size. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable resource the icon shows, 0 when it is a bitmap. MapView resolves it against its own Context. */
    public int getResourceId() {
        return resourceId;
    }
}
