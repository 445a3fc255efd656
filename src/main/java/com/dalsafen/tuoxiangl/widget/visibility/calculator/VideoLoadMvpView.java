package com.dalsafen.tuoxiangl.widget.visibility.calculator;

import android.media.MediaPlayer;

/**
 * A row that plays a downloaded video, told by VideoLoadTarget how the file and the player go.
 */
public interface VideoLoadMvpView {

    /**
     * The view whose player events VideoLoadTarget takes over.
     */
    TextureVideoView getVideoView();

    /** The first frame is on the screen. */
    void videoBeginning();

    /** Playback ended in an error. */
    void videoStopped();

    /**
     * Called with the prepared player; it is already playing if start() was called before.
     */
    void videoPrepared(MediaPlayer player);

    /** The video file is on the device at this path. */
    void videoResourceReady(String videoPath);
}
