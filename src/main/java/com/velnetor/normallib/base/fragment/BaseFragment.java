/*
 * Base for the library's fragments, which supply a layout id and three setup hooks. activity and
 * rootView are both set before any hook runs, so every hook may use them. onClick does nothing
 * here, so a subclass that registers itself as a click listener overrides it.
 */
package com.velnetor.normallib.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A library page: its layout inflated into rootView, then initView, initListener and
 * initData(arguments), in that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected FragmentActivity activity;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    protected abstract void initData(Bundle args);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken here, so it stays null until the view is first created.
        activity = getActivity();
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initListener();
        initData(getArguments());
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }
}
