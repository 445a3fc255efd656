package com.dalsafen.tuoxiangl.been;

import java.io.Serializable;

/**
 * A row of Tieba/fanslist: a user who follows the list's owner. hadguanzhu tells how the reader
 * stands to that user: "1" both follow each other, "0" the reader follows them, "2" not followed.
 */
public class FansBeen implements Serializable {

    /**
     * userid is the fan's own id, not the id of the list's owner.
     */
    private String userid;
    /**
     * hadguanzhu is compared as text. A follow or unfollow changes it on this row only if the
     * caller sets it.
     */
    private String hadguanzhu;
    /**
     * This is Serializable along with the outer class, so a whole row can go into a bundle.
     */
    private FansinfoBean fansinfo;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHadguanzhu() {
        return hadguanzhu;
    }

    public void setHadguanzhu(String hadguanzhu) {
        this.hadguanzhu = hadguanzhu;
    }

    public FansinfoBean getFansinfo() {
        return fansinfo;
    }

    public void setFansinfo(FansinfoBean fansinfo) {
        this.fansinfo = fansinfo;
    }

    /**
     * The fan as shown on the row.
     */
    public static class FansinfoBean implements Serializable {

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
