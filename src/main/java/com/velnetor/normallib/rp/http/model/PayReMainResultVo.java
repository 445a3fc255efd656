package com.velnetor.normallib.rp.http.model;

/** A red packet paid: its id and the balance left. */
public class PayReMainResultVo {
    public String envelopeId;
    /**
     * Text, like the other amounts; StringUtil.formatMoney formats such balances for display.
     */
    public String balance;
}
