/*
 * A plain holder for one video's path, cover path, duration and size, with getters and setters and
 * no logic.
 */
package com.dalsafen.tuoxiangl.been;

/**
 * A local video from MediaStore: its file, cover, duration (ms) and size (bytes).
 */
public class EntityVideo {

    private String path;
    private String thumbPath;
    /**
     * A primitive long, as is size, so each reads 0 until set, never null like the two paths.
     */
    private long duration;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
