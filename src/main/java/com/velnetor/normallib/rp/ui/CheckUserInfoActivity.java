/*
 * Collects a real name and an ID card number and submits them with
 * RpHttpManager.submitRealNameInfo; on success it opens RpSettingActivity and finishes. Both
 * fields' text watchers call updateNextButton, which enables the next button only while both
 * trimmed fields are non-empty. A tap still passes the double-click guard, and then submitUserInfo
 * checks the ID card format before sending. A loading dialog is shown before the request and
 * dismissed in both callbacks.
 */
package com.velnetor.normallib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.widget.ActionBarView;
import com.velnetor.normallib.rp.widget.ClearEditText;

/**
 * @describe 补充用户信息
 */
public class CheckUserInfoActivity extends BaseActivity {
    private ClearEditText usernameInput;
    private ClearEditText identityInput;
    private Button nextButton;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CheckUserInfoActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_check_userinfo;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        usernameInput = (ClearEditText) findViewById(R.id.et_username);
        identityInput = (ClearEditText) findViewById(R.id.et_identity);
        nextButton = (Button) findViewById(R.id.btn_next);

        // 弹出输入法
        KeyboardUtil.popInputMethod(usernameInput);

        // The button starts disabled because both fields start empty.
        setNextEnabled(false);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Both fields use the same watcher body, so editing either one re-evaluates the button.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButton();
            }
        });

        identityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButton();
            }
        });
    }

    @Override
    public void onClick(int i) {
        if (i == R.id.btn_next) {
            // Taps that come too soon after the previous one are ignored, so a single request is
            // sent per burst of taps.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                submitUserInfo();
            }
        } else if (i == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 按钮切换
     */
    final void updateNextButton() {
        String nameStr = usernameInput.getText().toString().trim();
        String idStr = identityInput.getText().toString().trim();

        // Only emptiness is checked here. For example, name "张" with ID "123" enables the button,
        // and submitUserInfo then rejects the ID with idcard_tip.
        if (StringUtil.isNotEmpty(nameStr) && StringUtil.isNotEmpty(idStr)) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }


    private void setNextEnabled(boolean enable) {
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


    private void submitUserInfo() {
        // 校验真实姓名
        String username = usernameInput.getText().toString().trim();
        // The name is checked again on submit, so a blank name is still caught even though the
        // button state should already prevent it.
        if (StringUtil.isEmpty(username)) {
            ToastUtil.showToast(context, getString(R.string.name_tip));
            return;
        }

        // 校验身份证号格式
        String identity = identityInput.getText().toString().trim();
        if (!StringUtil.isIDCard(identity)) {
            ToastUtil.showToast(context, getString(R.string.idcard_tip));
            return;
        }

        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);
        RpHttpManager.submitRealNameInfo(context, userid, thirdToken,
                username, identity, new OkHttpModelCallBack<Object>() {
            @Override
            public void onSuccess(Object response) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, "补充用户信息成功");

                startActivity(new Intent(context, RpSettingActivity.class));
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                // On failure the server's message is shown and the loading dialog is closed,
                // leaving the inputs for another try.
                ToastUtil.showToast(context, msg);
                DialogDisplay.getInstance().dialogLoadingDismiss();
            }
        });


    }

}
