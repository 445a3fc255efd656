package com.dalsafen.tuoxiangl.widget.visibility.calculator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row that binds one item of type T.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called with the adapter position and that row's item each time the row is bound.
     */
    public abstract void onBind(int position, T item);
}
