package com.velnetor.normallib.rp.http.model;

/** Ties the SMS code sent to the bank's phone number to the bind that follows. */
public class MobileTokenModel {
    /**
     * Sent with the code in the bind step that follows the SMS.
     */
    public String mobileToken;
}
