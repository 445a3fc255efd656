/*
 * Takes a bank card number from the user, checks its format locally, then asks the wallet server
 * to verify it before the flow continues. A SUCCESS code forwards the number, the server message
 * and the token to AddCardMsgActivity. Each known status code passes its own string resource to
 * showReplenishDialog, and unknown codes show the server message as a toast. The screen stays open
 * on every non-success path, so the user can correct the number and retry; the support link opens
 * the list of supported banks.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.StringCallBack;
import com.velnetor.normallib.base.model.BaseResult;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.ClearEditText;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.WalletHttpManager;

/**
 * ================================================
 * 输入银行卡号
 * ================================================
 */

public class AddCardFirstActivity extends BaseActivity {

    private ClearEditText cardNumEdit;
    private Button btnNext;
    private TextView tvSupport;

    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext,AddCardFirstActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_add_card_first;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cardNumEdit = (ClearEditText) findViewById(R.id.cet_bankCardNum);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvSupport = (TextView) findViewById(R.id.tv_support);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvSupport.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("添加银行卡");
        // Called from initData so the card field has the input method as soon as the screen opens.
        KeyboardUtil.popInputMethod(cardNumEdit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back){
            finish();
        }else if(id == R.id.btn_next){
            submitBankCard();
        }else if(id == R.id.tv_support){
            SupportBankCardActivity.start(this);
        }
    }

    private void submitBankCard(){
        // Trimmed so that spaces around the number do not fail the format check. The variable is
        // final because the anonymous callback reads it.
        final String bankCardNum = cardNumEdit.getText().toString().trim();

        // A number that fails the local check shows an error toast and sends no request.
        if (StringUtil.checkBankCard(bankCardNum)) {
            // The loading dialog is shown with an empty message and is dismissed first in both
            // callbacks.
            DialogDisplay.getInstance().dialogLoading(context, "", this);
            WalletHttpManager.checkBankCardNum(context, userId, thirdToken, bankCardNum,
                    new StringCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            DialogDisplay.getInstance().dialogLoadingDismiss();
                            JSONObject jb = JSONObject.parseObject(result);
                            String code = jb.getString("code");
                            // The message is read once and used in two ways: as an extra on
                            // success, and as the toast text for unrecognised codes.
                            String message = jb.getString("message");

                            // The status codes are compared in order, and the first match decides
                            // the outcome. For example, STATUS_BANK_CARD_INVALID skips the success
                            // and pay-password branches and shows string 002.
                            if (code.equals(BaseResult.SUCCESS)) {
                                AddCardMsgActivity.start(AddCardFirstActivity.this,
                                        bankCardNum, message, thirdToken,cardNumEdit);
                            } else if (code
                                    .equals(BaseResult.STATUS_SET_PAY_PWD)) {
                                // The pay-password status does not open a screen here; it only
                                // shows its string through showReplenishDialog.
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_001));
                            } else if (code
                                    .equals(BaseResult.STATUS_BANK_CARD_INVALID)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_002));
                            } else if (code
                                    .equals(BaseResult.STATUS_CHANGE_ACCOUNT_INFO)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_003));
                            } else if (code
                                    .equals(BaseResult.STATUS_CHECK_AUTHEN_FAIL)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_004));
                            } else if (code
                                    .equals(BaseResult.STATUS_AUTHEN_FAIL)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_005));
                            } else if (code
                                    .equals(BaseResult.STATUS_AUTHEN_DO_NOT_OPEN_WALLET)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_006));
                            } else if (code
                                    .equals(BaseResult.STATUS_ACCOUNT_CANCELLED)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_007));
                            } else if (code
                                    .equals(BaseResult.STATUS_ACCOUNT_DORMANTY)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_008));
                            } else if (code
                                    .equals(BaseResult.STATUS_ACCOUNT_ILLEGALITY_FREEZE)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_009));
                            } else if (code
                                    .equals(BaseResult.STATUS_ACCOUNT_GRAYLOCK)) {
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_010));
                            } else if (code
                                    .equals(BaseResult.STATUS_ACCOUNT_NORMAL_FREEZE)) {
                                // This status shares string 010 with the graylock case, so both
                                // statuses show the same text.
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_010));
                            } else if (code
                                    .equals(BaseResult.STATUS_ACCOUNT_PAY_PWD_FREEZE)) {
                                // A freeze caused by the pay password gets its own string, 011,
                                // separate from the other freeze states.
                                showReplenishDialog(getString(R.string.jrmf_w_add_bank_card_011));
                            } else {
                                // For codes outside the known list, the server's own message is
                                // shown, and the user stays on this screen.
                                ToastUtil.showToast(context, message);
                            }
                        }

                        @Override
                        public void onFail(int code, String e) {
                            DialogDisplay.getInstance().dialogLoadingDismiss();
                            // Unlike AccountInfoActivity, a network failure here keeps the screen
                            // open, so the entered number is kept for a retry.
                            ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error));
                        }
                    });

        } else {
            // No request is made, so no loading dialog needs to be dismissed on this path.
            ToastUtil.showToast(context, getString(R.string.jrmf_w_card_num_error));
        }
    }
}
