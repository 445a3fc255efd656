/*
 * Tests of binding a bank card from the recharge screen of a wallet that has none yet. openAddCard
 * signs in, opens recharge, taps its add-card row and keeps the recharge screen in a field.
 * stepTwo submits the shared card number and returns the details screen that opens once the server
 * accepts it. Results are checked on the screens, on toasts and dialogs, and on the fake server's
 * account: its cards, its name, and the recharge screen after both add-card screens close.
 */
package com.velnetor.normallib.wallet;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.wallet.http.UrlConstants;
import com.velnetor.normallib.wallet.ui.AddCardFirstActivity;
import com.velnetor.normallib.wallet.ui.AddCardMsgActivity;
import com.velnetor.normallib.wallet.ui.RechargeActivity;
import com.velnetor.normallib.wallet.ui.SupportBankCardActivity;
import com.velnetor.normallib.wallet.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindCardTest extends WalletTestBase {

    /**
     * Kept from openAddCard so a test can look at the recharge screen left underneath after the
     * add-card screens finish.
     */
    private RechargeActivity recharge;

    /** Recharge with no card yet, and its add-card row tapped. */
    private AddCardFirstActivity openAddCard(String payPwd) throws Exception {
        // A null payPwd models a wallet without a pay password, which the card step refuses.
        FragmentActivity host = host("小刚");
        account.payPwd = payPwd;
        RechargeActivity.start(host);
        recharge = next(host);
        // The add-card row is tapped only once it is visible, after the recharge screen has loaded
        // the account's empty card list.
        waitFor(() -> recharge.findViewById(R.id.ll_add_card).getVisibility() == View.VISIBLE);
        tap(recharge, R.id.ll_add_card);
        return next(recharge);
    }

    /** The card number passes the server's check: step two opens. */
    private static AddCardMsgActivity stepTwo(AddCardFirstActivity first) throws Exception {
        type(first, R.id.cet_bankCardNum, CARD);
        tap(first, R.id.btn_next);
        // Checking the card is a server round trip, so this waits until the first step has started
        // another activity.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        return next(first);
    }

    @Test
    public void bindsACardWithTheSmsCodeSentToItsPhone() throws Exception {
        AddCardFirstActivity first = openAddCard("123456");
        AddCardMsgActivity msg = stepTwo(first);
        // The details screen shows the bank and type for the number, and its last four digits,
        // 4562, as the tail of CARD.
        assertEquals("工商银行 储蓄卡", ((TextView) msg.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("尾号4562 储蓄卡", ((TextView) msg.findViewById(R.id.tv_cardNum)).getText().toString());

        type(msg, R.id.cet_name, "李四");
        type(msg, R.id.cet_idCardNum, ID);
        type(msg, R.id.cet_phone, PHONE);
        tap(msg, R.id.btn_next);
        // Asserted without waiting: submitting before a code was requested is refused on the
        // screen itself.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        tap(msg, R.id.tv_send_code);
        waitForToast("验证码已发送");
        // The code is read from the fake server's record of the SMS sent to this phone.
        type(msg, R.id.cet_code, server.wallet.sms.get(PHONE));
        tap(msg, R.id.btn_next);
        waitForToast("银行卡绑定成功");

        // Both add-card screens close on success, leaving the recharge screen kept in the field.
        assertTrue(msg.isFinishing());
        assertTrue(first.isFinishing());
        assertEquals(CARD, account.cards.get(0).cardNo);
        // The name typed on the card form is saved as the account's name.
        assertEquals("李四", account.name);
        // The recharge screen under them now offers the card.
        waitFor(() -> recharge.findViewById(R.id.ll_bankCard).getVisibility() == View.VISIBLE);
        assertEquals("工商银行", ((TextView) recharge.findViewById(R.id.tv_cardName)).getText().toString());
    }

    @Test
    public void refusesAShortNumberAnUnsupportedBankAndAWalletWithoutPayPassword() throws Exception {
        AddCardFirstActivity first = openAddCard(null);
        // An 11-digit number is refused at once with a toast, before any server call.
        type(first, R.id.cet_bankCardNum, "62220202000");
        tap(first, R.id.btn_next);
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());

        type(first, R.id.cet_bankCardNum, CARD);
        tap(first, R.id.btn_next);
        DialogFragment tips = dialog(first, "tips");
        assertEquals("您还没有设置支付密码，请先设置支付密码再绑定银行卡",
                ((TextView) tips.getView().findViewById(R.id.tv_content)).getText().toString());
        // The right button closes the tips dialog so the same tag can come up again.
        tap(tips.getView().findViewById(R.id.tv_right));

        // The password is set straight on the account so the next attempt reaches the bank check.
        account.payPwd = "123456";
        type(first, R.id.cet_bankCardNum, "9558800000000000000");
        tap(first, R.id.btn_next);
        // Dialogs reuse the tag "tips", so this waits for a showing fragment different from the
        // one just closed; a bare non-null check would match the old one.
        waitFor(() -> first.getSupportFragmentManager().findFragmentByTag("tips") != tips
                && first.getSupportFragmentManager().findFragmentByTag("tips") != null);
        DialogFragment unsupported = dialog(first, "tips");
        assertEquals("该银行卡暂不支持，请查看支持的银行或换一张卡",
                ((TextView) unsupported.getView().findViewById(R.id.tv_content)).getText().toString());
        // Neither refusal adds a card.
        assertTrue(account.cards.isEmpty());
    }

    @Test
    public void showsTheSupportedBanksAndTheUserAgreement() throws Exception {
        AddCardFirstActivity first = openAddCard("123456");
        tap(first, R.id.tv_support);
        SupportBankCardActivity banks = next(first);
        ListView list = banks.findViewById(R.id.listView);
        // The supported-bank list loads asynchronously; four banks are expected, with 招商银行 at
        // position 3.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("招商银行", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_bank_name)).getText().toString());

        // The first add-card screen is still open after visiting the bank list, so step two is
        // reached from it.
        AddCardMsgActivity msg = stepTwo(first);
        tap(msg, R.id.tv_protocol);
        WebViewActivity web = next(msg);
        assertEquals("示例钱包用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The agreement link opens the web screen with its title and loads
        // UrlConstants.USER_AGREEMENT_URL.
        assertEquals(UrlConstants.USER_AGREEMENT_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
