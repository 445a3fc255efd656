/*
 * Stand-in for OkGo 2.x's StringCallback (not served): called on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lacks OkGo's onBefore and onAfter hooks.
 */
public abstract class StringCallback {

    /**
     * The body of a reply with a 2xx status.
     */
    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * A failed request: response is null when no reply came.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /**
     * A kept reply standing in for a failed request (CacheMode.REQUEST_FAILED_READ_CACHE), given
     * after onError.
     */
    public void onCacheSuccess(String s, Call call) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
