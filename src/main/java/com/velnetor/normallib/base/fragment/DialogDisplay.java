package com.velnetor.normallib.base.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.velnetor.normallib.base.interfaces.DialogStyleListener;

/**
 * The library's dialogs. One loading dialog at a time: opening it again while it is up only
 * changes its text, and dialogLoadingDismiss closes it.
 */
public class DialogDisplay {

    /**
     * One instance for the whole app, so there is one loading dialog across all screens.
     */
    private static final DialogDisplay INSTANCE = new DialogDisplay();

    private LoadingDialogFragment loading;
    private FragmentManager loadingManager;
    private boolean canceledOnTouchOutside = true;

    public static DialogDisplay getInstance() {
        return INSTANCE;
    }

    public void dialogLoading(Activity activity, String msg) {
        dialogLoading(activity, msg, null);
    }

    public void dialogLoading(Activity activity, String msg, LoadingDialogFragment.LoadingCancelListener listener) {
        // With no FragmentActivity, or one finishing, nothing is shown and a dialog already open
        // stays.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Same screen and a dialog still tracked: only its text and listener change. A null
        // listener clears the old one.
        if (loading != null && loadingManager == manager) {
            loading.setMessage(msg);
            loading.setCancelListener(listener);
            return;
        }
        // A dialog on another screen's manager goes first, so at most one is ever tracked.
        closeLoading();
        loading = new LoadingDialogFragment();
        loading.setMessage(msg);
        loading.setCancelListener(listener);
        // Kept so closeLoading can still remove a dialog whose add has not run yet.
        loadingManager = manager;
        manager.beginTransaction().add(loading, "loading").commitAllowingStateLoss();
    }

    private void closeLoading() {
        if (loading != null) {
            // Before the add transaction runs, isAdded is false; a queued remove then follows the
            // add. A destroyed manager gets no transaction.
            if (loading.isAdded()) {
                loading.dismissAllowingStateLoss();
            } else if (!loadingManager.isDestroyed()) {
                loadingManager.beginTransaction().remove(loading).commitAllowingStateLoss();
            }
        }
        // Cleared in every case, so the next dialogLoading always makes a new dialog.
        loading = null;
        loadingManager = null;
    }

    /** The loading dialog went away by itself (backed out of, or its screen closed). */
    void loadingGone(LoadingDialogFragment dialog) {
        // Only the tracked dialog clears the state; a late onDismiss from an older dialog must not
        // drop a newer one.
        if (loading == dialog) {
            loading = null;
            loadingManager = null;
        }
    }

    public void dialogLoadingDismiss() {
        closeLoading();
    }

    /** Applies to the next two-button dialog made. */
    public DialogDisplay setCanceledOnTouchOutside(boolean cancel) {
        // make sets it back to true after one use.
        canceledOnTouchOutside = cancel;
        return this;
    }

    /** A two-button dialog, not shown yet: the caller shows it. */
    public InputPwdErrorDialogFragment dialogLeftAndRight(Activity activity, String msg, String left, String right,
                                                          DialogStyleListener listener) {
        return make(msg, left, right, listener);
    }

    /** The message with one button, the right one; shown at once. */
    public void dialogInputPwdError(Activity activity, String msg, DialogStyleListener listener) {
        show(activity, dialogLeftAndRight(activity, msg, null, "确定", listener), "pwd_error");
    }

    /** The message with one button that closes it; shown at once. */
    public void showTipsDialog(Activity activity, String msg, String buttonText) {
        show(activity, make(msg, null, buttonText, null), "tips");
    }

    private InputPwdErrorDialogFragment make(String msg, String left, String right, DialogStyleListener listener) {
        InputPwdErrorDialogFragment dialog = new InputPwdErrorDialogFragment();
        dialog.set(msg, left, right, listener);
        // False makes the dialog stay on back and on outside touch; true allows both.
        dialog.setCancelable(canceledOnTouchOutside);
        canceledOnTouchOutside = true;
        return dialog;
    }

    /**
     * A finishing screen, or one that is no FragmentActivity, shows nothing.
     * commitAllowingStateLoss also adds after the state is saved.
     */
    private static void show(Activity activity, InputPwdErrorDialogFragment dialog, String tag) {
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }
}
