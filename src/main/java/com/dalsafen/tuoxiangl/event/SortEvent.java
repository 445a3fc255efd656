/*
 * Event carrying one boolean, false until set, on whether default sort applies.
 */
package com.dalsafen.tuoxiangl.event;

public class SortEvent {
    private boolean isDefaultSort;

    public boolean isDefaultSort() {
        return isDefaultSort;
    }

    public void setDefaultSort(boolean defaultSort) {
        isDefaultSort = defaultSort;
    }
}
