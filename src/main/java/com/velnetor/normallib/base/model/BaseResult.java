package com.velnetor.normallib.base.model;

/**
 * The wallet server's reply envelope: "code" (SUCCESS or one of the status codes below) and
 * "message", read into retMsg.
 */
public class BaseResult {
    /**
     * Codes are compared as text: only "0000" is success, "0" is not.
     */
    public static final String SUCCESS = "0000";
    /** No pay password yet. */
    public static final String STATUS_SET_PAY_PWD = "1001";
    public static final String STATUS_BANK_CARD_INVALID = "1002";
    public static final String STATUS_CHANGE_ACCOUNT_INFO = "1003";
    public static final String STATUS_CHECK_AUTHEN_FAIL = "1004";
    public static final String STATUS_AUTHEN_FAIL = "1005";
    public static final String STATUS_AUTHEN_DO_NOT_OPEN_WALLET = "1006";
    public static final String STATUS_ACCOUNT_CANCELLED = "1007";
    public static final String STATUS_ACCOUNT_DORMANTY = "1008";
    public static final String STATUS_ACCOUNT_ILLEGALITY_FREEZE = "1009";
    public static final String STATUS_ACCOUNT_GRAYLOCK = "1010";
    public static final String STATUS_ACCOUNT_NORMAL_FREEZE = "1011";
    /** The pay password is locked after too many wrong tries. */
    public static final String STATUS_ACCOUNT_PAY_PWD_FREEZE = "1012";

    public String code;
    public String retMsg;

    /**
     * A missing code is no success.
     */
    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }

    /** The server's "message". */
    public void setMessage(String message) {
        retMsg = message;
    }
}
