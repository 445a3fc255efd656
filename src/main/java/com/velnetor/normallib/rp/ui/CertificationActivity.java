/*
 * Collects a real name and an ID card number, checks them locally and sends them with
 * RpHttpManager.submitRealNameInfo; on success it opens RpSettingActivity and closes itself. The
 * back arrow and the system back key both open the same non-cancelable give-up dialog. That
 * dialog's left choice only dismisses it, and its right choice dismisses it and finishes the
 * activity. A loading dialog is shown before the request and is dismissed in both callbacks.
 */
package com.velnetor.normallib.rp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.fragment.InputPwdErrorDialogFragment;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.interfaces.DialogStyleListener;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.widget.ActionBarView;

/**
 * @describe 实名认证界面
 */
public class CertificationActivity extends BaseActivity implements DialogStyleListener {
    private FloatingLabelTextView identityNoInput;
    private Button nextButton;
    FloatingLabelTextView realNameInput;
    /**
     * Holds the most recent give-up dialog; left and right dismiss it, so they rely on
     * showGiveUpDialog having run first.
     */
    private InputPwdErrorDialogFragment dialogFragment;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_certification;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        realNameInput = (FloatingLabelTextView) findViewById(R.id.ftv_realname);
        identityNoInput = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        nextButton = (Button) findViewById(R.id.btn_next);
        // The keyboard is raised on the name field so typing can start at once.
        KeyboardUtil.popInputMethod(realNameInput.getEditText());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard runs first, so validateInput and its toasts only run for
                // taps that pass it, and both must pass before anything is sent.
                if (!NoDoubleClickUtils.isDoubleClick() && validateInput()) {
                    submitCertification();
                }
            }
        });
    }

    @Override
    public void onClick(int i) {
        // Only the back arrow reaches this handler; the next button has its own listener set in
        // initListener.
        if (i == R.id.iv_back) {
            showGiveUpDialog();
        }
    }

    /**
     * 输入校验
     */
    final boolean validateInput() {
        // Checks stop at the first failure, so at most one toast shows: an empty trimmed name is
        // reported before a bad ID card number.
        boolean result = false;
        if (StringUtil.isEmpty(realNameInput.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确姓名");
        } else if (!StringUtil.isIDCard(identityNoInput.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确身份证号");
        } else {
            result = true;
        }
        return result;
    }

    private void showGiveUpDialog() {
        dialogFragment = DialogDisplay.getInstance().dialogLeftAndRight(context, "您确定放弃实名认证吗？", "不放弃", "放弃", this);
        // Because it cannot be cancelled, the dialog closes only through left or right, which both
        // dismiss the instance kept in dialogFragment.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "tips");
    }

    @Override
    public void left() {
        dialogFragment.dismiss();
    }

    @Override
    public void right() {
        dialogFragment.dismiss();
        finish();
    }

    /***
     * 提交实名认证
     */
    final void submitCertification() {
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);

        // Both values are trimmed here just as validateInput trimmed them, so the checked text is
        // the text sent.
        RpHttpManager.submitRealNameInfo(context, userid, thirdToken,
                realNameInput.getText().toString().trim(), identityNoInput.getText().toString().trim(), new OkHttpModelCallBack<Object>() {
            @Override
            public void onSuccess(Object response) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, "提交成功，请等待审核");
                // On success the settings screen is opened and this screen finished, so back from
                // there does not return here.
                startActivity(new Intent(context, RpSettingActivity.class));
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key can only leave this screen through the
        // dialog's right choice.
        showGiveUpDialog();
    }
}
