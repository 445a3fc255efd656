/*
 * A plain holder of three text fields, leixing, tequan and imgurl, with a getter and setter each
 * and no logic.
 */
package com.dalsafen.tuoxiangl.been;

/**
 * A VIP privilege (Interface/openvipinfo → tequan[]).
 */
public class DisCount {
    /**
     * Every field is null until its setter runs; nothing here checks or defaults them.
     */
    private String leixing;
    private String tequan;
    private String imgurl;

    public String getLeixing() {
        return leixing;
    }

    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }

    public String getTequan() {
        return tequan;
    }

    public void setTequan(String tequan) {
        this.tequan = tequan;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
