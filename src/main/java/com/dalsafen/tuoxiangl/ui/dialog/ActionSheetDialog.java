/*
 * Builds a bottom sheet dialog in code. builder() creates the Dialog, its window and the 取消 row,
 * addSheetItem records choices, and show() turns the recorded choices into rows and shows the
 * dialog. builder() must run before setCancelable, setCanceledOnTouchOutside and show, because
 * they all use the dialog or content it creates. Items can be added before or after builder(),
 * since rows are only made in show().
 */
package com.dalsafen.tuoxiangl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that rises from the bottom of the screen, with 取消 under them:
 * new ActionSheetDialog(context).builder().addSheetItem(...)...show(). Tapping a choice closes
 * the sheet and tells its listener the choice's number, counting from 1.
 */
public class ActionSheetDialog {

    /**
     * Each constant holds its text colour as a hex string, passed to Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * which counts from 1, in the order the items were added.
         */
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    /**
     * Holds the item rows; show() empties and refills it.
     */
    private LinearLayout content;
    private final List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 8 dp of padding around the sheet, also used as the gap above 取消.
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.action_sheet_bg);
        root.addView(content);
        TextView cancel = item("取消", SheetItemColor.Blue.getName());
        cancel.setBackgroundResource(R.drawable.action_sheet_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        params.topMargin = pad;
        root.addView(cancel, params);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消 only closes the sheet; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Bottom-left gravity with zero offsets and the screen's width pins the sheet to the
        // bottom edge across the whole width.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Emptied first, so calling show() again rebuilds the rows instead of adding them twice.
        content.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            final int index = i + 1;
            final SheetItem sheetItem = sheetItems.get(i);
            // A 1 px divider goes between rows, never above the first.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundResource(R.color.divider);
                content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // A null colour falls back to Blue.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            TextView textView = item(sheetItem.name, color.getName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, and a null listener just
                    // closes it. With three items, tapping the second reports 2.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        dialog.show();
    }

    private TextView item(String text, String color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        // 17 sp text, centred, coloured from the given hex string.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setTextColor(Color.parseColor(color));
        return textView;
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 1.33, 8 dp gives 10.64 + 0.5 = 11.14,
     * so 11 px.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * An item as added: its text, its colour (may be null) and its listener (may be null).
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }
}
