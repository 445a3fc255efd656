package com.velnetor.normallib.rp.http;

/**
 * A reply read into the given class, or the failure with the server's code and message (-1: no
 * reply). onJrmfFinish runs after either.
 */
public abstract class JrmfRpClientCallback<T> {

    /**
     * The class the successful reply's JSON is read into.
     */
    final Class<T> type;

    public JrmfRpClientCallback(Class<T> type) {
        this.type = type;
    }

    protected abstract void onJrmfSuccess(T data);

    /**
     * Empty by default, so a failure is dropped unless this is overridden.
     */
    protected void onJrmfFailure(int errorCode, String msg) {
    }

    protected void onJrmfFinish() {
    }
}
