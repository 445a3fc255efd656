package com.velnetor.normallib.base.http;

/** The raw body of a reply; onFail when none came (code -1). */
public abstract class StringCallBack {
    /**
     * result is the body as it came, not parsed.
     */
    public abstract void onSuccess(String result);

    public abstract void onFail(int code, String e);
}
