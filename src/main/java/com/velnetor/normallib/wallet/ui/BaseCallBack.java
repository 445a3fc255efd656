package com.velnetor.normallib.wallet.ui;

/** onSuccess when the reply's code is SUCCESS, onFailure otherwise (also when no reply came). */
public abstract class BaseCallBack<T> {
    public abstract void onSuccess(T t);

    /**
     * Receives the same type T as onSuccess, not an error message.
     */
    public abstract void onFailure(T t);
}
