package com.velnetor.normallib.wallet.http.model;

import java.io.Serializable;
import java.util.List;

/** The reply of a recharge confirmation, and of a red packet's detail. */
public class RpInfoModel extends BaseModel {
    /** 2: the pay password is locked after too many wrong tries. */
    public int model;

    // recharge
    public String surplusLimit;
    public String crediCard;

    // red packet
    public int hasLeft;
    /** 0 normal, 1 lucky (pin). */
    public int type;
    public int isGroup;
    public int isSelf;
    public int total;
    public int receTotal;
    public int pageCount;
    public String custUid;
    public String username;
    public String avatar;
    public String content;
    public String grabMoney;
    public String totalMoney;
    public String recTotalMoney;
    public String grabTimes;
    public List<RpItemModel> receiveHistory;

    public int getModel() {
        return model;
    }

    public static class RpItemModel implements Serializable {
        public String nickname;
        public String activateTime;
        public String moneyYuan;
        /** 1: the best luck of a lucky packet. */
        public int isBLuck;
    }
}
