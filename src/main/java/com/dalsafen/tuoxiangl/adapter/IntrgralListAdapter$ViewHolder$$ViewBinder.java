/*
 * Fills the three text views of a points-record row for ButterKnife and clears them on unbind.
 * Each lookup is required, and the quoted field description appears in the error when an id is
 * missing or points to another view type.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;

public class IntrgralListAdapter$ViewHolder$$ViewBinder<T extends IntrgralListAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.integralrecord_tv, "field 'integralrecord_tv'");
        target.integralrecord_tv = (TextView) finder.castView(view, R.id.integralrecord_tv, "field 'integralrecord_tv'");
        view = finder.findRequiredView(source, R.id.mark_tv, "field 'mark_tv'");
        target.mark_tv = (TextView) finder.castView(view, R.id.mark_tv, "field 'mark_tv'");
        view = finder.findRequiredView(source, R.id.time_tv, "field 'time_tv'");
        target.time_tv = (TextView) finder.castView(view, R.id.time_tv, "field 'time_tv'");
    }

    @Override
    public void unbind(T target) {
        target.integralrecord_tv = null;
        target.mark_tv = null;
        target.time_tv = null;
    }
}
