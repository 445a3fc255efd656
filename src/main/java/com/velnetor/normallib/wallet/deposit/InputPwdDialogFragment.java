/*
 * Shows a six-cell pay password entry over the screen, with a title and amount chosen by fromKey.
 * It reports back through two listener kinds, InputCompleteListener and OnSetListener, either or
 * both of which may be set. Filling the last cell, tapping exit and tapping "forgot" are each
 * passed on to them. The caller answers a refused password through showFail, or showSecondFail to
 * close the cells.
 */
package com.velnetor.normallib.wallet.deposit;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;

/**
 * Asks for the pay password of a recharge (argument fromKey 0, amount under "jrmf_w_recharge")
 * or a withdrawal (fromKey 1, amount under "money"). The sixth digit hands the password on.
 */
public class InputPwdDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface InputCompleteListener {
        void onCloseDialog();

        void toResetPassword(InputPwdDialogFragment dialog);

        void onPayComplete(String payPassword, InputPwdDialogFragment dialog);
    }

    public interface OnSetListener {
        void setOnComplete(GridPasswordView passwordView, int type);

        void setForgetListener();

        void setOnNeedPwdComplete(GridPasswordView passwordView);
    }

    /**
     * Set through the setListener overload that takes this type. When it is absent, exit closes
     * the dialog itself.
     */
    private InputCompleteListener completeListener;
    /**
     * Set through the other setListener overload. It is told which flow (fromKey) the password
     * belongs to.
     */
    private OnSetListener setListener;
    private GridPasswordView passwordView;
    private TextView tipsView;
    /**
     * 0 for a recharge, 1 for a withdrawal. It is read in onCreateView and passed on in
     * setOnComplete.
     */
    private int fromKey;

    public InputPwdDialogFragment() {
        // The style is set in the constructor so it is in place before the dialog is created,
        // giving a titleless dialog in the library's theme.
        setStyle(STYLE_NO_TITLE, R.style.Jrmf_b_DialogTheme);
    }

    public void setListener(InputCompleteListener listener) {
        completeListener = listener;
    }

    public void setListener(OnSetListener listener) {
        setListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jrmf_w_dialog_input_pwd, container, false);
        Bundle args = getArguments();
        // Without arguments the dialog behaves as a recharge with a null amount.
        // StringUtil.formatMoney then gets that null.
        fromKey = args == null ? 0 : args.getInt("fromKey");
        String amount = args == null ? null : args.getString(fromKey == 0 ? "jrmf_w_recharge" : "money");
        ((TextView) view.findViewById(R.id.tv_title)).setText(fromKey == 0 ? "充值" : "提现");
        ((TextView) view.findViewById(R.id.tv_money)).setText("¥" + StringUtil.formatMoney(amount));
        tipsView = view.findViewById(R.id.tv_pswd_tips);
        passwordView = view.findViewById(R.id.gpv_pswd);
        view.findViewById(R.id.iv_exit).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.onPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // The full password goes to completeListener. setListener instead gets the cells
                // themselves and the flow key. When both are set, both are called, in this order.
                if (completeListener != null) {
                    completeListener.onPayComplete(psw, InputPwdDialogFragment.this);
                }
                if (setListener != null) {
                    setListener.setOnComplete(passwordView, fromKey);
                }
            }
        });
        KeyboardUtil.popInputMethod(passwordView.getEditText());
        return view;
    }

    @Override
    public void onClick(View v) {
        // With a completeListener set, closing is left to it. onCloseDialog must dismiss if the
        // dialog is to go away.
        if (v.getId() == R.id.iv_exit) {
            if (completeListener != null) {
                completeListener.onCloseDialog();
            } else {
                dismissAllowingStateLoss();
            }
        } else if (v.getId() == R.id.tv_forget_pwd) {
            if (completeListener != null) {
                completeListener.toResetPassword(this);
            }
            // This path dismisses first and only then calls setForgetListener. completeListener's
            // toResetPassword gets the dialog and decides itself.
            if (setListener != null) {
                dismissAllowingStateLoss();
                setListener.setForgetListener();
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not added is skipped. State loss is allowed, so a dismiss
        // after onSaveInstanceState does not throw.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /** A refused password: the reason under the cells, and the cells cleared for another try. */
    public void showFail(String msg, boolean clear) {
        // Before onCreateView there are no views to show the tip in, so the call does nothing.
        if (tipsView == null) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        // An empty or missing message falls back to the network error text.
        tipsView.setText(StringUtil.isNotEmpty(msg) ? msg : getString(R.string.jrmf_w_net_error));
        if (clear) {
            passwordView.clearPassword();
        }
    }

    /** A locked password: the reason shown and the cells closed; only "forgot" is left. */
    public void showSecondFail(String msg, boolean clear) {
        showFail(msg, clear);
        if (passwordView != null) {
            // Both the grid and its inner EditText are disabled, so neither typing nor the
            // keyboard can fill the cells again.
            passwordView.setEnabled(false);
            passwordView.getEditText().setEnabled(false);
        }
    }
}
