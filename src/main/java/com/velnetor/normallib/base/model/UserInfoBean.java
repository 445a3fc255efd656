/*
 * Holds a user's nickname and avatar as plain bean fields. The no-argument constructor leaves both
 * null until they are set.
 */
package com.velnetor.normallib.base.model;

/** A user as the host app shows it. */
public class UserInfoBean {
    private String nickName;
    private String avatar;

    public UserInfoBean() {
    }

    public UserInfoBean(String nickName, String avatar) {
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
