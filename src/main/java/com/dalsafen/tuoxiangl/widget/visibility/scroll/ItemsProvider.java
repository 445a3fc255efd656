package com.dalsafen.tuoxiangl.widget.visibility.scroll;

import com.dalsafen.tuoxiangl.widget.visibility.items.ListItem;

/**
 * The list's rows as the visibility calculator sees them. getListItem gives null for a position
 * that has no row laid out or whose row can't be active.
 */
public interface ItemsProvider {

    ListItem getListItem(int position);

    /**
     * The number of rows; 0 makes the calculator deactivate the active row.
     */
    int listItemSize();
}
