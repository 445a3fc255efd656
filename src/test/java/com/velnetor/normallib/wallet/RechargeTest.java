/*
 * Tests of recharging from a bound card with the pay password. open gives the account a wallet
 * with a card and waits for the recharge screen to show it. askPassword types an amount and
 * returns the password dialog that the next button brings up, and enter types a password into that
 * dialog. server.wallet.setPaid decides whether a trade is reported as charged; each test then
 * checks the account's balance and limit on the fake server.
 */
package com.velnetor.normallib.wallet;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.wallet.ui.RechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RechargeTest extends WalletTestBase {

    /**
     * Waits for the card row, which shows once the bound card has loaded.
     */
    private RechargeActivity open() throws Exception {
        FragmentActivity host = host("小明");
        openWallet("123456");
        RechargeActivity.start(host);
        final RechargeActivity recharge = next(host);
        waitFor(() -> recharge.findViewById(R.id.ll_bankCard).getVisibility() == View.VISIBLE);
        return recharge;
    }

    private DialogFragment askPassword(RechargeActivity recharge, String amount) throws Exception {
        type(recharge, R.id.cet_money, amount);
        tap(recharge, R.id.btn_next);
        return dialog(recharge, "input_pwd");
    }

    /**
     * Fills all six digits of the dialog's password grid at once, which submits the password.
     */
    private static void enter(DialogFragment dialog, String pwd) {
        ((GridPasswordView) dialog.getView().findViewById(R.id.gpv_pswd)).getEditText().setText(pwd);
    }

    @Test
    public void rechargesFromTheBoundCardWithThePayPassword() throws Exception {
        // The fake server reports trades as paid, so the recharges below credit the balance.
        server.wallet.setPaid(true);
        RechargeActivity recharge = open();
        assertEquals("工商银行", ((TextView) recharge.findViewById(R.id.tv_cardName)).getText().toString());
        assertEquals("尾号4562 储蓄卡", ((TextView) recharge.findViewById(R.id.tv_cardType)).getText().toString());

        enter(askPassword(recharge, "100"), "123456");
        waitForToast("充值成功");
        assertEquals("100.00", money(account.balance));

        // A second recharge on the same screen confirms its own trade, not the first one.
        enter(askPassword(recharge, "50.5"), "123456");
        // The balance is awaited at 150.50, the first 100 plus this 50.5, because the credit lands
        // asynchronously.
        waitFor(() -> account.balance.compareTo(new BigDecimal("150.50")) == 0);
        // 19849.50 is the 20000 daily limit less the 150.50 recharged.
        assertEquals("19849.50", money(account.rechargeLeft));
        // The amount field is cleared after a successful recharge.
        assertEquals("", ((TextView) recharge.findViewById(R.id.cet_money)).getText().toString());
    }

    @Test
    public void refusesAnAmountOverTheLimitAWrongPasswordAndAnUnpaidTrade() throws Exception {
        RechargeActivity recharge = open();
        // 20000.01 is over the daily limit and refused at once; no password dialog opens.
        type(recharge, R.id.cet_money, "20000.01");
        tap(recharge, R.id.btn_next);
        assertEquals("充值金额超限", ShadowToast.getTextOfLatestToast());
        assertNull(recharge.getSupportFragmentManager().findFragmentByTag("input_pwd"));

        // 20000 is within today's limit but over the card's own limit of 5000: the server refuses.
        type(recharge, R.id.cet_money, "20000");
        tap(recharge, R.id.btn_next);
        waitForToast("超出该卡单笔充值限额");
        // After the server's refusal, 300 is within both limits and reaches the password dialog.
        DialogFragment dialog = askPassword(recharge, "300");
        enter(dialog, "654321");
        final TextView tips = dialog.getView().findViewById(R.id.tv_pswd_tips);
        waitFor(() -> "支付密码错误，还可以输入2次".equals(tips.getText().toString()));
        // The wrong password shows its tip inside the dialog and clears the grid for the next try.
        assertEquals("", ((GridPasswordView) dialog.getView().findViewById(R.id.gpv_pswd)).getPassWord());

        // Without setPaid the bank charge is reported unsuccessful: the balance stays at 0.00 and
        // the dialog stays showing.
        enter(dialog, "123456");
        waitFor(() -> "银行扣款未成功，请稍后重试".equals(tips.getText().toString()));
        assertEquals("0.00", money(account.balance));
        assertTrue(dialog.getDialog().isShowing());
    }
}
