/*
 * Stand-in for OkGo 2.x's StringCallback (not served): called on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /**
     * The body of a reply with a 2xx status; response is null when a cached reply stands in.
     */
    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * A failed request: response is null when no reply came.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
