/*
 * Declares two callback interfaces, for a cut and a repeat range, each reporting a click, a
 * key-down, and a key-up that carries left and right times.
 */
package com.dalsafen.tuoxiangl.ui.activity.editer.utils;

public class Edit {
    public interface OnCutChangeListener {
        void onCutClick();

        void onCutChangeKeyUp(long timeLeft, long timeRight, int percent);

        void onCutChangeKeyDown();

    }

    public interface OnRepeatChangeListener {
        void onRepeatClick();

        void onRepeatChangeKeyUp(long timeLeft, long timeRight);

        void onRepeatChangeKeyDown();
    }
}
