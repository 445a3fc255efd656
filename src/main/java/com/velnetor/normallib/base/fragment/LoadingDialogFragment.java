/*
 * A no-title progress dialog whose message can change while it is up. When its view is built, it
 * starts the spinner's frame animation. It reports its own dismissal to DialogDisplay, which then
 * drops its shared reference to the loading dialog.
 */
package com.velnetor.normallib.base.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetor.normallib.R;

/** The spinner shown while a request runs; backing out of it tells the LoadingCancelListener. */
public class LoadingDialogFragment extends DialogFragment {

    /** Told when the user backs out of the loading dialog, to drop what it waited for. */
    public interface LoadingCancelListener {
        void onCancelLoading();
    }

    private String message;
    private LoadingCancelListener cancelListener;
    /**
     * Null until the view exists; until then, setMessage only stores the text for onCreateView to
     * apply.
     */
    private TextView messageView;

    public LoadingDialogFragment() {
        setStyle(STYLE_NO_TITLE, R.style.Jrmf_b_DialogTheme);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            show(messageView, message);
        }
    }

    public void setCancelListener(LoadingCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jrmf_b_dialog_progress, container, false);
        messageView = view.findViewById(R.id.textview_message);
        show(messageView, message);
        ImageView spinner = view.findViewById(R.id.imageview_progress_spinner);
        // The animation starts only when the image's drawable is a frame animation.
        if (spinner.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) spinner.getDrawable()).start();
        }
        return view;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // A null or empty message hides the text line, leaving the spinner alone.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // DialogDisplay clears its reference only while it still points at this dialog, so a newer
        // loading dialog is not forgotten.
        DialogDisplay.getInstance().loadingGone(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel comes from the user backing out. A dismiss made from code raises no cancel, so
        // closing the dialog that way does not tell the listener.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancelLoading();
        }
    }
}
