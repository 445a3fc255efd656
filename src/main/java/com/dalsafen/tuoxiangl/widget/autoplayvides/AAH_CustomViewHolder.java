package com.dalsafen.tuoxiangl.widget.autoplayvides;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalsafen.tuoxiangl.widget.visibility.calculator.TextureVideoView;

/**
 * A row of an AAH_CustomRecyclerView. A row with an AAH_VideoImage (tag "aah_vi") has a video the
 * list plays while the row shows; other rows have none (getAah_vi() is null).
 */
public class AAH_CustomViewHolder extends RecyclerView.ViewHolder {

    private final AAH_VideoImage aah_vi;
    private String imageUrl;
    private String videoUrl;
    private boolean looping;
    private boolean paused = true;

    public AAH_CustomViewHolder(View itemView) {
        super(itemView);
        // This is null when the row's layout has no view tagged "aah_vi". Every video method below
        // then throws, so callers check getAah_vi() first.
        aah_vi = (AAH_VideoImage) itemView.findViewWithTag("aah_vi");
    }

    public AAH_VideoImage getAah_vi() {
        return aah_vi;
    }

    public ImageView getAAH_ImageView() {
        return aah_vi.getImageView();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Opens the video at the path (a file or the url) for this row. */
    public void initVideoView(String path, Activity activity) {
        TextureVideoView videoView = aah_vi.getCustomVideoView();
        // The callback is replaced on each call. It reads looping and paused as they are when
        // preparing ends, not when this method runs.
        videoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
                // Preparing may end after the list paused the row. The image then stays over the
                // video.
                if (!paused) {
                    videoStarted();
                }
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
                return false;
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // After an error the row counts as paused and shows its image, so the list may
                // open it again later.
                pauseVideo();
                return true;
            }
        });
        videoView.setVideoPath(path);
    }

    public void playVideo() {
        // paused is cleared before start, so an onPrepared arriving afterwards hides the image.
        paused = false;
        aah_vi.getCustomVideoView().start();
    }

    /** Called when the video plays: the image over it is hidden. */
    public void videoStarted() {
        aah_vi.getImageView().setVisibility(View.GONE);
    }

    /** Stops the video and shows the image again. */
    public void pauseVideo() {
        // paused is set first, so an onPrepared still pending leaves the image shown.
        paused = true;
        aah_vi.getCustomVideoView().stop();
        aah_vi.getImageView().setVisibility(View.VISIBLE);
    }

    public void muteVideo() {
        aah_vi.getCustomVideoView().mute();
    }

    public void unmuteVideo() {
        aah_vi.getCustomVideoView().unMute();
    }
}
