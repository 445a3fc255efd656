/*
 * Hosts the tabbed discovery screen: a ViewPager of child pages linked to a TabLayout, plus a
 * floating ActionMenu whose buttons open publishing screens. A user counts as logged in when
 * CommonSettingProvider returns a non-empty id. Attaching the fragment and each button click check
 * that id and send the user to LoginActivity when it is empty. onCreateView inflates and binds the
 * views before initMyView uses them. onResume and onHiddenChanged both set the host's status bar
 * to white, so the colour is restored whether the fragment resumes or is shown again after being
 * hidden.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.MainActivity;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.TieBaFragmentAdapter;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.PublishLocalVideoActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.PublishTopicActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TCVideoRecordActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
import com.dalsafen.tuoxiangl.widget.menu.ActionMenu;
import com.dalsafen.tuoxiangl.widget.menu.OnActionItemClickListener;

/**
 * 发现页面
 */

public class TieBaFragment extends BaseFragment {

    View rootView;

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.actionMenuBottom)
    ActionMenu actionMenuBottom;

    private TieBaFragmentAdapter findAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment still attaches and builds its view; this check only starts the login screen
        // on top of it.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
            loadNext(LoginActivity.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tieba, container, false);
        // Binding has to come before initMyView, which dereferences tabLayout, viewPager and
        // actionMenuBottom.
        ButterKnife.bind(this, rootView);
        initMyView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setStatusBarColor(R.color.white);
    }

    /**
     * fragment显示隐藏回调.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only reacts when the fragment becomes visible; hiding leaves the colour to whichever
        // screen is shown next.
        if (!hidden) {
            ((MainActivity) getActivity()).setStatusBarColor(R.color.white);
        }
    }

    private void initMyView() {

        findAdapter = new TieBaFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(findAdapter);
        // Setting the limit to the page count keeps every page alive once it has been created, so
        // no page is torn down when the user swipes away from it.
        viewPager.setOffscreenPageLimit(findAdapter.getCount());
        // Tabs are created from the adapter's pages and stay in step with swipes in both
        // directions.
        tabLayout.setupWithViewPager(viewPager);
//初始化按钮
        actionMenuBottom.addView(R.drawable.video, getItemColor(R.color.button_color), getItemColor(R.color.button_color));
        // The picture button uses ActionMenu's default colours, unlike the other two, which pass
        // the same colour for both colour arguments.
        actionMenuBottom.addView(R.drawable.picture);
        actionMenuBottom.addView(R.drawable.choosevideo, getItemColor(R.color.chooseviode), getItemColor(R.color.chooseviode));
//添加按钮事件
        actionMenuBottom.setItemClickListener(new OnActionItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Position 1 opens video recording, 2 opens topic publishing and 3 opens local
                // video publishing. Any other position does nothing. The login check is repeated
                // at click time because the stored id can change after onAttach.
                if (position == 2) {
                    if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                        loadNext(LoginActivity.class);
                    } else {
                        loadNext(PublishTopicActivity.class);
                    }


                } else if (position == 1) {
                    if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                        loadNext(LoginActivity.class);
                    } else {
                        loadNext(TCVideoRecordActivity.class);
                    }
                } else if (position == 3) {
                    if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                        loadNext(LoginActivity.class);
                    } else {
                        loadNext(PublishLocalVideoActivity.class);
                    }
                }
            }

            // Open and close animation results need no handling here.
            @Override
            public void onAnimationEnd(boolean open) {
            }
        });

        //加载Fragment设置选中状态
        viewPager.setCurrentItem(1);
    }

    /**
     * Resolves a colour resource id to its ARGB int, for example R.color.button_color for the
     * video button.
     */
    private int getItemColor(int p) {
        return getResources().getColor(p);
    }
}
