/*
 * Stand-in for NetEase IM's RequestCallback (the IM SDK is not served): the outcome of a call,
 * given on the main thread.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    /** The service refused: code as the IM's ResponseCode (302 wrong account or token). */
    void onFailed(int code);

    void onException(Throwable exception);
}
