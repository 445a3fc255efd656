package com.dalsafen.tuoxiangl.widget.visibility.items;

import android.view.View;

/**
 * A row that can be the one active row of a list (for example, the video that plays).
 */
public interface ListItem {

    /**
     * Called with the row's view and its adapter position when it becomes the one active row.
     */
    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
