/*
 * Builds the notification screen as a five-tab pager, where each tab hosts its own child fragment.
 * When no user id is stored, onAttach calls loadNext with LoginActivity. The host must be
 * MainActivity, because each time the fragment becomes visible it casts the host to set the status
 * bar color to white.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.MainActivity;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.FragmentAdapter;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.nim.main.fragment.ContactListFragment;
import com.dalsafen.tuoxiangl.nim.main.fragment.SessionListFragment;
import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 **/
public class MessageFragment extends BaseFragment{
    View rootView;
    private TabLayout tl;
    private ViewPager vp;
    private List<String> strings;
    private List<Fragment> fragments;
    private FragmentAdapter adapter;
    private TextView title_tv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The redirect does not stop this fragment from going on to create its view.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))){
            loadNext(LoginActivity.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, rootView);
        initMyView();
        return rootView;
    }
    /**
     * This cast throws if the fragment is placed in any activity other than MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setStatusBarColor(R.color.white);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide/show transaction does not call onResume, so the status bar color is applied again
        // here when the fragment is shown.
        if (!hidden){
            ((MainActivity)getActivity()).setStatusBarColor(R.color.white);
        }
    }
    private void initMyView() {
        tl = (TabLayout) rootView.findViewById(R.id.tl);
        vp = (ViewPager) rootView.findViewById(R.id.vp);
        title_tv =(TextView) rootView.findViewById(R.id.title_tv);
        title_tv.setText("通知");
        // The fragment itself is the click listener, using the OnClickListener it inherits from
        // BaseFragment.
        rootView.findViewById(R.id.back_img).setOnClickListener(this);
        strings = new ArrayList<>();
        fragments = new ArrayList<>();
        strings.add("会话");
        strings.add("通讯录");
        strings.add("私信");
        strings.add("互动");
        strings.add("公告");
        // setupWithViewPager later rebuilds the tabs from the pager adapter, so these titles must
        // also reach FragmentAdapter.
        for (String str : strings) {
            tl.addTab(tl.newTab().setText(str));
        }
        // The list order must match strings: fragment i is shown under title i.
        fragments.add(new SessionListFragment());//云信聊天会话列表
        fragments.add(new ContactListFragment());//云信通讯录
        fragments.add(new HufenFragment()); //互粉
        fragments.add(NoticeFragment.newInstance(1));//互动
        // Argument 2 makes Notice2Fragment request type "0".
        fragments.add(Notice2Fragment.newInstance(2));//公告
        adapter = new FragmentAdapter(getChildFragmentManager(),fragments, strings);
        vp.setAdapter(adapter);
        // With five pages, a limit of 5 keeps every other page alive, so no child fragment is
        // rebuilt when switching tabs.
        vp.setOffscreenPageLimit(5);
        tl.setupWithViewPager(vp);
    }
}
