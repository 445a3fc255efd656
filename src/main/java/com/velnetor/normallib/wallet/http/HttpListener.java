package com.velnetor.normallib.wallet.http;

/** onSuccess with the reply read into T when its code is SUCCESS; onFault otherwise. */
public abstract class HttpListener<T> {
    public abstract void onSuccess(T t);

    public abstract void onFault(String errorCode, String errorMessage);
}
