package com.dalsafen.tuoxiangl.been;

import java.io.Serializable;

/**
 * A row of Gift/getgiftlist: a gift a user received, with its picture, who gave it, how many,
 * what it was worth and when.
 */
public class GiftListBeen implements Serializable {

    private String giftpic;
    private String giveusername;
    /**
     * giftnum and paymoney are numbers written as text and must be parsed before any arithmetic.
     */
    private String giftnum;
    private String addtime;
    private String paymoney;

    public String getGiftpic() {
        return giftpic;
    }

    public void setGiftpic(String giftpic) {
        this.giftpic = giftpic;
    }

    public String getGiveusername() {
        return giveusername;
    }

    public void setGiveusername(String giveusername) {
        this.giveusername = giveusername;
    }

    public String getGiftnum() {
        return giftnum;
    }

    public void setGiftnum(String giftnum) {
        this.giftnum = giftnum;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }
}
