/*
 * The result of a lookup: onSuccess with the value, or onError with a message.
 */
package com.velnetor.normallib.base.interfaces;

public interface UserInfoCallback<T> {
    void onSuccess(T t);

    void onError(String error);
}
