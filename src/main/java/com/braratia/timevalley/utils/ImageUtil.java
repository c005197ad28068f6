/*
 * Static bitmap helpers: an in-memory JPEG re-encode, a JPEG file write, and a screen width read.
 * They build on the moments module's image helpers and hold no state.
 */
package com.braratia.timevalley.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具. Exif rotation and sample size are the moments module's.
 */
public class ImageUtil extends com.elviria.moments.utils.ImageUtil {

    /**
     * Re-encodes the bitmap as JPEG at the given quality (0-100) and decodes it again. Null in,
     * null out.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        // The JPEG bytes stay in memory only, so the round trip costs about twice the image size
        // in memory.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent areas lose their transparency. Even at quality
        // 100 the encoding is lossy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // A new bitmap is returned, and the input is left as it was. Freeing it is up to the
        // caller.
        return BitmapFactory.decodeStream(bais);
    }

    /**
     * Writes the bitmap as a JPEG file at path, creating the folders it needs.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // A bare file name has no parent, so no folders are made. The mkdirs result is not
        // checked, so a folder that cannot be created shows up only as the open failing.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opening replaces any existing file at path.
            out = new FileOutputStream(file);
            // The bitmap must not be null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // Failures are only printed. The caller gets no sign of them and may be left with a
            // partial or empty file.
            e.printStackTrace();
        } finally {
            // Close runs in finally, so the file handle is released even when writing fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getScreenWidth(Context context) {
        // Read from the given context's display metrics, in pixels.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
