package com.velnetor.normallib.rp.bean;

/** The red-packet server's reply envelope: "code" ("0000" is success) and "message". */
public class BaseRepBean {
    public static final String SUCCESS = "0000";

    public String code;
    public String message;

    public boolean isSuccess() {
        // The constant comes first, so a null code gives false instead of throwing.
        return SUCCESS.equals(code);
    }

    public String getErrMsg() {
        return message;
    }
}
