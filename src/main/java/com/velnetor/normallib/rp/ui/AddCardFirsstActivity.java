/*
 * Lets the user supply holder name, ID number and the bank's reserved phone for a submitted card,
 * then confirm an SMS code. initView reads the SubmitCardResModel from the "resultObj" extra and
 * prefills the fields, and onClick validates them before calling sendVerifyCode. A successful send
 * stores the returned MobileTokenModel in tokenModel and shows the shared VerificationCodeDialog,
 * whose callback hands the typed code to submitVerifyCode. submitVerifyCode sends that token with
 * the code to bindCard, so it needs a successful send first. On success it returns RESULT_OK and
 * finishes.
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

public class AddCardFirsstActivity extends BaseActivity  {

    private TextView bankNameView;
    private FloatingLabelTextView usernameInput;
    private FloatingLabelTextView identityInput;
    private FloatingLabelTextView phoneInput;
    private TextView protocolView;
    private Button nextButton;

    /**
     * Card details from the previous screen; its bankNo and bankCardNo go into both requests.
     */
    private SubmitCardResModel cardResult = null;//银行卡信息对象
    /**
     * Set only by a successful sendVerifyCode; submitVerifyCode reads mobileToken from it, so a
     * code can be bound only after a code request has succeeded.
     */
    MobileTokenModel tokenModel;
    /**
     * Created on the first sendVerifyCode and reused afterwards, so later sends only update its
     * phone number.
     */
    VerificationCodeDialog verificationDialog = null;//验证码


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card_first;
    }

    @Override
    public void initView() {
        // Assigns the actionBarView field inherited from BaseActivity; initListener uses it for
        // the back icon.
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        bankNameView = (TextView) findViewById(R.id.tv_bankname);
        usernameInput = (FloatingLabelTextView) findViewById(R.id.ftv_username);
        identityInput = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        phoneInput = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        nextButton = (Button) findViewById(R.id.btn_next);
        SpannableString spannableString = new SpannableString("点击下一步视为您同意《星云钱包用户协议》");
        // The span runs from the end of the 10-character prefix to the end of the 20-character
        // sentence, offsets 10 to 20, so only the bracketed agreement title turns red.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jrmf_rp_red)), "点击下一步视为您同意".length(), "点击下一步视为您同意《星云钱包用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolView.setText(spannableString);

        //接收银行卡信息
        cardResult = (SubmitCardResModel) getIntent().getSerializableExtra("resultObj");

        if (cardResult != null) {
            // Shows the bank name with the card's last four digits in full-width brackets: for a
            // 16-digit number this is substring(12, 16), and the number needs at least four
            // characters.
            bankNameView.setText(cardResult.bankName + "（" + cardResult.bankCardNo.substring(cardResult.bankCardNo.length() - 4, cardResult.bankCardNo.length()) + "）");
            // Server values only prefill the fields; the user may edit them, and the edited,
            // trimmed text is what both requests send.
            usernameInput.setText(cardResult.realName);
            identityInput.setText(cardResult.identityNo);
            usernameInput.focus(true);
            identityInput.focus(true);
            phoneInput.focus(true);
        }
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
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
        } else if (viewId == R.id.btn_next) {
            // Fields are checked in the order name, ID, phone; the first failure shows its message
            // and nothing is sent.
            if (StringUtil.isEmpty(usernameInput.getText().toString().trim())) {
                ToastUtil.showToast(this, getString(R.string.name_tip));
            } else if (!StringUtil.isIDCard(identityInput.getText().toString().trim())) {
                ToastUtil.showToast(this, getString(R.string.idcard_tip));
            } else if (!StringUtil.isMobile(phoneInput.getText().toString())) {
                ToastUtil.showToast(this, getString(R.string.phone_tip));
            } else {
                sendVerifyCode();
            }

        } else if (viewId == R.id.iv_back) {
            finish();
        }
    }
    //发送（添加）银行卡第一步
    final void sendVerifyCode() {
        // The listener is attached only when the dialog is created, so every later code entry
        // still reaches submitVerifyCode.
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

        String phone = phoneInput.getText().toString();
        // This check runs after the dialog is created or refreshed, so an empty phone returns
        // early without a request while the dialog already exists.
        if (phone == null || phone.isEmpty() || phone.length() == 0) {
            ToastUtil.showToast(this, "请输入银行预留手机号");
            return;
        }

        DialogDisplay.getInstance().dialogLoading(context, "加载中...", this);


        // Name and ID are sent trimmed and the phone as typed; bindCard later sends the same
        // values.
        RpHttpManager.sendCardVerifyCode(context, userid, thirdToken, usernameInput.getText().toString().trim(), identityInput.getText().toString().trim(), cardResult.bankNo, cardResult.bankCardNo
                , phoneInput.getText().toString(), new BaseHttpListener<MobileTokenModel>() {

                    @Override
                    public void onSuccess(String url, MobileTokenModel result) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();//取消加载对话框
                        // Kept for submitVerifyCode, which passes its mobileToken to bindCard.
                        tokenModel = result;
                        verificationDialog.setCancelable(false);//加载的时候不能点击空白结束对话框//显示一个对话框激活控件
                        verificationDialog.dlgShow();
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String errorMessage) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();//取消加载对话框
                        // On failure the code dialog is not shown and tokenModel keeps whatever an
                        // earlier send stored.
                        ToastUtil.showToast(context, errorMessage);
                    }
                });

    }


    //发送（添加）银行卡第二步
    final void submitVerifyCode(String code) {
        // Only the length is checked: an empty code gets one message and any length other than six
        // gets another, so a five-character code is refused before any request.
        if (code == null || code.length() == 0) {
            ToastUtil.showToast(context, "请输入验证码");
            return;
        }
        if (code.length() != 0 && code.length() != 6) {
            ToastUtil.showToast(context, "请输入正确验证码");
            return;
        }
        // The keyboard is hidden before the loading dialog opens.
        KeyboardUtil.hideKeyboard(this);

        DialogDisplay.getInstance().dialogLoading(context, "加载中...", this);

        // Name and ID come from the edited fields, as in the code request. It pairs the code with
        // the token from the last successful send.
        RpHttpManager.bindCard(context, userid, thirdToken, tokenModel.mobileToken, usernameInput.getText().toString().trim(), identityInput.getText().toString().trim(), cardResult.bankNo, cardResult.bankCardNo
                , phoneInput.getText().toString(), code, new BaseHttpListener<MobileTokenModel>() {

                    @Override
                    public void onSuccess(String url, MobileTokenModel result) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();//取消加载对话框
                        ToastUtil.showToast(context, "绑定成功");
                        // The card is bound: RESULT_OK closes AddCardActivity (code 0x104) too.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String errorMessage) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();//取消加载对话框
                        // On failure the activity stays open, so the user can enter a code again
                        // or request a new one.
                        ToastUtil.showToast(context, errorMessage);
                    }
                });

    }


}
