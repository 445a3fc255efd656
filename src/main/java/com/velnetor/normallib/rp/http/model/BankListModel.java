package com.velnetor.normallib.rp.http.model;

import java.util.List;

/** The banks whose debit cards can be bound for payments. */
public class BankListModel {
    /**
     * May be null; BankCardListActivity then shows an empty list.
     */
    public List<Bank> bankList;

    public static class Bank {
        public String bankNo;
        public String bankName;
        public String logo_url;
    }
}
