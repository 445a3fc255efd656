/*
 * Stand-in for OkGo 2.x's PostRequest (not served): a JSON body (upJson), or a multipart form
 * (params) whose upload reports its progress.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class PostRequest extends BaseRequest<PostRequest> {

    private String json;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    protected void build(Request.Builder builder, final StringCallback callback) {
        if (params.isEmpty()) {
            builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json == null ? "" : json));
            return;
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        final RequestBody body = multipart.build();
        builder.post(new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.writeTo(sink);
                final long length = contentLength();
                // Upload progress is reported only once, after the whole body is written, as full
                // length, progress 1 and speed 0. OkGo's progress body reports repeatedly while it
                // writes, with the real speed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.upProgress(length, length, 1f, 0);
                    }
                });
            }
        });
    }
}
