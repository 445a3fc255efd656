/*
 * Builds paths inside the artwork and thumbnail cache directories from SystemUtils by joining a
 * directory, File.separator and an id.
 */
package com.dalsafen.tuoxiangl.utils.video;

import android.content.Context;

import java.io.File;

public class FilePaths {
    public static String getArtWorkSaveFilePath(Context context, String uuID){
        return SystemUtils.getExternalArtWorkCachePath(context) + File.separator + uuID;
    }

    /**
     * Ends with File.separator, so callers can append a name without adding one.
     */
    public static String getArtWorkSaveFolder(Context context) {
        return SystemUtils.getExternalArtWorkCachePath(context) + File.separator;
    }

    public static String getThumbSaveFilePath(Context context, String uuID){
        return SystemUtils.getExternalThumbCachePath(context) + File.separator + uuID;
    }
}
