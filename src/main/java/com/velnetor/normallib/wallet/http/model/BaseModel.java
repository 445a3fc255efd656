package com.velnetor.normallib.wallet.http.model;

import com.velnetor.normallib.base.model.BaseResult;

import java.io.Serializable;

/** A wallet reply: its code and its message (the server's "message", kept in respmsg). */
public class BaseModel implements Serializable {
    public String code;
    public String respmsg;

    public boolean isSuccess() {
        return BaseResult.SUCCESS.equals(code);
    }

    public void setMessage(String message) {
        respmsg = message;
    }
}
