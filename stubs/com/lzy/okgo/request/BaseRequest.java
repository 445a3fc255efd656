/*
 * Stand-in for OkGo 2.x's requests (not served): builds an okhttp3 request, runs it on okhttp's
 * threads and calls back on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    /**
     * Replies are kept only when a cache key was set, and only in this process's memory, so they
     * are lost when it ends. OkGo keeps its cache in a database.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    private Object tag;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    protected abstract void build(Request.Builder builder, StringCallback callback);

    public void execute(final StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(OkGo.resolve(url));
        if (tag != null) {
            builder.tag(tag);
        }
        build(builder, callback);
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail(callback, call, response, new IOException("HTTP " + response.code()));
                    return;
                }
                final String body = response.body().string();
                if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && cacheKey != null) {
                    CACHE.put(cacheKey, body);
                }
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body, call, response);
                    }
                });
            }
        });
    }

    private void fail(final StringCallback callback, final Call call, final Response response, final Exception e) {
        final String cached = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && cacheKey != null
                ? CACHE.get(cacheKey) : null;
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                if (cached != null) {
                    callback.onCacheSuccess(cached, call);
                }
            }
        });
    }

    /** Runs the callback on the main thread, unless the call is cancelled (OkGo.cancelTag) first. */
    private void deliver(final Call call, final Runnable callback) {
        MAIN.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.run();
                }
            }
        }, tag, SystemClock.uptimeMillis());
    }

    /** Drops the callbacks of the tag's requests waiting for the main thread. */
    public static void dropCallbacks(Object tag) {
        MAIN.removeCallbacksAndMessages(tag);
    }

    protected static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
