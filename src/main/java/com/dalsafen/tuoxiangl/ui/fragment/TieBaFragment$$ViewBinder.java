/*
 * Binds the three views of TieBaFragment's layout into its fields and releases them again. bind
 * looks up each id through the Finder, which requires the view to exist and casts it to the
 * field's type. unbind nulls the same three fields, so the fragment keeps no view references once
 * its view is gone.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.widget.menu.ActionMenu;

public class TieBaFragment$$ViewBinder<T extends TieBaFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.actionMenuBottom, "field 'actionMenuBottom'");
        target.actionMenuBottom = finder.castView(view, R.id.actionMenuBottom, "field 'actionMenuBottom'");
    }

    @Override
    public void unbind(T target) {
        // Must clear exactly the fields set in bind, in any order.
        target.tabLayout = null;
        target.viewPager = null;
        target.actionMenuBottom = null;
    }
}
