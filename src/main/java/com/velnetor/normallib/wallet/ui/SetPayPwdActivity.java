/*
 * Collects a six-character payment password twice and sends it to the wallet server through one of
 * three requests, chosen by the fromKey extra. Each start helper puts fromKey into the launch
 * bundle, along with either a validation token or a name and ID card number; initData reads these
 * back into fields and sets the title. submit checks the input, then sends fromKey 4 to the
 * identity request, 3 or 6 to the modify request with the token, and any other value to the plain
 * set request. Each request shows a loading dialog first and closes the screen once the server
 * reports success.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.model.BaseResult;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.ClearEditText;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.WalletHttpManager;

/**
 * @类描述：设置支付密码（通过相应的FROM值判断调用的是设置支付密码还是修改支付密码）
 */
public class SetPayPwdActivity extends BaseActivity {

    /** Setting a new password once the identity was proved on the recovery screen. */
    public static final int FROM_GET_PAY_PWD = 5;

    private ClearEditText pwdEditText;
    private ClearEditText confirmPwdEditText;
    private Button confirmButton;
    /**
     * Stays -1 when no extras arrive; a bundle without the key yields 0, which submit routes to
     * the plain set request.
     */
    int fromKey = -1;
    /**
     * Read from the "name" extra only when fromKey is 4; it is used only by setPayPwdByIdCard.
     */
    String userName;
    String idCardNum;
    /**
     * Read only when fromKey is 3 or 6, and passed on only by modifyPayPwd.
     */
    private String valiToken;

    /**
     * Carries nothing but fromKey, so it suits the keys that end in the plain set request.
     */
    public static void start(Activity context, int fromKey) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Pairs the token with fromKey; initData keeps the token only for keys 3 and 6, so any other
     * key drops it.
     */
    public static void startForToken(Activity context, int fromKey, String token) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        bundle.putString("valiToken", token);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Name and ID number reach the server only if fromKey is 4, since initData reads them in that
     * branch alone.
     */
    public static void startForIdentity(Activity context, String name, String idCardNum, int fromKey) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("idCardNum", idCardNum);
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_set_pay_pwd;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        pwdEditText = (ClearEditText) findViewById(R.id.cet_pwd);
        confirmPwdEditText = (ClearEditText) findViewById(R.id.cet_confirm_pwd);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Raises the soft keyboard on the first field so typing can start at once.
        KeyboardUtil.popInputMethod(pwdEditText);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        // With null extras, fromKey keeps -1 and no title is set here.
        if (extras != null) {
            fromKey = extras.getInt("fromKey");
            if (fromKey == 4) {
                userName = extras.getString("name");
                idCardNum = extras.getString("idCardNum");
                titleBar.setTitle("设置支付密码");
            } else if (fromKey == 3 || fromKey == 6) {
                titleBar.setTitle("修改支付密码");
                valiToken = extras.getString("valiToken");
            } else if (fromKey == FROM_GET_PAY_PWD || fromKey == 2 || fromKey == 8 || fromKey == 1) {
                titleBar.setTitle("设置支付密码");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm && !NoDoubleClickUtils.isDoubleClick()) {
            submit();
        }
    }

    private void submit() {
        // Trimming comes before the length check, so "123456 " counts as six characters while "12
        // 3456" stays at seven.
        String payPwd = pwdEditText.getText().toString().trim();
        // For example "12345" (five) and "1234567" (seven) both stop here with the error toast,
        // and nothing is sent.
        if(StringUtil.isEmpty(payPwd) || payPwd.length()!=6){
            ToastUtil.showToast(context, getString(R.string.jrmf_w_set_pwd_error));
            return;
        }
        String confirmPayPwd = confirmPwdEditText.getText().toString().trim();
        // With "123456" and "123465" the lengths pass but the strings differ, so the mismatch
        // toast shows and nothing is sent.
        if (!payPwd.equals(confirmPayPwd)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_pwd_not_same));
            return;
        }
        // These branches match those in initData, so the request sent always agrees with the title
        // the user saw.
        if (fromKey == 4) {
            setPayPwdByIdCard(payPwd);
        } else if (fromKey == 3 || fromKey == 6) {
            modifyPayPwd(payPwd);
        } else {
            setPayPwd(payPwd);
        }
    }

    /**
     * 修改支付密码
     *
     * @param payPwd
     */
    private void modifyPayPwd(String payPwd) {
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        // The identity comes from the inherited userId and thirdToken; valiToken is the value
        // handed over by startForToken.
        WalletHttpManager.modifyPayPwd(context, userId, thirdToken, valiToken, payPwd, new BaseCallBack<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                ToastUtil.showToast(context, result.retMsg);
                finish();
            }

            @Override
            public void onFailure(BaseResult result) {
                // The dialog is closed on failure and the screen stays open with both fields
                // filled, so the user can tap confirm again.
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, result.retMsg);
            }
        });
    }

    private void setPayPwdByIdCard(String payPwd) {
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        WalletHttpManager.setPayPwdWithIdentity(context, userId, thirdToken, userName, idCardNum, payPwd, new BaseCallBack<BaseResult>() {

            @Override
            public void onSuccess(BaseResult bean) {
                // Both fields are told to hide the keyboard before finishing, whichever one held
                // focus.
                KeyboardUtil.hideInputMethod(context, pwdEditText);
                KeyboardUtil.hideInputMethod(context, confirmPwdEditText);
                ToastUtil.showToast(context, bean.retMsg);
                finish();
            }

            @Override
            public void onFailure(BaseResult result) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, result.retMsg);
            }
        });
    }

    /**
     * Sends no token or identity data, only the user's credentials and the new password.
     */
    private void setPayPwd(String payPwd) {
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        WalletHttpManager.setPayPwd(context, userId, thirdToken, payPwd, new BaseCallBack<BaseResult>() {

            @Override
            public void onSuccess(BaseResult bean) {
                ToastUtil.showToast(context, bean.retMsg);
                finish();
            }

            @Override
            public void onFailure(BaseResult result) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, result.retMsg);
            }
        });
    }

}
