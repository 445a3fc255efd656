/*
 * Stand-in for NetEase IM's NIMClient (the IM SDK and its service can't be had here): gives the
 * IM's services and keeps the notification settings. There is no IM server: the sign-in of this
 * device is kept in memory. It accepts an account that comes with a token and refuses, with code
 * 302 (wrong account or token), one without (an empty or blank token); the outcome is given on
 * the main thread after the call returns, as the IM does. The sessions (MsgService) and friends
 * (FriendService) are those of the account signed in: each sign-in or sign-out starts them empty.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {

    private static LoginInfo signedIn;
    private static boolean notification = true;
    private static StatusBarNotificationConfig statusBarConfig;
    private static MsgService msgService = new MsgService();
    private static FriendService friendService = new FriendService();

    private static final AuthService AUTH = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            return new AbortableFuture<LoginInfo>() {
                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    // Sign-in starts only once a callback is set; the IM starts it on login()
                    // itself.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(info.getAccount()) || TextUtils.getTrimmedLength(
                                    info.getToken() == null ? "" : info.getToken()) == 0) {
                                callback.onFailed(302);
                            } else {
                                signedIn = info;
                                msgService = new MsgService();
                                friendService = new FriendService();
                                callback.onSuccess(info);
                            }
                        }
                    });
                }
            };
        }

        @Override
        public void logout() {
            signedIn = null;
            msgService = new MsgService();
            friendService = new FriendService();
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == AuthService.class) {
            return (T) AUTH;
        }
        if (type == MsgService.class) {
            return (T) msgService;
        }
        if (type == FriendService.class) {
            return (T) friendService;
        }
        throw new IllegalArgumentException("no IM service " + type.getName());
    }

    public static void toggleNotification(boolean on) {
        // Only stored here, and nothing reads it; in the IM it turns status-bar notices on or off.
        notification = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarConfig = config;
    }
}
