/*
 * Stand-in for the NetEase IM demo module's UserPreferences (not served): the user's message
 * notification choices (in memory).
 */
package com.netease.nim.demo.config.preference;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class UserPreferences {

    private static boolean notificationToggle = true;
    private static StatusBarNotificationConfig statusConfig;

    public static boolean getNotificationToggle() {
        return notificationToggle;
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        return statusConfig;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        statusConfig = config;
    }
}
