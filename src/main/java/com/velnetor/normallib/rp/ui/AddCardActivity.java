/*
 * Takes a bank card number, checks it locally, and sends it to the server through
 * RpHttpManager.submitCardNo behind a loading dialog. The activity registers itself as click
 * listener in initListener, and onClick(int) branches on the clicked view's id. The server's
 * SubmitCardResModel decides which follow-up screen opens, and that screen is launched for a
 * result. When it reports RESULT_OK this screen finishes as well, so a bound card closes the whole
 * flow.
 */
package com.velnetor.normallib.rp.ui;

import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.normallib.rp.http.BaseHttpListener;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.http.model.SubmitCardResModel;

/**
 * First step of adding a card. It collects the card number, submits it, and passes the server's
 * card details on to AddCardFirsstActivity or AddCardSecondActivity.
 */
public class AddCardActivity extends BaseActivity {
    private TextView tipsView;
    private FloatingLabelTextView cardNoInput;
    private TextView supportBanksView;
    private Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_add_card;
    }

    @Override
    public void initView() {
        tipsView = (TextView) findViewById(R.id.tv_tips);
        cardNoInput = (FloatingLabelTextView) findViewById(R.id.ftv_cardno);
        supportBanksView = (TextView) findViewById(R.id.tv_support_banks);
        nextButton = (Button) findViewById(R.id.btn_next_step1);

        // The tip names the card holder only when a non-empty "realname" extra was passed;
        // otherwise the XXX placeholder stays in the text.
        String realName = getIntent().getStringExtra("realname");
        if (realName != null && realName.length() > 0) {
            // Built as a template and then filled: a name N yields 请用N名下银行储蓄卡.
            tipsView.setText(("请用" + "XXX" + "名下银行储蓄卡").replace("XXX", realName));
        } else {
            tipsView.setText("请用" + "XXX" + "名下银行储蓄卡");
        }

        cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Raises the soft keyboard on the card field as soon as the screen opens.
        KeyboardUtil.popInputMethod(cardNoInput.getEditText());
    }

    @Override
    public void initListener() {
        supportBanksView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.tv_support_banks) {
            Intent intent = new Intent(this, BankCardListActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.btn_next_step1) {
            String card = cardNoInput.getText().toString();
            // Emptiness is tested before the card check, so a blank field gets its own message
            // instead of the format error.
            if (StringUtil.isEmpty(card)) {
                ToastUtil.showToast(this, getString(R.string.card_num_empty));
            } else if (!StringUtil.checkBankCard(card)) {
                ToastUtil.showToast(this, getString(R.string.card_num_error));
            } else {
                submitCard();
            }
        } else if (viewId == R.id.iv_back) {
            finish();
        }
    }

    private void submitCard() {
        String cardNum = cardNoInput.getText().toString();
        // Guards submitCard on its own, apart from the checks in onClick, so no request leaves
        // with an empty number.
        if (cardNum == null || cardNum.isEmpty() || cardNum.length() == 0) {
            ToastUtil.showToast(this, "请输入正确银行卡号");
            return;
        }
        // The loading dialog opened here is dismissed in both onSuccess and onFailure.
        DialogDisplay.getInstance().dialogLoading(this, "加载中...", this);

        // context, userid and thirdToken are fields inherited from BaseActivity.
        RpHttpManager.submitCardNo(context, userid, thirdToken, cardNum, new BaseHttpListener<SubmitCardResModel>() {
            //请求成功
            @Override
            public void onSuccess(String url, SubmitCardResModel result) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // A holder whose identity the server confirmed gives only his phone (AddCardSecondActivity,
                // 0x105); anyone else gives name and ID too (AddCardFirsstActivity, 0x104). Both
                // codes must match the ones tested in onActivityResult.
                boolean known = StringUtil.isNotEmpty(result.realName);
                Intent intent = new Intent(context, known ? AddCardSecondActivity.class : AddCardFirsstActivity.class);
                // Both follow-up screens read this object back with getSerializableExtra under the
                // same "resultObj" key.
                intent.putExtra("resultObj", result);
                startActivityForResult(intent, known ? 0x105 : 0x104);
            }


            //请求失败
            @Override
            public void onFailure(String url, int errorCode, String errorMessage) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // On failure the user stays here with the entered number and can retry.
                ToastUtil.showToast(context, errorMessage);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the follow-up screen, keeps this screen open so
        // another card can be entered.
        if ((requestCode == 0x104 || requestCode == 0x105) && resultCode == RESULT_OK) {
            finish();
        }
    }
}
