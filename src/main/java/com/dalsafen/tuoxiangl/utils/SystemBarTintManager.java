/*
 * Tints the status bar by placing a plain view of the status bar's height at the top of the
 * window's decor view. The view starts hidden; callers enable it and set its background, and
 * setStatusBarDarkMode switches the icon colour where the platform allows it.
 */
package com.dalsafen.tuoxiangl.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar: a view of the status bar's height at the top of the decor view, in the
 * chosen colour, and dark or light status bar icons.
 */
public class SystemBarTintManager {

    private final View statusBarView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int height = 0;
        // Reads the framework's own status bar height; if the resource is missing the id is 0, the
        // height stays 0 and the view takes no room.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = activity.getResources().getDimensionPixelSize(resId);
        }
        statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // FrameLayout params with TOP gravity keep the view at the top edge above the window
        // content.
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        // Hidden until setStatusBarTintEnabled(true).
        statusBarView.setVisibility(View.GONE);
        decor.addView(statusBarView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        statusBarView.setBackgroundResource(res);
    }

    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        // The light status bar flag exists from API 23; on older versions this call does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // darkmode true sets the light status bar flag, which draws dark icons; the other bits
            // of the flags are kept.
            flags = darkmode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
