/*
 * Tests of setting the pay password and of the two recovery paths that end on SetPayPwdActivity:
 * the identity form, reached from the recharge password dialog, and the card-phone SMS form. title
 * and setPassword are static so the other wallet test classes reuse them. Each test checks the
 * toasts the screens raise and then the password stored on the fake server's account.
 */
package com.velnetor.normallib.wallet;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.normallib.R;
import com.velnetor.normallib.wallet.ui.GetPwdActivity;
import com.velnetor.normallib.wallet.ui.RechargeActivity;
import com.velnetor.normallib.wallet.ui.SetPayPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayPasswordTest extends WalletTestBase {

    /**
     * Reads a screen's title bar text; the other wallet tests call it too.
     */
    static String title(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Types the new password twice and confirms it. */
    static void setPassword(SetPayPwdActivity set, String pwd, String again) throws Exception {
        type(set, R.id.cet_pwd, pwd);
        type(set, R.id.cet_confirm_pwd, again);
        tap(set, R.id.btn_confirm);
    }

    @Test
    public void setsThePayPasswordOnce() throws Exception {
        FragmentActivity host = host("小芳");
        SetPayPwdActivity.start(host, 1);
        SetPayPwdActivity set = next(host);
        assertEquals("设置支付密码", title(set));
        // Mismatched entries and a five-digit password are each refused with a toast asserted at
        // once, so neither check waits on the server.
        setPassword(set, "123456", "123457");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        setPassword(set, "12345", "12345");
        assertEquals("请输入6位数字支付密码", ShadowToast.getTextOfLatestToast());
        setPassword(set, "123456", "123456");
        // A valid password is saved and the screen finishes.
        waitForToast("支付密码设置成功");
        assertTrue(set.isFinishing());
        assertEquals("123456", account.payPwd);

        // A second one is refused, and the screen is left usable: its loading dialog closes.
        SetPayPwdActivity.start(host, 1);
        SetPayPwdActivity again = next(host);
        setPassword(again, "654321", "654321");
        waitForToast("已设置过支付密码");
        settle(100);
        // After the refusal no fragment tagged loading remains, and the screen is still open for
        // another try.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("loading"));
        assertFalse(again.isFinishing());
        assertEquals("123456", account.payPwd);
    }

    @Test
    public void recoversThePasswordFromTheRechargeDialogByIdentity() throws Exception {
        FragmentActivity host = host("小明");
        openWallet("123456");
        RechargeActivity.start(host);
        RechargeActivity recharge = next(host);
        waitFor(() -> recharge.findViewById(R.id.ll_bankCard).isShown());
        type(recharge, R.id.cet_money, "10");
        tap(recharge, R.id.btn_next);
        // The amount opens the password dialog, whose forgot link starts GetPwdActivity from
        // recharge.
        DialogFragment pwd = dialog(recharge, "input_pwd");
        tap(pwd.getView().findViewById(R.id.tv_forget_pwd));

        GetPwdActivity getPwd = next(recharge);
        // Reached this way, the recovery screen shows page 1 of its ViewAnimator, the identity
        // form.
        assertEquals(1, ((ViewAnimator) getPwd.findViewById(R.id.viewAnim)).getDisplayedChild());
        type(getPwd, R.id.cet_name, "王五");
        type(getPwd, R.id.cet_idCardNum, ID);
        tap(getPwd, R.id.btn_confirm);
        // A name not matching the account's 张三 is refused with a toast; with the right name the
        // screen finishes and opens the password screen.
        waitForToast("身份信息与账户实名信息不一致");
        type(getPwd, R.id.cet_name, "张三");
        tap(getPwd, R.id.btn_confirm);
        waitFor(getPwd::isFinishing);

        SetPayPwdActivity set = next(getPwd);
        // Recovery sets a fresh password, so the title is 设置支付密码, not 修改支付密码.
        assertEquals("设置支付密码", title(set));
        setPassword(set, "654321", "654321");
        waitForToast("支付密码设置成功");
        assertEquals("654321", account.payPwd);
    }

    @Test
    public void recoversThePasswordWithTheCodeSentToTheCardsPhone() throws Exception {
        FragmentActivity host = host("小明");
        openWallet("123456");
        GetPwdActivity.start(host, true);
        GetPwdActivity getPwd = next(host);
        // Started with true, page 0 is shown, the form checked against the bound card's phone.
        assertEquals(0, ((ViewAnimator) getPwd.findViewById(R.id.viewAnim)).getDisplayedChild());
        type(getPwd, R.id.cet_bind_name, "张三");
        type(getPwd, R.id.cet_bind_idCardNum, ID);
        // A phone other than the card's PHONE is refused before any code is sent.
        type(getPwd, R.id.cet_bind_phone, "13900139000");
        tap(getPwd, R.id.tv_send_code);
        waitForToast("手机号与绑卡预留手机号不一致");

        type(getPwd, R.id.cet_bind_phone, PHONE);
        tap(getPwd, R.id.tv_send_code);
        waitForToast("验证码已发送，请注意查收");
        String code = server.wallet.sms.get(PHONE);
        // A code sure to differ from the real one: 111111 if the real code is 000000, else 000000.
        type(getPwd, R.id.cet_bind_code, code.equals("000000") ? "111111" : "000000");
        tap(getPwd, R.id.btn_confirm);
        waitForToast("验证码错误");
        type(getPwd, R.id.cet_bind_code, code);
        tap(getPwd, R.id.btn_confirm);
        waitFor(getPwd::isFinishing);

        SetPayPwdActivity set = next(getPwd);
        setPassword(set, "112233", "112233");
        waitForToast("支付密码设置成功");
        assertEquals("112233", account.payPwd);
    }
}
