/*
 * Lets the user send a group red envelope. The count and amount fields revalidate on every edit,
 * refresh the displayed total, and enable the send button only when both are valid. The shared
 * fields validNum and validAmount hold the latest check results, which are -1 when invalid.
 * envelopeType switches the amount field between a lucky-draw total (1) and a per-envelope amount
 * (0), and the tappable tip converts the entered value on each switch. Submitting posts the raw
 * field texts and on success opens PayTypeActivity; returnResult then hands the envelope id,
 * message and type back to the caller.
 */
package com.velnetor.normallib.rp.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.DrawableUtil;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.http.model.RedEnvelopeModel;
import com.velnetor.normallib.rp.widget.NoUnderClickableSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * @describe 发送群拼手气红包
 */
@TargetApi(9)
public class SendGroupEnvelopesActivity extends BaseActivity {

    //弹出信息提示语
    private TextView popMessage;
    //个数输入布局
    private LinearLayout peakNumLayout;
    //个数
    EditText peakNumEdit;
    //显示群成员人数
    private TextView groupMemberNum;
    //输入金额布局
    private LinearLayout peakAmountLayout;
    //总金额或单个金额
    private TextView peakAmountIcon;
    //金额
    EditText peakAmountEdit;
    //发拼手气红包与普通红包转换
    private TextView peakTypeText;
    //祝福语
    EditText peakMessageEdit;
    //最终金额展示
    private TextView amountForShow;
    //按钮
    private Button putInButton;

    /**
     * Member count from the launching bundle; 0 or less hides the member-count label.
     */
    private int groupNum;
    String groupId;
    private String targetId;
    //个数
    int validNum = -1;
    //金额
    int validAmount = -1;
    //红包类型：1为拼手气红包，0为普通红包
    int envelopeType = 1;

    private String envelopeId = "";
    /**
     * Message saved by goToPay and sent back by returnResult; it stays empty until goToPay has
     * run.
     */
    private String envelopeMessage = "";

    // 默认祝福语
    String defaultMessage = "恭喜发财，大吉大利！";
    // 最大发包数量
    int maxNum = 100;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_send_group_peak;
    }

    @Override
    public void initView() {
        popMessage = (TextView) findViewById(R.id.pop_message);

        peakNumLayout = (LinearLayout) findViewById(R.id.ll_peak_num_layout);
        peakNumEdit = (EditText) findViewById(R.id.et_peak_num);
        // Limits key input to the digits 0-9, so no sign or decimal point can be typed into the
        // count.
        peakNumEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        peakNumEdit.setFocusable(true);
        peakNumEdit.setFocusableInTouchMode(true);
        peakNumEdit.requestFocus();
        peakNumEdit.setSelection(peakNumEdit.getText().length());

        groupMemberNum = (TextView) findViewById(R.id.tv_group_member_num);

        peakAmountLayout = (LinearLayout) findViewById(R.id.ll_peak_amount_layout);
        peakAmountIcon = (TextView) findViewById(R.id.tv_peak_amount_icon);
        peakAmountEdit = (EditText) findViewById(R.id.et_peak_amount);

        peakTypeText = (TextView) findViewById(R.id.tv_peak_type);

        peakMessageEdit = (EditText) findViewById(R.id.et_peak_message);
        amountForShow = (TextView) findViewById(R.id.tv_amount_for_show);
        putInButton = (Button) findViewById(R.id.btn_putin);

        // 进入页面直接弹出键盘
        KeyboardUtil.popInputMethod(peakNumEdit);

    }

    @Override
    public void initListener() {
        // The activity is the listener; its onClick(int) handles the back and send ids.
        actionBarView.getIvBack().setOnClickListener(this);
        putInButton.setOnClickListener(this);

        peakNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validates first, so updateButtonState sees the fresh validNum. updateAmountShow
                // parses the field text itself. A usable count checks the amount again, since a
                // normal envelope's total is the amount times the count.
                validNum = checkNum();
                if (validNum > 0) {
                    validAmount = checkAmount();
                }
                updateAmountShow();
                updateButtonState();
            }
        });

        peakAmountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the amount is revalidated here; validNum keeps the value from the last
                // count edit.
                validAmount = checkAmount();
                updateAmountShow();
                updateButtonState();
            }
        });

        // The filter runs on typed input and also on setText calls such as those in syncAmount.
        peakAmountEdit.setFilters(new InputFilter[]{new InputMoney()});
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.btn_putin) {
            // When NoDoubleClickUtils reports a double click the tap is ignored and nothing is
            // sent.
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

    @Override
    protected void initData(Bundle bundle) {
        if (bundle != null) {
            targetId = bundle.getString("TargetId");
            // Defaults to 0 when the key is missing, which hides the member-count label below.
            groupNum = bundle.getInt("group_num", 0);
        }
        if (groupNum <= 0) {
            groupMemberNum.setVisibility(View.GONE);
        } else {
            groupMemberNum.setText("本群共" + groupNum + "人");
        }

        resetState();
        saveUserId();
        requestUserInfo();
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
                    public void onFailure(String code, String msg) {
                    }

                });
    }

    /**
     * 重置页面
     */
    private void resetState() {
        popMessage.setVisibility(View.INVISIBLE);
        // 设置透明度80
        popMessage.getBackground().mutate().setAlpha(80);
        updateTypeView();
        amountForShow.setText("0.00");
        // Nothing has been validated yet, so sending stays disabled until both checks succeed.
        setClickable(putInButton, false);
    }

    /**
     * 根据红包类型更新界面
     */
    final void updateTypeView() {
        // For any type other than 0 or 1, tip stays empty, indexOf returns -1, begin becomes 0 and
        // no text is set.
        String tip = "";
        if (envelopeType == 1) {
            DrawableUtil.setRightDrawable(this, peakAmountIcon, R.drawable.jrmf_rp_ic_pin, true);
            peakAmountIcon.setText("总金额");
            tip = "当前为拼手气红包，改为普通红包";
        } else if (envelopeType == 0) {
            DrawableUtil.setDrawableRightWithIntrinsicBounds(null, peakAmountIcon);
            peakAmountIcon.setText("单个金额");
            tip = "当前为普通红包，改为拼手气红包";
        }

        // Only the text after the full-width comma becomes the blue, tappable part, so tapping the
        // first half does nothing.
        int begin = tip.indexOf("，") + 1;
        if (begin >= 1) {
            SpannableString spannableString = new SpannableString(tip);
            spannableString.setSpan(clickSpan, begin, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jrmf_b_blue)), begin, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            peakTypeText.setText(spannableString);
            // LinkMovementMethod is what delivers taps on the span to clickSpan.onClick.
            peakTypeText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 点击切换拼手气红包与普通红包
     */
    private NoUnderClickableSpan clickSpan = new NoUnderClickableSpan() {
        // Order matters: the type flips first because updateTypeView and syncAmount read it, and
        // syncAmount rewrites the amount field before the total and button are recomputed.
        @Override
        public void onClick(View widget) {
            envelopeType = envelopeType == 1 ? 0 : 1;
            updateTypeView();
            // The setText inside syncAmount also fires the amount watcher, which recomputes
            // validAmount; the calls below still refresh the screen when syncAmount leaves the
            // field untouched, e.g. switching to normal with no count.
            syncAmount();
            updateAmountShow();
            updateButtonState();
            peakNumEdit.requestFocus();
        }
    };

    /**
     * 保存红包数据，请求接口
     */
    private void submitEnvelope() {
        KeyboardUtil.hideKeyboard(this);
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading), this);

        // A blank message falls back to the field's hint text.
        final String sendMessage = StringUtil.isEmpty(peakMessageEdit.getText().toString().trim())
                ? peakMessageEdit.getHint().toString().trim()
                : peakMessageEdit.getText().toString().trim();
        // Count and amount are sent as typed: the amount is the total for a lucky envelope and the
        // per-envelope value for a normal one, as told by envelopeType.
        RpHttpManager.sendGroupEnvelope(
                context,
                userid,
                thirdToken,
                peakNumEdit.getText().toString(),
                peakAmountEdit.getText().toString(),
                sendMessage,
                envelopeType,
                groupId,
                targetId,
                new OkHttpModelCallBack<RedEnvelopeModel>() {
                    @Override
                    public void onSuccess(RedEnvelopeModel response) {
                        // Opens the pay screen before dismissing the loading dialog; amount and
                        // count are read from the fields again at this point.
                        goToPay(response, sendMessage, peakAmountEdit.getText().toString(), envelopeType, peakNumEdit.getText().toString(), true);
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                    }

                    @Override
                    public void onFailure(String code, final String msg) {
                        // The server's message lands in the same tip view the validators use, so
                        // the next edit's check can replace or hide it.
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        showErrorTip(msg);
                    }

                });
    }

    /**
     * 显示错误信息提示
     *
     * @param msg 提示内容
     */
    private void showErrorTip(String msg) {
        // One tip view is shared by checkNum, checkAmount and server errors, so whichever runs
        // last decides the message shown.
        popMessage.setText(msg);
        popMessage.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新金额
     */
    final void updateAmountShow() {
        // num stays -1 and peakAmount stays 0 when their fields are empty or unusable, which leads
        // to the 0.00 display.
        int num = -1;
        String peakNum = peakNumEdit.getText().toString();
        if (!StringUtil.isEmpty(peakNum) && StringUtil.isNumber(peakNum)) {
            num = new BigDecimal(peakNum).intValue();
        }

        float peakAmount = 0;
        String peakAmountStr = peakAmountEdit.getText().toString();
        if (!StringUtil.isEmpty(peakAmountStr) && !peakAmountStr.startsWith(".")) {
            peakAmount = new BigDecimal(peakAmountStr).floatValue();
        }

        if (num > 0 && peakAmount > 0) {
            if (envelopeType == 1) {
                // Lucky: the amount is the total, e.g. 8.8 shows as 8.80.
                BigDecimal bigDecimal = new BigDecimal(peakAmountStr).setScale(2, BigDecimal.ROUND_HALF_UP);
                amountForShow.setText(bigDecimal.toString());
            } else if (envelopeType == 0) {
                // Normal: the per-envelope amount times the count, e.g. 0.5 × 3 shows as 1.50.
                BigDecimal bigDecimal = new BigDecimal(peakAmountStr).multiply(new BigDecimal(num)).setScale(2, BigDecimal.ROUND_HALF_UP);
                amountForShow.setText(bigDecimal.toString());
            }

        } else {
            amountForShow.setText("0.00");
        }
    }

    /**
     * 更新按钮状态
     */
    final void updateButtonState() {
        // Disables first, so any invalid state leaves the button off; validNum and validAmount are
        // whatever the last checks stored.
        setClickable(putInButton, false);

        if (validNum > 0 && validAmount > 0) {
            setClickable(putInButton, true);
        }
    }

    /**
     * 同步金额
     */
    final void syncAmount() {
        // Runs after the type has flipped. Switching to lucky copies the displayed total into the
        // amount field, e.g. 0.5 × 3 shown as 1.50 becomes a total of 1.50. With nothing entered
        // it writes 0.00, which checkAmount treats as zero without an error.
        if (envelopeType == 1) {
            peakAmountEdit.setText(amountForShow.getText().toString());
        } else if (envelopeType == 0) {
            String s = peakAmountEdit.getText().toString();
            String num = peakNumEdit.getText().toString();
            if (s != null && !s.isEmpty() && num != null && !num.isEmpty()) {
                BigDecimal bigDecimal = new BigDecimal(s);
                BigDecimal bigNum = new BigDecimal(num);
                // A count of 0 leaves the amount field untouched instead of dividing by zero.
                if (bigNum.floatValue() > 0) {
                    // Switching to normal divides the total by the count. For example, 10 / 3
                    // gives 3.333 at three decimals, and "#.##" then keeps at most two decimals
                    // and drops trailing zeros, giving 3.33; 6 / 4 = 1.500 becomes 1.5.
                    bigDecimal = bigDecimal.divide(bigNum, 3, BigDecimal.ROUND_HALF_DOWN);
                    DecimalFormat df = new DecimalFormat("#.##");
                    s = df.format(bigDecimal);
                    peakAmountEdit.setText(s);
                }
            }
        }
    }

    /**
     * 隐藏提示
     */
    private void hideTip() {
        popMessage.setText("");
        popMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * 检验红包个数是否合法
     */
    final int checkNum() {
        // Returns the count when it is 1 to maxNum, otherwise -1, and sets a stroked or plain
        // layout background. For example, "0" and "150" show an error and return -1, "12" returns
        // 12, and an empty field returns -1 with the tip hidden.
        int retNum = -1;
        String s = peakNumEdit.getText().toString();
        if (!StringUtil.isEmpty(s)) {
            if (StringUtil.isNumber(s)) {
                int i = new BigDecimal(s).intValue();
                if (i == 0) {
                    showErrorTip("至少需要设置1个红包");
                    peakNumLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                } else if (i <= this.maxNum) {
                    peakNumLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                    hideTip();
                    retNum = i;
                } else if (i > this.maxNum) {
                    showErrorTip("一次最多可发" + this.maxNum + "个红包");
                    peakNumLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                }
            } else {
                showErrorTip("请输入正确个数");
                peakNumLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
            }
        } else {
            hideTip();
            peakNumLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
        }
        return retNum;
    }

    /**
     * 检验金额是否合法
     */
    final int checkAmount() {
        // Returns 1 when the amount is valid, otherwise -1, not the amount itself. A zero value
        // such as "0" or "0.00" returns -1 without an error.
        int retNum = -1;
        String s = peakAmountEdit.getText().toString();
        if (!StringUtil.isEmpty(s)) {
            if (!s.startsWith(".")) {
                double money = new BigDecimal(s).doubleValue();
                if (money == 0) {
                    peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                    hideTip();
                    return retNum;
                }
                if (money < 0.01) {
                    showErrorTip("单个红包金额不可低于0.01元");
                    peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                } else {
                    // Lucky: the typed value is the total and is compared directly with the
                    // inherited maxLimitMoney.
                    if (envelopeType == 1) {
                        if (money > maxLimitMoney) {
                            showErrorTip("红包总金额不可超过" + StringUtil.formatMoney(maxLimitMoney) + "元");
                            peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                        } else {
                            peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                            hideTip();
                            retNum = 1;
                        }
                    } else if (envelopeType == 0) {
                        String peakNum = peakNumEdit.getText().toString();
                        if (peakNum != null && !peakNum.isEmpty()) {
                            // Normal: the limit applies to amount × count, e.g. 30 each × 5 = 150
                            // is compared with maxLimitMoney; a count of 0 skips the product check
                            // and passes.
                            int num = Integer.valueOf(peakNum);
                            if (num != 0 && money * num > maxLimitMoney) {
                                showErrorTip("红包总金额不可超过" + StringUtil.formatMoney(maxLimitMoney) + "元");
                                peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                            } else {
                                peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                                hideTip();
                                retNum = 1;
                            }
                        } else {
                            // With no count entered yet, only the single amount is compared with
                            // the limit.
                            if (money > maxLimitMoney) {
                                showErrorTip("红包总金额不可超过" + maxLimitMoney + "元");
                                peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
                            } else {
                                hideTip();
                                peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
                                retNum = 1;
                            }
                        }
                    }
                }
            } else {
                showErrorTip("请输入正确金额");
                peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round_stroke);
            }
        } else {
            hideTip();
            peakAmountLayout.setBackgroundResource(R.drawable.jrmf_rp_bg_white_round);
        }
        return retNum;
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
        // Stores the server's envelope id and the final message for returnResult.
        envelopeId = model.envelopeId;
        // A null or empty message is replaced by the _bribery_message string resource.
        message = StringUtil.isEmpty(message) ? getResources().getString(R.string._bribery_message) : message;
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
        // Finishes with RESULT_OK, carrying the given id, the message saved by goToPay, the
        // partner name stored under "partner_name" (empty if absent) and the current envelopeType.
        Intent intent = new Intent();
        intent.putExtra("envelopesID", envelopesId);
        intent.putExtra("envelopeMessage", envelopeMessage);
        intent.putExtra("envelopeName", SPManager.getInstance().getString(SendGroupEnvelopesActivity.this, "partner_name", ""));
        intent.putExtra("envelopeType", envelopeType);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 输入框限制，总长度不超过8位，小数点后限制两位
    private class InputMoney implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A "." typed at the very start rewrites the field as "0." plus the old text and moves
            // the cursor after the dot.
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                peakAmountEdit.setText("0" + source + dest);
                peakAmountEdit.setSelection(2);
            }
            // Returning "" rejects the insertion and null accepts it unchanged. Any insertion at
            // index 8 or later is rejected, e.g. a ninth character typed at the end of "12345678".
            if (dstart < 8) {
                // With two digits already after the dot, insertion is refused when the cursor is
                // in the last two positions. In "3.14", typing at index 2, 3 or 4 is rejected,
                // while typing at index 1, before the dot, gives "33.14".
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
