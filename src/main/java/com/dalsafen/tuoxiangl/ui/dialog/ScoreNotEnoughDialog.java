/*
 * A dialog telling the user that their 粉币 are short, with a cancel button that closes it and a buy
 * button whose action the caller supplies. The caller calls create() first and then
 * setBuyOnclickListener on the same Builder.
 */
package com.dalsafen.tuoxiangl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;

/**
 * Tells that the user's 粉币 don't cover an order, and offers to buy more.
 */
public class ScoreNotEnoughDialog extends Dialog {

    public ScoreNotEnoughDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Filled by create(); each create() replaces it, so the listener goes to the button of the
         * last dialog built.
         */
        private TextView buy_tv;

        public Builder(Context context) {
            this.context = context;
        }

        public ScoreNotEnoughDialog create() {
            final ScoreNotEnoughDialog dialog = new ScoreNotEnoughDialog(context, R.style.add_costomer_dialog);
            // Inflated with no parent, so the root's layout_* attributes are not applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_score_not_enough, null);
            dialog.setContentView(layout);
            buy_tv = (TextView) layout.findViewById(R.id.buy_tv);
            // Cancel only closes the dialog; it does nothing else.
            layout.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /** What the buy button does; create() must have run. */
        public void setBuyOnclickListener(View.OnClickListener onClickListener) {
            buy_tv.setOnClickListener(onClickListener);
        }
    }
}
