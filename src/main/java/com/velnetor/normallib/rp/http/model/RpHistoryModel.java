package com.velnetor.normallib.rp.http.model;

import java.util.List;

/** One page of the red packets a user received (index 0) or sent (index 1), with the totals. */
public class RpHistoryModel {
    /** Yuan, all pages. */
    public String totalMoney;
    /**
     * Counts all pages, unlike list, which holds only this page.
     */
    public int totalNum;
    /** Received: the packets in which the user got the most. */
    public int bestNum;
    /**
     * How many pages there are in total.
     */
    public int pageCount;
    public List<Item> list;

    public static class Item {
        public String envelopeId;
        /** Received: the sender; sent: "拼手气红包", "普通红包" or "定向红包". */
        public String title;
        public String money;
        public String time;
        /** Sent: "已领完", "已领取1/3个", "未支付"; received: "" or "手气最佳". */
        public String status;
    }
}
