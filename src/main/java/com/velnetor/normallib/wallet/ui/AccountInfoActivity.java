/*
 * Shows the user's real name and ID card number as returned by the wallet server, then sends the
 * confirm button either to a password step or to identity authentication. initData sets the title
 * and starts the request. On a success code, showAccountInfo fills both text views, shows the
 * button and sets hasAccountInfo, which onClick reads to pick the route. Any other code, or a
 * network failure, shows a toast and closes the screen.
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
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.WalletHttpManager;

/**
 * ================================================
 * 自动填充帐号信息界面
 * ================================================
 */

public class AccountInfoActivity extends BaseActivity {
    Button btnConfirm;
    TextView tvName;
    TextView tvIdCardNum;
    /**
     * Set to true only by showAccountInfo. While it is false, the confirm button opens identity
     * authentication instead of password verification.
     */
    boolean hasAccountInfo = false;

    /**
     * Starts the screen with no extras, because it fetches its own data in initData.
     */
    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext,AccountInfoActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_account_info;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIdCardNum = (TextView) findViewById(R.id.tv_idCardNum);
    }

    @Override
    public void initListener() {
        // The activity is the listener for both views, and onClick tells them apart by view id.
        titleBar.getIvBack().setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.jrmf_w_account_info_title));
        requestAccountInfo();
    }

    private void requestAccountInfo() {
        // The loading dialog is dismissed first in both callbacks, so it never outlives the
        // response.
        DialogDisplay.getInstance().dialogLoading(this, "加载中...", this);

        WalletHttpManager.getAccountInfo(context,userId,thirdToken,new StringCallBack(){

            @Override
            public void onSuccess(String result) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // The name and ID card values are read before the code is checked, but they are
                // only used when the code equals SUCCESS.
                JSONObject object = JSONObject.parseObject(result);
                String code = object.getString("code");
                String name = object.getString("realName");
                String idCardNum = object.getString("idCard");

                if (code.equals(BaseResult.SUCCESS)){
                    showAccountInfo(name, idCardNum);
                }else {
                    // The server's message is shown and the screen closes, returning the user to
                    // the previous screen.
                    String message = object.getString("message");
                    ToastUtil.showToast(context,message);
                    finish();
                }
            }

            @Override
            public void onFail(int code, String e) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error));
                finish();
            }
        });
    }

    public void showAccountInfo(String name,String idCardNum){
        tvName.setText(name);
        tvIdCardNum.setText(idCardNum);
        btnConfirm.setVisibility(View.VISIBLE);
        // Relabels the button once the info is known, since the same button now leads to the
        // update flow.
        btnConfirm.setText(getString(R.string.jrmf_w_update_user_info));
        hasAccountInfo = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back){
            finish();
        }else if (id == R.id.btn_confirm){
            if (hasAccountInfo){
                goToPwdVerify();
            }else {
                goToIdentityAuth();
            }
        }
    }

    private void goToPwdVerify(){
        // A stored value of 0 opens the set-pay-password screen. Any other value, including the
        // default -1 when the key is missing, opens the password check.
        if (SPManager.getInstance().getInt(context, "isHasPwd",-1) == 0){
            SetPayPwdActivity.start(context, 1);
        }else {
            PwdCheckActivity.start(this,1);
        }
    }

    private void goToIdentityAuth(){
        IdentityAuthenActivity.start(this, 1);
    }
}
