package com.velnetor.normallib.base.http;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A reply read into T (T is taken from the subclass: String gives the raw body). Callers
 * override one failure hook of the two; a failure calls both, so each form hears it.
 */
public abstract class OkHttpModelCallBack<T> {

    public abstract void onSuccess(T t);

    public void onFail(String errMsg) {
    }

    public void onFailure(String code, String msg) {
    }

    /** Tells every failure hook. */
    public final void fail(String code, String msg) {
        // onFail first, without the code; then onFailure with both.
        onFail(msg);
        onFailure(code, msg);
    }

    public Type getType() {
        // Only a direct subclass naming T works: new OkHttpModelCallBack<UserInfoBean>(){} gives
        // UserInfoBean. A raw one, or a deeper subclass, gives Object.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /** The body read into T. */
    @SuppressWarnings("unchecked")
    public T parse(String body) {
        Type type = getType();
        // A String target gets the body untouched; every other type goes through fastjson.
        if (type == String.class) {
            return (T) body;
        }
        return JSON.parseObject(body, type);
    }
}
