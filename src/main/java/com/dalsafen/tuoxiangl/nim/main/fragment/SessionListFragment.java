/*
 * Shows the NIM UIKit recent-sessions list inside its own layout and opens a one-to-one chat with
 * the contact of any tapped session. The list fragment is added through the host BaseActivity into
 * messages_fragment once the activity has been created, and the click callback is attached only
 * after that.
 */
package com.dalsafen.tuoxiangl.nim.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 云信聊天会话列表: hosts the IM's recent sessions in messages_fragment; a session opens its chat.
 */
public class SessionListFragment extends Fragment {

    private RecentContactsFragment fragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.session_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreateView because the host activity is attached by now
        // and this fragment's layout, which holds the container, has already been inflated.
        addRecentContactsFragment();
    }

    private void addRecentContactsFragment() {
        fragment = new RecentContactsFragment();
        fragment.setContainerId(R.id.messages_fragment);
        // 如果容器中已有恢复而来的fragment，则使用它，新建的这个被丢弃
        fragment = (RecentContactsFragment) ((BaseActivity) getActivity()).addFragment(fragment);
        // The callback goes on the fragment that addFragment returned, so a restored fragment gets
        // the click handling too.
        fragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onItemClick(RecentContact recent) {
                SessionHelper.startP2PSession(getActivity(), recent.getContactId());
            }
        });
    }
}
