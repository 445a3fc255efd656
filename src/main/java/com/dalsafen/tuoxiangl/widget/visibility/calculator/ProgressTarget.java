/*
 * Decorates another Glide target. Every lifecycle call is passed on to it, and the start, end and
 * clearing of a load also switch on and off the progress subscription for the model's url.
 * onLoadStarted registers this object with OkHttpProgressGlideModule under model.toString() and
 * calls onConnecting. Progress then arrives through onProgress on the main thread and goes to
 * onDownloading. onResourceReady and onLoadFailed unregister and call onDelivered; onLoadCleared
 * unregisters without calling onDelivered.
 */
package com.dalsafen.tuoxiangl.widget.visibility.calculator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Wraps a target and follows the download of its model (a url) through OkHttpProgressGlideModule:
 * onConnecting when the load starts, onDownloading as bytes come, onDelivered when it ends either
 * way. Set the model before the load starts.
 */
public abstract class ProgressTarget<T, Z> implements Target<Z>, OkHttpProgressGlideModule.UIProgressListener {

    private final Target<Z> target;
    private T model;
    /**
     * True outside a load, so progress posts still queued after a load ended, or before the next
     * one began, never reach onDownloading.
     */
    private boolean ignoreProgress = true;

    public ProgressTarget(Target<Z> target) {
        this.target = target;
    }

    public final T getModel() {
        return model;
    }

    public void setModel(T model, Context context) {
        // Unregisters under the old model's string before the model is replaced; otherwise the old
        // url would keep this target in the listener map.
        forget();
        this.model = model;
    }

    private void start() {
        // With a null model nothing is registered, but onConnecting still runs.
        if (model != null) {
            OkHttpProgressGlideModule.expect(model.toString(), this);
        }
        ignoreProgress = false;
        onConnecting();
    }

    private void forget() {
        ignoreProgress = true;
        if (model != null) {
            OkHttpProgressGlideModule.forget(model.toString());
        }
    }

    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        if (!ignoreProgress) {
            onDownloading(bytesRead, expectedLength);
        }
    }

    protected abstract void onConnecting();

    protected abstract void onDownloading(long bytesRead, long expectedLength);

    protected abstract void onDelivered();

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // The subclass hears onConnecting before the wrapped target gets the placeholder.
        start();
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        // Unsubscribing first sets ignoreProgress, so progress posts that are still queued are
        // dropped from here on.
        forget();
        onDelivered();
        target.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        forget();
        onDelivered();
        target.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // A cleared load ends without onDelivered; the subclass is only unsubscribed.
        forget();
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // Size handling and request handling are left entirely to the wrapped target.
        target.getSize(cb);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        target.removeCallback(cb);
    }

    @Override
    public void setRequest(@Nullable Request request) {
        target.setRequest(request);
    }

    @Nullable
    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
