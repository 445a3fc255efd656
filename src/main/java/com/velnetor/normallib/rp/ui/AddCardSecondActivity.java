/*
 * Handles a card whose holder name and ID number the server already returned: those are shown
 * read-only, and only the bank's reserved phone is entered. initView reads the SubmitCardResModel
 * from the "resultObj" extra, and onClick validates the phone before sendVerifyCode requests an
 * SMS code. A successful send stores the MobileTokenModel in tokenModel and shows the reused
 * VerificationCodeDialog, whose callback hands the typed code to submitVerifyCode for bindCard.
 * Both requests take name, ID and card from cardResult, so the phone is the only user input. A
 * successful bind returns RESULT_OK and finishes.
 */
package com.velnetor.normallib.rp.ui;

import android.content.Intent;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.normallib.rp.constants.UrlConstants;
import com.velnetor.normallib.rp.http.BaseHttpListener;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.http.model.MobileTokenModel;
import com.velnetor.normallib.rp.http.model.SubmitCardResModel;
import com.velnetor.normallib.rp.widget.ActionBarView;
import com.velnetor.normallib.rp.widget.VerificationCodeDialog;

public class AddCardSecondActivity extends BaseActivity {

    private TextView usernameView;
    private TextView identityView;
    private TextView cardNameView;
    private FloatingLabelTextView phoneInput;
    private TextView protocolView;
    private Button nextButton;

    /**
     * Supplies the name, ID number, bank number and card number that both requests send.
     */
    private SubmitCardResModel cardResult = null;//银行卡信息对象
    /**
     * Filled only by a successful sendVerifyCode; submitVerifyCode reads its mobileToken, so a
     * code request must succeed first.
     */
    MobileTokenModel tokenModel;
    /**
     * Built on the first sendVerifyCode and reused, so later sends only update its phone number.
     */
    VerificationCodeDialog verificationDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card_second;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        usernameView = (TextView) findViewById(R.id.tv_username);
        identityView = (TextView) findViewById(R.id.tv_identityno);
        cardNameView = (TextView) findViewById(R.id.tv_cardname);
        phoneInput = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        nextButton = (Button) findViewById(R.id.btn_next_step2);
        SpannableString spannableString = new SpannableString("点击下一步视为您同意《星云钱包用户协议》");
        // Offsets 10 to 20: the 10-character prefix stays plain and the bracketed agreement title
        // after it turns red.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jrmf_rp_red)), "点击下一步视为您同意".length(), "点击下一步视为您同意《星云钱包用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolView.setText(spannableString);

        //接收银行卡信息
        cardResult = (SubmitCardResModel) getIntent().getSerializableExtra("resultObj");

        if (cardResult != null) {
            usernameView.setText(cardResult.realName);
            // Only the display is masked; the requests send the full identityNo from cardResult.
            identityView.setText(StringUtil.maskIdCard(cardResult.identityNo));
            // Last four digits in ASCII brackets, e.g. substring(12, 16) for a 16-digit number;
            // the number needs at least four characters.
            cardNameView.setText(cardResult.bankName + "(" + cardResult.bankCardNo.substring(cardResult.bankCardNo.length() - 4, cardResult.bankCardNo.length()) + ")");
            // The numeric input type is set only when card details arrived.
            phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Raises the soft keyboard on the phone field on entry.
        KeyboardUtil.popInputMethod(phoneInput.getEditText());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        protocolView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.tv_protocol) {
            Intent intent = new Intent(this, EnBrowserActivity.class);
            intent.putExtra("isProtocol", true);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", UrlConstants.PROTOCOL_URL);
            startActivity(intent);
        } else if (viewId == R.id.btn_next_step2  ) {
            // Only the phone is validated here, since name and ID are not editable on this screen.
            if (!StringUtil.isMobile(phoneInput.getText().toString())) {
                ToastUtil.showToast(this, getString(R.string.phone_tip));
            } else {
                sendVerifyCode();
            }

        } else if (viewId == R.id.iv_back) {
            finish();
        }

    }

    /**
     * 发送（添加）银行卡第一步
     */
    final void sendVerifyCode() {
        if (verificationDialog == null) {
            verificationDialog = new VerificationCodeDialog(this, phoneInput.getText().toString());
            verificationDialog.setOnClickListener(new VerificationCodeDialog.ClickListenerInterface() {
                @Override
                public void setVerificationCode(String code) {
                    //用户输入的验证码
                    submitVerifyCode(code);
                }
            });
        } else {
            // A blank phone field leaves the dialog's last number in place.
            if (StringUtil.isNotEmpty(phoneInput.getText().toString().trim())) {
                verificationDialog.refreshPhoneNum(phoneInput.getText().toString());
            }
        }
        // Runs after the dialog is created or refreshed, so an empty phone stops before the
        // loading dialog and the request.
        if (StringUtil.isEmpty(phoneInput.getText().toString())) {
            ToastUtil.showToast(this, "请输入银行预留手机号");
            return;
        }

        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);


        // Identity data comes from cardResult, not from input fields, so the user cannot change it
        // here.
        RpHttpManager.sendCardVerifyCode(context, userid, thirdToken, cardResult.realName, cardResult.identityNo, cardResult.bankNo, cardResult.bankCardNo
                , phoneInput.getText().toString(), new BaseHttpListener<MobileTokenModel>() {

                    @Override
                    public void onSuccess(String url, MobileTokenModel result) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();//取消加载对话框
                        tokenModel = result;
                        verificationDialog.dlgShow();
                    }
                    @Override
                    public void onFailure(String url, int errorCode, String errorMessage) {
                        //出现异常后关闭对话框
                        DialogDisplay.getInstance().dialogLoadingDismiss();//取消加载对话框
                        // On failure no code dialog appears and tokenModel keeps any earlier
                        // value.
                        ToastUtil.showToast(context, errorMessage);
                    }
                });

    }


    /**
     * 发送（添加）银行卡第二步
     */
    final void submitVerifyCode(String code) {
        if (code == null || code.length() == 0) {
            ToastUtil.showToast(context, "请输入验证码");
            return;
        }
        // Only the length is checked: empty gets one message and any length but six gets another,
        // so six characters of any kind pass.
        if (code.length() != 0 && code.length() != 6) {
            ToastUtil.showToast(context, "请输入正确验证码");
            return;
        }
        KeyboardUtil.hideKeyboard(this);

        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);

        // Pairs the code with the token from the last successful send and resends the same
        // identity data from cardResult.
        RpHttpManager.bindCard(context, userid, thirdToken, tokenModel.mobileToken, cardResult.realName, cardResult.identityNo, cardResult.bankNo, cardResult.bankCardNo
                , phoneInput.getText().toString(), code, new BaseHttpListener<MobileTokenModel>() {

                    @Override
                    public void onSuccess(String url, MobileTokenModel result) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();//取消加载对话框
                        ToastUtil.showToast(context, "绑定成功");
                        // RESULT_OK lets AddCardActivity, waiting on request 0x105, finish too.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String errorMessage) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();//取消加载对话框
                        // On failure the screen stays open for another code or a new request.
                        ToastUtil.showToast(context, errorMessage);
                    }
                });

    }
}
