/*
 * Holds one VIP plan as the server sends it: the level it raises the user to, its price and its
 * length in months, each kept as the String it arrived as.
 */
package com.dalsafen.tuoxiangl.been;

/**
 * A VIP plan (Interface/openvipinfo → openvipinfo[]).
 */
public class Vip {
    private String up_level;
    private String need_money;
    private String buy_months;

    public String getUp_level() {
        return up_level;
    }

    public void setUp_level(String up_level) {
        this.up_level = up_level;
    }

    public String getNeed_money() {
        return need_money;
    }

    public void setNeed_money(String need_money) {
        this.need_money = need_money;
    }

    public String getBuy_months() {
        return buy_months;
    }

    public void setBuy_months(String buy_months) {
        this.buy_months = buy_months;
    }
}
