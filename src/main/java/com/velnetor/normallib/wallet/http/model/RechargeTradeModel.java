/*
 * The rechargeCode reply: code and message plus a trade id.
 */
package com.velnetor.normallib.wallet.http.model;

public class RechargeTradeModel extends BaseModel {
    public String trade_id;
}
