package com.dalsafen.tuoxiangl.been;

import java.io.Serializable;

/**
 * One boost option of a product: num_shua of it for num_fenbi 粉币, or its own description.
 * selected is kept on the device only.
 */
public class ShuaFen implements Serializable {

    /**
     * Both are numbers written as text, for example "100" of it for "10" 粉币.
     */
    private String num_shua;
    private String num_fenbi;
    private String descrip;
    /**
     * Serialized with the product, so a copy passed in an extra keeps the current pick.
     */
    private boolean selected;

    public String getNum_shua() {
        return num_shua;
    }

    public void setNum_shua(String num_shua) {
        this.num_shua = num_shua;
    }

    public String getNum_fenbi() {
        return num_fenbi;
    }

    public void setNum_fenbi(String num_fenbi) {
        this.num_fenbi = num_fenbi;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
