/*
 * Stand-in for NetEase IM's FriendService (the IM SDK and its service can't be had here): the
 * friends of the account signed in on this device, kept in memory. There is no IM server, so a
 * sign-in starts with none, and friends come only through a test's own call to befriend().
 */
package com.netease.nimlib.sdk.friend;

import java.util.ArrayList;
import java.util.List;

public class FriendService {

    private final List<String> friends = new ArrayList<>();

    /** The friends' accounts, in the order they became friends. */
    public synchronized List<String> getFriendAccounts() {
        return new ArrayList<>(friends);
    }

    /** For tests only: the account and the signed-in one are now friends. */
    public synchronized void befriend(String account) {
        if (!friends.contains(account)) {
            friends.add(account);
        }
    }
}
