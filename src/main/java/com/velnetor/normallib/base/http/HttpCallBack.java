package com.velnetor.normallib.base.http;

/** A reply read into T. A reply that never came is handed on as null. */
public abstract class HttpCallBack<T> {
    /**
     * t is null when no reply came; check before using it.
     */
    public abstract void onSuccess(T t);
}
