package com.velnetor.normallib.wallet.http.model;

import java.io.Serializable;

public class BankCardModel implements Serializable {
    public String bankName;
    /** The card's type and last digits, e.g. "储蓄卡(1234)". */
    public String bankCardNoDesc;
    /** The most one recharge from this card may be. */
    public String payOrderlimit;
    public String logo_url;
    public String bankCardNo;
}
