package com.velnetor.normallib.rp.http.model;

import java.util.List;

/** One page of the money movements of the user's red packets: type 0 all, 1 in, 2 out. */
public class TradeHistoryModel {
    public int pageCount;
    /**
     * Only this page; pageCount gives the number of pages.
     */
    public List<Item> list;

    public static class Item {
        public String tradeNo;
        public String tradeType;
        /** Signed, "+8.00" or "-8.00". */
        public String tradeMoney;
        public String tradeTime;
        public String tradeState;
    }
}
