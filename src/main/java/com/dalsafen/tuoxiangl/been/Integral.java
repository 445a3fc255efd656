/*
 * A plain holder of three text fields, integralrecord, remark and time, with a getter and setter
 * each and no logic.
 */
package com.dalsafen.tuoxiangl.been;

/**
 * A coin record of the user (Interface/getintegralrecord → list[]).
 */
public class Integral {
    /**
     * Held as a String, so a sum over records needs each value parsed first.
     */
    private String integralrecord;
    private String remark;
    private String time;

    public String getIntegralrecord() {
        return integralrecord;
    }

    public void setIntegralrecord(String integralrecord) {
        this.integralrecord = integralrecord;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
