/*
 * Collects the holder's details for the card number that the first step hands over, asks the
 * server to text a code, then binds the card with that code. sendCode and bind both run
 * checkHolder first. sendCode stores the server's requestCode, and bind will not go on until one
 * is held, so the two must be used in that order. Each request shows a loading dialog that is
 * dismissed on success or failure. A successful bind refreshes any open recharge or withdrawal
 * screen, closes the first step, then closes this screen.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.manager.CusActivityManager;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.ClearEditText;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.WalletResultListener;

/**
 * Binding a card, step two: the holder's name, ID number and the card's phone, an SMS code sent
 * to that phone, then the card is bound. The screens that show cards are refreshed and the first
 * step closes with this one.
 */
public class AddCardMsgActivity extends BaseActivity {

    private ClearEditText nameEdit;
    private ClearEditText idCardEdit;
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private TextView sendCodeText;
    private Button nextButton;
    /**
     * The full card number from the launch intent; the screen shows only its last four characters.
     */
    private String bankCardNo;
    /**
     * Set from a successful sendCode reply and passed to bindCard; while it is empty, bind stops
     * and asks the user to request a code first.
     */
    String requestCode;

    /**
     * cardMessage: what the server said of the card (its bank and kind). The first step's card
     * field gives up the keyboard.
     */
    public static void start(Activity activity, String bankCardNo, String cardMessage, String thirdToken, ClearEditText cardNumEdit) {
        KeyboardUtil.hideInputMethod(activity, cardNumEdit);
        // initData reads the three extras back by these same keys, so the keys here and there must
        // match.
        Intent intent = new Intent(activity, AddCardMsgActivity.class);
        intent.putExtra("bankCardNo", bankCardNo);
        intent.putExtra("cardMessage", cardMessage);
        intent.putExtra("thirdToken", thirdToken);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_add_card_second;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nameEdit = findViewById(R.id.cet_name);
        idCardEdit = findViewById(R.id.cet_idCardNum);
        phoneEdit = findViewById(R.id.cet_phone);
        codeEdit = findViewById(R.id.cet_code);
        sendCodeText = findViewById(R.id.tv_send_code);
        nextButton = findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("添加银行卡");
        // bankCardNo must be present; the card label below takes its last four characters, so
        // "6222021234567890" is shown as 7890.
        bankCardNo = extras.getString("bankCardNo");
        // thirdToken keeps the value BaseActivity took from JrmfClient unless the launcher passed
        // a non-empty one.
        if (StringUtil.isNotEmpty(extras.getString("thirdToken"))) {
            thirdToken = extras.getString("thirdToken");
        }
        ((TextView) findViewById(R.id.tv_bank_name)).setText(extras.getString("cardMessage"));
        ((TextView) findViewById(R.id.tv_cardNum)).setText(String.format(getString(R.string.jrmf_w_card_des),
                bankCardNo.substring(bankCardNo.length() - 4)));
        // Focus and the keyboard go to the name field, the first one that checkHolder tests.
        KeyboardUtil.popInputMethod(nameEdit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and the protocol link are handled before the double-click check, so they always
        // respond. Only the send-code and next taps go through NoDoubleClickUtils.isDoubleClick,
        // and they are dropped when it returns true.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_protocol) {
            WebViewActivity.start(this, 272);
        } else if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        } else if (id == R.id.tv_send_code) {
            sendCode();
        } else if (id == R.id.btn_next) {
            bind();
        }
    }

    /** Name, ID number, then phone: the first one wrong is told and nothing is sent. */
    private boolean checkHolder() {
        // Each value is trimmed first, so a name made only of spaces counts as empty.
        if (StringUtil.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return false;
        }
        if (!StringUtil.isIDCard(idCardEdit.getText().toString().trim())) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return false;
        }
        if (!StringUtil.isMobile(phoneEdit.getText().toString().trim())) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_phone_num_error));
            return false;
        }
        return true;
    }

    private void sendCode() {
        if (!checkHolder()) {
            return;
        }
        // The activity is passed as the cancel listener, so backing out of the dialog cancels this
        // screen's requests through BaseActivity.onCancelLoading.
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        WalletHttpManager.sendBindCardCode(context, userId, thirdToken, bankCardNo, nameEdit.getText().toString().trim(),
                idCardEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), new WalletResultListener<String>() {
                    @Override
                    public void success(String result) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        // The reply is JSON, and its requestCode field ties the later bind to this
                        // code request. If the field is absent, getString returns null and bind
                        // keeps asking for a code.
                        requestCode = JSON.parseObject(result).getString("requestCode");
                        ToastUtil.showToast(context, getString(R.string.jrmf_w_send_code_suc));
                        // The keyboard moves to the code field once the text has been sent.
                        KeyboardUtil.popInputMethod(codeEdit);
                    }

                    @Override
                    public void failed(String code, String msg) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        ToastUtil.showToast(context, msg);
                    }
                });
    }

    private void bind() {
        if (!checkHolder()) {
            return;
        }
        // A code must have been requested from this screen; typing one into the field alone is not
        // enough.
        if (StringUtil.isEmpty(requestCode)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_req_code));
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // The code must be exactly six characters after trimming, so "12345" or "1234567" is
        // rejected before any request is made.
        if (code.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_input_code_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        // bindCard receives only the requestCode and the typed code. The holder fields and card
        // number go to the server only through the earlier sendBindCardCode call.
        WalletHttpManager.bindCard(context, userId, thirdToken, requestCode, code, new WalletResultListener<String>() {
            @Override
            public void success(String result) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, getString(R.string.jrmf_w_add_card_suc));
                // Each screen is looked up by class, and any that is not open is skipped. The
                // recharge and withdrawal screens reload so the new card shows on them, and the
                // first step is closed before this screen.
                CusActivityManager manager = CusActivityManager.getInstance();
                RechargeActivity recharge = manager.findActivity(RechargeActivity.class);
                if (recharge != null) {
                    recharge.refresh();
                }
                GetDepositActivity deposit = manager.findActivity(GetDepositActivity.class);
                if (deposit != null) {
                    deposit.loadInfo();
                }
                AddCardFirstActivity first = manager.findActivity(AddCardFirstActivity.class);
                if (first != null) {
                    first.finish();
                }
                finish();
            }

            @Override
            public void failed(String code, String msg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, msg);
            }
        });
    }
}
