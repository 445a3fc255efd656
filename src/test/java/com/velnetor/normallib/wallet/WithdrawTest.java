package com.velnetor.normallib.wallet;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.wallet.deposit.GetDepositFragment;
import com.velnetor.normallib.wallet.ui.GetDepositActivity;
import com.velnetor.normallib.wallet.ui.IdentityAuthenActivity;
import com.velnetor.normallib.wallet.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import backend.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends WalletTestBase {

    private FragmentActivity host;

    private GetDepositActivity open(int quickRedeem, String... moreCards) throws Exception {
        host = host("小红");
        openWallet("123456");
        account.balance = new BigDecimal("500.00");
        for (String no : moreCards) {
            WalletApi.Card card = new WalletApi.Card();
            card.cardNo = no;
            card.bankName = "建设银行";
            card.phone = PHONE;
            card.payOrderLimit = "5000.00";
            account.cards.add(card);
        }
        GetDepositActivity.start(host, quickRedeem);
        return next(host);
    }

    /** The page of the withdrawal type (0 with a fee, 1 to a chosen branch), once it has the cards. */
    private View page(GetDepositActivity activity, int type) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof GetDepositFragment && f.getArguments().getInt("index") == type && f.getView() != null
                        && ((TextView) f.getView().findViewById(R.id.tv_all_money)).length() > 0) {
                    found[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void enter(DialogFragment dialog, String pwd) {
        ((GridPasswordView) dialog.getView().findViewById(R.id.gpv_pswd)).getEditText().setText(pwd);
    }

    @Test
    public void withdrawsToTheCardWithAFee() throws Exception {
        server.wallet.setPaid(true);
        GetDepositActivity activity = open(0);
        View page = page(activity, 0);
        assertEquals("工商银行", text(page, R.id.tv_cardName));
        assertEquals("手续费2.00元/笔", text(page, R.id.tv_limit));
        assertEquals("可提现500.00元，全部提现", text(page, R.id.tv_all_money));
        assertEquals(View.GONE, activity.findViewById(R.id.id_switch_tab_ll).getVisibility());

        tap(page.findViewById(R.id.tv_all_money));
        assertEquals("500.00", text(page, R.id.cet_get_money));
        ((TextView) page.findViewById(R.id.cet_get_money)).setText("100");
        tap(page.findViewById(R.id.btn_next));
        DialogFragment fee = dialog(activity, "input_pwd_error");
        assertEquals("本次提现将收取手续费2.00元，是否继续？", text(fee.getView(), R.id.tv_content));
        tap(fee.getView().findViewById(R.id.tv_right));
        DialogFragment pwd = dialog(activity, "input_pwd");
        assertEquals("¥100.00", text(pwd.getView(), R.id.tv_money));
        enter(pwd, "123456");

        waitFor(activity::isFinishing);
        assertEquals("400.00", money(account.balance));
        WalletApi.Record record = account.records.get(0);
        assertEquals("-100.00", money(record.money));
        assertFalse(record.frozen);
    }

    @Test
    public void refusesTooMuchAndAWrongPasswordAndTakesTheFifthCardAndAFreeWithdrawal() throws Exception {
        server.wallet.fee = "";
        GetDepositActivity activity = open(0, "6225880123456789017", "6217000000111122226", "6228480000333344448",
                "6217000000000000004");
        View page = page(activity, 0);
        assertEquals("免手续费", text(page, R.id.tv_limit));

        // The fifth card of the sheet is a card, not the add-card row.
        tap(page.findViewById(R.id.ll_bankCard));
        ViewGroup rows = latestDialog().findViewById(R.id.ll_paytype_container);
        assertEquals(6, rows.getChildCount());
        tap(rows.getChildAt(4).findViewById(R.id.rl_pay_type));
        assertEquals("尾号0004 储蓄卡", text(page, R.id.tv_cardType));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((TextView) page.findViewById(R.id.cet_get_money)).setText("500.01");
        tap(page.findViewById(R.id.btn_next));
        assertEquals("输入金额超过可提现余额", ShadowToast.getTextOfLatestToast());

        // A free withdrawal goes on past the fee check.
        ((TextView) page.findViewById(R.id.cet_get_money)).setText("0.5");
        tap(page.findViewById(R.id.btn_next));
        DialogFragment fee = dialog(activity, "input_pwd_error");
        tap(fee.getView().findViewById(R.id.tv_right));
        enter(dialog(activity, "input_pwd"), "111111");
        waitForToast("支付密码错误，还可以输入2次");
        assertEquals("500.00", money(account.balance));
        assertFalse(activity.isFinishing());

        // A forgotten password: the identity check answers the withdrawal screen with its state.
        tap(dialog(activity, "input_pwd").getView().findViewById(R.id.tv_forget_pwd));
        assertEquals(3, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        IdentityAuthenActivity identity = next(activity);
        ((TextView) identity.findViewById(R.id.cet_name)).setText("张三");
        ((TextView) identity.findViewById(R.id.cet_idCardNum)).setText(ID);
        tap(identity.findViewById(R.id.btn_next));
        waitFor(identity::isFinishing);
        assertEquals(1001, shadowOf(identity).getResultCode());
        assertEquals("1", shadowOf(identity).getResultIntent().getStringExtra("authState"));
    }

    @Test
    public void withdrawsToABranchChosenByProvinceAndCity() throws Exception {
        server.wallet.setPaid(true);
        GetDepositActivity activity = open(1);
        View page = page(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_switch_tab_ll).getVisibility());
        assertEquals("普通提现需选择开户行所在省市，预计1-3个工作日到账", text(page, R.id.tv_tip));

        tap(page.findViewById(R.id.ll_sub_bank_city));
        assertEquals("请先选择省", ShadowToast.getTextOfLatestToast());

        tap(page.findViewById(R.id.ll_sub_bank_province));
        Dialog wheel = latestDialog();
        ((WheelView) wheel.findViewById(R.id.wheelView)).setCenterItem(1);
        tap(wheel.findViewById(R.id.tv_confirm));
        assertEquals("广东省", text(page, R.id.tv_sub_bank_province));

        tap(page.findViewById(R.id.ll_sub_bank_city));
        waitFor(() -> latestDialog() != wheel && latestDialog().isShowing() && latestDialog().findViewById(R.id.wheelView) != null);
        Dialog cities = latestDialog();
        assertEquals(3, ((WheelView) cities.findViewById(R.id.wheelView)).getDataSize());
        ((WheelView) cities.findViewById(R.id.wheelView)).setCenterItem(1);
        tap(cities.findViewById(R.id.tv_confirm));
        assertEquals("深圳市", text(page, R.id.tv_sub_bank_city));

        ((TextView) page.findViewById(R.id.cet_get_money)).setText("100");
        tap(page.findViewById(R.id.btn_next));
        enter(dialog(activity, "input_pwd"), "123456");
        DialogFragment done = dialog(activity, "pwd_error");
        assertEquals("提现申请已提交，预计1-3个工作日到账", text(done.getView(), R.id.tv_content));
        tap(done.getView().findViewById(R.id.tv_right));
        assertTrue(activity.isFinishing());

        WalletApi.Card card = account.cards.get(0);
        assertEquals("440300", card.cityCode);
        assertEquals("广东省", card.provinceName);
        assertTrue(account.records.get(0).frozen);
        assertEquals("400.00", money(account.balance));
    }
}
