/*
 * Dialog for a first-recharge offer. The nested Builder inflates the dialog layout under a fixed
 * theme, writes two coin amounts and a price into it, and keeps the views in fields. Callers run
 * create first, then may attach the submit listener with confirmClickListener or reach the views
 * through the getters, and then show the returned dialog.
 */
package com.dalsafen.tuoxiangl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;

public class FirstRechargeDialog extends Dialog {

    public FirstRechargeDialog(Context context) {
        super(context);
    }

    public FirstRechargeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 首充对话框构造器
     */
    public static class Builder {
        /**
         * Used by create both for the inflater and as the dialog's context.
         */
        private Context context;
        /**
         * Overwritten on every create, so the getters and confirmClickListener act on the views of
         * the latest dialog.
         */
        TextView first_recharge_1_tv;
        TextView first_recharge_2_tv;
        TextView first_recharge_submit_tv;

        /**
         * Views are assigned only by create(). Until it has run, the getters return null and
         * confirmClickListener throws.
         */
        public Builder(Context context) {
            this.context = context;
            WindowManager m = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }

        public TextView getFirst_recharge_1_tv() {
            return first_recharge_1_tv;
        }

        public TextView getFirst_recharge_2_tv() {
            return first_recharge_2_tv;
        }

        public TextView getFirst_recharge_submit_tv() {
            return first_recharge_submit_tv;
        }

        /**
         * Sets the listener on the submit view only; nothing here dismisses the dialog.
         */
        public void confirmClickListener(View.OnClickListener onClickListener) {
            first_recharge_submit_tv.setOnClickListener(onClickListener);
        }

        /**
         * Each call builds a new dialog from scratch. Amounts get the "粉币" suffix and the price a
         * "¥" prefix: fenbi1 "100" and price "6" show as "100粉币" and "¥6". Null arguments show as
         * "null".
         */
        public FirstRechargeDialog create( String fenbi1,String fenbi2,String price) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final FirstRechargeDialog dialog = new FirstRechargeDialog(context, R.style.add_costomer_dialog);
            View layout = inflater.inflate(R.layout.dialog_first_recharge, null);
            dialog.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

            // Makes layout the dialog's whole content, replacing what addContentView placed on the
            // previous line.
            dialog.setContentView(layout);

            first_recharge_1_tv = (TextView)layout.findViewById(R.id.first_recharge_1_tv);
            first_recharge_2_tv = (TextView)layout.findViewById(R.id.first_recharge_2_tv);
            first_recharge_submit_tv = (TextView)layout.findViewById(R.id.first_recharge_submit_tv);
            TextView fenbi1_tv = (TextView)layout.findViewById(R.id.fenbi1_tv);
            TextView fenbi2_tv = (TextView)layout.findViewById(R.id.fenbi2_tv);
            first_recharge_1_tv.setText(fenbi1+"粉币");
            first_recharge_2_tv.setText(fenbi2+"粉币");
            first_recharge_submit_tv.setText("¥"+price);
            return dialog;
        }
    }
}
