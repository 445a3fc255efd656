/*
 * A plain holder for one reply, with a getter and setter per field and no logic; every field is
 * null until its setter runs.
 */
package com.dalsafen.tuoxiangl.been;

/**
 * A reply within a floor: who wrote it (answeruserid, answeruserinfo) to whom (targetsuserid,
 * targetsuserinfo), its content and time.
 */
public class AnswerBeen {

    private String id;
    /**
     * Ties the reply to a FloorBeen by that floor's id; FloorBeen.answerlist carries such replies.
     */
    private String floorid;
    private String answeruserid;
    /**
     * Reuses TopicBeen.UserinfoBean, so avatar, nickname and isvip read the same way as for a
     * topic's author.
     */
    private TopicBeen.UserinfoBean answeruserinfo;
    private String targetsuserid;
    /**
     * Same shape as answeruserinfo, for the user the reply is addressed to.
     */
    private TopicBeen.UserinfoBean targetsuserinfo;
    private String content;
    /**
     * Held as a String; nothing in this class parses it into a date.
     */
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFloorid() {
        return floorid;
    }

    public void setFloorid(String floorid) {
        this.floorid = floorid;
    }

    public String getAnsweruserid() {
        return answeruserid;
    }

    public void setAnsweruserid(String answeruserid) {
        this.answeruserid = answeruserid;
    }

    public TopicBeen.UserinfoBean getAnsweruserinfo() {
        return answeruserinfo;
    }

    public void setAnsweruserinfo(TopicBeen.UserinfoBean answeruserinfo) {
        this.answeruserinfo = answeruserinfo;
    }

    public String getTargetsuserid() {
        return targetsuserid;
    }

    public void setTargetsuserid(String targetsuserid) {
        this.targetsuserid = targetsuserid;
    }

    public TopicBeen.UserinfoBean getTargetsuserinfo() {
        return targetsuserinfo;
    }

    public void setTargetsuserinfo(TopicBeen.UserinfoBean targetsuserinfo) {
        this.targetsuserinfo = targetsuserinfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
