/*
 * Stand-in for the NetEase IM demo's SessionHelper (com.netease.nim.demo, not served): opening a
 * one-to-one chat opens the chat screen stand-in for that account.
 */
package com.netease.nim.demo.session;

import android.content.Context;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        P2PMessageActivity.start(context, account);
    }
}
