package com.dalsafen.tuoxiangl.been;

/**
 * A gift that can be given (Gift/lst's list[]): its price in 粉币, name and picture. selected is
 * the dialog's own state, not the server's.
 */
public class Gift {

    private String id;
    private String title;
    /**
     * price is a number of 粉币 written as text. Parse it before any sum: 3 of a gift at "10" cost
     * 30.
     */
    private String price;
    private String pic;
    /**
     * selected starts false and is never sent by the server. Nothing here clears it on the other
     * gifts.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
