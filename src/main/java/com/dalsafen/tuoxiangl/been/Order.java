/*
 * A plain holder of one order: text fields with a getter and setter each and no logic, except that
 * status is a primitive int.
 */
package com.dalsafen.tuoxiangl.been;

/**
 * A boost order of the user (Interface/orders → list[]); status 0 in progress, 1 done, 2 cancelled.
 */
public class Order {
    private String title;
    private String shuafen_num;
    private String needfenbi;
    private String content;
    private String date;
    /**
     * An int, unlike the other fields, so it reads 0 until set, the same value as in progress; an
     * order whose status is never set therefore reads as in progress.
     */
    private int status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShuafen_num() {
        return shuafen_num;
    }

    public void setShuafen_num(String shuafen_num) {
        this.shuafen_num = shuafen_num;
    }

    public String getNeedfenbi() {
        return needfenbi;
    }

    public void setNeedfenbi(String needfenbi) {
        this.needfenbi = needfenbi;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
