package com.dalsafen.tuoxiangl.been;

/**
 * One of the latest coin purchases (Interface/newestorders): who bought, and how many 粉币.
 */
public class News {

    private String nickname;
    /**
     * fenbi is the bought amount as text, shown as it is.
     */
    private String fenbi;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFenbi() {
        return fenbi;
    }

    public void setFenbi(String fenbi) {
        this.fenbi = fenbi;
    }
}
