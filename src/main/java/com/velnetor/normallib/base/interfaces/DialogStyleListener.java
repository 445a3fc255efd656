package com.velnetor.normallib.base.interfaces;

/** The two buttons of a two-button dialog. */
public interface DialogStyleListener {
    /**
     * Both are called only after the dialog has closed itself.
     */
    void left();

    void right();
}
