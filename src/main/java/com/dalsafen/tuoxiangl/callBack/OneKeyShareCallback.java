/*
 * Turns the outcome of a ShareSDK share into a toast, posting every reaction through a Handler
 * bound to the main looper. A completed share by a logged-in user goes on to post that user's id
 * to share_addfenbi, then shows either the 粉币 granted or the server's error text. A completed
 * share with no one logged in, a share error, a cancel and a failed reward request each show only
 * a fixed message.
 */
package com.dalsafen.tuoxiangl.callBack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The outcome of a share. A finished share earns the logged-in user 粉币 (Interface/share_addfenbi).
 * ShareSDK calls back off the main thread, so the work is handed to it.
 */
public class OneKeyShareCallback implements PlatformActionListener {

    private final Context context;
    /** The shared topic's id; "" when the app itself is shared. */
    private final String bbsid;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OneKeyShareCallback(Context context, String bbsid) {
        this.context = context;
        this.bbsid = bbsid;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty stored user id means no one is logged in, so there is no one to credit
                // and only the plain success toast appears.
                if (TextUtils.isEmpty(CommonSettingProvider.getId(context))) {
                    ToastUtils.show(context, "分享成功");
                    return;
                }
                addFenbi();
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        toast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        toast("取消分享");
    }

    private void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, text);
            }
        });
    }

    //分享成功，获得粉币
    private void addFenbi() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(context));
        OkGo.post("https://app.example/index.php/Interface/share_addfenbi")
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The answer is a JSON object whose "error" is empty on success; "fenbi"
                        // then holds the amount granted and is shown exactly as it came.
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            ToastUtils.show(context, "分享成功，获得" + dataMap.get("fenbi") + "粉币");
                        } else {
                            ToastUtils.show(context, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The share itself has already completed at this point, so a failed reward
                        // request still reports success, just without an amount.
                        ToastUtils.show(context, "分享成功");
                    }
                });
    }
}
