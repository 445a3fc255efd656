/*
 * Stand-in for NetEase IM's StatusBarNotificationConfig (the IM SDK is not served): how new
 * messages are announced in the status bar. The app only hands it on.
 */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
