/*
 * Stand-in for ShareSDK's OnekeyShare (the share GUI module that ships with ShareSDK; not served,
 * and no sharing service can be had here). show() offers the platforms ShareSDK knows (QQ,
 * WeChat) in a dialog; picking one reports the share as done to the callback, on a thread of its
 * own as ShareSDK does. Nothing leaves the device.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {

    private static final String[] PLATFORMS = {QQ.NAME, Wechat.NAME};
    private static final String[] LABELS = {"QQ", "微信"};

    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;
    private boolean sso = true;

    public void disableSSOWhenAuthorize() {
        sso = false;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Shows the platforms to share to. */
    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(ShareSDK.getPlatform(PLATFORMS[which]));
                    }
                })
                .show();
    }

    private void share(final Platform platform) {
        platform.SSOSetting(!sso);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>(params));
                }
            }
        }, "sharesdk-share").start();
    }
}
