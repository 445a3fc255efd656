/*
 * Stand-in for NetEase IM UIKit's ContactsFragment (not served; the IM service is not rebuilt): a
 * plain list of the friends the IM stand-in holds (FriendService), read again whenever it shows.
 * A tap opens the one-to-one chat with that friend.
 */
package com.netease.nim.uikit.business.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends TFragment {

    private ListView listView;
    private List<String> friends = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        TextView emptyView = new TextView(getActivity());
        emptyView.setText("还没有好友");
        emptyView.setPadding(40, 40, 40, 40);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                P2PMessageActivity.start(getActivity(), friends.get(position));
            }
        });
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        friends = NIMClient.getService(FriendService.class).getFriendAccounts();
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, friends));
    }
}
