/*
 * A Serializable data holder for one product, with a getter and setter per field and no logic.
 * Being Serializable is what lets the whole object, with its shuafen list, go into a Bundle; every
 * field must stay Serializable for that to keep working, and ShuaFen implements it for this
 * reason.
 */
package com.dalsafen.tuoxiangl.been;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the catalogue (Interface/products): a boost that is ordered with 粉币. The home
 * grid shows its icon and title; ProductActivity gets it whole as the extra "product".
 */
public class Product implements Serializable {

    /**
     * Held as text like most fields here; only minsellnum is numeric.
     */
    private String id;
    private String title;
    private String icon;
    private String num_keshua;
    private String relation_jf;
    /**
     * Serializable only while the list's own class is, as ArrayList is; each ShuaFen also carries
     * its selected flag.
     */
    private List<ShuaFen> shuafen;
    private String prompt;
    private String course;
    private String inputtype;
    private String inputtips;
    private String tag;
    /**
     * A primitive int, so it reads 0 until set, where the text fields read null.
     */
    private int minsellnum;
    private String tips;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNum_keshua() {
        return num_keshua;
    }

    public void setNum_keshua(String num_keshua) {
        this.num_keshua = num_keshua;
    }

    public String getRelation_jf() {
        return relation_jf;
    }

    public void setRelation_jf(String relation_jf) {
        this.relation_jf = relation_jf;
    }

    public List<ShuaFen> getShuafen() {
        return shuafen;
    }

    public void setShuafen(List<ShuaFen> shuafen) {
        this.shuafen = shuafen;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getInputtype() {
        return inputtype;
    }

    public void setInputtype(String inputtype) {
        this.inputtype = inputtype;
    }

    public String getInputtips() {
        return inputtips;
    }

    public void setInputtips(String inputtips) {
        this.inputtips = inputtips;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMinsellnum() {
        return minsellnum;
    }

    public void setMinsellnum(int minsellnum) {
        this.minsellnum = minsellnum;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
