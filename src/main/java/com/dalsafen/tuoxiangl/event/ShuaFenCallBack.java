/*
 * Single-method callback passing a selected index with its ShuaFen item.
 */
package com.dalsafen.tuoxiangl.event;

import com.dalsafen.tuoxiangl.been.ShuaFen;

public interface ShuaFenCallBack {
    void shuafenSelected(int index, ShuaFen shuaFen);
}
