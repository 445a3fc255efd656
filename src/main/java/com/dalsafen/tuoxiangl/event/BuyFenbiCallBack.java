/*
 * Callback that hands over a chosen index with its PriceFenBi entry.
 */
package com.dalsafen.tuoxiangl.event;

import com.dalsafen.tuoxiangl.been.PriceFenBi;

public interface BuyFenbiCallBack {
    void buySelected(int index, PriceFenBi priceFenBi);
}
