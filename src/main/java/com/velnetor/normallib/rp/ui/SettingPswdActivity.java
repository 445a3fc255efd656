/*
 * Walks the user to a payment password in up to two steps: first a real name and ID card number,
 * then a six-digit password. initView reads the two flags that start puts in the intent and picks
 * the first step. The next button's text is the only step marker: onClick compares it to decide
 * whether to validate the identity fields or to submit the password. verifyInfo saves the
 * validated name and ID in static fields, and submitNewPassword later sends them with the
 * password. Each of the three submit methods calls a different RpHttpManager request and closes
 * the screen only when the response reports success.
 */
package com.velnetor.normallib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.HttpCallBack;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.LogUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.rp.bean.BaseRepBean;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.widget.ActionBarView;

/**
 * @describe 设置支付密码页面
 */
public class SettingPswdActivity extends BaseActivity {

    /**
     * actionbar
     */
    private ActionBarView            actionBar;
    /**
     * 实名认证view
     */
    private FloatingLabelTextView    realNameView;
    /**
     * 身份证view
     */
    private FloatingLabelTextView    identityNoView;
    /**
     * 密码父view
     */
    private LinearLayout             passwordLayout;
    /**
     * 密码view
     */
    private GridPasswordView         passwordView;
    /**
     * 进行下一步操作
     */
    private Button                   nextButton;
    /**
     * 密码label
     */
    private TextView                 paymentPwdText;
    /**
     * 真实姓名
     */
    private static String            realName;
    /**
     * 身份证号
     */
    private static String            identityNo;
    /**
     * 真实名字是否认证
     */
    private int                      authentication;
    /**
     * 上一次是否填写个人信息
     */
    private int                      completeState;

    /**
     * activity页面打开方法
     *
     * @param activity         any activity
     * @param isCompleteInfo   是否填写过个人信息
     * @param isAuthentication 是否实名认证
     */
    public static void start(Activity activity, int isCompleteInfo, int
            isAuthentication) {
        LogUtil.e("tag", "/isCompleteInfo  " + isCompleteInfo);
        Intent intent = new Intent(activity, SettingPswdActivity.class);
        // These keys must match the ones initView reads; a flag that is not passed comes back as
        // -1 there.
        intent.putExtra("isComplete", isCompleteInfo);
        intent.putExtra("isAuthentication", isAuthentication);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_setting_pswd;
    }

    @Override
    public void initView() {
        // Each flag defaults to -1, so an intent without these extras reaches the final else
        // branch and starts on the identity step.
        authentication = getIntent().getIntExtra("isAuthentication", -1);
        completeState = getIntent().getIntExtra("isComplete", -1);
        actionBar = (ActionBarView) findViewById(R.id.actionbar);
        paymentPwdText = (TextView) findViewById(R.id.payment_pwd_text);
        realNameView = (FloatingLabelTextView) findViewById(R.id.ftv_realname);
        identityNoView = (FloatingLabelTextView) findViewById(R.id
                .ftv_identityno);
        nextButton = (Button) findViewById(R.id.btn_next);
        passwordLayout = (LinearLayout) findViewById(R.id.payment_password_lly);
        passwordView = (GridPasswordView) findViewById(R.id.grid_psd_view);
        // completeState is tested before authentication, so with both flags at 1 the screen opens
        // on the labelled password step, while onClick, which tests authentication first, then
        // routes the password to updatePassword.
        if (completeState == 1) {//已经假实名,需要密码确认
            LogUtil.e("tag", "已经假实名");
            showPasswordStep(true);
        } else if (authentication == 1) {//已经真实名
            LogUtil.e("tag", "已经真实名");
            showPasswordStep(false);
        } else {//没有真实名,先填写个人信息
            LogUtil.e("tag", "没有真实名");
            // The identity fields stay visible and the password area is hidden. The "next" button
            // text set here is what sends the first press in onClick to verifyInfo.
            actionBar.setTitle(getString(R.string.jrmf_rp_identity_actionbar_sm));
            nextButton.setText(getString(R.string.jrmf_rp_identity_bt_next));
            passwordLayout.setVisibility(View.GONE);
            KeyboardUtil.popInputMethod(realNameView.getEditText());
        }
    }


    @Override
    public void initListener() {
        // Both views are handled by onClick(int) below, which compares against the back icon and
        // next button ids.
        actionBarView.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_next) {
            // A second tap inside the debounce window is dropped, so one press cannot start a
            // verification or request twice.
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            // A text equal to the "next" string means the identity step. Any other text, in
            // practice the OK string set by showPasswordStep, means the password step.
            if (nextButton.getText().toString().equals(getString(R.string
                    .jrmf_rp_identity_bt_next))) {// 下一步
                verifyInfo();
            } else {// 完成
                // Fewer than six characters is rejected with a toast and no request, e.g. "12345".
                if (passwordView.getPassWord().length() < 6) {
                    ToastUtil.showLongToast(SettingPswdActivity.this, "请设置正确的支付密码");
                } else {
                    // Routing: authentication 1 updates the password; otherwise completeState 1
                    // sends the password alone through confirmPassword; otherwise
                    // submitNewPassword sends it with the name and ID saved by verifyInfo.
                    if (authentication == 1) {// 设置新密码
                        updatePassword(passwordView.getPassWord());
                    } else {// 进行真实名认证
                        if (completeState == 1) {//假实名,密码确认
                            confirmPassword(passwordView.getPassWord());
                        } else {//还没有设置过个人信息和密码,进行真实名设置
                            submitNewPassword(passwordView.getPassWord());
                        }
                    }
                }
            }
        }
    }

    /**
     * 校验真实名信息
     */
    private void verifyInfo() {
        // Trimming makes a name of only spaces count as empty.
        String name = realNameView.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
        } else {
            String id = identityNoView.getText().toString().trim();
            if (!StringUtil.isIDCard(id)) {
                ToastUtil.showToast(context, getString(R.string.id_card_error));
            } else {
                // The fields are written only after both the name and the ID card checks pass, and
                // submitNewPassword reads them later.
                realName = name;
                identityNo = id;
                showPasswordStep(true);
            }
        }
    }

    /**
     * 显示密码设置界面
     *
     * @param showLabel 是否显示密码label
     */
    public void showPasswordStep(boolean showLabel) {
        // The label is shown after verifyInfo and for completeState 1, and hidden when the user is
        // only authenticated.
        if (showLabel) {
            paymentPwdText.setVisibility(View.VISIBLE);
        } else {
            paymentPwdText.setVisibility(View.GONE);
        }
        realNameView.setVisibility(View.GONE);
        identityNoView.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);
        // The grid takes focus before the keyboard is raised, so typing goes straight into the
        // password cells.
        passwordView.forceInputViewGetFocus();
        KeyboardUtil.popInputMethod(passwordView.getEditText());
        actionBar.setTitle(getString(R.string.jrmf_rp_identity_actionbar_mm));
        // Changing the button text moves later presses in onClick to the password branch, so they
        // submit instead of validating the identity fields again.
        nextButton.setText(getString(R.string.jrmf_rp_identity_bt_ok));
    }

    /**
     * 提交真实名信息和新密码
     */
    private void submitNewPassword(String newPsd) {
        // On success a toast is shown and the screen closes. On failure the server's message is
        // shown and the user stays on the password step. A null response does nothing.
        RpHttpManager.setPwdWithIdentity(userid, thirdToken, realName,
                identityNo, newPsd, new HttpCallBack<BaseRepBean>() {
                    @Override
                    public void onSuccess(BaseRepBean data) {
                        if (data != null) {
                            if (data.isSuccess()) {
                                ToastUtil.showToast(context, getString(R.string.record_sucess));
                                finish();
                            } else {
                                ToastUtil.showToast(context, data.getErrMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 对密码进行确认
     */
    private void confirmPassword(String newPsd) {
        // Only the password is sent here, without the name and ID; result handling is the same as
        // in submitNewPassword.
        RpHttpManager.setPwd(userid, thirdToken, newPsd,
                new HttpCallBack<BaseRepBean>() {
                    @Override
                    public void onSuccess(BaseRepBean data) {
                        if (data != null) {
                            if (data.isSuccess()) {
                                ToastUtil.showToast(context,
                                        getString(R.string.record_sucess));
                                finish();
                            } else {
                                ToastUtil.showToast(context, data.getErrMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 修改密码
     */
    private void updatePassword(String password) {
        // The loading dialog is shown before the request and dismissed first thing in onSuccess,
        // so it closes even when the response is null.
        DialogDisplay.getInstance().dialogLoading(context,
                getString(R.string.loading), SettingPswdActivity.this);
        RpHttpManager.updatePwd(context, userid, thirdToken, password, new
                HttpCallBack<BaseRepBean>() {
                    @Override
                    public void onSuccess(BaseRepBean data) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        if (data != null) {
                            if (data.isSuccess()) {
                                ToastUtil.showToast(context,
                                        getString(R.string.record_sucess));
                                finish();
                            } else {
                                ToastUtil.showToast(context, data.getErrMsg());
                            }
                        }
                    }
                });
    }
}
