/*
 * Recovers the pay password through one of two forms held in a ViewAnimator. In bind mode (child
 * 0) the user gives a name, ID card and phone, requests an SMS code, then confirms that code.
 * Otherwise (child 1) the name and ID card are checked directly. On success, both routes open
 * SetPayPwdActivity with FROM_GET_PAY_PWD and close this screen. requestCode is state shared
 * between the two bind steps: sendBindCode stores it from the reply, and verifyBindCode refuses to
 * proceed until it is set, so the code must be requested before confirming.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.ClearEditText;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.WalletResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPwdActivity extends BaseActivity {

    private ViewAnimator contentAnimator;
    private ClearEditText nameEdit;
    private ClearEditText idCardEdit;
    private ClearEditText bindNameEdit;
    private ClearEditText bindIdCardEdit;
    private ClearEditText bindPhoneEdit;
    private ClearEditText bindCodeEdit;
    TextView sendCodeText;

    private Button confirmButton;

    /**
     * Read from the isBind extra. It stays false when no extras arrive, which routes confirm to
     * the identity check.
     */
    private boolean isBindMode = false;
    /**
     * Holds the value the server returns after a code is sent. Each successful send overwrites it,
     * and it is never cleared.
     */
    String requestCode;

    public static void start(Activity activity, boolean isBindMode) {
        Intent intent = new Intent(activity, GetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBind", isBindMode);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_get_pwd;
    }

    @Override
    public void initView() {

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        contentAnimator = (ViewAnimator) findViewById(R.id.viewAnim);
        nameEdit = (ClearEditText) findViewById(R.id.cet_name);
        idCardEdit = (ClearEditText) findViewById(R.id.cet_idCardNum);
        bindNameEdit = (ClearEditText) findViewById(R.id.cet_bind_name);
        bindIdCardEdit = (ClearEditText) findViewById(R.id.cet_bind_idCardNum);
        bindPhoneEdit = (ClearEditText) findViewById(R.id.cet_bind_phone);
        bindCodeEdit = (ClearEditText) findViewById(R.id.cet_bind_code);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // Raises the keyboard on the bind form before the mode is known; initData then moves it to
        // a field of the form actually shown.
        KeyboardUtil.popInputMethod(bindNameEdit);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {

        titleBar.setTitle(getString(R.string.jrmf_w_get_pwd_title));

        // Without extras, the displayed child is left as the layout sets it.
        if (extras != null) {
            isBindMode = extras.getBoolean("isBind");
            if (isBindMode) {
                contentAnimator.setDisplayedChild(0);
                KeyboardUtil.popInputMethod(bindNameEdit);
            } else {
                contentAnimator.setDisplayedChild(1);
                KeyboardUtil.popInputMethod(nameEdit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();

        } else if (vId == R.id.btn_confirm) {
            // Both buttons ignore repeat taps caught by NoDoubleClickUtils, so one tap sends one
            // request.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                confirm();
            }

        } else if (vId == R.id.tv_send_code) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                sendBindCode();
            }

        }
    }


    private void sendBindCode() {

        // Fields are checked in order (name, ID card, phone), and only the first failing one is
        // reported in a toast.
        String bindName = bindNameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(bindName)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return;
        }

        String bindIdCardNum = bindIdCardEdit.getText().toString().trim();
        if (!StringUtil.isIDCard(bindIdCardNum)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return;
        }

        String bindPhone = bindPhoneEdit.getText().toString().trim();
        if (!StringUtil.isMobile(bindPhone)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_phone_num_error));
            return;

        }
        // The loading dialog is dismissed in both callbacks, so it does not outlive the request.
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        WalletHttpManager.sendGetPwdCode(context, userId, thirdToken, bindName, bindIdCardNum, bindPhone, new WalletResultListener<String>() {
            @Override
            public void success(String result) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // If the reply cannot be parsed, requestCode keeps its previous value (null on a
                // first send), yet the success toast still appears. Confirming then stops at the
                // request-code check.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    requestCode = jsonObject.getString("requestCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast(context, getString(R.string.jrmf_w_send_code_success));
            }

            @Override
            public void failed(String code, String msg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, msg);
            }
        });

    }

    private void confirm() {
        if (isBindMode) {
            verifyBindCode();
        } else {
            verifyIdentity();
        }
    }

    /**
     * 认证实名
     */
    private void verifyIdentity() {

        String name = nameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return;

        }

        String idCardNum = idCardEdit.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return;
        }

        DialogDisplay.getInstance().dialogLoading(context, "", this);
        WalletHttpManager.checkGetPwdIdentity(context, userId, thirdToken, name, idCardNum, new WalletResultListener<String>() {
            @Override
            public void success(String result) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // Calling finish() after starting the next screen removes this one from the back
                // stack, so Back from password setup does not return here.
                SetPayPwdActivity.start(GetPwdActivity.this, SetPayPwdActivity.FROM_GET_PAY_PWD);
                finish();
            }

            @Override
            public void failed(String code, String msg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, msg);
            }
        });
    }

    /**
     * 检查绑卡验证码
     */

    private void verifyBindCode() {

        String bindName = bindNameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(bindName)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return;
        }
        String bindIdCardNum = bindIdCardEdit.getText().toString().trim();
        if (!StringUtil.isIDCard(bindIdCardNum)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return;
        }
        String bindPhone = bindPhoneEdit.getText().toString().trim();
        if (!StringUtil.isMobile(bindPhone)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_phone_num_error));
            return;
        }
        // Blocks confirmation until sendBindCode has stored a request code.
        if (StringUtil.isEmpty(requestCode)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_req_code));
            return;
        }

        String bindCode = bindCodeEdit.getText().toString().trim();
        // The SMS code must be exactly six characters; for example, 12345 is rejected.
        if (StringUtil.isEmpty(bindCode) || bindCode.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_input_code_error));
            return;
        }
        // Only requestCode and the typed code are sent. The name, ID card and phone are re-checked
        // locally above but are not passed with this request.
        WalletHttpManager.checkGetPwdCode(context, userId, thirdToken, requestCode, bindCode, new WalletResultListener<String>() {
            @Override
            public void success(String result) {
                SetPayPwdActivity.start(GetPwdActivity.this, SetPayPwdActivity.FROM_GET_PAY_PWD);
                finish();
            }

            @Override
            public void failed(String code, String msg) {
                ToastUtil.showToast(context, msg);
            }
        });


    }

}
