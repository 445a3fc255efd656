/*
 * Lets the user send a red envelope to one target. Each edit of the amount field revalidates it,
 * updates the rounded amount label, and enables the send button only for a value from 0.01 up to
 * the inherited maxLimitMoney. Submitting sends the rounded label text rather than the raw field,
 * and on success opens PayTypeActivity with type 2 and a count of "1". returnResult then hands the
 * envelope id, saved message and type 2 back to the caller.
 */
package com.velnetor.normallib.rp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.http.model.RedEnvelopeModel;
import com.velnetor.normallib.rp.widget.ActionBarView;

import java.math.BigDecimal;

/**
 * 发红包-定向
 */

public class SendSingleEnvelopesActivity extends
        BaseActivity {

    // 提示用户金额非法信息
    private TextView popMessage;
    // 金额输入框布局控件
    private LinearLayout amountLayout;
    // 用户输入的金额
    EditText amountEdit;
    // 祝福语输入框
    EditText messageEdit;
    // 实际拼接显示出来的类似“0.00元”的数字
    private TextView amountText;
    // 发送按钮
    private Button putInButton;

    // 目标ID
    private String targetId;
    // 红包ID
    private String envelopeId = "";
    // 当前红包祝福语
    private String envelopeMessage = "";
    // 默认祝福语
    String defaultMessage = "恭喜发财，大吉大利！";
    // 最大发包数量
    int maxNum = 100;

    /**
     * Passed unchanged to sendSingleEnvelope on each submit.
     */
    String sendCode;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_send_single_peak;
    }

    @Override
    public void initView() {
        // initListener attaches the back-click listener through this actionBarView.
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        popMessage = (TextView) findViewById(R.id.pop_message);

        amountLayout = (LinearLayout) findViewById(R.id.ll_amount_layout);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        messageEdit = (EditText) findViewById(R.id.et_message);
        amountText = (TextView) findViewById(R.id.tv_amount);
        putInButton = (Button) findViewById(R.id.btn_putin);

        // 初始化错误信息不需要显示
        popMessage.setVisibility(View.INVISIBLE);

        // 进入页面直接弹出键盘
        KeyboardUtil.popInputMethod(amountEdit);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        putInButton.setOnClickListener(this);

        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int count,
                                      int after) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change revalidates the whole amount; there is no stored valid flag, and
                // updateAmount sets the button state directly.
                updateAmount();
            }
        });

        amountEdit.setFilters(new InputFilter[]{new InputMoney()});
    }

    @Override
    protected void initData(Bundle bundle) {
        if (bundle != null) {
            targetId = bundle.getString("TargetId");
        }
        requestUserInfo();

        // 设置透明度80
        popMessage.getBackground().mutate().setAlpha(80);

        // 初始化状态
        amountText.setText("0.00");
        // Sending stays disabled until updateAmount accepts a value.
        setClickable(putInButton, false);
        saveUserId();
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // Both callbacks are empty, so the response is not used on this screen.
        RpHttpManager.requestUserInfo(context,
                userid,
                thirdToken,
                username,
                usericon,
                new OkHttpModelCallBack<RedEnvelopeModel>() {
                    @Override
                    public void onSuccess(RedEnvelopeModel response) {
                    }

                    @Override
                    public void onFailure(String code, final String msg) {
                    }
                });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(int id) {
        if (id == R.id.btn_putin) {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            } else {
                submitEnvelope();
            }
        } else if (id == R.id.iv_back) {
            KeyboardUtil.hideKeyboard(this);
            finish();
        }
    }

    /**
     * 更新界面显示的金额
     */
    final void updateAmount() {
        // Every branch sets the button, the tip and the layout background, so the screen always
        // reflects the latest text. For example, "0" shows no error with the button off, "12.5"
        // enables it and shows 12.50, and a value above maxLimitMoney shows the limit error.
        String amountStr = amountEdit.getText().toString();

        if (!StringUtil.isEmpty(amountStr)) {
            if (!amountStr.startsWith(".")) {
                BigDecimal decimal = new BigDecimal(amountStr);
                // The float is used only for the range checks; the label is rounded from the exact
                // BigDecimal.
                float amount = decimal.floatValue();

                if (amount == 0) {
                    hideTip();
                    amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                    setClickable(putInButton, false);
                } else if (amount < 0.01F){
                    showErrorTip("单个红包金额不可低于0.01元");
                    amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                    setClickable(putInButton, false);
                } else if (amount > maxLimitMoney) {
                    showErrorTip("单个红包金额不可超过" + StringUtil.formatMoney(maxLimitMoney) + "元");
                    amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                    setClickable(putInButton, false);
                } else {
                    hideTip();
                    amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                    setClickable(putInButton, true);
                }

                // Any positive amount, even one over the limit, is shown rounded to two places
                // with HALF_UP.
                if (amount > 0) {
                    BigDecimal bigDecimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    amountText.setText(bigDecimal.toString());
                } else {
                    amountText.setText("0.00");
                }

            } else {
                // Text starting with "." is flagged, and the label keeps its previous value
                // because this branch does not set it.
                showErrorTip("请输入正确金额");
                amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                setClickable(putInButton, false);
            }
        } else {
            hideTip();
            setClickable(putInButton, false);
            amountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
            amountText.setText("0.00");
        }
    }

    /**
     * 保存红包数据，请求接口
     */
    private void submitEnvelope() {
        KeyboardUtil.hideKeyboard(this);
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);
        String msg = messageEdit.getText().toString().trim();
        // A blank message falls back to the field's hint text.
        final String sendMessage = !StringUtil.isNotEmpty(msg) ? messageEdit.getHint().toString().trim() : msg;
        // The amount sent is the two-decimal label text, e.g. "12.50" for a typed "12.5".
        RpHttpManager.sendSingleEnvelope(
                context,
                userid,
                thirdToken,
                amountText.getText().toString(),
                sendMessage,
                targetId,
                sendCode,
                new OkHttpModelCallBack<RedEnvelopeModel>() {
                    @Override
                    public void onSuccess(RedEnvelopeModel response) {
                        // Passes the fixed type 2 and count "1", the same type returnResult
                        // reports; the amount is read from the label again.
                        goToPay(response, sendMessage, amountText.getText().toString(), 2, "1", true);
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                    }

                    @Override
                    public void onFailure(String code, final String msg) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        // The server's message reuses the validation tip view.
                        showErrorTip(msg);
                    }

                });

    }


    /**
     * 显示错误信息提示
     * @param msg 提示内容
     */
    private void showErrorTip(String msg) {
        popMessage.setText(msg);
        popMessage.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示
     */
    private void hideTip() {
        popMessage.setText("");
        popMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * 进入支付
     *
     * @param model     红包数据
     * @param message   信息
     * @param amount    金额
     * @param number    数量
     * @param isVailPwd 是否有密码
     */
    public void goToPay(RedEnvelopeModel model, String message, String amount, int envelopestype, String number, final boolean isVailPwd) {
        // Saves the id and the message, falling back to the _bribery_message resource when it is
        // null or empty, then opens PayTypeActivity with the model and payment extras.
        envelopeId = model.envelopeId;
        message = message == null || message.length() == 0 ? getResources().getString(R.string._bribery_message) : message;
        envelopeMessage = message;

        Intent intent = new Intent(this, PayTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("temp", model);
        intent.putExtras(bundle);
        intent.putExtra("envelopestype", envelopestype);
        intent.putExtra("amount", amount);
        intent.putExtra("number", number);
        intent.putExtra("isVailPwd", isVailPwd);
        startActivity(intent);

    }

    /**
     * 执行返回
     *
     * @param envelopesId 直接红包id
     */
    public void returnResult(String envelopesId) {
        // Finishes with RESULT_OK, carrying the given id, the message saved by goToPay, the stored
        // partner name (empty if missing) and the fixed type 2.
        Intent intent = new Intent();
        intent.putExtra("envelopesID", envelopesId);
        intent.putExtra("envelopeMessage", envelopeMessage);
        intent.putExtra("envelopeName", SPManager.getInstance().getString(this, "partner_name", ""));
        intent.putExtra("envelopeType", 2);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 定向红包输入框限制，总长度不超过8位，小数点后限制两位
    private class InputMoney implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A "." typed at the very start rewrites the field as "0." plus the old text and puts
            // the cursor after the dot.
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                amountEdit.setText("0" + source + dest);
                amountEdit.setSelection(2);
            }
            // Returning "" rejects the insertion and null keeps it. Inserts at index 8 or later
            // are refused. With two digits after a dot, typing in the last two positions is also
            // refused: "5.20" blocks indexes 2 to 4 but allows index 1, giving "55.20".
            if (dstart < 8) {
                if (dest.toString().indexOf(".") != -1
                        && dest.length() - dest.toString().indexOf(".") > 2
                        && dest.length() - dstart < 3) {
                    return "";
                }
            } else {
                return "";
            }
            return null;
        }
    }
}
