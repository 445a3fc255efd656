package com.velnetor.normallib.wallet.http;

/** success with the reply when its code is SUCCESS; failed with its code and message otherwise. */
public abstract class WalletResultListener<T> {
    public abstract void success(T t);

    public abstract void failed(String code, String msg);
}
