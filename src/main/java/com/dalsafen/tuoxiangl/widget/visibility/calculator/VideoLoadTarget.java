/*
 * Serves as the Glide target for a video file and as the player callback of the row's
 * TextureVideoView. It forwards both to the row's VideoLoadMvpView: the downloaded file's absolute
 * path, a failed load or player error, preparation, and the first rendered frame.
 */
package com.dalsafen.tuoxiangl.widget.visibility.calculator;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Glide target of a row's video file: hands the downloaded file to the row, and the row's player
 * events back to it. The file is taken at its own size.
 */
public class VideoLoadTarget extends ViewTarget<TextureVideoView, File> implements TextureVideoView.MediaPlayerCallback {

    private final VideoLoadMvpView mVideoView;

    public VideoLoadTarget(VideoLoadMvpView mvpView) {
        super(mvpView.getVideoView());
        mVideoView = mvpView;
        // Assigning the callback replaces any the view had, so the video view's player events now
        // come to this target.
        view.setMediaPlayerCallback(this);
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // Reports SIZE_ORIGINAL for both sides, so Glide proceeds at once instead of waiting for
        // the view's layout.
        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        mVideoView.videoResourceReady(resource.getAbsolutePath());
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        mVideoView.videoStopped();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.videoPrepared(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the first-rendered-frame info is reported and handled; any other info is left
        // unhandled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mVideoView.videoBeginning();
            return true;
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mVideoView.videoStopped();
        // Every error is reported to the row as stopped and counted as handled.
        return true;
    }
}
