/*
 * Makes a size-limited JPEG copy of a picture in the app cache. It first reads only the picture's
 * bounds, picks a power-of-two sample size that keeps the decoded picture at least 720 x 960, and
 * decodes at that size. It then scales the picture down exactly to fit and writes it at quality
 * 80. A single shared instance is kept, built from the application context.
 */
package com.dalsafen.tuoxiangl.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Shrinks a picture to fit 720 x 960 and saves it as a JPEG (quality 80) in the app's cache, under
 * the picture's own name.
 */
public class CompressHelper {

    private static volatile CompressHelper INSTANCE;

    private final Context context;
    private final int maxWidth = 720;
    private final int maxHeight = 960;
    private final int quality = 80;

    private CompressHelper(Context context) {
        this.context = context;
    }

    public static CompressHelper getDefault(Context context) {
        if (INSTANCE == null) {
            synchronized (CompressHelper.class) {
                if (INSTANCE == null) {
                    // Keeping the application context rather than the caller's stops the shared
                    // instance from holding on to an activity.
                    INSTANCE = new CompressHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /** The compressed copy; it exists only if the file could be read as a picture. */
    public File compressToFile(File file) {
        File folder = new File(context.getCacheDir(), "CompressHelper");
        folder.mkdirs();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the part before the last dot is kept, so a.png and a.jpeg both map to a.jpg and the
        // later call overwrites the earlier copy.
        File target = new File(folder, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        // A bounds-only decode of something that is not a readable picture leaves these sizes
        // non-positive; the target is then returned without anything being written to it.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return target;
        }
        options.inSampleSize = 1;
        // The size only doubles while both halved sides would stay at or above the limit. For a
        // 4000 x 3000 picture, 2 passes (2000 and 1500), but at 4 the height 750 falls below 960,
        // so the picture decodes at 2, about 2000 x 1500.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            return target;
        }
        // Continuing the example: min(720/2000, 960/1500) = 0.36, which gives 720 x 540. A picture
        // already inside the limit keeps a scale of 1 and is written unresized.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write removes the partly written file.
            target.delete();
        }
        return target;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
