/*
 * Turns each wallet call into one JSON post and its reply into the callback style the caller uses.
 * Every public method builds its fields with params and hands post a Reply. The Reply comes from
 * one of the adapters model, raw, string, result or listen, or is written inline when the reply
 * needs its own reading. Reply parses the body once, keeps any account state it carries, and then
 * calls onReply. A failed transport and an unreadable body both go to onNoReply. There, most
 * adapters report code "-1" with the network error text, and raw passes the exception itself.
 */
package com.velnetor.normallib.wallet.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.http.OkHttpWork;
import com.velnetor.normallib.base.http.StringCallBack;
import com.velnetor.normallib.base.model.BaseResult;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.wallet.http.model.BankCardListModel;
import com.velnetor.normallib.wallet.http.model.CitiesResponse;
import com.velnetor.normallib.wallet.http.model.RechargeTradeModel;
import com.velnetor.normallib.wallet.http.model.RpInfoModel;
import com.velnetor.normallib.wallet.http.model.SupportBankModel;
import com.velnetor.normallib.wallet.http.model.TradeHistoryModel;
import com.velnetor.normallib.wallet.ui.BaseCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The wallet server's calls. Each posts userId, thirdToken and its own fields as JSON to
 * UrlConstants.BASE_URL + its path, tagged with the context that made it. Every reply carries
 * "code" and "message"; one that also tells the account's state (isHasPwd, freezeExist,
 * partner_name) has it kept in SPManager, where the screens read it.
 */
public class WalletHttpManager {

    public static void getBankCardList(Context context, String userId, String thirdToken, OkHttpModelCallBack<BankCardListModel> callBack) {
        // model hands over every parsed reply, good code or not. The callback must check isSuccess
        // itself, as HistoryFragment does.
        post(context, "bankCardList", params(userId, thirdToken), model(context, callBack));
    }

    public static void sendRechargeCode(Context context, String userId, String thirdToken, String bankCardNo, String amount,
                                        OkHttpModelCallBack<RechargeTradeModel> callBack) {
        post(context, "rechargeCode", params(userId, thirdToken, "bankCardNo", bankCardNo, "amount", amount), model(context, callBack));
    }

    public static void confirmRecharge(Context context, String userId, String thirdToken, String tradeId, String payPassword,
                                       String amount, String bankCardNo, OkHttpModelCallBack<RpInfoModel> callBack) {
        post(context, "rechargeConfirm", params(userId, thirdToken, "tradeId", tradeId, "payPwd", payPassword,
                "amount", amount, "bankCardNo", bankCardNo), model(context, callBack));
    }

    /**
     * raw callers get the body untouched and judge its code themselves.
     */
    public static void getDepositInfo(Context context, String userId, String thirdToken, JrmfWalletStringCallback callback) {
        post(context, "depositInfo", params(userId, thirdToken), raw(context, callback));
    }

    /**
     * fromType and depositType tell the kind of withdrawal; branchCode and branchName are the
     * branch's province (code and name), cityCode and cityName its city.
     */
    public static void requestDeposit(Context context, String userId, String thirdToken, String bankCardNo, String amount,
                                      int fromType, String branchCode, String branchName, String cityCode, String cityName,
                                      String subBranch, String payPwd, int depositType, JrmfWalletStringCallback callback) {
        post(context, "deposit", params(userId, thirdToken, "bankCardNo", bankCardNo, "amount", amount, "fromType", fromType,
                "provinceCode", branchCode, "provinceName", branchName, "cityCode", cityCode, "cityName", cityName,
                "subBranch", subBranch, "payPwd", payPwd, "depositType", depositType), raw(context, callback));
    }

    public static void getCityList(Context context, String userId, String thirdToken, String provinceCode,
                                   final HttpListener<CitiesResponse> listener) {
        // Read inline because CitiesResponse is wanted only on success. A refusal gives the
        // server's code and message, and no reply gives "-1".
        post(context, "cityList", params(userId, thirdToken, "provinceCode", provinceCode), new Reply(context) {
            @Override
            void onReply(String body, JSONObject obj) {
                if (isSuccess(obj)) {
                    listener.onSuccess(JSON.parseObject(body, CitiesResponse.class));
                } else {
                    listener.onFault(obj.getString("code"), obj.getString("message"));
                }
            }

            @Override
            void onNoReply(Call call, Exception e) {
                listener.onFault("-1", netError());
            }
        });
    }

    public static void getAccountInfo(Context context, String userId, String thirdToken, StringCallBack callBack) {
        post(context, "accountInfo", params(userId, thirdToken), string(context, callBack));
    }

    public static void checkBankCardNum(Context context, String userId, String thirdToken, String bankCardNo, StringCallBack callBack) {
        post(context, "checkCard", params(userId, thirdToken, "bankCardNo", bankCardNo), string(context, callBack));
    }

    public static void setPayPwd(Context context, String userId, String thirdToken, String payPwd, BaseCallBack<BaseResult> callBack) {
        post(context, "setPayPwd", params(userId, thirdToken, "payPwd", payPwd), result(context, callBack));
    }

    public static void setPayPwdWithIdentity(Context context, String userId, String thirdToken, String name, String idCardNum,
                                             String payPwd, BaseCallBack<BaseResult> callBack) {
        post(context, "setPayPwdWithIdentity", params(userId, thirdToken, "name", name, "idCard", idCardNum, "payPwd", payPwd),
                result(context, callBack));
    }

    /** valiToken: the code an identity check gave (authReqCode). */
    public static void modifyPayPwd(Context context, String userId, String thirdToken, String valiToken, String payPwd,
                                    BaseCallBack<BaseResult> callBack) {
        post(context, "modifyPayPwd", params(userId, thirdToken, "valiToken", valiToken, "payPwd", payPwd), result(context, callBack));
    }

    public static void getRpDetail(Context context, String userId, String thirdToken, String rpId, int page,
                                   OkHttpModelCallBack<RpInfoModel> callBack) {
        post(context, "rpDetail", params(userId, thirdToken, "rpId", rpId, "page", page), model(context, callBack));
    }

    /** Pay password recovery with a phone: sends an SMS code, answers its "requestCode". */
    public static void sendGetPwdCode(Context context, String userId, String thirdToken, String name, String idCard, String phone,
                         WalletResultListener<String> listener) {
        post(context, "getPwdSendCode", params(userId, thirdToken, "name", name, "idCard", idCard, "phone", phone), listen(context, listener));
    }

    /** Pay password recovery with a phone: the SMS code sent for requestCode. */
    public static void checkGetPwdCode(Context context, String userId, String thirdToken, String requestCode, String smsCode,
                         WalletResultListener<String> listener) {
        post(context, "getPwdCheckCode", params(userId, thirdToken, "requestCode", requestCode, "smsCode", smsCode), listen(context, listener));
    }

    /** Pay password recovery by the account's name and ID number. */
    public static void checkGetPwdIdentity(Context context, String userId, String thirdToken, String name, String idCard,
                         WalletResultListener<String> listener) {
        post(context, "getPwdCheckIdentity", params(userId, thirdToken, "name", name, "idCard", idCard), listen(context, listener));
    }

    /** Identity check: answers isNewUser, authState and authReqCode (a valiToken for modifyPayPwd). */
    public static void identityAuth(Context context, String userId, String thirdToken, String name, String idCard,
                         WalletResultListener<String> listener) {
        post(context, "identityAuth", params(userId, thirdToken, "name", name, "idCard", idCard), listen(context, listener));
    }

    /** Checks the pay password; success tells how many wrong tries are left before it locks. */
    public static void checkPayPwd(Context context, String userId, String thirdToken, String payPwd, final WalletResultListener<Integer> listener) {
        post(context, "checkPayPwd", params(userId, thirdToken, "payPwd", payPwd), new Reply(context) {
            @Override
            void onReply(String body, JSONObject obj) {
                if (isSuccess(obj)) {
                    // Answers the remaining tries as the server's "remainTimes". A refused
                    // password arrives in failed with the server's code instead.
                    listener.success(obj.getInteger("remainTimes"));
                } else {
                    listener.failed(obj.getString("code"), obj.getString("message"));
                }
            }

            @Override
            void onNoReply(Call call, Exception e) {
                listener.failed("-1", netError());
            }
        });
    }

    /** type 0 all, 1 in, 2 out; freezeMode 1 the frozen movements; page from 1. */
    public static void getTradeHistory(Context context, String userId, String thirdToken, int type, int freezeMode, int page,
                                       OkHttpModelCallBack<TradeHistoryModel> callBack) {
        post(context, "tradeHistory", params(userId, thirdToken, "type", type, "freezeMode", freezeMode, "page", page), model(context, callBack));
    }

    public static void getSupportBankList(Context context, String userId, String thirdToken, OkHttpModelCallBack<SupportBankModel> callBack) {
        post(context, "supportBanks", params(userId, thirdToken), model(context, callBack));
    }

    /** Binding a card, step two: sends an SMS code to the card's phone, answers its "requestCode". */
    public static void sendBindCardCode(Context context, String userId, String thirdToken, String bankCardNo, String name,
                                        String idCard, String phone, WalletResultListener<String> listener) {
        post(context, "bindCardCode", params(userId, thirdToken, "bankCardNo", bankCardNo, "name", name, "idCard", idCard,
                "phone", phone), listen(context, listener));
    }

    public static void bindCard(Context context, String userId, String thirdToken, String requestCode, String smsCode,
                                WalletResultListener<String> listener) {
        post(context, "bindCard", params(userId, thirdToken, "requestCode", requestCode, "smsCode", smsCode), listen(context, listener));
    }

    // ------------------------------------------------------------------------------------------

    private static Map<String, Object> params(String userId, String thirdToken, Object... keyValues) {
        // A LinkedHashMap keeps the posted order: userId, thirdToken, then the pairs as given.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        // Reads keyValues as key, value pairs. An odd last element is dropped: ("amount", "5",
        // "page") posts only amount=5.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys go through String.valueOf, so numbers work as keys. A repeated key keeps only
            // its last value.
            params.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return params;
    }

    private static void post(Context context, String path, Map<String, Object> params, Reply reply) {
        // path is appended to BASE_URL as is, so it must not start with a slash, BASE_URL already
        // ending in one.
        OkHttpWork.getInstance().post(context, UrlConstants.BASE_URL + path, params, reply);
    }

    /** A reply read once; the account state it tells is kept before the caller hears it. */
    abstract static class Reply implements OkHttpWork.ResponseListener {
        final Context context;

        Reply(Context context) {
            // Only the application context is kept. It outlives the caller's screen and serves for
            // strings and SPManager.
            this.context = context.getApplicationContext();
        }

        abstract void onReply(String body, JSONObject obj);

        abstract void onNoReply(Call call, Exception e);

        String netError() {
            return context.getString(R.string.jrmf_w_net_error);
        }

        /**
         * A reply without "code" counts as not successful, as null never equals SUCCESS.
         */
        static boolean isSuccess(JSONObject obj) {
            return BaseResult.SUCCESS.equals(obj.getString("code"));
        }

        @Override
        public void onResponse(Call call, String body) {
            JSONObject obj;
            // A body that fails to parse, or parses to null, is handled as if no reply came, so
            // onReply always gets a JSONObject.
            try {
                obj = JSON.parseObject(body);
            } catch (Exception e) {
                obj = null;
            }
            if (obj == null) {
                onNoReply(call, new IllegalStateException("not a wallet reply"));
                return;
            }
            // The account state is written before onReply, so a screen reading SPManager from its
            // callback already sees this reply's values. Absent keys leave the stored values as
            // they were.
            SPManager sp = SPManager.getInstance();
            if (obj.containsKey("isHasPwd")) {
                sp.putInt(context, "isHasPwd", obj.getIntValue("isHasPwd"));
            }
            if (obj.containsKey("freezeExist")) {
                sp.putBoolean(context, "freezeExist", obj.getBooleanValue("freezeExist"));
            }
            if (obj.containsKey("partner_name")) {
                sp.putString(context, "partner_name", obj.getString("partner_name"));
            }
            onReply(body, obj);
        }

        @Override
        public void onFailure(Call call, Exception e) {
            onNoReply(call, e);
        }
    }

    private static <T> Reply model(Context context, final OkHttpModelCallBack<T> callBack) {
        return new Reply(context) {
            @Override
            void onReply(String body, JSONObject obj) {
                // The body is read by the callback's own parse, so each model type decides how it
                // maps.
                callBack.onSuccess(callBack.parse(body));
            }

            @Override
            void onNoReply(Call call, Exception e) {
                // The transport's exception is not passed on; only "-1" and the network error text
                // are.
                callBack.fail("-1", netError());
            }
        };
    }

    private static Reply raw(Context context, final JrmfWalletStringCallback callback) {
        return new Reply(context) {
            @Override
            void onReply(String body, JSONObject obj) {
                // The id is always 0, as no call here sends one.
                callback.onResponse(body, 0);
            }

            @Override
            void onNoReply(Call call, Exception e) {
                callback.handleError(call, e);
            }
        };
    }

    private static Reply string(Context context, final StringCallBack callBack) {
        return new Reply(context) {
            @Override
            void onReply(String body, JSONObject obj) {
                callBack.onSuccess(body);
            }

            @Override
            void onNoReply(Call call, Exception e) {
                // StringCallBack gets an int code, -1, unlike the "-1" string the other adapters
                // pass.
                callBack.onFail(-1, netError());
            }
        };
    }

    private static Reply result(Context context, final BaseCallBack<BaseResult> callBack) {
        return new Reply(context) {
            @Override
            void onReply(String body, JSONObject obj) {
                // The body is read a second time as a BaseResult, and its own isSuccess picks the
                // branch.
                BaseResult result = JSON.parseObject(body, BaseResult.class);
                if (result.isSuccess()) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(result);
                }
            }

            @Override
            void onNoReply(Call call, Exception e) {
                // An empty BaseResult carries the network error in retMsg, so callers see one
                // failure path for both cases.
                BaseResult result = new BaseResult();
                result.retMsg = netError();
                callBack.onFailure(result);
            }
        };
    }

    private static Reply listen(Context context, final WalletResultListener<String> listener) {
        return new Reply(context) {
            @Override
            void onReply(String body, JSONObject obj) {
                // On success the whole body is passed on, and the caller reads fields such as
                // requestCode from it.
                if (isSuccess(obj)) {
                    listener.success(body);
                } else {
                    listener.failed(obj.getString("code"), obj.getString("message"));
                }
            }

            @Override
            void onNoReply(Call call, Exception e) {
                listener.failed("-1", netError());
            }
        };
    }
}
