/*
 * Stand-in for NetEase IM's AbortableFuture (the IM SDK is not served): a call under way, whose
 * outcome goes to the callback it is given.
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
