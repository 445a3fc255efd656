/*
 * Drives the red-packet account screens under Robolectric against the in-process server, whose
 * per-user account map each test seeds before opening a screen and reads back afterwards to see
 * what the screens sent. A test makes a sender with sender(), reaches a screen through the pay
 * screen or a direct launch, fills fields, presses buttons with tap() and follows each started
 * activity with next(). Outcomes are read from the latest toast, from dialogs and fragments found
 * by tag, from activity results and from the account map. server.rp.lastSms carries the SMS code
 * the server issued, so a test can type it back.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.rp.ui.AddCardActivity;
import com.velnetor.normallib.rp.ui.AddCardFirsstActivity;
import com.velnetor.normallib.rp.ui.AddCardSecondActivity;
import com.velnetor.normallib.rp.ui.BankCardListActivity;
import com.velnetor.normallib.rp.ui.CertificationActivity;
import com.velnetor.normallib.rp.ui.CheckAuthActivity;
import com.velnetor.normallib.rp.ui.CheckUserInfoActivity;
import com.velnetor.normallib.rp.ui.PayTypeActivity;
import com.velnetor.normallib.rp.ui.ResetPwdActivity;
import com.velnetor.normallib.rp.ui.RpSettingActivity;
import com.velnetor.normallib.rp.ui.SettingPswdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets: binding a card to pay with, the user's identity and his pay password. */
public class RpAccountTest extends RpAppTest {

    /**
     * The identity number each test gives when a valid one is needed; the shorter numbers typed
     * before it are refused with a format toast.
     */
    private static final String ID_NO = "11010519491231002X";

    /** Picks "add a card" in the pay screen's list of methods. */
    private static void addCardFrom(PayTypeActivity pay) throws Exception {
        // The rows run balance, Alipay, WeChat, then add a card, so the last child is the add-card
        // row whatever the count.
        LinearLayout rows = payMethods(pay);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
    }

    /**
     * Sets the text of a floating-label field by id; the cast fails if the id names another kind
     * of view.
     */
    private static void type(Activity activity, int id, String text) {
        ((FloatingLabelTextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Robolectric keeps the latest toast until another is shown, so a read after a step gives that
     * step's toast, or an earlier one if the step showed none.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bindsACardToPayWithAndTheNextOneWithOnlyThePhone() throws Exception {
        Map<String, Object> user = sender("123456", "0");
        Map<String, Object> account = server.rp.account((String) user.get("id"));
        // The account is seeded as complete with a real name and identity number but no pay
        // password. With this, adding a card from the pay screen opens AddCardActivity, whereas
        // the test that seeds nothing lands on the certification screen.
        account.put("isComplete", 1);
        account.put("realName", "张三");
        account.put("identityNo", ID_NO);
        account.remove("pwd");
        PayTypeActivity pay = payScreen();
        addCardFrom(pay);
        AddCardActivity add = next(pay);
        // Opening the card screen closes the pay screen.
        assertTrue(pay.isFinishing());
        // The tip names the seeded real name: the card must be a debit card held in that name.
        assertEquals("请用张三名下银行储蓄卡", text(add, R.id.tv_tips));

        tap(add.findViewById(R.id.tv_support_banks));
        BankCardListActivity banks = next(add);
        // Gives the bank list time to load before its texts are read.
        settle(300);
        assertTrue(visibleTexts(banks.getWindow().getDecorView()).contains("工商银行"));

        // A number refused with the format toast, then one differing only in its last digit that
        // is accepted.
        type(add, R.id.ftv_cardno, "6222020200001234");
        tap(add.findViewById(R.id.btn_next_step1));
        assertEquals("银行卡号格式不正确", toast());
        type(add, R.id.ftv_cardno, "6222020200001235");
        tap(add.findViewById(R.id.btn_next_step1));
        // The card screen starts its first step for a result, so the test waits for that start and
        // keeps the intent to answer it later.
        waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent first = shadowOf(add).peekNextStartedActivityForResult().intent;
        assertEquals(AddCardFirsstActivity.class.getName(), first.getComponent().getClassName());
        final AddCardFirsstActivity step = next(add);
        assertEquals("工商银行（1235）", text(step, R.id.tv_bankname));
        tap(step.findViewById(R.id.tv_protocol));
        Activity agreement = next(step);
        assertEquals("用户协议", visibleTexts(agreement.findViewById(R.id.actionbar)).get(0));
        type(step, R.id.ftv_username, "张三");
        type(step, R.id.ftv_identityno, ID_NO);
        type(step, R.id.ftv_phone, "1380013800");
        tap(step.findViewById(R.id.btn_next));
        assertEquals("请输入正确的手机号", toast());
        type(step, R.id.ftv_phone, "13800138000");
        tap(step.findViewById(R.id.btn_next));
        // Pressing next opens the SMS dialog; the wait also needs its input field, so the dialog
        // read is the code dialog and not another.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.editText) != null);
        waitFor(() -> server.rp.lastSms != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code typed first surely differs from the issued one (111111 if the server sent
        // 000000, else 000000), so the first confirm must fail with the wrong-code toast.
        String code = server.rp.lastSms;
        ((EditText) dialog.findViewById(R.id.editText)).setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        ((EditText) dialog.findViewById(R.id.editText)).setText(code);
        dialog.findViewById(R.id.confirm).performClick();
        // The right code binds the card, and the step finishes with RESULT_OK.
        waitFor(step::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
        // Robolectric does not hand the step's result back on its own; delivering RESULT_OK to the
        // card screen is what makes it finish.
        shadowOf(add).receiveResult(first, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
        // The server now marks the account authenticated and holds the one card.
        assertEquals(1, account.get("isAuthentication"));
        assertEquals(1, ((List<?>) account.get("cards")).size());

        // Now that the server knows him, another card asks only for the phone.
        AddCardActivity again = launch(open(AddCardActivity.class));
        // A second card with its own number; the account is now authenticated, so the flow goes to
        // AddCardSecondActivity, which shows the name and identity instead of asking for them.
        type(again, R.id.ftv_cardno, "6217000200004568");
        tap(again.findViewById(R.id.btn_next_step1));
        waitFor(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        final AddCardSecondActivity second = next(again);
        assertEquals("张三", text(second, R.id.tv_username));
        // Only the length is checked: the masked identity is as long as the 18-character pattern.
        assertEquals("1****************X".length(), text(second, R.id.tv_identityno).length());
        type(second, R.id.ftv_phone, "13900139000");
        tap(second.findViewById(R.id.btn_next_step2));
        // getLatestDialog keeps returning the first dialog until a new one appears, so the wait
        // asks for a different, showing dialog with an input field.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.editText) != null);
        Dialog dialog2 = ShadowDialog.getLatestDialog();
        // Waits for a fresh code so the first code is not typed again.
        waitFor(() -> !code.equals(server.rp.lastSms));
        ((EditText) dialog2.findViewById(R.id.editText)).setText(server.rp.lastSms);
        dialog2.findViewById(R.id.confirm).performClick();
        waitFor(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The second bind adds a card rather than replacing the first.
        assertEquals(2, ((List<?>) account.get("cards")).size());
    }

    @Test
    public void sendsTheRealNameThenSetsThePayPassword() throws Exception {
        // No pay password and nothing else seeded, so adding a card opens the certification screen
        // first.
        Map<String, Object> user = sender(null, "0");
        Map<String, Object> account = server.rp.account((String) user.get("id"));
        PayTypeActivity pay = payScreen();
        addCardFrom(pay);
        final CertificationActivity cert = next(pay);
        ((FloatingLabelTextView) cert.findViewById(R.id.ftv_realname)).setText("张三");
        ((FloatingLabelTextView) cert.findViewById(R.id.ftv_identityno)).setText("110105");
        // A six-digit identity number is refused with a toast.
        tap(cert.findViewById(R.id.btn_next));
        assertEquals("请输入正确身份证号", toast());
        ((FloatingLabelTextView) cert.findViewById(R.id.ftv_identityno)).setText(ID_NO);
        tap(cert.findViewById(R.id.btn_next));
        // Certification sends the real name, finishes the screen and leaves the name on the
        // account.
        waitFor(cert::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        assertEquals("张三", account.get("realName"));

        final RpSettingActivity settings = next(cert);
        // The wait lets the settings screen load its status: password not set, name marked pending
        // review.
        waitFor(() -> text(settings, R.id.tv_status).equals("未设置"));
        assertEquals("张三（待审核）", text(settings, R.id.tv_name));
        tap(settings.findViewById(R.id.rl_set_pwd));
        final SettingPswdActivity pswd = next(settings);
        GridPasswordView grid = pswd.findViewById(R.id.grid_psd_view);
        // Four digits are refused; the six-digit password then goes through and is stored on the
        // account as typed.
        grid.getEditText().setText("1234");
        tap(pswd.findViewById(R.id.btn_next));
        assertEquals("请设置正确的支付密码", toast());
        grid.getEditText().setText("135790");
        tap(pswd.findViewById(R.id.btn_next));
        waitFor(pswd::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals("135790", account.get("pwd"));
    }

    @Test
    public void aNewUserGivesHisIdentityWithHisFirstPayPassword() throws Exception {
        Map<String, Object> user = sender(null, "0");
        Activity host = host();
        // Started for a user with no identity, the pay-password screen shows the real-name step
        // first under the 实名认证 title. It switches to the password step in the same activity once
        // the identity is accepted.
        SettingPswdActivity.start(host, 0, 0);
        final SettingPswdActivity pswd = next(host);
        assertEquals("实名认证", visibleTexts(pswd.findViewById(R.id.actionbar)).get(0));
        ((FloatingLabelTextView) pswd.findViewById(R.id.ftv_realname)).setText("李四");
        ((FloatingLabelTextView) pswd.findViewById(R.id.ftv_identityno)).setText("12345");
        tap(pswd.findViewById(R.id.btn_next));
        assertEquals("身份证号格式不正确", toast());
        ((FloatingLabelTextView) pswd.findViewById(R.id.ftv_identityno)).setText(ID_NO);
        tap(pswd.findViewById(R.id.btn_next));
        assertEquals("设置支付密码", visibleTexts(pswd.findViewById(R.id.actionbar)).get(0));
        ((GridPasswordView) pswd.findViewById(R.id.grid_psd_view)).getEditText().setText("246810");
        tap(pswd.findViewById(R.id.btn_next));
        waitFor(pswd::isFinishing);
        // Read after the screen finished, the account holds both the name and the password.
        Map<String, Object> account = server.rp.account((String) user.get("id"));
        assertEquals("李四", account.get("realName"));
        assertEquals("246810", account.get("pwd"));
    }

    @Test
    public void aForgottenPasswordIsResetAfterTheSmsCheck() throws Exception {
        // A balance of 50 and password 123456, plus a seeded card whose mobile number is the one
        // the reset check compares against.
        Map<String, Object> user = sender("123456", "50");
        Map<String, Object> account = server.rp.account((String) user.get("id"));
        account.put("isComplete", 1);
        account.put("isAuthentication", 1);
        account.put("realName", "张三");
        account.put("identityNo", ID_NO);
        Map<String, Object> card = new java.util.HashMap<>();
        card.put("bankCardNo", "6222020200001235");
        card.put("bankName", "工商银行");
        card.put("bankCardNoDesc", "尾号1235");
        card.put("mobileNo", "13800138000");
        ((List<Map<String, Object>>) account.get("cards")).add(card);
        final PayTypeActivity pay = payScreen();
        ((GridPasswordView) pay.findViewById(R.id.gpv_pswd)).getEditText().setText("999999");
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("pwd_error") != null);
        assertTrue(visibleTexts(pay.getSupportFragmentManager().findFragmentByTag("pwd_error").getView()).contains("支付密码错误"));
        // "重置密码": a user with a card proves who he is by an SMS code.
        pay.getSupportFragmentManager().findFragmentByTag("pwd_error").getView().findViewById(R.id.tv_right).performClick();
        // The dialog's right-hand button leads to CheckAuthActivity for a user who has a card.
        final CheckAuthActivity check = next(pay);
        ((EditText) check.findViewById(R.id.et_username)).setText("张三");
        ((EditText) check.findViewById(R.id.et_identity)).setText(ID_NO);
        ((EditText) check.findViewById(R.id.et_userphone)).setText("13900139000");
        // The phone differs from the card's mobile number, so sending a code is refused with the
        // mismatch toast; with the card's number the code is sent.
        tap(check.findViewById(R.id.tv_send_code));
        waitFor(() -> "信息与绑定的银行卡不一致".equals(toast()));
        ((EditText) check.findViewById(R.id.et_userphone)).setText("13800138000");
        tap(check.findViewById(R.id.tv_send_code));
        waitFor(() -> "短信验证码发送成功".equals(toast()));
        String code = server.rp.lastSms;
        ((EditText) check.findViewById(R.id.et_vcode)).setText(code.equals("000000") ? "111111" : "000000");
        tap(check.findViewById(R.id.btn_next));
        waitFor(() -> "验证码错误".equals(toast()));
        ((EditText) check.findViewById(R.id.et_vcode)).setText(code);
        tap(check.findViewById(R.id.btn_next));
        waitFor(check::isFinishing);
        assertEquals("实名认证成功", toast());

        // After the check the reset screen opens; a confirmation one digit off is refused.
        final ResetPwdActivity reset = next(check);
        ((EditText) reset.findViewById(R.id.et_password)).setText("654321");
        ((EditText) reset.findViewById(R.id.et_confirm_pwd)).setText("654322");
        tap(reset.findViewById(R.id.btn_next));
        assertEquals("两次输入的密码不一致", toast());
        ((EditText) reset.findViewById(R.id.et_confirm_pwd)).setText("654321");
        // With the network down the loading goes and the same step is taken again.
        serverReachable(false);
        // With the server unreachable the step fails with the network toast. The test then checks
        // the loading fragment is gone, so the same button can be pressed again.
        tap(reset.findViewById(R.id.btn_next));
        waitFor(() -> "网络异常，请稍后重试".equals(toast()));
        serverReachable(true);
        settle(100);
        assertNull(reset.getSupportFragmentManager().findFragmentByTag("loading"));
        tap(reset.findViewById(R.id.btn_next));
        waitFor(reset::isFinishing);
        // The new password is stored and valiToken is left null.
        assertEquals("654321", account.get("pwd"));
        assertNull(account.get("valiToken"));
    }

    @Test
    public void checksTheUserInfoOfOneWithoutCards() throws Exception {
        // No card is seeded, so the forgotten-password link leads to CheckUserInfoActivity
        // instead.
        sender("123456", "50");
        PayTypeActivity pay = payScreen();
        tap(pay.findViewById(R.id.tv_forget_pswd));
        final CheckUserInfoActivity info = next(pay);
        // The button stays disabled until the fields are filled.
        assertFalse(info.findViewById(R.id.btn_next).isEnabled());
        ((EditText) info.findViewById(R.id.et_username)).setText("王五");
        ((EditText) info.findViewById(R.id.et_identity)).setText("123");
        tap(info.findViewById(R.id.btn_next));
        assertEquals("请输入正确的身份证号", toast());
        ((EditText) info.findViewById(R.id.et_identity)).setText(ID_NO);
        // A valid number completes the info, and the settings screen is started next.
        tap(info.findViewById(R.id.btn_next));
        waitFor(info::isFinishing);
        assertEquals("补充用户信息成功", toast());
        assertEquals(RpSettingActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
