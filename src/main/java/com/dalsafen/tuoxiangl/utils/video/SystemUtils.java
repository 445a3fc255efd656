/*
 * Gives the absolute paths of the artwork and thumb folders inside the app's cache, creating them
 * when they are missing.
 */
package com.dalsafen.tuoxiangl.utils.video;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders for video art work and covers (created when missing).
 */
public class SystemUtils {

    public static String getExternalArtWorkCachePath(Context context) {
        return cacheFolder(context, "artwork");
    }

    public static String getExternalThumbCachePath(Context context) {
        return cacheFolder(context, "thumb");
    }

    private static String cacheFolder(Context context, String name) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable; then the internal
        // cache is used.
        File folder = new File(base != null ? base : context.getCacheDir(), name);
        // Creates missing parent folders too; an existing folder is left as it is.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
