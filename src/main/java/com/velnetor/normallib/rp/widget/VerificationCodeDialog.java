/*
 * Asks for the SMS code and shows the phone it was sent to. The phone can be changed before or
 * after the views exist. Confirm passes the trimmed code to the listener and leaves the dialog
 * open. Any other button closes it.
 */
package com.velnetor.normallib.rp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetor.normallib.R;

/** Asks for the SMS code sent to the given phone and hands it to the listener on confirm. */
public class VerificationCodeDialog extends Dialog implements View.OnClickListener {

    public interface ClickListenerInterface {
        void setVerificationCode(String code);
    }

    /**
     * Kept so the text can still be set once onCreate has built the views.
     */
    private String phone;
    private TextView phoneText;
    private EditText codeInput;
    private ClickListenerInterface listener;

    public VerificationCodeDialog(Activity activity, String phone) {
        super(activity, R.style.jrmf_rp_commondialog);
        // The views only exist after onCreate, which runs on the first show, so the phone is only
        // stored here.
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrmf_rp_verification_code_dialog);
        phoneText = (TextView) findViewById(R.id.tv_content);
        codeInput = (EditText) findViewById(R.id.editText);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        showPhone();
    }

    public void setOnClickListener(ClickListenerInterface listener) {
        this.listener = listener;
    }

    /** Another phone the next code goes to. */
    public void refreshPhoneNum(String phone) {
        this.phone = phone;
        showPhone();
    }

    private void showPhone() {
        // Null before the first show; onCreate then calls showPhone with the stored number.
        if (phoneText != null) {
            phoneText.setText("验证码已发送至" + phone);
        }
    }

    /** Shows the dialog with an empty code field. */
    public void dlgShow() {
        // show runs first because on the first call it is what creates codeInput through onCreate.
        show();
        codeInput.setText("");
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open, and closing it is left to the listener. " 1234 " arrives as
        // "1234", and an empty field arrives as "".
        if (v.getId() == R.id.confirm) {
            if (listener != null) {
                listener.setVerificationCode(codeInput.getText().toString().trim());
            }
        } else {
            dismiss();
        }
    }
}
