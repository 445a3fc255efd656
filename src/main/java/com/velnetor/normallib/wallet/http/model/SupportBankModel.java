package com.velnetor.normallib.wallet.http.model;

import java.io.Serializable;
import java.util.List;

/** The banks whose debit cards can be bound. */
public class SupportBankModel extends BaseModel {
    /**
     * Can be null; SupportBankCardActivity then shows the reply's message instead of a list.
     */
    public List<Bank> list;

    public static class Bank implements Serializable {
        public String bankName;
        public String logo_url;
        public String limitDesc;
    }
}
