package com.dalsafen.tuoxiangl.been;

import java.io.Serializable;

/**
 * A row of Tieba/followlist: a user the list's owner follows. hadguanzhu tells how the reader
 * stands to that user: "1" both follow each other, "0" the reader follows them, "2" not followed.
 */
public class FollowBeen implements Serializable {

    /**
     * followid is the followed user's id, the counterpart of FansBeen.userid.
     */
    private String followid;
    /**
     * Uses the same codes as FansBeen.hadguanzhu, compared as text.
     */
    private String hadguanzhu;
    /**
     * This is Serializable along with the outer class, so a whole row can go into a bundle.
     */
    private FollowinfoBean followinfo;

    public String getFollowid() {
        return followid;
    }

    public void setFollowid(String followid) {
        this.followid = followid;
    }

    public String getHadguanzhu() {
        return hadguanzhu;
    }

    public void setHadguanzhu(String hadguanzhu) {
        this.hadguanzhu = hadguanzhu;
    }

    public FollowinfoBean getFollowinfo() {
        return followinfo;
    }

    public void setFollowinfo(FollowinfoBean followinfo) {
        this.followinfo = followinfo;
    }

    /**
     * The followed user as shown on the row.
     */
    public static class FollowinfoBean implements Serializable {

        private String avatar;
        private String nickname;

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
    }
}
