/*
 * Robolectric tests of LoginActivity covering the SMS-code path and QQ or WeChat sign-in, checked
 * both on the screen and in the server fixture's account maps (codes keyed by phone, userOfMobile,
 * userOfThirdId, users). A test gives the device a QQ account by setting the system property
 * sharesdk.account.QQ, either to an openid alone or to an openid and a nickname joined by a comma.
 * signOutOfPlatforms clears both platform properties after every test. Validation failures are
 * read straight after a tap, while anything that needs the server is awaited with waitFor on a
 * toast or a started activity.
 */
package com.dalsafen.tuoxiangl;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in by SMS code and with QQ or WeChat. LoginActivity is started as the screens that need a
 * log-in start it (loadNext(LoginActivity.class)).
 */
public class LoginTest extends AppTest {

    /**
     * Eleven digits; checksPhoneAndCodeBeforeAsking drops the last digit to get a number the
     * screen rejects.
     */
    private static final String PHONE = "13800138000";

    @After
    public void signOutOfPlatforms() {
        // As an @After method this runs even when a test fails, so a QQ account set mid-test
        // cannot leak into the next one.
        System.clearProperty("sharesdk.account.QQ");
        System.clearProperty("sharesdk.account.Wechat");
    }

    /**
     * No settle here, unlike HomeTest's openHome; tests act on the screen as soon as it is
     * returned.
     */
    private LoginActivity openLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return launch(new Intent(context, LoginActivity.class));
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Unlike HomeTest's click, this does not idle the looper, so a toast read right after the tap
     * comes from checks done within performClick itself.
     */
    private static void click(LoginActivity login, int id) {
        login.findViewById(id).performClick();
    }

    /** Asks for a code; the server keeps it, and the toast and countdown follow. */
    private String sendCode(LoginActivity login) throws Exception {
        type(login, R.id.phone_et, PHONE);
        click(login, R.id.send_code_tv);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is taken from the server's store keyed by phone, not from the SMS log; null
        // here means no code was stored.
        return server.account.codes.get(PHONE);
    }

    @Test
    public void sendsAnSmsCodeAndCountsDown() throws Exception {
        LoginActivity login = openLogin();
        String code = sendCode(login);
        // Six digits, and the SMS log must carry exactly that code.
        assertTrue(code.matches("\\d{6}"));
        assertTrue(server.log.contains("SMS to " + PHONE + ": 验证码 " + code));
        TextView sendCode = login.findViewById(R.id.send_code_tv);
        assertTrue(sendCode.getText().toString().matches("\\d+s后可重新获取"));
        // During the countdown the send button shows the seconds left and is not clickable, which
        // blocks a second request.
        assertFalse(sendCode.isClickable());
    }

    @Test
    public void logsInWithTheCodeAndGoesToMain() throws Exception {
        LoginActivity login = openLogin();
        String code = sendCode(login);
        type(login, R.id.code_et, code);
        // Selects the female radio button, so the server user's gender below must read 女.
        click(login, R.id.rb_FeMale);
        click(login, R.id.next_btn);
        // The login reply is asynchronous, so the test waits until some activity has been started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        String id = server.account.userOfMobile.get(PHONE);
        Map<String, Object> user = server.user(id);
        assertEquals("女", user.get("gender"));
        assertEquals(id, CommonSettingProvider.getId(login));
        assertEquals(user.get("token"), CommonSettingProvider.getToken(login));
        // The default nickname masks the phone: 13800138000 keeps its first three and last four
        // digits, giving 138****8000.
        assertEquals("138****8000", CommonSettingProvider.getNickName(login));
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class, next(login).getClass());
        // The code is spent.
        assertNull(server.account.codes.get(PHONE));
    }

    @Test
    public void logsInWithQqAsTheAccountOnTheDevice() throws Exception {
        System.setProperty("sharesdk.account.QQ", "qq-openid-7,小Q");
        LoginActivity login = openLogin();
        click(login, R.id.login_qq_img);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // The QQ openid from the property is the key under which the server files the new user.
        String id = server.account.userOfThirdId.get("qq-openid-7");
        assertEquals(id, CommonSettingProvider.getId(login));
        assertEquals("小Q", CommonSettingProvider.getNickName(login));
        assertEquals(MainActivity.class, next(login).getClass());
    }

    @Test
    public void checksPhoneAndCodeBeforeAsking() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.send_code_tv);
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "1380013800");
        click(login, R.id.send_code_tv);
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        click(login, R.id.next_btn);
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, PHONE);
        click(login, R.id.next_btn);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // settle gives any stray request time to land before the checks that no code was stored
        // and no user created.
        settle(300);
        assertTrue(server.account.codes.isEmpty());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        LoginActivity login = openLogin();
        String code = sendCode(login);
        // Picks a six-digit value that cannot equal the real code: 654321 if the real code happens
        // to be 123456, otherwise 123456.
        type(login, R.id.code_et, code.equals("123456") ? "654321" : "123456");
        click(login, R.id.next_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.users.isEmpty());
        assertEquals("", CommonSettingProvider.getId(login));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void theImRefusesAnAccountWithoutToken() throws Exception {
        Map<String, Object> user = server.createUser("无令牌");
        // A token of a single space; the account exists and the code is valid, so only the token
        // can cause the refusal.
        user.put("token", " ");
        server.account.userOfMobile.put(PHONE, (String) user.get("id"));
        LoginActivity login = openLogin();
        type(login, R.id.code_et, sendCode(login));
        click(login, R.id.next_btn);
        // The expected toast is the app's own login_failed string, not a server message.
        waitFor(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aFailedRequestOrSignInIsToldAndStays() throws Exception {
        LoginActivity login = openLogin();
        // No WeChat account on this device: the sign-in ends in an error.
        click(login, R.id.login_wechat_img);
        // String.valueOf turns the null text of a missing toast into the string null, so the
        // predicate never throws while polling.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("授权操作遇到错误"));
        // No answer from the server: the error is shown (there is no response to show).
        type(login, R.id.phone_et, PHONE);
        type(login, R.id.code_et, "123456");
        // Stopped after typing, so only the request itself fails.
        server.stop();
        click(login, R.id.next_btn);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Exception"));
        // Signed in to QQ, but the server does not answer: the progress dialog goes as well.
        System.setProperty("sharesdk.account.QQ", "qq-openid-7");
        // Clears the earlier toast, whose text already contains Exception; otherwise the next wait
        // would pass at once.
        ShadowToast.reset();
        click(login, R.id.login_qq_img);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Exception"));
        // The latest dialog is the progress dialog from the QQ attempt, and it must no longer be
        // showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
