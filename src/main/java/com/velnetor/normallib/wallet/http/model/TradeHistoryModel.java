package com.velnetor.normallib.wallet.http.model;

import java.io.Serializable;
import java.util.List;

/** One page of the account's money movements. */
public class TradeHistoryModel extends BaseModel {
    public List<TradeItem> list;
    public int pageCount;

    /**
     * Serializable, so an item can be put into an Intent or Bundle as it is.
     */
    public static class TradeItem implements Serializable {
        public String tradeName;
        public String tradeTime;
        /** Signed: "+100.00" in, "-50.00" out. */
        public String tradeMoney;
        public String tradeState;
    }
}
