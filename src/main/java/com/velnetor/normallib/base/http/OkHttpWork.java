package com.velnetor.normallib.base.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The library's request engine: posts the parameters as JSON with okhttp, tags each call with
 * the screen that made it and answers on the main thread. The system property backend.url (say
 * http://127.0.0.1:8080), when set, takes the place of the scheme and host of every url, as for
 * the host app's own requests.
 */
public class OkHttpWork {

    /** What a request hears back: the body of a reply, or the failure of one that got none. */
    public interface ResponseListener {
        void onResponse(Call call, String body);

        void onFailure(Call call, Exception e);
    }

    private static final OkHttpWork INSTANCE = new OkHttpWork();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * A connection gets 10 s to open; a reply then has 30 s between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * okhttp answers on its own threads; replies are posted through this to the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OkHttpWork getInstance() {
        return INSTANCE;
    }

    public static String resolve(String url) {
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", backend);
    }

    public void post(Object tag, String url, Map<String, Object> params, final ResponseListener listener) {
        Request request = new Request.Builder()
                .url(resolve(url))
                .tag(tag)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(params)))
                .build();
        // enqueue does not block; the callbacks run on okhttp's threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(call, null, e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read here, off the main thread. Any status outside 200-299
                    // counts as a failure, for example "HTTP 500".
                    deliver(call, response.body().string(), null, listener);
                } else {
                    deliver(call, null, new IOException("HTTP " + response.code()), listener);
                }
                // Frees the connection; the body of a failed status is never read.
                response.close();
            }
        });
    }

    private void deliver(final Call call, final String body, final Exception e, final ResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // A call cancelled by its screen answers nobody.
                if (call.isCanceled()) {
                    return;
                }
                if (e == null) {
                    listener.onResponse(call, body);
                } else {
                    listener.onFailure(call, e);
                }
            }
        });
    }

    /** Cancels every call made with this tag that has not answered yet. */
    public void cancel(Object tag) {
        // A null tag cancels nothing.
        if (tag == null) {
            return;
        }
        // Both waiting and running calls are searched; a call that has already answered is in
        // neither list.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
