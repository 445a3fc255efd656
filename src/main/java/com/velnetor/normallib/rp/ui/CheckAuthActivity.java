/*
 * Checks identity by SMS: the user enters name, ID number and phone, asks for a code, then submits
 * the typed code. A successful send stores the request id the server returns and sets codeSent;
 * verifyCode refuses to send anything until then and passes that id along with the code. When the
 * check succeeds, the valiToken from the response goes to ResetPwdActivity and this screen
 * finishes with RESULT_OK. The next button is enabled only while the code field has text. A
 * 60-second countdown blocks resending and is cancelled in onDestroy.
 */
package com.velnetor.normallib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.widget.ClearEditText;

/**
 * @describe 实名认证
 */
public class CheckAuthActivity extends BaseActivity {
    private ClearEditText usernameInput;
    private ClearEditText identityInput;
    private ClearEditText phoneInput;
    private ClearEditText codeInput;
    private TextView sendCodeText;
    private Button nextButton;
    /**
     * Set from the sendSmsCode success response and passed to checkSmsCode, so the submitted code
     * is matched to that request.
     */
    String codeRequestId;
    /**
     * Replaced on each successful send; onDestroy cancels only the one held here.
     */
    MyCount countDownTimer;
    /**
     * Becomes true after the first successful send and is never reset while the activity lives.
     */
    boolean codeSent = false;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CheckAuthActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_check_auth;
    }

    @Override
    public void initView() {
        usernameInput = (ClearEditText) findViewById(R.id.et_username);
        identityInput = (ClearEditText) findViewById(R.id.et_identity);
        phoneInput = (ClearEditText) findViewById(R.id.et_userphone);
        codeInput = (ClearEditText) findViewById(R.id.et_vcode);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        nextButton = (Button) findViewById(R.id.btn_next);

        // The button starts disabled and is enabled only by the code field's watcher.
        setNextEnabled(false);
        // 弹出输入法
        KeyboardUtil.popInputMethod(usernameInput);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the code field's length decides the button state; the other fields are
                // checked when it is tapped.
                if (editable.length() > 0) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });
    }

    private void setNextEnabled(boolean enable) {
        if (enable) {
            setClickable(nextButton, true);
            // Enabled and disabled states differ in look as well as clickability: the common
            // selector with white text, or a gray rounded background with black text.
            nextButton.setBackgroundResource(R.drawable.jrmf_rp_selector_common_btn);
            nextButton.setTextColor(getResources().getColor(R.color.jrmf_b_white));
        } else {
            setClickable(nextButton, false);
            nextButton.setBackgroundResource(R.drawable.jrmf_rp_bg_gray_round);
            nextButton.setTextColor(getResources().getColor(R.color.jrmf_rp_black));
        }
    }

    @Override
    public void onClick(int i) {
        if (i == R.id.tv_send_code) {
            // 获取短信验证码
            sendVerifyCode();
        } else if (i == R.id.btn_next) {
            // 校验短信验证码
            verifyCode();
        } else if (i == R.id.iv_back) {
            finish();
        }
    }

    /***
     * 校验短信验证码
     */
    private void verifyCode() {
        // Name, ID and phone are checked again here because they stay editable after a code was
        // sent.
        if (!validateInput()) {
            return;
        }

        // 请求校验短信验证码接口
        String code = codeInput.getText().toString();
        if (StringUtil.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        // A typed code is rejected until a send has succeeded in this activity instance.
        if (!codeSent) {
            ToastUtil.showToast(this, "请先获取验证码");
            return;
        }

        // 发送请求
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);

        RpHttpManager.checkSmsCode(context, userid, thirdToken, codeRequestId, code, new OkHttpModelCallBack<Object>() {
            @Override
            public void onSuccess(Object response) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(CheckAuthActivity.this, "实名认证成功");
                // The result is set before finish so the launching screen receives RESULT_OK.
                setResult(RESULT_OK);
                // The response is cast to a JSONObject, and its valiToken is handed to the
                // reset-password screen.
                ResetPwdActivity.launch(CheckAuthActivity.this, ((JSONObject) response).getString("valiToken"));
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(CheckAuthActivity.this, msg);
            }
        });
    }

    /***
     * 短信验证
     */
    private void sendVerifyCode() {
        if (!validateInput()) {
            return;
        }

        // 隐藏键盘
        KeyboardUtil.hideKeyboard(this);
        // 获取验证码
        String realName = usernameInput.getText().toString().trim();
        String identityNo = identityInput.getText().toString().trim();
        // The phone is trimmed only when it is passed on, matching the trimmed value validateInput
        // checked.
        String mobileStr = phoneInput.getText().toString();

        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);

        RpHttpManager.sendSmsCode(context, userid, thirdToken, realName, identityNo, mobileStr.trim(), new OkHttpModelCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(CheckAuthActivity.this, "短信验证码发送成功");

                // Both values are stored before the timer starts so verifyCode can use them right
                // away.
                codeSent = true;
                codeRequestId = response;

                // 启动倒计时
                countDownTimer = new MyCount(60 * 1000, 1000);
                countDownTimer.start();
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(CheckAuthActivity.this, msg);
            }
        });
    }

    /**
     * 输入校验
     */
    final boolean validateInput() {
        // Checks run in order (name, then ID number, then phone) and stop at the first failure
        // with its own toast.
        boolean result = false;
        if (StringUtil.isEmpty(usernameInput.getText().toString().trim())) {
            ToastUtil.showToast(this, "姓名不能为空");
        } else if (!StringUtil.isIDCard(identityInput.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确的身份证号");
        } else if (!StringUtil.isMobile(phoneInput.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确的手机号码");
        } else {
            result = true;
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        // The timer is cancelled so its callbacks stop updating sendCodeText after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 59,400 ms left shows as 59秒.
            sendCodeText.setText(millisUntilFinished / 1000 + "秒");
            sendCodeText.setClickable(false);
        }

        @Override
        public void onFinish() {
            // At the end the label offers a resend and becomes clickable again.
            sendCodeText.setText("重新发送");
            sendCodeText.setClickable(true);
        }
    }

}
