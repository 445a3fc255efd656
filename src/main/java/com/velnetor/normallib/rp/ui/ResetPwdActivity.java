/*
 * Lets the user enter a new six-digit payment password twice and submits it with a validation
 * token received at launch. launch packs the token into the intent, initData reads it back, and
 * the two text watchers keep the next button disabled until both fields hold six characters.
 * Tapping next compares the two entries, sends the reset request, and closes the screen on
 * success.
 */
package com.velnetor.normallib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.rp.http.JrmfRpClientCallback;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.widget.ActionBarView;

public class ResetPwdActivity extends BaseActivity {
    private EditText pwdInput;
    private EditText confirmPwdInput;
    Button nextButton;
    /**
     * Token from the earlier verification step, passed unchanged to resetPayPwd; it stays null if
     * the screen was opened without extras.
     */
    private String valiToken;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_reset_pwd;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);

        pwdInput = (EditText) findViewById(R.id.et_password);
        confirmPwdInput = (EditText) findViewById(R.id.et_confirm_pwd);
        nextButton = (Button) findViewById(R.id.btn_next);
        // Starts disabled because both fields are empty; only onPwdInputChanged enables it.
        setNextButtonEnabled(false);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields call the same check, so editing either one re-evaluates the button.
                onPwdInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onPwdInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData(Bundle extras) {
        if(extras != null){
            valiToken = extras.getString("valiToken");
        }
    }

    /**
     * Starts this screen with the token under the "valiToken" key that initData reads.
     */
    public static void launch(Activity context, String valiToken){
        Intent intent = new Intent(context, ResetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("valiToken", valiToken);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(int v) {
        if (v == R.id.iv_back) {
            finish();
        } else if (v == R.id.btn_next) {
            submitNewPwd();
        }
    }

    private void submitNewPwd() {
        String firstPwd = pwdInput.getText().toString().trim();
        String secondPwd = confirmPwdInput.getText().toString().trim();
        // A mismatch stops here with a toast and sends nothing; the length check already ran in
        // onPwdInputChanged.
        if (!firstPwd.equals(secondPwd)) {
            ToastUtil.showToast(context, getString(R.string.pwd_not_same));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context,getString(R.string.loading),this);
        RpHttpManager.resetPayPwd(context, userid, thirdToken, valiToken, firstPwd, new JrmfRpClientCallback<Object>(Object.class) {
            @Override
            protected void onJrmfSuccess(Object data) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // On success the screen simply closes; on failure it stays open so the user can
                // retry.
                finish();
            }

            @Override
            protected void onJrmfFailure(int errorCode, String msg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, msg);
            }
        });
    }

    final void onPwdInputChanged() {
        String firstPwd = pwdInput.getText().toString().trim();
        // Checks length after trimming, so "123456 " counts as six characters.
        if (firstPwd == null || firstPwd.length() != 6) {
            setNextButtonEnabled(false);
            return;
        }
        String secondPwd = confirmPwdInput.getText().toString().trim();
        if (secondPwd == null || secondPwd.length() != 6) {
            setNextButtonEnabled(false);
            return;
        }
        setNextButtonEnabled(true);
    }

    /**
     * Uses the base class's setClickable together with styling, so a disabled button also looks
     * gray.
     */
    private void setNextButtonEnabled(boolean enable) {
        if (enable) {
            setClickable(nextButton, true);
            nextButton.setBackgroundResource(R.drawable.jrmf_rp_selector_common_btn);
            nextButton.setTextColor(getResources().getColor(R.color.jrmf_b_white));
        } else {
            setClickable(nextButton, false);
            nextButton.setBackgroundResource(R.drawable.jrmf_rp_bg_gray_round);
            nextButton.setTextColor(getResources().getColor(R.color.jrmf_rp_black));
        }
    }

}
