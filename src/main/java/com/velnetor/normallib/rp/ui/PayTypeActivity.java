/*
 * Runs the payment screen for a red envelope that is being sent: it picks a default pay method,
 * lets the user switch methods from a popup, and collects a six-digit payment password or SMS code
 * before paying. initData fills the shared fields (envelope, balance, amount, payType) that
 * showPayType, the click handlers and the network callbacks all read afterwards. Entering six
 * digits, or tapping pay for non-card methods, goes through checkPayPwd to submitPayment, or to a
 * dialog whose left/right callbacks resume or leave the screen. Success is reported to any open
 * send screen through onPaySuccess, from the server call or from the Alipay handler.
 */
package com.velnetor.normallib.rp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.fragment.InputPwdErrorDialogFragment;
import com.velnetor.normallib.base.interfaces.DialogStyleListener;
import com.velnetor.normallib.base.manager.CusActivityManager;
import com.velnetor.normallib.base.utils.ImageLoadUtil;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.LogUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.rp.alipay.PayResultParser;
import com.velnetor.normallib.rp.http.JrmfRpClientCallback;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.http.model.BindCardAndPayVo;
import com.velnetor.normallib.rp.http.model.PayReMainResultVo;
import com.velnetor.normallib.rp.http.model.RedEnvelopeModel;
import com.velnetor.normallib.rp.widget.BasePayTypeCheckPopWindow;

import java.lang.ref.WeakReference;

/**
 * Implements DialogStyleListener so the two-button dialogs built in showAuthDialog call back into
 * left() and right().
 */
public class PayTypeActivity extends BaseActivity implements DialogStyleListener {
    /**
     * The activity's content root; it is set INVISIBLE while the pay-type popup or a dialog is
     * showing, and showPayType and left() make it visible again.
     */
    private View contentView;

    private ImageView exitIcon;

    // 红包名称
    private TextView envelopeNameText;
    private TextView amountText;

    private LinearLayout payTypeLayout;
    private ImageView payTypeIcon;
    private TextView payTypeName;

    private Button payButton;

    private GridPasswordView passwordView;
    private TextView pwdTipsText;
    private TextView forgetPwdText;

    private TextView titleText;

    // 红包信息
    RedEnvelopeModel envelope;
    private double balance;// 零钱余额
    /**
     * Current pay method using the codes in the showPayType javadoc; onClick, checkPayPwd,
     * submitPayment and the countdown all branch on it.
     */
    int payType;
    /**
     * Set true only when the envelope lists at least one bound card; it chooses between the
     * forgot-password and set-password flows.
     */
    private boolean hasBankcards;

    private double amountValue; // 红包金额
    private float envelopeCount; // 红包个数
    private int envelopeType; // 红包类型

    private BasePayTypeCheckPopWindow payTypePopWindow;
    /**
     * Index into envelope.myBankcards; showSmsVerify reads it to find the phone number for the
     * card chosen in showPayType.
     */
    private int selectedCardIndex = 0; // 选择的银行卡序号
    /**
     * One-shot flag: the first time type 4 is shown it gets a pay button, and afterwards type 4
     * goes straight to goAddCard.
     */
    private boolean showAddCard = true;// 显示添加银行卡
    private boolean pwdVerifyRequired; // 是否要求校验支付密码

    private InputPwdErrorDialogFragment dialogFragment;
    /**
     * Remembers which dialog is open so the shared left()/right() callbacks know which flow to
     * continue.
     */
    private DialogType dialogType;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_pay_type;
    }

    @Override
    public void initView() {
        contentView = findViewById(android.R.id.content);

        exitIcon = (ImageView) findViewById(R.id.iv_exit);

        envelopeNameText = (TextView) findViewById(R.id.tv_redenvelope_name);
        amountText = (TextView) findViewById(R.id.tv_redenvelope_amount);

        payTypeLayout = (LinearLayout) findViewById(R.id.layout_paytype);
        payTypeIcon = (ImageView) findViewById(R.id.iv_paytype_icon);
        payTypeName = (TextView) findViewById(R.id.tv_paytype_name);

        payButton = (Button) findViewById(R.id.btn_pay);

        passwordView = (GridPasswordView) findViewById(R.id.gpv_pswd);
        pwdTipsText = (TextView) findViewById(R.id.tv_pswd_tips);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pswd);

        titleText = (TextView) findViewById(R.id.tv_pay_title);
    }

    @Override
    public void initListener() {
        exitIcon.setOnClickListener(this);
        payTypeLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Reaching six characters submits at once, so a password or SMS code is sent
                // without a pay-button tap.
                if (psw.length() == 6) {
                    checkPayPwd();
                }
            }
        });
    }


    @Override
    protected void initData(Bundle extras) {
        // Values come from getIntent(), not the extras argument, which is why onNewIntent calls
        // setIntent before calling this.
        pwdVerifyRequired = getIntent().getBooleanExtra("isVailPwd", false);
        // envelope must be present in the "temp" extra; the balance, card and flag reads that
        // follow dereference it.
        envelope = (RedEnvelopeModel) getIntent().getSerializableExtra("temp");
        envelopeNameText.setText(SPManager.getInstance().getString(this, "partner_name", ""));
        balance = StringUtil.formatMoneyDouble(envelope.balance);
        envelopeType = getIntent().getIntExtra("envelopestype", -1);
        envelopeCount = StringUtil.formatMoneyFloat(getIntent().getStringExtra("number"));
        amountValue = StringUtil.formatMoneyDouble(getIntent().getStringExtra("amount"));

        if (envelope.myBankcards != null && envelope.myBankcards.size() > 0) {
            hasBankcards = true;
        }

        // Sets the displayed total before calcPayType, which reads it back from amountText; for
        // type 0 an amount of 2.00 and a count of 5 shows 10.00.
        if (envelopeType == 2) {
            amountText.setText(StringUtil.formatMoney(amountValue));
        } else if (envelopeType == 1) {
            amountText.setText(StringUtil.formatMoney(amountValue));
        } else if (envelopeType == 0) {// 金额乘以个数
            amountText.setText(StringUtil.formatMoney(amountValue * envelopeCount));
        }
        //默认支付方式
        showPayType(calcPayType(), 0, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("onNewIntent");
        // Without this, initData would keep reading the intent that first started the activity.
        setIntent(intent);
        initData(intent.getExtras());
    }

    @Override
    public void onClick(int v) {
        if (v == R.id.iv_exit) {
            KeyboardUtil.hideKeyboard(context);
            this.finish();
        } else if (v == R.id.layout_paytype) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                showPayTypePopup();
            }
        } else if (v == R.id.btn_pay) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                // Card payment needs an SMS code first and an add-card choice leaves for the
                // add-card flow; the remaining methods go to checkPayPwd.
                if (payType == 1) {
                    showSmsVerify();
                } else if (payType == 4) {
                    goAddCard();
                } else {
                    checkPayPwd();
                }
            }
        } else if (v == R.id.tv_forget_pswd) {
            // For balance and add-card, users with bound cards verify identity to reset the
            // password, and users without cards set one.
            if (payType == 0 || payType == 4) { // 零钱  添加银行卡
                if (hasBankcards) {// 忘记密码
                    CheckAuthActivity.launch(context);
                } else {// 设置密码
                    CheckUserInfoActivity.launch(PayTypeActivity.this);
                }
            } else if (payType == 1) { // 银行卡
                // For card payment this link is repurposed as resend code; MyCount disables it
                // while counting down.
                sendVerifyCode();
            } 
        }
    }

    // 显示验证码输入
    private void showSmsVerify() {
        setPwdInputVisible(true);
        // Assumes the card's mobileNo has at least 11 characters; shorter strings make substring
        // throw.
        String phoneString = envelope.myBankcards.get(selectedCardIndex).mobileNo;
        // Masks the middle digits, e.g. "12345678901" becomes "123****8901".
        String phoneStarString = phoneString.substring(0, 3) + "****" + phoneString.substring(7, 11);
        pwdTipsText.setText(getString(R.string.input_verify_code).replace("{phonenum}", phoneStarString));
        forgetPwdText.setText(getString(R.string.send_code));
        // Requests the first code immediately; the same request is reused by the resend link.
        sendVerifyCode();
        titleText.setText(getString(R.string.input_verify_code_title));
    }


    /**
     * 显示支付信息
     * <p>
     * type 0:零钱 1:银行卡 2:支付宝 3:微信 4:添加银行卡
     */
    private void showPayType(int type, int index, boolean isReselect) {
        // Stores the choice first, because the click handlers and countdown read payType rather
        // than the UI.
        payType = type;
        Drawable icon = null;
        String name = "";
        passwordView.setPasswordVisibility(false);
        contentView.setVisibility(View.VISIBLE);
        // Only card payment puts a card number in the tag; it is cleared here so other methods
        // send a null card to the server.
        payButton.setTag(null);
        if (type == 4) {
            // The initial default (from initData) shows an add-card row with a pay button; a popup
            // choice passes isReselect true and goes straight to goAddCard.
            if (showAddCard && !isReselect) {
                setPwdInputVisible(false);
                icon = getResources().getDrawable(R.drawable.jrmf_rp_ic_card);
                name = getString(R.string.add_card_pay);
                payTypeIcon.setImageDrawable(icon);
                payTypeName.setText(name);
            } else {
                goAddCard();
            }
            showAddCard = false;
        } else if (type == 1) {
            // Card payment starts with the pay button; the code entry is shown later by
            // showSmsVerify.
            passwordView.setPasswordVisibility(true);
            titleText.setText(getString(R.string.please_pay));
            setPwdInputVisible(false);
            selectedCardIndex = index;
            // The tag is the card number that sendVerifyCode and submitPayment send with the
            // request.
            payButton.setTag(envelope.myBankcards.get(selectedCardIndex).bankCardNo);
            name = envelope.myBankcards.get(selectedCardIndex).bankName + "(" + envelope.myBankcards.get(selectedCardIndex).bankCardNoDesc + ")";
            payTypeName.setText(name);
            ImageLoadUtil.getInstance().loadImage(payTypeIcon, envelope.myBankcards.get(selectedCardIndex).logo_url);
        } else {
            // A password field appears only for balance payment when the intent asked for password
            // checking; Alipay and type 3 always use the pay button.
            if (!pwdVerifyRequired || type == 2 || type == 3) {
                setPwdInputVisible(false);
            } else {
                setPwdInputVisible(true);
            }
            if (type == 0) {// 零钱支付
                icon = getResources().getDrawable(R.drawable.jrmf_rp_ic_charge);
                name = "零钱（余额 ¥  " + StringUtil.formatMoney(balance) + "）";
                pwdTipsText.setText(getString(R.string.input_pwd));
                forgetPwdText.setClickable(true);
                forgetPwdText.setText(getString(R.string.forget_pwd));
                if (pwdVerifyRequired) {
                    titleText.setText(getString(R.string.input_pwd));
                } else {
                    titleText.setText(getString(R.string.please_pay));
                }
            } else if (type == 3) { // 微信支付
                icon = getResources().getDrawable(R.drawable.jrmf_rp_ic_wx);
                name = "微信支付";// 选中微信支付
                titleText.setText(getString(R.string.please_pay));
            } else if (type == 2) { // 支付宝支付
                icon = getResources().getDrawable(R.drawable.jrmf_rp_ic_alipay);
                name = "支付宝支付";// 选中支付宝支付
                titleText.setText(getString(R.string.please_pay));
            }
            payTypeIcon.setImageDrawable(icon);
            payTypeName.setText(name);
        }
    }


    // 添加银行卡
    private void goAddCard() {
        // A verified user is sent to add a card with their real name, and this screen closes.
        if (envelope.isAuthentication == 1) {// 已实名认证
            startActivity(new Intent(this, AddCardActivity.class).putExtra("realname", envelope.realName));
            finish();
        } else {
            if (envelope.isComplete == 1) {
                // Incomplete verification but an existing password: the password entry is shown
                // here instead of leaving the screen.
                if (envelope.hasPwd == 1) {
                    setPwdInputVisible(true);
                    Drawable icon = getResources().getDrawable(R.drawable.jrmf_rp_ic_card);
                    String name = getString(R.string.add_card_pay);
                    pwdTipsText.setText(getString(R.string.input_pwd));
                    forgetPwdText.setClickable(true);

                    forgetPwdText.setText(getString(R.string.forget_pwd));

                    titleText.setText(getString(R.string.input_pwd));
                    payTypeIcon.setImageDrawable(icon);
                    payTypeName.setText(name);
                } else {
                    // 未认证实名，添加快捷支付银行卡
                    startActivity(new Intent(this, AddCardActivity.class).putExtra("realname", envelope.realName));
                    finish();
                }
            } else {// 未完善信息
                // If the profile is not complete, the user is sent to fill in identity details
                // first.
                startActivity(new Intent(this, CertificationActivity.class));
                finish();
            }
        }
    }

    /**
     * 设置输入密码页面是否显示
     */
    private void setPwdInputVisible(boolean isVisible) {
        // The pay button and the password/code entry are never shown together; the keyboard
        // follows whichever is visible.
        if (isVisible) {
            payButton.setVisibility(View.GONE);
            passwordView.setFocusable(true);
            passwordView.setEnabled(true);
            passwordView.setVisibility(View.VISIBLE);
            pwdTipsText.setVisibility(View.VISIBLE);
            forgetPwdText.setVisibility(View.VISIBLE);
            KeyboardUtil.popInputMethod(passwordView.getEditText());
        } else {
            payButton.setVisibility(View.VISIBLE);
            passwordView.setVisibility(View.GONE);
            passwordView.setFocusable(false);
            passwordView.setEnabled(false);
            pwdTipsText.setVisibility(View.GONE);
            forgetPwdText.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(PayTypeActivity.this);
        }
    }

    /**
     * 计算红包支付方式
     */
    private int calcPayType() {
        // Reads the amount back from the label set in initData, so for an unknown envelope type
        // this is whatever text the layout holds.
        double amount = StringUtil.formatMoneyDouble(amountText.getText().toString().trim());
        payType = 0;// 默认使用零钱支付
        // Checks methods in priority order, e.g. amount 10.00 with balance 5.00 and a bound card
        // gives 1 (card).
        if (amount <= balance) {// 是否支持零钱支付
            payType = 0;
        } else if (hasBankcards) { // 是否支持绑定银行卡
            payType = 1;
        } else if ("1".equals(envelope.isSupportAliPay)) { // 是否支持支付宝支付
            payType = 2;
        } else if ("1".equals(envelope.isSupportWeChatPay)) { // 是否支持微信支付
            payType = 3;
        } else { // 去添加银行卡支付
            payType = 4;
        }
        return payType;
    }

    /**
     * Token returned by the SMS-code request; it is passed to later code requests and to
     * payEnvelope.
     */
    String extraToken = null;
    /**
     * Created once on the first code request and restarted by later requests.
     */
    MyCount countDown;

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        KeyboardUtil.hideKeyboard(PayTypeActivity.this);
        DialogDisplay.getInstance().dialogLoading(context,getString(R.string.loading));
        // Sends the card number held in the pay button's tag and any earlier token, so the server
        // can link this code to the pending payment.
        RpHttpManager.sendPayVerifyCode(context, false, userid, thirdToken, envelope.envelopeId, (String) payButton.getTag(), extraToken, new JrmfRpClientCallback<BindCardAndPayVo>(BindCardAndPayVo.class) {
            @Override
            protected void onJrmfSuccess(BindCardAndPayVo data) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                extraToken = data.token;
            }

            @Override
            protected void onJrmfFinish() {
                super.onJrmfFinish();
                if (countDown == null) {
                    // The extra 500 ms makes the first tick show 60 rather than 59 after the
                    // integer division in onTick.
                    countDown = new MyCount(60500, 1000);//总共60.5秒，间隔1秒
                }
                countDown.start();
            }

            @Override
            protected void onJrmfFailure(int errorCode, String msg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                DialogDisplay.getInstance().showTipsDialog(context,msg,"关闭");
            }
        });
    }


    /**
     * 校验支付密码
     */
    final void checkPayPwd() {
        // Only balance payment checks local password state; every other method submits directly.
        if (payType == 0) { // 余额支付
            // When bSetPwd is "1" the user is sent to set a password and this screen closes.
            if ("1".equals(envelope.bSetPwd)) { // 没有支付密码
                SettingPswdActivity.start(this,0,1);
                finish();
            } else if (pwdVerifyRequired) { // 要求验证
                LogUtil.e("tag", "有支付密码");
                submitPayment();
            } else { // 不验证支付密码
                // Without password checking, the user is asked to verify identity and set a
                // password before paying from balance.
                showAuthDialog(false, "", DialogType.AUTH);
            }
        } else {
            submitPayment();
        }
    }


    private void submitPayment() {
        DialogDisplay.getInstance().dialogLoading(context,getString(R.string.loading),this);
        // One call serves every method: the grid text is the password for balance or the SMS code
        // for card payment.
        RpHttpManager.payEnvelope(context, userid, thirdToken, payType, envelope.envelopeId, (String) payButton.getTag(), passwordView.getPassWord(),
                extraToken, new JrmfRpClientCallback<PayReMainResultVo>(PayReMainResultVo.class) {

                    @Override
                    protected void onJrmfSuccess(PayReMainResultVo data) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        onPaySuccess();
                    }

                    @Override
                    protected void onJrmfFailure(int errorCode, String msg) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        // Clearing the grid lets the next six digits trigger another submit
                        // through the change listener.
                        passwordView.clearPassword();
                        showAuthDialog(false, msg, DialogType.PWD_ERROR);
                    }
                });
    }

    // 显示是否认证或者修改支付密码
    private void showAuthDialog(boolean canSet, String msg, DialogType dialogType) {
        this.dialogType = dialogType;
        // The content is hidden while a dialog is up. left makes it visible again, and right
        // finishes the activity.
        contentView.setVisibility(View.INVISIBLE);
        if (this.dialogType == DialogType.PWD_ERROR) {
            // Every caller passes canSet false, so the left button reads "重试".
            dialogFragment = DialogDisplay.getInstance().dialogLeftAndRight(context,msg, canSet ? "确定" : "重试", "重置密码", this);

            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "pwd_error");
        } else {
            // This identity prompt can be dismissed with the back key, because only the error
            // dialog is made non-cancelable.
            dialogFragment = DialogDisplay.getInstance().setCanceledOnTouchOutside(false).dialogLeftAndRight(this, getString(R.string.jrmf_rp_identity_table),
                    getString(R.string.jrmf_rp_identity_left), getString(R.string.jrmf_rp_identity_right),
                    this);
            dialogFragment.show(getSupportFragmentManager(), "auth");
        }
    }

    @Override
    public void left() {
        dialogFragment.dismiss();
        // After a password error, the keyboard is reopened so the user can retype straight away.
        if (dialogType == DialogType.PWD_ERROR) {
            KeyboardUtil.popInputMethod(passwordView.getEditText());
        }
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void right() {
        // Resetting the password follows the same split as the forgot-password link: identity
        // check with cards, profile check without.
        if (this.dialogType == DialogType.PWD_ERROR) {
            if (hasBankcards) {
                context.startActivity(new Intent(context, CheckAuthActivity.class));
            } else {
                CheckUserInfoActivity.launch(context);
            }
        } else {
            SettingPswdActivity.start(context,envelope.isComplete,envelope.isAuthentication);
        }
        dialogFragment.dismiss();
        // Every right-button path leaves this screen after starting the next one.
        finish();
    }

    enum DialogType {
        PWD_ERROR, AUTH
    }

    // 显示支付类型选择菜单
    private void showPayTypePopup() {
        KeyboardUtil.hideKeyboard(PayTypeActivity.this);
        // Must run before setOnClickListener, since the popup is created lazily there.
        initPopWindow();
        payTypePopWindow.setOnClickListener(new BasePayTypeCheckPopWindow.OnMyClickListener() {
            @Override
            public void onSelectedCard(int index) {// 选择了其他银行卡
                showPayType(1, index, false);
            }

            @Override
            public void onAddCard() {// 选择了添加银行卡
                // isReselect true skips the add-card row and goes straight into goAddCard.
                showPayType(4, -1, true);
            }

            @Override
            public void onAliPay() {// 选择了支付宝
                showPayType(2, -1, false);
            }

            @Override
            public void onWXPay() {// 选择了微信支付
                showPayType(3, -1, false);
            }

            @Override
            public void onBalancePay() {// 余额支付
                showPayType(0, -1, false);
            }
        });
        // The content stays hidden until a choice calls showPayType, which makes it visible again.
        contentView.setVisibility(View.INVISIBLE);
        payTypePopWindow.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.CENTER, 0, 0);
    }

    private void initPopWindow() {
        // Whether the balance covers the total; for type 0 the total is amount times count, as in
        // initData.
        boolean isRightMoney = false;
        if (envelopeType == 2) {
            isRightMoney = balance >= amountValue;
        } else if (envelopeType == 1) {
            isRightMoney = balance >= amountValue;
        } else if (envelopeType == 0) {// 金额乘以个数
            isRightMoney = balance >= amountValue * envelopeCount;
        }
        // The popup is built once and reused, so isRightMoney only reaches it on the first call.
        if (payTypePopWindow == null) {
            payTypePopWindow = new BasePayTypeCheckPopWindow(this, envelope, envelope.balance, isRightMoney);
        }
    }

    /**
     * Countdown for resending an SMS code; it updates the resend link only while card payment is
     * selected.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (payType == 1) {
                forgetPwdText.setText(millisUntilFinished / 1000+"秒后重试");
                forgetPwdText.setClickable(false);
            }
        }

        @Override
        public void onFinish() {
            if (payType == 1) {
                forgetPwdText.setText(getString(R.string.re_send_code));
                forgetPwdText.setClickable(true);
            }
        }
    }

    /**
     * 支付宝支付
     */
    public void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayTypeActivity.this);
                // PayTask.pay blocks until the payment UI returns, so it runs on a new thread and
                // posts the result string.
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // what = 1 is the only case MyHandler handles.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * This hands the envelope id to whichever send screen is still open, which returns it to its
     * caller, then closes this one. Both the server payment and the Alipay path end here.
     */
    public void onPaySuccess() {
        SendGroupEnvelopesActivity groupActivity = CusActivityManager.getInstance().findActivity(SendGroupEnvelopesActivity.class);
        if (groupActivity != null) {
            groupActivity.returnResult(envelope.envelopeId);
        }
        SendSingleEnvelopesActivity singleActivity = CusActivityManager.getInstance().findActivity(SendSingleEnvelopesActivity.class);
        if (singleActivity != null) {
            singleActivity.returnResult(envelope.envelopeId);
        }
        finish();
    }

    /**
     * Finishes both send screens and this one without returning an envelope id.
     */
    public void closeSendActivities() {
        SendGroupEnvelopesActivity groupActivity = CusActivityManager.getInstance().findActivity(SendGroupEnvelopesActivity.class);
        if (groupActivity != null) {
            groupActivity.finish();
        }
        SendSingleEnvelopesActivity singleActivity = CusActivityManager.getInstance().findActivity(SendSingleEnvelopesActivity.class);
        if (singleActivity != null) {
            singleActivity.finish();
        }
        finish();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views.
     */
    Handler handler = new MyHandler(this);

    private class MyHandler extends Handler {

        /**
         * A weak reference, so a queued payment result does not keep a finished activity alive.
         */
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayTypeActivity activity = (PayTypeActivity) reference.get();
                    PayResultParser payResult = new PayResultParser((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 9000 is handled as success, 8000 as a pending-payment toast, and any other
                    // status is logged and shown as a failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (activity != null) {
                            onPaySuccess();
                        }
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            if (activity != null) {
                                ToastUtil.showToast(activity, activity.getString(R.string.pay_waiting));
                            }
                        } else {
                            Log.i("alipay", resultStatus);
                            if (activity != null) {
                                ToastUtil.showToast(activity, activity.getString(R.string.pay_failure));
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

}
