/*
 * Creates the swipe-back layout in onCreate and moves the window's content into it in
 * onPostCreate. By then the subclass has set its content view in its own onCreate.
 * getSwipeBackLayout returns null before onCreate.
 */
package com.dalsafen.tuoxiangl.widget.swipebacklayout.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalsafen.tuoxiangl.widget.swipebacklayout.SwipeBackLayout;

/**
 * An activity whose content can be swiped away from the edge to go back.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDecorView builds the decor if it doesn't exist yet; attachToActivity later reads the
        // decor's first child.
        getWindow().getDecorView();
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }
}
