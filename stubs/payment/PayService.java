/*
 * Stand-in for the WeChat Pay and QQ Wallet payment services (their servers and apps can't be had
 * here). A payment answers unpaid. Only a test's own call to paysNext() makes the next payment of
 * that service paid; then, as the service's server would, it reports the payment to the order's
 * notify_url (through backend.url, like the app's requests) before answering.
 */
package payment;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class PayService {

    public static final PayService WECHAT = new PayService("WeChat Pay");
    public static final PayService QQ = new PayService("QQ Wallet");

    private final String name;
    private final AtomicBoolean paysNext = new AtomicBoolean();

    private PayService(String name) {
        this.name = name;
    }

    /** For tests only: the user pays the next payment of this service. */
    public void paysNext() {
        paysNext.set(true);
    }

    /**
     * Places the order and waits for the user: true once paid and reported. The order's fields are
     * the app's: out_trade_no, total_fee (in fen), body, notify_url.
     */
    public boolean pay(Map<String, String> order) throws IOException {
        if (!paysNext.getAndSet(false)) {
            return false;
        }
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("out_trade_no", order.get("out_trade_no"));
        notice.put("total_fee", order.get("total_fee"));
        notice.put("result_code", "SUCCESS");
        notice.put("pay_service", name);
        Request request = new Request.Builder().url(OkGo.resolve(order.get("notify_url")))
                .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(notice)))
                .build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        }
    }
}
