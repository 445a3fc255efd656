package com.dalsafen.tuoxiangl.been;

/**
 * A row of Article/hudonglist's list[] (an interaction on the user's topic, listtype "3", or an
 * announcement) and of Interface/notice's: its title and time, the other user's avatar and id,
 * the topic's image, id (orderid) and bbsinfo, and the page an announcement opens.
 */
public class Notice {

    private String title;
    private String addtime;
    private String headimgurl;
    private String imgurl;
    /**
     * listtype "3" marks an interaction on the user's topic. For that row orderid and bbsinfo
     * describe the topic, while pageurl is what an announcement opens.
     */
    private String listtype;
    private String orderid;
    /**
     * bbsinfo tells whether the topic is a video, bbstype "2".
     */
    private Bbsinfo bbsinfo;
    private String pageurl;
    /**
     * comment_userid is the id of the other user, whose avatar is in headimgurl.
     */
    private String comment_userid;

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

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getListtype() {
        return listtype;
    }

    public void setListtype(String listtype) {
        this.listtype = listtype;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public Bbsinfo getBbsinfo() {
        return bbsinfo;
    }

    public void setBbsinfo(Bbsinfo bbsinfo) {
        this.bbsinfo = bbsinfo;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public String getComment_userid() {
        return comment_userid;
    }

    public void setComment_userid(String comment_userid) {
        this.comment_userid = comment_userid;
    }
}
