package com.velnetor.normallib.wallet.http.model;

import java.io.Serializable;

/** A card a withdrawal can go to, with the branch city once a transfer to it went through. */
public class BankCardInfo implements Serializable {
    public String bankCardNo;
    public String bankName;
    public String bankCardNoDesc;
    public String logo_url;
    public String provinceName;
    public String provinceCode;
    public String cityName;
    public String cityCode;
    public String bankNo;
    /** 1 once a transfer to this card succeeded. */
    public int isTransferSuc;
}
