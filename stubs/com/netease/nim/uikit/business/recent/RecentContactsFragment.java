/*
 * Stand-in for NetEase IM UIKit's RecentContactsFragment (not served; the IM service is not
 * rebuilt): a plain list of the sessions the IM stand-in holds (MsgService), the latest first,
 * each with its latest message; read again whenever it shows. A tap goes to the host's callback.
 */
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentContactsFragment extends TFragment {

    private RecentContactsCallback callback;
    private ListView listView;
    private TextView emptyView;
    private List<RecentContact> recents = new ArrayList<>();

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        emptyView = new TextView(getActivity());
        emptyView.setText("还没有会话");
        emptyView.setPadding(40, 40, 40, 40);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only taps reach the callback in this stub. UIKit's fragment also tells it when
                // the list has loaded and when the unread count changes.
                if (callback != null) {
                    callback.onItemClick(recents.get(position));
                }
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
        // The list is read only in onResume, so messages that arrive while it shows are not added.
        // UIKit's fragment observes recent-contact changes and updates in place.
        recents = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        List<Map<String, String>> rows = new ArrayList<>();
        for (RecentContact recent : recents) {
            Map<String, String> row = new HashMap<>();
            row.put("account", recent.getContactId());
            row.put("content", recent.getContent());
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"account", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
