/*
 * post is the single path for every call. It adds the user id and token to the parameter map,
 * sends through OkHttpWork tagged with the screen or null, parses the body once with fastjson,
 * stores partner_name when it can, and picks ok or failed. Callers wait in four callback styles,
 * and the Reply adapters toModel, toListener, toClient and toBean translate the two-way Reply into
 * each of them, plus an inline adapter for sendSmsCode. The public methods only build parameters
 * with params and choose an adapter. The failure code -1 covers a transport failure, a body that
 * cannot be read and a code that is not a number, and toBean turns -1 into a null bean.
 */
package com.velnetor.normallib.rp.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetor.normallib.base.http.HttpCallBack;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.http.OkHttpWork;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.rp.bean.BaseRepBean;
import com.velnetor.normallib.rp.constants.UrlConstants;
import com.velnetor.normallib.rp.http.model.BankListModel;
import com.velnetor.normallib.rp.http.model.BindCardAndPayVo;
import com.velnetor.normallib.rp.http.model.MobileTokenModel;
import com.velnetor.normallib.rp.http.model.PayReMainResultVo;
import com.velnetor.normallib.rp.http.model.RedEnvelopeModel;
import com.velnetor.normallib.rp.http.model.RpHistoryModel;
import com.velnetor.normallib.rp.http.model.SubmitCardResModel;
import com.velnetor.normallib.rp.http.model.TradeHistoryModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The red-packet server's calls. Each posts its parameters with the user's id and token to
 * BASE_URL + its name; a reply whose "code" is "0000" is read into the model the caller waits
 * for, any other is handed on as a failure with its "message". Calls made with a screen are
 * tagged with it, so that the screen can drop them; a reply to one that tells partner_name has it
 * kept in SPManager, where the screens read it.
 */
public class RpHttpManager {

    /**
     * This is the message handed with every -1 failure that comes from post itself.
     */
    private static final String NET_ERROR = "网络异常，请稍后重试";

    /** What one call hears back. */
    private interface Reply {
        /**
         * Receives the raw body, so each adapter reads it into its own type.
         */
        void ok(String body);

        void failed(int code, String msg);
    }

    /**
     * The tag may be null, as setPwd and setPwdWithIdentity pass it, and then neither screen
     * dropping nor partner_name storing applies. The map is changed in place.
     */
    private static void post(Object tag, String userid, String token, String name, Map<String, Object> params, final Reply reply) {
        // Put after the caller's entries, so these two keys always carry the arguments even if the
        // map already had them.
        params.put("userid", userid);
        params.put("thirdToken", token);
        final String url = UrlConstants.BASE_URL + name;
        OkHttpWork.getInstance().post(tag, url, params, new OkHttpWork.ResponseListener() {
            @Override
            public void onResponse(Call call, String body) {
                JSONObject obj;
                try {
                    // A body that fastjson cannot read leaves obj null, which then fails with -1.
                    obj = JSON.parseObject(body);
                } catch (Exception e) {
                    obj = null;
                }
                // partner_name is stored from failure replies as well as successes, before the
                // outcome is decided, and only when the tag is a Context.
                if (obj != null && obj.containsKey("partner_name") && tag instanceof Context) {
                    SPManager.getInstance().putString((Context) tag, "partner_name", obj.getString("partner_name"));
                }
                if (obj == null) {
                    reply.failed(-1, NET_ERROR);
                } else if (BaseRepBean.SUCCESS.equals(obj.getString("code"))) {
                    reply.ok(body);
                } else {
                    int code;
                    try {
                        // For example, "1001" gives 1001 and "0102" gives 102. A code like "E01",
                        // or a missing one (parseInt(null) throws), gives -1.
                        code = Integer.parseInt(obj.getString("code"));
                    } catch (Exception e) {
                        code = -1;
                    }
                    // The message is null when the reply has no "message".
                    reply.failed(code, obj.getString("message"));
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A transport failure carries no server code, so it uses -1 and the fixed message.
                reply.failed(-1, NET_ERROR);
            }
        });
    }

    /**
     * Reads the arguments as key, value pairs, and a trailing key without a value is ignored. For
     * example, ("a", 1, "b") gives {a=1}. Every key must be a String, or the cast throws.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static <T> Reply toListener(final String url, final Class<T> type, final BaseHttpListener<T> listener) {
        return new Reply() {
            @Override
            public void ok(String body) {
                // Whatever the caller passed as url is handed back, and the card calls pass the
                // call's name.
                listener.onSuccess(url, JSON.parseObject(body, type));
            }

            @Override
            public void failed(int code, String msg) {
                listener.onFailure(url, code, msg);
            }
        };
    }

    private static <T> Reply toModel(final OkHttpModelCallBack<T> callBack) {
        return new Reply() {
            @Override
            public void ok(String body) {
                // Reading the body is left to the callback's own parse.
                callBack.onSuccess(callBack.parse(body));
            }

            @Override
            public void failed(int code, String msg) {
                // The int code is turned into text, so -1 arrives as "-1".
                callBack.fail(String.valueOf(code), msg);
            }
        };
    }

    private static <T> Reply toClient(final JrmfRpClientCallback<T> callback) {
        return new Reply() {
            @Override
            public void ok(String body) {
                callback.onJrmfSuccess(JSON.parseObject(body, callback.type));
                // Runs after success and after failure alike, so per-call cleanup placed in
                // onJrmfFinish happens on either outcome.
                callback.onJrmfFinish();
            }

            @Override
            public void failed(int code, String msg) {
                callback.onJrmfFailure(code, msg);
                callback.onJrmfFinish();
            }
        };
    }

    /** A failure is handed on as a bean that is no success; no reply as null. */
    private static Reply toBean(final HttpCallBack<BaseRepBean> callBack) {
        return new Reply() {
            @Override
            public void ok(String body) {
                callBack.onSuccess(JSON.parseObject(body, BaseRepBean.class));
            }

            @Override
            public void failed(int code, String msg) {
                // No reply becomes null. Any other failure becomes a bean whose code is
                // String.valueOf(code), which can never be "0000", so isSuccess is false.
                if (code == -1) {
                    callBack.onSuccess(null);
                } else {
                    BaseRepBean bean = new BaseRepBean();
                    // For example, a server code "0102" reaches the caller as "102".
                    bean.code = String.valueOf(code);
                    bean.message = msg;
                    callBack.onSuccess(bean);
                }
            }
        };
    }

    // ---- the sender and his red packets

    /** Tells the server the user's name and avatar; the reply is his account as a sender. */
    public static void requestUserInfo(Context context, String userid, String token, String username, String usericon,
                                       OkHttpModelCallBack<RedEnvelopeModel> callBack) {
        post(context, userid, token, "userInfo", params("username", username, "usericon", usericon), toModel(callBack));
    }

    /**
     * targetId is the person receiving the packet, and sendCode goes to the server unchanged.
     */
    public static void sendSingleEnvelope(Context context, String userid, String token, String amount, String message,
                                          String targetId, String sendCode, OkHttpModelCallBack<RedEnvelopeModel> callBack) {
        post(context, userid, token, "sendSingleEnvelope", params("amount", amount, "message", message,
                "targetId", targetId, "sendCode", sendCode), toModel(callBack));
    }

    /** envelopeType 1 lucky (amount is the total), 0 normal (amount is each packet's). */
    public static void sendGroupEnvelope(Context context, String userid, String token, String number, String amount,
                                         String message, int envelopeType, String groupId, String targetId,
                                         OkHttpModelCallBack<RedEnvelopeModel> callBack) {
        post(context, userid, token, "sendGroupEnvelope", params("number", number, "amount", amount, "message", message,
                "envelopeType", envelopeType, "groupId", groupId, "targetId", targetId), toModel(callBack));
    }

    /** The SMS code for paying a red packet with a bound card. */
    public static void sendPayVerifyCode(Context context, boolean isTrans, String userid, String token, String envelopeId,
                                         String bankCardNo, String extraToken, JrmfRpClientCallback<BindCardAndPayVo> callback) {
        post(context, userid, token, "sendPayVerifyCode", params("isTrans", isTrans, "envelopeId", envelopeId,
                "bankCardNo", bankCardNo, "extraToken", extraToken), toClient(callback));
    }

    /** payType 0 balance (pwdOrCode the pay password), 1 bound card (the SMS code), 2 Alipay, 3 WeChat. */
    public static void payEnvelope(Context context, String userid, String token, int payType, String envelopeId,
                                   String bankCardNo, String pwdOrCode, String extraToken,
                                   JrmfRpClientCallback<PayReMainResultVo> callback) {
        post(context, userid, token, "payEnvelope", params("payType", payType, "envelopeId", envelopeId,
                "bankCardNo", bankCardNo, "pwdOrCode", pwdOrCode, "extraToken", extraToken), toClient(callback));
    }

    /** index 0 received, 1 sent; pages from 1. */
    public static void getRpHistory(Context context, String userid, String token, int index, int page,
                                    OkHttpModelCallBack<RpHistoryModel> callBack) {
        post(context, userid, token, "rpHistory", params("index", index, "page", page), toModel(callBack));
    }

    /** type 0 all, 1 in, 2 out; pages from 1. */
    public static void getTradeHistory(Context context, String userid, String token, int type, int page,
                                       OkHttpModelCallBack<TradeHistoryModel> callBack) {
        post(context, userid, token, "tradeHistory", params("type", type, "page", page), toModel(callBack));
    }

    // ---- cards

    public static void getBankList(Context context, String userid, String token, OkHttpModelCallBack<BankListModel> callBack) {
        // Sends only the user id and token.
        post(context, userid, token, "bankList", params(), toModel(callBack));
    }

    /**
     * A card number is checked by the server, and the listener receives "submitCardNo" as its url.
     */
    public static void submitCardNo(Context context, String userid, String token, String cardNo,
                                    BaseHttpListener<SubmitCardResModel> listener) {
        String name = "submitCardNo";
        post(context, userid, token, name, params("cardNo", cardNo), toListener(name, SubmitCardResModel.class, listener));
    }

    /**
     * Sends the holder's details for an SMS code. The reply's MobileTokenModel is meant to feed
     * the mobileToken argument of bindCard.
     */
    public static void sendCardVerifyCode(Context context, String userid, String token, String realName, String identityNo,
                                          String bankNo, String bankCardNo, String mobile,
                                          BaseHttpListener<MobileTokenModel> listener) {
        String name = "sendCardVerifyCode";
        post(context, userid, token, name, params("realName", realName, "identityNo", identityNo, "bankNo", bankNo,
                "bankCardNo", bankCardNo, "mobile", mobile), toListener(name, MobileTokenModel.class, listener));
    }

    /**
     * Needs the mobileToken from sendCardVerifyCode and the SMS code the user received.
     */
    public static void bindCard(Context context, String userid, String token, String mobileToken, String realName,
                                String identityNo, String bankNo, String bankCardNo, String mobile, String smsCode,
                                BaseHttpListener<MobileTokenModel> listener) {
        String name = "bindCard";
        post(context, userid, token, name, params("mobileToken", mobileToken, "realName", realName, "identityNo", identityNo,
                "bankNo", bankNo, "bankCardNo", bankCardNo, "mobile", mobile, "smsCode", smsCode),
                toListener(name, MobileTokenModel.class, listener));
    }

    // ---- identity

    public static void submitRealNameInfo(Context context, String userid, String token, String realName, String identityNo,
                                          OkHttpModelCallBack<Object> callBack) {
        // The reply is read into Object, so only success or failure matters to the caller.
        post(context, userid, token, "submitRealNameInfo", params("realName", realName, "identityNo", identityNo), toModel(callBack));
    }

    /** The SMS code that proves the user owns the phone; the caller gets the code request's id. */
    public static void sendSmsCode(Context context, String userid, String token, String realName, String identityNo,
                                   String mobile, final OkHttpModelCallBack<String> callBack) {
        post(context, userid, token, "sendSmsCode", params("realName", realName, "identityNo", identityNo, "mobile", mobile),
                new Reply() {
                    @Override
                    public void ok(String body) {
                        // The body is parsed again here just for one field. The caller gets null
                        // when the field is absent.
                        callBack.onSuccess(JSON.parseObject(body).getString("codeRequestId"));
                    }

                    @Override
                    public void failed(int code, String msg) {
                        // Failures take the same form as in toModel, with the code as text.
                        callBack.fail(String.valueOf(code), msg);
                    }
                });
    }

    public static void checkSmsCode(Context context, String userid, String token, String codeRequestId, String code,
                                    OkHttpModelCallBack<Object> callBack) {
        // Sends the id returned by sendSmsCode together with the code the user typed.
        post(context, userid, token, "checkSmsCode", params("codeRequestId", codeRequestId, "code", code), toModel(callBack));
    }

    // ---- pay password

    /** A new user's identity and first pay password. */
    public static void setPwdWithIdentity(String userid, String token, String realName, String identityNo, String pwd,
                         HttpCallBack<BaseRepBean> callBack) {
        // The null tag means the call cannot be dropped by a screen and its partner_name is never
        // stored.
        post(null, userid, token, "setPwdWithIdentity", params("realName", realName, "identityNo", identityNo, "pwd", pwd),
                toBean(callBack));
    }

    /** The first pay password of a user whose information is complete. */
    public static void setPwd(String userid, String token, String pwd, HttpCallBack<BaseRepBean> callBack) {
        post(null, userid, token, "setPwd", params("pwd", pwd), toBean(callBack));
    }

    /** A new pay password for a user whose identity is confirmed. */
    public static void updatePwd(Context context, String userid, String token, String pwd, HttpCallBack<BaseRepBean> callBack) {
        // Unlike setPwd, this call is tagged with the screen.
        post(context, userid, token, "updatePwd", params("pwd", pwd), toBean(callBack));
    }

    /** A new pay password, allowed by the token a confirmed SMS code gave. */
    public static void resetPayPwd(Context context, String userid, String token, String valiToken, String newPwd,
                                   JrmfRpClientCallback<Object> callback) {
        // The new password goes under the key "pwd", the same key setPwd and updatePwd use.
        post(context, userid, token, "resetPayPwd", params("valiToken", valiToken, "pwd", newPwd), toClient(callback));
    }
}
