/*
 * Swaps Glide's url loader for one that uses an OkHttp client, whose network interceptor wraps
 * every response body in a counting body. Each read that returns bytes posts the running total and
 * the body's length to the main thread. There, the listener registered under that url string, if
 * any, is told. Listeners live in one static map shared by all loads and keyed by the full url
 * string, so expect and forget must use the same string the request carries. A second expect for
 * the same url replaces the first.
 */
package com.dalsafen.tuoxiangl.widget.visibility.calculator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Glide loads urls through okhttp, telling how far each download has come to the listener
 * registered for its url (on the main thread). Declared in the manifest as a GlideModule.
 */
public class OkHttpProgressGlideModule implements GlideModule {

    /** Told on the main thread; expectedLength is -1 when the server gives no length. */
    public interface UIProgressListener {
        void onProgress(long bytesRead, long expectedLength);
    }

    /**
     * Every access synchronizes on this map, so expect, forget and the lookups posted by report
     * never race on it.
     */
    private static final Map<String, UIProgressListener> LISTENERS = new HashMap<>();
    /**
     * A Handler on the main looper; report posts through it, so listeners run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void expect(String url, UIProgressListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.put(url, listener);
        }
    }

    public static void forget(String url) {
        synchronized (LISTENERS) {
            LISTENERS.remove(url);
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        String url = chain.request().url().toString();
                        // The body is replaced by a counting wrapper tagged with this request's
                        // url string; the rest of the response is rebuilt unchanged.
                        return response.newBuilder().body(new ProgressResponseBody(url, response.body())).build();
                    }
                })
                .build();
        // Replaces the GlideUrl to InputStream loader, so Glide's url loads go through this client
        // and are counted.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    private static void report(final String url, final long bytesRead, final long expectedLength) {
        // The lookup runs inside the posted runnable, so a listener that is forgotten between the
        // read and the runnable's turn is not told.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                UIProgressListener listener;
                synchronized (LISTENERS) {
                    listener = LISTENERS.get(url);
                }
                // A url with no registered listener is still read and counted, but the progress
                // goes to no one.
                if (listener != null) {
                    listener.onProgress(bytesRead, expectedLength);
                }
            }
        });
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        /**
         * Created on the first source() call and returned after that, so all reads share one
         * counting wrapper and its total never restarts.
         */
        private BufferedSource source;

        ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source source) {
            return new ForwardingSource(source) {
                long total;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // read is -1 at end of stream and can be 0, so only positive counts add to the
                    // total. A 1000-byte body read as 400 then 600 reports (400, 1000) and then
                    // (1000, 1000).
                    if (read > 0) {
                        total += read;
                        report(url, total, body.contentLength());
                    }
                    return read;
                }
            };
        }
    }
}
