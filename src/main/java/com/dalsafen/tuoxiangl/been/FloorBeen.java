/*
 * A plain holder of one comment floor: a getter and setter per field and no logic. Its flags and
 * counts are Strings, not numbers, so a reader tests a flag as text, such as
 * "1".equals(getIslouzhu()), and must parse a count before doing arithmetic. The author record and
 * replies reuse TopicBeen.UserinfoBean and AnswerBeen.
 */
package com.dalsafen.tuoxiangl.been;

import java.util.List;

/**
 * A comment floor of a topic (getbbsfloorlist's floorlist[]). louceng is its floor number;
 * islouzhu "1" when the topic's author wrote it; isdianzan "1" when the reader likes it; jinyan "1"
 * when the topic's author has closed it to replies. answerlist holds its first replies and
 * countanswer the number of all.
 */
public class FloorBeen {

    private String id;
    private String bbsid;
    private String userid;
    private TopicBeen.UserinfoBean userinfo;
    private String content;
    private String addtime;
    /**
     * Text, so sorting floors by it needs Integer.parseInt: as strings "10" sorts before "2".
     */
    private String louceng;
    private String islouzhu;
    /**
     * A count as text, not tied to isdianzan here: a like toggled through setIsdianzan must also
     * move this, such as "5" to "6", through setZannum.
     */
    private String zannum;
    private String isdianzan;
    private String jinyan;
    /**
     * Can exceed answerlist.size(): countanswer "7" with three entries in answerlist leaves four
     * replies not held here.
     */
    private String countanswer;
    /**
     * Null until set, like every field in this class.
     */
    private List<AnswerBeen> answerlist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public TopicBeen.UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(TopicBeen.UserinfoBean userinfo) {
        this.userinfo = userinfo;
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

    public String getLouceng() {
        return louceng;
    }

    public void setLouceng(String louceng) {
        this.louceng = louceng;
    }

    public String getIslouzhu() {
        return islouzhu;
    }

    public void setIslouzhu(String islouzhu) {
        this.islouzhu = islouzhu;
    }

    public String getZannum() {
        return zannum;
    }

    public void setZannum(String zannum) {
        this.zannum = zannum;
    }

    public String getIsdianzan() {
        return isdianzan;
    }

    public void setIsdianzan(String isdianzan) {
        this.isdianzan = isdianzan;
    }

    public String getJinyan() {
        return jinyan;
    }

    public void setJinyan(String jinyan) {
        this.jinyan = jinyan;
    }

    public String getCountanswer() {
        return countanswer;
    }

    public void setCountanswer(String countanswer) {
        this.countanswer = countanswer;
    }

    public List<AnswerBeen> getAnswerlist() {
        return answerlist;
    }

    public void setAnswerlist(List<AnswerBeen> answerlist) {
        this.answerlist = answerlist;
    }
}
