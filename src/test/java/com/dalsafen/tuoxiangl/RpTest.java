/*
 * Drives the red-packet sending screens under Robolectric against the in-process server: a
 * one-to-one or group packet is filled in, paid on PayTypeActivity, and handed back to the
 * launching screen as its result. server.rp.setPaid decides whether a payment answers paid, so a
 * test can see the unpaid path first and then the paid one with the same input. Results are
 * checked on the sending activity's result intent, on server.rp.envelopes and on account balances.
 * The last test sends and pays an envelope through call() and reads it on the history screens.
 */
package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetor.normallib.JrmfClient;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.rp.ui.MyRpActivity;
import com.velnetor.normallib.rp.ui.PayTypeActivity;
import com.velnetor.normallib.rp.ui.SendGroupEnvelopesActivity;
import com.velnetor.normallib.rp.ui.SendSingleEnvelopesActivity;
import com.velnetor.normallib.rp.ui.TradeHistoryActivity;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;

import java.math.BigDecimal;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets: sending one, paying for it, the envelope handed back to the host. */
public class RpTest extends RpAppTest {

    @Test
    public void sendsAOneToOneRedPacketPaidFromTheBalance() throws Exception {
        sender("123456", "50");
        // The amount 8.8 is shown with two decimals, 8.80, here and on the pay screen.
        final SendSingleEnvelopesActivity send = launch(open(SendSingleEnvelopesActivity.class).putExtra("TargetId", "20001"));
        ((EditText) send.findViewById(R.id.et_amount)).setText("8.8");
        assertEquals("8.80", ((TextView) send.findViewById(R.id.tv_amount)).getText().toString());
        tap(send.findViewById(R.id.btn_putin));
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        final PayTypeActivity pay = next(send);
        assertEquals("8.80", ((TextView) pay.findViewById(R.id.tv_redenvelope_amount)).getText().toString());
        // With a pay password set and a balance of 50, the password grid shows at once.
        GridPasswordView grid = pay.findViewById(R.id.gpv_pswd);
        assertEquals(View.VISIBLE, grid.getVisibility());

        // The payment stand-in answers unpaid: the retry / reset dialog.
        grid.getEditText().setText("123456");
        // Six digits typed submit without a button. setPaid is not yet on, so the server answers
        // unpaid and the retry dialog appears, while the envelope already exists, unpaid.
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("pwd_error") != null);
        assertTrue(visibleTexts(pay.getSupportFragmentManager().findFragmentByTag("pwd_error").getView()).contains("支付未完成，请重试"));
        Map<String, Object> envelope = server.rp.envelopes.values().iterator().next();
        assertFalse((Boolean) envelope.get("paid"));

        // With setPaid on, the same password completes; the sending screen finishes with RESULT_OK
        // and the extras the host reads.
        server.rp.setPaid(true);
        grid.getEditText().setText("123456");
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        Intent result = shadowOf(send).getResultIntent();
        assertEquals(envelope.get("id"), result.getStringExtra("envelopesID"));
        // Type 2 for this one-to-one packet; the group test sees 0.
        assertEquals(2, result.getIntExtra("envelopeType", -1));
        assertEquals("恭喜发财，大吉大利！", result.getStringExtra("envelopeMessage"));
        assertEquals(server.wallet.partnerName, result.getStringExtra("envelopeName"));
        assertTrue((Boolean) envelope.get("paid"));
        // The balance drops by the packet: 50 − 8.80 = 41.20.
        assertEquals(new BigDecimal("41.20"), server.rp.account((String) envelope.get("sender")).get("balance"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paysByTheMethodPickedFromTheList() throws Exception {
        Map<String, Object> user = sender("123456", "50");
        // Paid answers are on from the start.
        server.rp.setPaid(true);
        final SendSingleEnvelopesActivity send = launch(open(SendSingleEnvelopesActivity.class).putExtra("TargetId", "20001"));
        ((EditText) send.findViewById(R.id.et_amount)).setText("8.8");
        tap(send.findViewById(R.id.btn_putin));
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        PayTypeActivity pay = next(send);
        // The balance, Alipay, WeChat, add a card: WeChat in place of the balance.
        payMethods(pay).getChildAt(2).performClick();
        // Index 2 is WeChat; picking it sets the method name, and paying then takes the pay button
        // rather than the grid.
        assertEquals("微信支付", text(pay, R.id.tv_paytype_name));
        tap(pay.findViewById(R.id.btn_pay));
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertTrue((Boolean) server.rp.envelopes.values().iterator().next().get("paid"));
        // The balance stays at 50 because the packet was paid by WeChat.
        assertEquals(new BigDecimal("50"), server.rp.account((String) user.get("id")).get("balance"));
    }

    @Test
    public void sendsAGroupRedPacketPaidWithABoundCardAndItsSmsCode() throws Exception {
        Map<String, Object> user = sender("123456", "0");
        // A seeded bound card becomes the pay screen's method, shown as bank name and tail:
        // 工商银行(尾号1235).
        List<Map<String, Object>> cards = (List<Map<String, Object>>) server.rp.account((String) user.get("id")).get("cards");
        Map<String, Object> card = new HashMap<>();
        card.put("bankCardNo", "6222020200001235");
        card.put("bankName", "工商银行");
        card.put("bankCardNoDesc", "尾号1235");
        card.put("mobileNo", "13800138000");
        card.put("logo_url", "");
        cards.add(card);
        final SendGroupEnvelopesActivity send = launch(open(SendGroupEnvelopesActivity.class)
                .putExtra("TargetId", "g1").putExtra("group_num", 5));
        // group_num 5 gives the member count line.
        assertEquals("本群共5人", text(send, R.id.tv_group_member_num));
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("3");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("30");
        // 3 packets with 30 typed as the lucky total show 30.00.
        assertEquals("30.00", text(send, R.id.tv_amount_for_show));
        // Lucky to normal: the total is split, each packet's amount is what is sent.
        TextView type = send.findViewById(R.id.tv_peak_type);
        // Tapping the clickable span switches to normal packets: the field becomes the per-packet
        // amount, 30 / 3 = 10, while the total stays 30.00.
        Spanned tip = (Spanned) type.getText();
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(type);
        assertEquals("单个金额", text(send, R.id.tv_peak_amount_icon));
        assertEquals("10", text(send, R.id.et_peak_amount));
        assertEquals("30.00", text(send, R.id.tv_amount_for_show));
        tap(send.findViewById(R.id.btn_putin));
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        final PayTypeActivity pay = next(send);
        assertEquals("30.00", text(pay, R.id.tv_redenvelope_amount));
        assertEquals("工商银行(尾号1235)", text(pay, R.id.tv_paytype_name));

        // Paying by card makes the server issue an SMS code; the grid then takes the code, and the
        // tip shows the card's phone with its middle four digits masked.
        tap(pay.findViewById(R.id.btn_pay));
        waitFor(() -> server.rp.lastSms != null);
        GridPasswordView grid = pay.findViewById(R.id.gpv_pswd);
        assertEquals("请输入手机138****8000收到的验证码", text(pay, R.id.tv_pswd_tips));
        String code = server.rp.lastSms;
        // A code surely unlike the issued one brings the error dialog.
        grid.getEditText().setText(code.equals("000000") ? "111111" : "000000");
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("pwd_error") != null);
        assertTrue(visibleTexts(pay.getSupportFragmentManager().findFragmentByTag("pwd_error").getView()).contains("验证码错误"));

        server.rp.setPaid(true);
        grid.getEditText().setText(code);
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // Type 0 for this normal group packet; the envelope stores total 30 and number 3.
        assertEquals(0, shadowOf(send).getResultIntent().getIntExtra("envelopeType", -1));
        Map<String, Object> envelope = server.rp.envelopes.get(shadowOf(send).getResultIntent().getStringExtra("envelopesID"));
        assertEquals(new BigDecimal("30"), envelope.get("total"));
        assertEquals(3, envelope.get("number"));
        assertTrue((Boolean) envelope.get("paid"));
    }

    @Test
    public void refusesCountsAndAmountsOutsideTheRules() throws Exception {
        // A balance of 500, so only the screen's limits stop a send.
        sender("123456", "500");
        SendGroupEnvelopesActivity group = launch(open(SendGroupEnvelopesActivity.class).putExtra("TargetId", "g1"));
        EditText num = group.findViewById(R.id.et_peak_num);
        EditText amount = group.findViewById(R.id.et_peak_amount);
        View put = group.findViewById(R.id.btn_putin);
        amount.setText("20");
        // Counts 0 and 101 are refused with their messages and the button disabled; 100 is
        // allowed.
        num.setText("0");
        assertEquals("至少需要设置1个红包", text(group, R.id.pop_message));
        assertFalse(put.isEnabled());
        num.setText("101");
        assertEquals("一次最多可发100个红包", text(group, R.id.pop_message));
        assertFalse(put.isEnabled());
        num.setText("100");
        assertTrue(put.isEnabled());
        // 200.01 passes the 200.00 total limit.
        amount.setText("200.01");
        assertEquals("红包总金额不可超过200.00元", text(group, R.id.pop_message));
        assertFalse(put.isEnabled());
        // A normal envelope's total is its amount times the count: a higher count checks it again.
        amount.setText("100");
        // With 100 typed for 2 packets, switching to normal turns the field into 50 each. Raising
        // the count to 5 makes 5 × 50 = 250, over 200.00, so it is refused again.
        num.setText("2");
        TextView type = group.findViewById(R.id.tv_peak_type);
        Spanned tip = (Spanned) type.getText();
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(type);
        assertEquals("50", amount.getText().toString());
        assertTrue(put.isEnabled());
        num.setText("5");
        assertEquals("红包总金额不可超过200.00元", text(group, R.id.pop_message));
        assertFalse(put.isEnabled());

        // 200.5 exceeds the 200.00 single-packet limit.
        SendSingleEnvelopesActivity single = launch(open(SendSingleEnvelopesActivity.class).putExtra("TargetId", "20001"));
        ((EditText) single.findViewById(R.id.et_amount)).setText("200.5");
        assertEquals("单个红包金额不可超过200.00元", text(single, R.id.pop_message));
        assertFalse(single.findViewById(R.id.btn_putin).isEnabled());
        // None of the refused inputs created an envelope.
        assertTrue(server.rp.envelopes.isEmpty());
    }

    @Test
    public void showsMyRedPacketsAndTheirTrades() throws Exception {
        Map<String, Object> sender = sender("123456", "100");
        server.rp.setPaid(true);
        // envelopeType 1 sends a lucky packet of 2 totalling 10, shown to the sender as 拼手气红包;
        // payType 0 with the password pays it, and "0000" is the success code.
        String id = call(sender, "sendGroupEnvelope", "number", "2", "amount", "10", "envelopeType", 1).getString("envelopeId");
        assertEquals("0000", call(sender, "payEnvelope", "payType", 0, "envelopeId", id, "pwdOrCode", "123456").getString("code"));
        Map<String, Object> me = server.createUser("乙");
        // The second user grabs one share; its amount at two decimals is what the lists must show.
        BigDecimal got = server.rp.grab(id, (String) me.get("id"));
        String money = got.setScale(2).toPlainString();
        // The library's user becomes the receiver before his screens open.
        JrmfClient.setUser((String) me.get("id"), (String) me.get("token"));

        Activity host = host();
        MyRpActivity.launch(host, (String) me.get("id"), (String) me.get("token"));
        MyRpActivity mine = next(host);
        // The wait holds until the received count loads as 1.
        waitFor(() -> text(mine, R.id.tv_receiveRpNum).equals("1"));
        List<String> received = rows((ListView) mine.findViewById(R.id.listView));
        assertTrue(received.toString(), received.contains("甲") && received.contains(money + "元"));
        // The sent tab is empty for a user who sent nothing.
        tap(mine.findViewById(R.id.ll_out));
        settle(300);
        assertTrue(visibleTexts(mine.getWindow().getDecorView()).contains("暂无红包记录"));

        TradeHistoryActivity.start(host, (String) me.get("id"), (String) me.get("token"));
        TradeHistoryActivity trades = next(host);
        settle(300);
        List<String> all = visibleTexts(trades.getWindow().getDecorView());
        assertTrue(all.toString(), all.contains("+" + money) && all.contains("收红包"));
        // The sent tab of the trade history is page 2 of the pager, and its label takes the title
        // bar colour when selected.
        tap(trades.findViewById(R.id.ll_out));
        settle(300);
        assertEquals(2, ((android.support.v4.view.ViewPager) trades.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(trades.getResources().getColor(R.color.jrmf_rp_title_bar), ((TextView) trades.findViewById(R.id.tv_out)).getCurrentTextColor());
        assertTrue(visibleTexts(trades.getWindow().getDecorView()).contains("暂无交易记录"));

        // Turned, the screen keeps its two lists, the sent one shown, and no third.
        ActivityController<MyRpActivity> turned = Robolectric.buildActivity(MyRpActivity.class, mine.getIntent()).setup();
        // The sent tab is chosen before recreate. Afterwards the same tab must be selected, and
        // the fragment manager must hold two fragments, none added by the recreation.
        tap(turned.get().findViewById(R.id.ll_out));
        settle(300);
        turned.recreate();
        MyRpActivity again = turned.get();
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
        assertEquals(again.getResources().getColor(R.color.jrmf_rp_title_bar), ((TextView) again.findViewById(R.id.tv_out)).getCurrentTextColor());
        assertTrue(visibleTexts(again.getWindow().getDecorView()).contains("暂无红包记录"));
        // Back on the received tab, the grabbed amount shows again.
        tap(again.findViewById(R.id.ll_in));
        waitFor(() -> visibleTexts(again.getWindow().getDecorView()).contains(money + "元"));

        // The sender sees it among those he sent.
        JrmfClient.setUser((String) sender.get("id"), (String) sender.get("token"));
        // As sender, the sent tab lists the lucky packet with one of its two shares claimed.
        MyRpActivity.launch(host, (String) sender.get("id"), (String) sender.get("token"));
        MyRpActivity his = next(host);
        tap(his.findViewById(R.id.ll_out));
        waitFor(() -> visibleTexts(his.getWindow().getDecorView()).contains("拼手气红包"));
        assertTrue(visibleTexts(his.getWindow().getDecorView()).contains("已领取1/2个"));
    }
}
