// Stand-in for the Umeng share service (host not rebuilt here): a picture to share (nothing is sent anywhere).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
