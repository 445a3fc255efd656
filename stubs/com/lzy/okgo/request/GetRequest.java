/*
 * Stand-in for OkGo 2.x's GetRequest (not served).
 */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void build(Request.Builder builder, StringCallback callback) {
        builder.get();
    }
}
