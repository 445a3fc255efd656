/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, not served): only the members the app calls, handing each
 * request on to okhttp3. The system property backend.url (say http://127.0.0.1:8080), when set,
 * takes the place of the scheme and host of every url, so that the app's fixed hosts reach a
 * server on this machine; the urls in the code stay as they are.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * Cancels the requests made with the tag, queued or running, and drops the callbacks of those
     * already answered that have not yet run: no callback of theirs runs after this.
     */
    public void cancelTag(Object tag) {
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
        BaseRequest.dropCallbacks(tag);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * The url as sent: its scheme and host replaced by backend.url when that is set.
     */
    public static String resolve(String url) {
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", backend);
    }
}
