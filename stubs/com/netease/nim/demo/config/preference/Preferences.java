/*
 * Stand-in for the NetEase IM demo module's Preferences (not served): the IM account and token
 * last signed in, kept for the app's next start (here in memory: the demo's context is never
 * given to it in this app).
 */
package com.netease.nim.demo.config.preference;

public class Preferences {

    private static String userAccount;
    private static String userToken;

    public static void saveUserAccount(String account) {
        userAccount = account;
    }

    public static void saveUserToken(String token) {
        userToken = token;
    }
}
