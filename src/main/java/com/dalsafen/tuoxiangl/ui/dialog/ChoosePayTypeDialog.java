/*
 * Shows a price with three payment choices and, on a tap, builds that provider's order and runs
 * the payment on a worker thread. Each order carries a per-user trade number, the amount, the
 * subject from subject() and a notify url picked by type, where type 2 takes the VIP url with the
 * user id alone and any other type passes type and user id (Alipay also fenbi) into the 粉币 url.
 * pay() reduces every provider to a Callable that answers paid or not, then posts a toast back to
 * the main thread and closes the dialog only when paid.
 */
package com.dalsafen.tuoxiangl.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.network.Api;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import payment.PayService;

/**
 * Pays a price by WeChat, Alipay or QQ Wallet. type: 0 the first recharge, 1 粉币, 2 VIP; it goes
 * to the notify url as "remarks". The payment service reports the payment to that url, and the
 * backend then credits the 粉币 or the VIP.
 */
public class ChoosePayTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for the user id, the Alipay PayTask and the result toasts.
     */
    private final Activity activity;
    private final double price;
    private final int fenbi;
    private final int type;
    /**
     * Bound to the main looper so pay() can hand results from its worker thread back to the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ChoosePayTypeDialog(Activity activity, double price, int fenbi, int type) {
        super(activity, R.style.add_costomer_dialog);
        this.activity = activity;
        this.price = price;
        this.fenbi = fenbi;
        this.type = type;
        setContentView(R.layout.dialog_choose_pay_type);
        ((TextView) findViewById(R.id.pay_price_tv)).setText(String.format(Locale.US, "¥%.2f", price));
        ((TextView) findViewById(R.id.pay_subject_tv)).setText(subject());
        // The three rows share this listener; onClick tells them apart by view id.
        findViewById(R.id.wechat_pay_rel).setOnClickListener(this);
        findViewById(R.id.alipay_rel).setOnClickListener(this);
        findViewById(R.id.qq_pay_rel).setOnClickListener(this);
    }

    /**
     * type 2 gives "开通VIP"; any other type names the 粉币 count, e.g. fenbi 100 gives "100粉币".
     */
    private String subject() {
        return type == 2 ? "开通VIP" : fenbi + "粉币";
    }

    @Override
    public void onClick(View v) {
        // Read on every tap, so each order uses the id stored at that moment.
        final String userid = CommonSettingProvider.getId(activity);
        // The user id plus the current millisecond, e.g. "42_" followed by the millis, so two taps
        // by one user in the same millisecond would share a number.
        final String tradeNo = userid + "_" + System.currentTimeMillis();
        // Price in fen, rounded rather than truncated: 19.99 * 100 is 1998.9999999999998 in
        // double, which rounds to 1999 where a cast would give 1998.
        final String fen = String.valueOf(Math.round(price * 100));
        switch (v.getId()) {
            case R.id.wechat_pay_rel:
                final Map<String, String> wxOrder = new HashMap<>();
                wxOrder.put("body", subject());
                wxOrder.put("out_trade_no", tradeNo);
                wxOrder.put("total_fee", fen);
                wxOrder.put("trade_type", "APP");
                wxOrder.put("notify_url", type == 2 ? String.format(Api.WECHAT_NOTIFY_VIP, userid)
                        : String.format(Api.WECHAT_NOTIFY, type, userid));
                pay(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return PayService.WECHAT.pay(wxOrder);
                    }
                });
                break;
            case R.id.alipay_rel:
                Map<String, String> biz = new HashMap<>();
                biz.put("out_trade_no", tradeNo);
                // Alipay takes yuan with two decimals, so 12.5 is sent as "12.50".
                biz.put("total_amount", String.format(Locale.US, "%.2f", price));
                biz.put("subject", subject());
                biz.put("product_code", "QUICK_MSECURITY_PAY");
                String notify = type == 2 ? String.format(Api.ALIPAY_NOTIFY_VIP, userid)
                        : String.format(Api.ALIPAY_NOTIFY, userid, fenbi, type);
                // The JSON and the notify url are URL-encoded so their own '&' and '=' cannot
                // split the query string.
                final String orderInfo = "biz_content=" + encode(JsonUtil.objectToJson(biz))
                        + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + encode(notify) + "&version=1.0";
                pay(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // payV2 blocks until the Alipay flow ends, which is why it runs inside
                        // pay()'s thread; true asks the SDK to show its loading view.
                        Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                        // Only resultStatus "9000" counts as paid; every other status, or a
                        // missing one, gives false.
                        return "9000".equals(result.get("resultStatus"));
                    }
                });
                break;
            case R.id.qq_pay_rel:
                final Map<String, String> qqOrder = new HashMap<>();
                qqOrder.put("body", subject());
                qqOrder.put("out_trade_no", tradeNo);
                qqOrder.put("total_fee", fen);
                qqOrder.put("notify_url", type == 2 ? String.format(Api.QQ_NOTIFY_VIP, userid)
                        : String.format(Api.QQ_NOTIFY, userid, type));
                pay(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return PayService.QQ.pay(qqOrder);
                    }
                });
                break;
        }
    }

    /**
     * On an encoding failure the raw string is returned, so the order is still built.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Pays off the main thread, as the payment SDKs require, and tells the outcome. */
    private void pay(final Callable<Boolean> payment) {
        // A fresh thread per tap; the Callable may block on the payment SDK for as long as its
        // flow takes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean paid;
                try {
                    // Any exception thrown by the payment counts as not paid instead of ending the
                    // thread.
                    paid = payment.call();
                } catch (Exception e) {
                    paid = false;
                }
                final boolean done = paid;
                // Toasts and dismiss() must run on the UI thread, hence the post to the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            ToastUtils.show(activity, "支付成功");
                            // The dialog stays open after a failed or cancelled payment, so the
                            // user can pick another way to pay.
                            dismiss();
                        } else {
                            ToastUtils.show(activity, "支付未完成");
                        }
                    }
                });
            }
        }).start();
    }
}
