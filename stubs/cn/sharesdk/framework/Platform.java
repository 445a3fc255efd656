/*
 * Stand-in for ShareSDK's Platform (not served; QQ's and WeChat's sign-in can't be had here).
 * showUser signs in and reads the user, as ShareSDK does, for the account that this device is
 * signed in to on that platform: the system property sharesdk.account.NAME (NAME as QQ.NAME,
 * Wechat.NAME), whose value is the account's "id" or "id,nickname". With none set, the sign-in
 * fails with onError. The listener is called on a thread of its own, as ShareSDK does.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Map<String, PlatformDb> DBS = new HashMap<>();

    private PlatformActionListener listener;
    private boolean sso = true;

    public abstract String getName();

    public PlatformDb getDb() {
        synchronized (DBS) {
            return DBS.computeIfAbsent(getName(), key -> new PlatformDb());
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs out of this platform on the device; true also forgets what was kept of the user. */
    public void removeAccount(boolean removeCookie) {
        getDb().clear();
    }

    /** false: sign in through the platform's web page rather than its app. */
    public void SSOSetting(boolean disabled) {
        // Never read in this stub, unlike ShareSDK, where it picks web-page sign-in.
        sso = !disabled;
    }

    /** Signs in if need be and reads the user (account: null for the one signed in). */
    public void showUser(final String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The account argument is ignored, unlike ShareSDK, which reads that user instead
                // of the signed-in one.
                String signedIn = System.getProperty("sharesdk.account." + getName(), "");
                if (signedIn.isEmpty()) {
                    if (listener != null) {
                        listener.onError(Platform.this, ACTION_USER_INFOR,
                                new Throwable("no " + getName() + " account on this device"));
                    }
                    return;
                }
                String[] parts = signedIn.split(",", 2);
                PlatformDb db = getDb();
                db.put("userID", parts[0]);
                db.put("nickname", parts.length > 1 ? parts[1] : parts[0]);
                db.put("icon", "");
                db.put("gender", "");
                HashMap<String, Object> res = new HashMap<>();
                res.put("nickname", db.getUserName());
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        }, "sharesdk-" + getName()).start();
    }
}
