/*
 * A Serializable data holder for one topic, with a getter and setter per field and no logic. Its
 * nested UserinfoBean and each Coverimg in coverimg are Serializable too, so a list of topics can
 * be written out whole. Flags such as settop, candel and bbstype are compared as text, such as
 * "1".equals(getSettop()), and counts and sizes must be parsed before any arithmetic.
 */
package com.dalsafen.tuoxiangl.been;

import java.io.Serializable;
import java.util.List;

/**
 * A topic of the forum as bbslist lists it. Serializable, as a list of them goes into a bundle.
 * bbstype: "0" text, "1" images, "2" video. settop "1" is pinned; candel "1" may be deleted by the
 * viewer. The counts and sizes are numbers written as text.
 */
public class TopicBeen implements Serializable {

    private String id;
    private String userid;
    /**
     * Null until set; the same UserinfoBean type also serves FloorBeen and AnswerBeen.
     */
    private UserinfoBean userinfo;
    private String title;
    private String addtime;
    /**
     * Counts as text, like commentnum and givegoodnum below: to raise one, parse it, add and set
     * it back, such as givegoodnum "12" becoming "13"; a null or non-numeric value makes
     * Integer.parseInt throw.
     */
    private String sharenum;
    private String commentnum;
    private String givegoodnum;
    private String islikes;
    private String settop;
    private String toptype;
    private String candel;
    /**
     * Text, so "2".equals(getBbstype()) tests for a video; a null bbstype matches none of the
     * three values.
     */
    private String bbstype;
    private String firstframe;
    private String video;
    /**
     * Sizes as text: a ratio needs both parsed, such as "720" and "1280" giving 0.5625 width over
     * height, and a "0" height must be caught before dividing.
     */
    private String firstwidth;
    private String firstheight;
    /**
     * A count as text, like the counts above.
     */
    private String view_count;
    /**
     * Null until set; each element wraps one ziyuanurl, and the list's own class decides whether
     * writing the topic out works, as ArrayList does.
     */
    private List<Coverimg> coverimg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getGivegoodnum() {
        return givegoodnum;
    }

    public void setGivegoodnum(String givegoodnum) {
        this.givegoodnum = givegoodnum;
    }

    public String getIslikes() {
        return islikes;
    }

    public void setIslikes(String islikes) {
        this.islikes = islikes;
    }

    public String getSettop() {
        return settop;
    }

    public void setSettop(String settop) {
        this.settop = settop;
    }

    public String getToptype() {
        return toptype;
    }

    public void setToptype(String toptype) {
        this.toptype = toptype;
    }

    public String getCandel() {
        return candel;
    }

    public void setCandel(String candel) {
        this.candel = candel;
    }

    public String getBbstype() {
        return bbstype;
    }

    public void setBbstype(String bbstype) {
        this.bbstype = bbstype;
    }

    public String getFirstframe() {
        return firstframe;
    }

    public void setFirstframe(String firstframe) {
        this.firstframe = firstframe;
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

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public List<Coverimg> getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(List<Coverimg> coverimg) {
        this.coverimg = coverimg;
    }

    /**
     * The author as shown on the row. isvip "0" is an ordinary user.
     */
    public static class UserinfoBean implements Serializable {

        /**
         * Fields added here also appear in FloorBeen and AnswerBeen, which reuse this class.
         */
        private String avatar;
        private String nickname;
        /**
         * Text, so test it as "0".equals(getIsvip()) rather than numerically; it is null until
         * set.
         */
        private String isvip;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }
    }
}
