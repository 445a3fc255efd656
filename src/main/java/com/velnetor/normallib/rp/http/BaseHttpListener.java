package com.velnetor.normallib.rp.http;

/** A reply read into T, or the failure with the server's code and message (-1: no reply). */
public abstract class BaseHttpListener<T> {
    /**
     * From RpHttpManager, url is the call's name, such as "submitCardNo", not the full address.
     */
    public abstract void onSuccess(String url, T result);

    public abstract void onFailure(String url, int errorCode, String errorMessage);
}
