package com.dalsafen.tuoxiangl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;

/**
 * The daily sign-in's outcome: a title (签到成功 / 已签到), the 粉币 line and a line of details.
 */
public class SignDialog extends Dialog {

    public SignDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 签到对话框构造器
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A new dialog showing the three texts; the caller shows it.
         */
        public SignDialog create(String title, String fenbi, String details) {
            // Uses its own sign_dialog style, not the add_costomer_dialog of the other dialogs.
            final SignDialog dialog = new SignDialog(context, R.style.sign_dialog);
            // Inflated without a parent; the dialog window gives the layout its place.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.sign_title_tv)).setText(title);
            ((TextView) layout.findViewById(R.id.sign_fenbi_tv)).setText(fenbi);
            ((TextView) layout.findViewById(R.id.sign_details_tv)).setText(details);
            // Nothing is kept in the builder, so one builder can make several dialogs.
            return dialog;
        }
    }
}
