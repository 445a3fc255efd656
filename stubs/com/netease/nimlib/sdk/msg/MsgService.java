/*
 * Stand-in for NetEase IM's MsgService (the IM SDK and its service can't be had here): the recent
 * sessions of the account signed in on this device, kept in memory. There is no IM server, so a
 * sign-in starts with none, and messages arrive only through a test's own call to receive().
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MsgService {

    private final List<RecentContact> recents = new ArrayList<>();

    /** The sessions, the latest first. */
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        return new ArrayList<>(recents);
    }

    /** For tests only: a message from the account arrives; its session becomes the latest. */
    public synchronized void receive(String account, String content) {
        for (RecentContact recent : recents) {
            if (recent.getContactId().equals(account)) {
                recents.remove(recent);
                break;
            }
        }
        recents.add(0, new RecentContact(account, content));
    }
}
