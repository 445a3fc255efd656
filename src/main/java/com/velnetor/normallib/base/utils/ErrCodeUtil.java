/*
 * Turns failed wallet requests into toasts. It shows the server's message when the reply carries
 * one, and otherwise the library's network-error text.
 */
package com.velnetor.normallib.base.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetor.normallib.R;

public class ErrCodeUtil {

    /** Shows the message of a failed wallet reply. */
    public static void toast(Activity activity, String response) {
        String message = null;
        try {
            JSONObject obj = JSON.parseObject(response);
            // Text that is not JSON, or that has no message, falls back to the network-error
            // string.
            message = obj == null ? null : obj.getString("message");
        } catch (Exception ignored) {
        }
        ToastUtil.showToast(activity, StringUtil.isNotEmpty(message) ? message : activity.getString(R.string.jrmf_w_net_error));
    }

    /** A request that got no reply. */
    public static void handleError(Activity activity, Exception e) {
        // The exception's details are not shown; every request that got no reply gets the same
        // text.
        ToastUtil.showToast(activity, activity.getString(R.string.jrmf_w_net_error));
    }
}
