package com.velnetor.normallib.rp.http.model;

import java.io.Serializable;

/** A card number the server accepted: its bank and the holder it must belong to. */
public class SubmitCardResModel implements Serializable {
    public String bankName;
    public String bankCardNo;
    public String realName;
    /**
     * The holder's identity number, belonging with realName.
     */
    public String identityNo;
    public String bankNo;
}
