/*
 * Drives one MediaPlayer for each path set through setVideoPath, renders it on this TextureView's
 * surface, and passes every player event to a single MediaPlayerCallback. Video needs three things
 * to play: a prepared player, a start() request and a surface. The player prepares asynchronously
 * and plays as soon as it is prepared if start() was requested, and the surface is attached
 * whichever comes first. stop(), an error and detaching from the window all release the player and
 * clear the path, so the path must be set again before playing.
 */
package com.dalsafen.tuoxiangl.widget.visibility.calculator;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video file, looping, on a TextureView (so it scrolls and fades with its row). The player
 * is opened as soon as a path is set; the picture joins it once the view's surface is there.
 * start() plays as soon as the player is prepared. The sound follows the last mute()/unMute().
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    /** What the player tells, handed on to the row. */
    public interface MediaPlayerCallback {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        boolean onInfo(MediaPlayer mp, int what, int extra);

        boolean onError(MediaPlayer mp, int what, int extra);
    }

    /**
     * Null when no file is open; every call to release sets it back to null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Wraps the view's surface texture while it exists; null before onSurfaceTextureAvailable and
     * after onSurfaceTextureDestroyed.
     */
    private Surface mSurface;
    /**
     * Path of the open player; setVideoPath compares it, so setting the same path twice keeps the
     * player.
     */
    private String mPath;
    /**
     * Set only in onPrepared and cleared by release; start() and isPlaying check it before calling
     * into the player.
     */
    private boolean mPrepared;
    /**
     * A start() request kept until preparation finishes; stop and errors clear it.
     */
    private boolean mWantsToPlay;
    /**
     * Kept across players; each new player gets it through applyVolume.
     */
    private boolean mMuted;
    private MediaPlayerCallback mCallback;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        mCallback = callback;
    }

    /** Opens the file; a new path drops the old player. */
    public void setVideoPath(String path) {
        // Same path with a live player means nothing to do. path must not be null, since equals is
        // called on it.
        if (path.equals(mPath) && mMediaPlayer != null) {
            return;
        }
        // The old player is released before the new one is made, so at most one exists at a time.
        // release also clears mPrepared, so start() waits for the new player.
        release();
        mPath = path;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setLooping(true);
            // If the surface came first it is attached now; otherwise onSurfaceTextureAvailable
            // attaches it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            applyVolume();
            // Preparation runs in the background and ends in onPrepared or onError.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure here follows the same path as a player error: mWantsToPlay is cleared, the
            // player is released and the callback is told.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        mWantsToPlay = true;
        // Before preparation only the request is stored, and onPrepared acts on it.
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    /** Stops playing and lets the player go; setVideoPath opens the file again. */
    public void stop() {
        mWantsToPlay = false;
        release();
    }

    public boolean isPlaying() {
        // mPrepared is checked first, so a released (null) player is never called.
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void mute() {
        mMuted = true;
        applyVolume();
    }

    public void unMute() {
        mMuted = false;
        applyVolume();
    }

    public boolean isMute() {
        return mMuted;
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            // Muting sets both channels to 0 instead of pausing, so playback keeps going.
            float volume = mMuted ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        // Clearing the path makes a later setVideoPath with the same path open a new player.
        mPath = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases the player, so a reattached row must set its path again.
        stop();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps the texture each time it becomes available, and is handed to the
        // player if one already exists.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player lets go of the surface before the surface is released. Returning true lets
        // the TextureView release the texture as well.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mCallback != null) {
            mCallback.onPrepared(mp);
        }
        // A start() that came before preparation takes effect here.
        if (mWantsToPlay) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCallback != null) {
            mCallback.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mCallback != null) {
            mCallback.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mCallback != null) {
            mCallback.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The info counts as handled only when a callback exists and returns true.
        return mCallback != null && mCallback.onInfo(mp, what, extra);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is released before the callback runs, so the MediaPlayer passed to it is
        // already released. With no callback set, the error counts as not handled.
        mWantsToPlay = false;
        release();
        return mCallback != null && mCallback.onError(mp, what, extra);
    }
}
