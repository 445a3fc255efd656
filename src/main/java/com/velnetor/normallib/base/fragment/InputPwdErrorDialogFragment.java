/*
 * A no-title dialog showing a message under one or two buttons. Its texts and listener come
 * through set before it is added, and they are read once, when its view is built.
 */
package com.velnetor.normallib.base.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.interfaces.DialogStyleListener;

/**
 * A message with a left and a right button (a null left text shows the right one alone). Each
 * button closes the dialog and then tells the listener.
 */
public class InputPwdErrorDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These live only on this instance, not in the fragment's arguments.
     */
    String message;
    String leftText;
    String rightText;
    DialogStyleListener listener;

    public InputPwdErrorDialogFragment() {
        setStyle(STYLE_NO_TITLE, R.style.Jrmf_b_DialogTheme);
    }

    /**
     * Package-private: dialogs are filled in from this package before they are shown. It must run
     * before onCreateView, which reads the fields once.
     */
    void set(String message, String left, String right, DialogStyleListener listener) {
        this.message = message;
        this.leftText = left;
        this.rightText = right;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jrmf_b_dialog_pwd_error, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(message);
        TextView left = view.findViewById(R.id.tv_left);
        TextView right = view.findViewById(R.id.tv_right);
        // A null left text hides both the left button and the divider with the id line, so the
        // right button stands alone.
        if (leftText == null) {
            left.setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            left.setText(leftText);
        }
        right.setText(rightText);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so it closes even when no listener was given.
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        // Any click that is not on the left button counts as the right one.
        if (v.getId() == R.id.tv_left) {
            listener.left();
        } else {
            listener.right();
        }
    }
}
