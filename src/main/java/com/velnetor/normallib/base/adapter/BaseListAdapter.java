package com.velnetor.normallib.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over a list the caller keeps; the subclass makes the rows. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Held by reference, so the caller's changes show once the adapter is notified.
     */
    protected List<T> datas;

    public BaseListAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem needs a list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with an item when the list changes.
        return position;
    }
}
