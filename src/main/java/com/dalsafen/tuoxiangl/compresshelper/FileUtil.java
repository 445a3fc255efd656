package com.dalsafen.tuoxiangl.compresshelper;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /** The file at the path, or null for an empty path. */
    public static File getFileByPath(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /**
     * False for null as well as for a path with nothing on disk.
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
