/*
 * Robolectric tests of the wallet's account and identity screens, each started from a blank host
 * activity signed in through WalletTestBase and backed by the fake server's account record. A test
 * opens a screen from the host and drives it with the shared tap and type helpers. Server replies
 * come back asynchronously, so results are awaited through toasts, finishing flags or shown views
 * rather than asserted at once. Checks fall on both the screen's fields and result intents and on
 * the server's account fields. In the last test the identity check's result intent hands a one-use
 * token to SetPayPwdActivity.
 */
package com.velnetor.normallib.wallet;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.wallet.ui.AccountInfoActivity;
import com.velnetor.normallib.wallet.ui.GetDepositActivity;
import com.velnetor.normallib.wallet.ui.IdentityAuthenActivity;
import com.velnetor.normallib.wallet.ui.PwdCheckActivity;
import com.velnetor.normallib.wallet.ui.SetPayPwdActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends WalletTestBase {

    /**
     * Reads a view's current text by id; the cast fails with a ClassCastException if the id is not
     * a TextView.
     */
    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndChecksThePayPasswordBeforeAChange() throws Exception {
        // openWallet gives this account the name 张三, the shared ID, pay password 123456 and one
        // bound card, so the info screen has something to show.
        FragmentActivity host = host("小明");
        openWallet("123456");
        AccountInfoActivity.start(host);
        AccountInfoActivity info = next(host);
        // The fields are read only once the confirm button is on screen, so the assertions below
        // see loaded data and not the layout's defaults.
        waitFor(() -> info.findViewById(R.id.btn_confirm).isShown());
        // The name 张三 is shown with every character but the last masked; the 18-character ID keeps
        // its first and last characters with 16 stars between them.
        assertEquals("*三", text(info, R.id.tv_name));
        assertEquals("1****************X", text(info, R.id.tv_idCardNum));
        assertEquals("修改账户信息", text(info, R.id.btn_confirm));

        tap(info, R.id.btn_confirm);
        // The change button opens the password check for a result with request code 1, so the
        // checked password comes back to the info screen.
        assertEquals(1, shadowOf(info).peekNextStartedActivityForResult().requestCode);
        PwdCheckActivity check = next(info);
        GridPasswordView grid = check.findViewById(R.id.gpv_pswd);
        // Setting the grid's edit text enters all six digits at once; a wrong password is refused
        // with a toast naming the two tries left.
        grid.getEditText().setText("000000");
        waitForToast("支付密码错误，还可以输入2次");
        // The grid is cleared first so the right password is not appended to the wrong one.
        grid.clearPassword();
        grid.getEditText().setText("123456");
        waitFor(check::isFinishing);
        // The check finishes with result code 10 and returns the password it accepted in the "pwd"
        // extra.
        assertEquals(10, shadowOf(check).getResultCode());
        assertEquals("123456", shadowOf(check).getResultIntent().getStringExtra("pwd"));
    }

    @Test
    public void closesWithoutAnIdentity() throws Exception {
        // No openWallet here, so the account has no name or ID; the info screen toasts and
        // finishes itself.
        FragmentActivity host = host("小明");
        AccountInfoActivity.start(host);
        AccountInfoActivity info = next(host);
        waitForToast("您还未完成实名认证");
        assertTrue(info.isFinishing());
    }

    @Test
    public void takesTheIdentityWithANewPayPassword() throws Exception {
        FragmentActivity host = host("小芳");
        // The first identity check enters a name and a ten-digit number, which is refused with a
        // toast before anything else opens.
        IdentityAuthenActivity.start(host, 2);
        IdentityAuthenActivity identity = next(host);
        type(identity, R.id.cet_name, "赵六");
        type(identity, R.id.cet_idCardNum, "1101051949");
        tap(identity, R.id.btn_next);
        waitForToast("请输入正确的身份证号");
        type(identity, R.id.cet_idCardNum, ID);
        tap(identity, R.id.btn_next);

        // A valid ID opens the password screen next; the name and ID are asserted on the account
        // only after the password succeeds.
        SetPayPwdActivity set = next(identity);
        assertEquals("设置支付密码", PayPasswordTest.title(set));
        PayPasswordTest.setPassword(set, "135790", "135790");
        waitForToast("支付密码设置成功");
        assertEquals("赵六", account.name);
        assertEquals(ID, account.idCard);
        assertEquals("135790", account.payPwd);
    }

    /** Withdrawal's "forgot password": the identity check's code lets the password be changed. */
    @Test
    public void changesThePasswordWithTheCodeOfAnIdentityCheck() throws Exception {
        FragmentActivity host = host("小明");
        openWallet("123456");
        // A balance of 50 lets the withdrawal of 10 below pass the amount step.
        account.balance = new BigDecimal("50");
        GetDepositActivity.start(host, 0);
        GetDepositActivity deposit = next(host);
        // The amount is typed only after the available-balance label is filled, which marks the
        // screen's data as loaded.
        waitFor(() -> ((TextView) deposit.findViewById(R.id.tv_all_money)).length() > 0);
        type(deposit, R.id.cet_get_money, "10");
        tap(deposit, R.id.btn_next);
        // A dialog tagged input_pwd_error comes up first; its right button leads on to the
        // password dialog, whose forgot link starts the identity check.
        tap(dialog(deposit, "input_pwd_error").getView().findViewById(R.id.tv_right));
        DialogFragment pwd = dialog(deposit, "input_pwd");
        tap(pwd.getView().findViewById(R.id.tv_forget_pwd));

        IdentityAuthenActivity identity = next(deposit);
        // Started from the withdrawal flow, the identity screen's button reads 确认提交.
        assertEquals("确认提交", text(identity, R.id.btn_next));
        type(identity, R.id.cet_name, "张三");
        type(identity, R.id.cet_idCardNum, ID);
        tap(identity, R.id.btn_next);
        waitFor(identity::isFinishing);
        // A matching identity finishes with result code 1001, isNewUser "0" and the authReqCode
        // token that the password change below needs.
        assertEquals(1001, shadowOf(identity).getResultCode());
        Intent result = shadowOf(identity).getResultIntent();
        assertEquals("0", result.getStringExtra("isNewUser"));
        String token = result.getStringExtra("authReqCode");

        // The token opens the password screen as a change, mode 3, titled 修改支付密码 rather than
        // 设置支付密码.
        SetPayPwdActivity.startForToken(host, 3, token);
        SetPayPwdActivity set = next(host);
        assertEquals("修改支付密码", PayPasswordTest.title(set));
        PayPasswordTest.setPassword(set, "246810", "246810");
        waitForToast("支付密码修改成功");
        assertEquals("246810", account.payPwd);

        // Reusing the same token is refused with a toast asking for a new identity check, and the
        // password set above stays.
        SetPayPwdActivity.startForToken(host, 3, token);
        SetPayPwdActivity again = next(host);
        PayPasswordTest.setPassword(again, "111111", "111111");
        waitForToast("验证已失效，请重新验证身份");
        assertEquals("246810", account.payPwd);
    }
}
