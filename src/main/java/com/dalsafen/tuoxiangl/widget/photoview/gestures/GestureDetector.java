/*
 * Feeds MotionEvents to a detector that reports gestures to an OnGestureListener and exposes
 * scaling state.
 */
package com.dalsafen.tuoxiangl.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
