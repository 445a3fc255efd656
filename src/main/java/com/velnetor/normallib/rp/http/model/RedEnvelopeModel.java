package com.velnetor.normallib.rp.http.model;

import java.io.Serializable;
import java.util.List;

/** A red packet made and waiting for payment, with what the sender can pay it with. */
public class RedEnvelopeModel implements Serializable {
    public String envelopeId;
    /** The sender's balance, yuan. */
    public String balance;
    public String realName;
    /** "1" when the method can be used. */
    public String isSupportAliPay;
    /**
     * Same rule as isSupportAliPay: only "1" adds the WeChat row.
     */
    public String isSupportWeChatPay;
    /** "1": the sender has no pay password yet. */
    public String bSetPwd;
    /**
     * 1 shows as verified; with a real name, any other value shows as pending review.
     */
    public int isAuthentication;
    public int isComplete;
    /**
     * 1 when a pay password exists; the settings screen then offers to change it.
     */
    public int hasPwd;
    /**
     * May be null; the pay list and settings treat null as no cards.
     */
    public List<MyBankcard> myBankcards;

    /** A card bound for payments. */
    public static class MyBankcard implements Serializable {
        public String mobileNo;
        public String bankCardNo;
        public String bankName;
        public String bankCardNoDesc;
        public String logo_url;
    }
}
