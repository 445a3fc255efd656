package com.dalsafen.tuoxiangl.been;

/**
 * A message of a chat list (FeedBackAdapter): its sender's uid, text or else an image, and time.
 */
public class FeedBackBean {

    private String uid;
    /**
     * Text and image are kept as separate fields. ctime stays the server's text.
     */
    private String content;
    private String image;
    private String ctime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
