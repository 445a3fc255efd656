/*
 * Verifies the pay password typed into a GridPasswordView against the server and, when it is
 * accepted, hands it back to the caller. Entering the last digit triggers submit automatically,
 * and the next button triggers it as well. On failure the message is toasted and the screen stays
 * open. Back just finishes, so the caller receives no password.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.WalletResultListener;

/**
 * Checks the current pay password and returns it to the caller as result code 10 under "pwd",
 * answering the request code fromKey.
 */
public class PwdCheckActivity extends BaseActivity {

    private Button nextButton;
    GridPasswordView passwordView;
    /**
     * Read from the extra in initData; it is also the request code under which start opened this
     * screen. It stays 0 if no extras arrive.
     */
    int fromKey;

    public static void start(Activity activity, int fromKey) {
        Intent intent = new Intent(activity, PwdCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, fromKey);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_pwd_check;
    }

    @Override
    public void initView() {

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nextButton = (Button) findViewById(R.id.btn_next);
        passwordView = (GridPasswordView) findViewById(R.id.gpv_pswd);
        // The keyboard is raised on the grid's own EditText so the user can type at once.
        KeyboardUtil.popInputMethod(passwordView.getEditText());
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.onPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // Fires once the grid holds its full length, so the user does not need to press
                // the button.
                submit();
            }
        });
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("密码校验");
        if (extras != null) {
            fromKey = extras.getInt("fromKey");
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();

        } else if (vId == R.id.btn_next) {

            submit();

        }
    }

    final void submit() {
        String pwd = passwordView.getPassWord();
        // Anything other than exactly six characters, such as five digits, is rejected before any
        // request is made.
        if (StringUtil.isEmpty(pwd)||pwd.length()!=6) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_pwd_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        WalletHttpManager.checkPayPwd(context, userId, thirdToken, pwd, new WalletResultListener<Integer>() {
            @Override
            public void success(Integer integer) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The password is read from the view again when the reply arrives, rather than
                // taken from pwd.
                bundle.putString("pwd", passwordView.getPassWord());
                intent.putExtras(bundle);
                setResult(10, intent);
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
