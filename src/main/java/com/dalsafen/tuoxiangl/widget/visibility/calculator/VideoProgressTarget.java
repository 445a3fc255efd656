package com.dalsafen.tuoxiangl.widget.visibility.calculator;

import android.view.View;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;

/**
 * A row's video download shown in its CircularProgressBar (0 to 100), hidden once the file is
 * there or the download failed.
 */
public class VideoProgressTarget extends ProgressTarget<String, File> {

    private final CircularProgressBar progressBar;

    public VideoProgressTarget(VideoLoadTarget target, CircularProgressBar progressBar) {
        super(target);
        this.progressBar = progressBar;
    }

    @Override
    protected void onConnecting() {
        progressBar.setVisibility(View.VISIBLE);
        // Each load starts the bar from 0.
        progressBar.setProgress(0);
    }

    @Override
    protected void onDownloading(long bytesRead, long expectedLength) {
        // With no known length (-1) or 0 the bar stays where it is; 250000 of 1000000 bytes gives
        // 25.
        if (expectedLength > 0) {
            progressBar.setProgress(100f * bytesRead / expectedLength);
        }
    }

    @Override
    protected void onDelivered() {
        progressBar.setVisibility(View.GONE);
    }
}
