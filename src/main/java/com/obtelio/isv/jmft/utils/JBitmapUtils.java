package com.obtelio.isv.jmft.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩工具类 (for uploads)
 */
public class JBitmapUtils {

    private static final int MAX_SIDE = 1024;

    /**
     * Decodes the picture at path, sampled down by powers of 2 until neither side exceeds
     * MAX_SIDE px.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // Example: 4000x3000 needs sample 4, giving 1000x750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The decoder honours only powers of 2 here, which the loop keeps to.
        options.inSampleSize = sample;
        in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // A file that is not a picture leaves the bounds at -1, so the loop stops at 1 and
        // decoding gives null.
        if (bitmap == null) {
            throw new IOException("不是图片: " + path);
        }
        return bitmap;
    }

    /**
     * Writes bitmap as a JPEG to a new temporary file and returns its path. The picture at path,
     * the one the bitmap was read from, is left as it is.
     */
    public static String saveBitmap2File(Bitmap bitmap, String path) throws IOException {
        // The temporary file is not deleted here; the caller owns it.
        File file = File.createTempFile("upload_", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Quality 80 of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file.getPath();
    }
}
