/*
 * Wraps one Bitmap so it can be written to and restored from a Parcel. writeToParcel stores the
 * bitmap as a nested Parcelable, and the Parcel constructor, reached through CREATOR, reads it
 * back.
 */
package com.obtelio.isv.jmft.eventbus;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MHeadImg implements Parcelable {

    private Bitmap headBitmap;

    public MHeadImg(Bitmap bitmap) {
        headBitmap = bitmap;
    }

    public Bitmap getHeadBitmap() {
        return headBitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.headBitmap, flags);
    }

    public MHeadImg() {
    }

    protected MHeadImg(Parcel in) {
        // Reads with Bitmap's class loader and must mirror the single writeParcelable call, so any
        // added field needs matching write and read steps in the same order.
        this.headBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<MHeadImg> CREATOR = new Creator<MHeadImg>() {
        @Override
        public MHeadImg createFromParcel(Parcel source) {
            return new MHeadImg(source);
        }

        @Override
        public MHeadImg[] newArray(int size) {
            return new MHeadImg[size];
        }
    };
}
