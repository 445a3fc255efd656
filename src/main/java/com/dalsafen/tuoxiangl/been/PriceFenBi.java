package com.dalsafen.tuoxiangl.been;

/**
 * A coin package of the buy screen (Interface/coin → list[]): its price in yuan and the coins it gives.
 */
public class PriceFenBi {
    /**
     * price and fenbi are text. Parse them before comparing packages.
     */
    private String price;
    private String fenbi;
    /**
     * selected is state of the buy screen only.
     */
    private boolean selected;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFenbi() {
        return fenbi;
    }

    public void setFenbi(String fenbi) {
        this.fenbi = fenbi;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
