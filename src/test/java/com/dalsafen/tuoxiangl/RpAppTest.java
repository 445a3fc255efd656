package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.JrmfClient;
import com.velnetor.normallib.R;
import com.velnetor.normallib.rp.ui.PayTypeActivity;
import com.velnetor.normallib.rp.ui.SendSingleEnvelopesActivity;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red-packet screens opened as the host opens them, against the server stand-in. */
public abstract class RpAppTest extends AppTest {

    /**
     * Static, so the count survives the new test instance JUnit makes for each test.
     */
    private static int tests;

    /**
     * The screens drop a tap within 800 ms of the last one, remembered across tests while the
     * clock starts anew with each: each test's clock starts an hour past the last's.
     */
    @Before
    public void laterThanTheLastTest() {
        // The n-th test moves its clock n hours ahead: the first test starts at 1 h, the second at
        // 2 h.
        ShadowSystemClock.advanceBy(Duration.ofHours(++tests));
    }

    /** A sender the host has handed to the library, with a pay password and a balance. */
    protected Map<String, Object> sender(String pwd, String balance) {
        // Every call makes a fresh user, so accounts never carry over between tests.
        Map<String, Object> user = server.createUser("甲");
        JrmfClient.setUser((String) user.get("id"), (String) user.get("token"));
        Map<String, Object> account = server.rp.account((String) user.get("id"));
        account.put("pwd", pwd);
        account.put("balance", new BigDecimal(balance));
        return user;
    }

    /** A tap, a second after the last one (the screens drop a second tap within 800 ms). */
    protected static void tap(View view) {
        // Also runs whatever the main looper had posted within that second. A disabled view fails
        // here instead of silently ignoring the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("not pressable", view.isEnabled());
        view.performClick();
    }

    /** The pay screen of a one-to-one red packet of 5 yuan. */
    protected static PayTypeActivity payScreen() throws Exception {
        // A fixed target and 5 yuan, well inside the 200.00 limit for a single packet.
        final SendSingleEnvelopesActivity send = launch(open(SendSingleEnvelopesActivity.class).putExtra("TargetId", "20001"));
        ((EditText) send.findViewById(R.id.et_amount)).setText("5");
        tap(send.findViewById(R.id.btn_putin));
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        return next(send);
    }

    /** The pay screen's list of methods, opened: the balance, Alipay, WeChat, then add a card. */
    protected static LinearLayout payMethods(PayTypeActivity pay) throws Exception {
        tap(pay.findViewById(R.id.layout_paytype));
        // The list is the most recent popup, so no other popup may open between the tap and this
        // read.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return sheet.findViewById(R.id.ll_paytype_container);
    }

    protected static Intent open(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The host's screen that opens the library's entries. */
    protected static Activity host() {
        // A plain Activity, so next(host) reads exactly the screen a library entry started from
        // it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A call to the red-packet server as another user's phone makes it. */
    protected JSONObject call(Map<String, Object> user, String name, Object... keyValues) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", user.get("id"));
        params.put("thirdToken", user.get("token"));
        // Names and values alternate, so an odd count throws. Because they are put after userid
        // and thirdToken, they may override either.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + "/index.php/rp/" + name)
                .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(params))).build();
        // A blocking call. An answer that is not JSON fails the test here.
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** The texts a list shows, header and rows. */
    protected static List<String> rows(ListView list) throws Exception {
        // ListView holds only the rows laid out on screen, so they are given time to appear and
        // only those are read.
        settle(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.addAll(visibleTexts(list.getChildAt(i)));
        }
        return texts;
    }
}
