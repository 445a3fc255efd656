package com.dalsafen.tuoxiangl.been;

/**
 * The topic an interaction is about (Notice.bbsinfo): its type (bbstype "2" a video), video and
 * the video's first frame size.
 */
public class Bbsinfo {

    /**
     * bbstype is text, so test it with equals("2"), not as a number.
     */
    private String bbstype;
    private String video;
    /**
     * The first frame sizes are numbers written as text and must be parsed before use.
     */
    private String firstwidth;
    private String firstheight;

    public String getBbstype() {
        return bbstype;
    }

    public void setBbstype(String bbstype) {
        this.bbstype = bbstype;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getFirstwidth() {
        return firstwidth;
    }

    public void setFirstwidth(String firstwidth) {
        this.firstwidth = firstwidth;
    }

    public String getFirstheight() {
        return firstheight;
    }

    public void setFirstheight(String firstheight) {
        this.firstheight = firstheight;
    }
}
