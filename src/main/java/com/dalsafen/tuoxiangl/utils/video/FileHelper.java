/*
 * File checks and video cover extraction: the first frame of a video is written as a JPEG into the
 * thumbnail cache and its path returned.
 */
package com.dalsafen.tuoxiangl.utils.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FileHelper {

    public static boolean isFileExists(String path) {
        // A null or empty path, or a path to a directory, gives false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The video's first frame saved as a JPEG in the cover cache; its path, or "" when the video
     * gives no frame.
     */
    public static String createVideoCover(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time is in microseconds, so 0 asks for the frame at the very start.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            String coverPath = FilePaths.getThumbSaveFilePath(context, GetUUid.getUUID() + ".jpg");
            FileOutputStream out = new FileOutputStream(coverPath);
            // The stream is closed even if compress throws; the outer catch then returns "".
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return coverPath;
        } catch (Exception e) {
            return "";
        } finally {
            // Released in finally so the retriever is freed on every path, the early "" return
            // included.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
