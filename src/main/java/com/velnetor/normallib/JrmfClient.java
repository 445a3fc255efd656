package com.velnetor.normallib;

import com.velnetor.normallib.base.interfaces.IJrmfUserInfoProvider;

/**
 * What the host app hands the library: the signed-in user's id and token, which every wallet
 * screen sends to the wallet server, and the provider that tells a user's nickname and avatar.
 */
public class JrmfClient {

    /**
     * Static, so one user per process until setUser is called again; null until it is.
     */
    private static String userId;
    private static String thirdToken;
    private static IJrmfUserInfoProvider userInfoProvider;

    /** The host's user; call it after the user signs in, before opening a wallet screen. */
    public static void setUser(String userId, String thirdToken) {
        JrmfClient.userId = userId;
        JrmfClient.thirdToken = thirdToken;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getThirdToken() {
        return thirdToken;
    }

    /**
     * Held statically for the whole process; a later call replaces the earlier provider.
     */
    public static void setJrmfUserInfoProvider(IJrmfUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static IJrmfUserInfoProvider getJrmfUserInfoProvider() {
        return userInfoProvider;
    }
}
