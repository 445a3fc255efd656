package com.velnetor.normallib.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.AppTest;
import com.velnetor.normallib.JrmfClient;
import com.velnetor.normallib.base.fragment.DialogDisplay;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.WalletApi;

import static org.robolectric.Shadows.shadowOf;

/** A signed-in user handed to the library as the README shows, and the steps of its screens. */
public abstract class WalletTestBase extends AppTest {

    /**
     * Ends in 4562, which the screens show as "尾号4562".
     */
    static final String CARD = "6222020200001234562";
    static final String PHONE = "13800138000";
    /**
     * An 18-character ID ending in X; the identity tests type it in full.
     */
    static final String ID = "11010519491231002X";

    Map<String, Object> user;
    WalletApi.Account account;

    /** The host: a signed-in user handed to JrmfClient, and a screen of the host's to start from. */
    FragmentActivity host(String nickname) {
        user = signIn(nickname);
        JrmfClient.setUser((String) user.get("id"), (String) user.get("token"));
        account = server.wallet.account((String) user.get("id"));
        // A plain FragmentActivity stands as the host screen that the library's screens start
        // from.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** A wallet with a pay password, an identity and a bound card. */
    void openWallet(String pwd) {
        account.payPwd = pwd;
        account.name = "张三";
        account.idCard = ID;
        WalletApi.Card card = new WalletApi.Card();
        card.cardNo = CARD;
        card.bankName = "工商银行";
        card.phone = PHONE;
        // The card gets the fake server's per-order limit, which the over-limit recharge test runs
        // into.
        card.payOrderLimit = server.wallet.cardOrderLimit;
        account.cards.add(card);
    }

    private static int tests;

    /**
     * The screens drop a tap within 800 ms of the last one, which they remember across tests
     * while each test's clock starts anew: each test's clock starts hours past the last's (and
     * far from the red-packet tests', which do the same from the first hour on).
     */
    @Before
    public void laterThanTheLastTest() {
        // The counter grows with every test, so no two tests share a starting hour.
        ShadowSystemClock.advanceBy(Duration.ofHours(1000 + ++tests));
    }

    @After
    public void closeLoading() {
        // These live outside any one screen, so they are reset to keep one test's loading dialog,
        // user and name provider out of the next.
        DialogDisplay.getInstance().dialogLoadingDismiss();
        JrmfClient.setUser(null, null);
        JrmfClient.setJrmfUserInfoProvider(null);
    }

    /** A tap, a second after the last (the screens drop a second tap within 800 ms). */
    static void tap(View view) throws Exception {
        // Moves the main looper's clock a second ahead, past the 800 ms guard against repeated
        // taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Lets the work the click posted run before the test reads the screen.
        settle(50);
    }

    static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The library dialog shown under the tag, once it is up. */
    static DialogFragment dialog(final FragmentActivity activity, final String tag) throws Exception {
        waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String money(java.math.BigDecimal d) {
        // Half-up to two places: 150.5 gives "150.50", 0 gives "0.00".
        return d.setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
