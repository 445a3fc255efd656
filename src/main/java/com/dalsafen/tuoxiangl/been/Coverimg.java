package com.dalsafen.tuoxiangl.been;

import java.io.Serializable;

/**
 * One image of a topic (bbslist's coverimg[]).
 */
public class Coverimg implements Serializable {

    /**
     * Serializable, so a topic's coverimg list can go into a bundle with it.
     */
    private String ziyuanurl;

    public String getZiyuanurl() {
        return ziyuanurl;
    }

    public void setZiyuanurl(String ziyuanurl) {
        this.ziyuanurl = ziyuanurl;
    }
}
