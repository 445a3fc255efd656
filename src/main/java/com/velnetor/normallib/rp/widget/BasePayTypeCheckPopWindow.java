/*
 * Builds the list of pay methods once, in the constructor, from the envelope's flags and cards,
 * adding rows to ll_paytype_container. The balance line shows the balance argument, not
 * envelope.balance, and isRightMoney, which the caller works out, decides whether that row can be
 * pressed. Every row's click passes through pick, which closes the popup and then calls the
 * listener given to setOnClickListener. That listener has to be set before the popup is shown.
 */
package com.velnetor.normallib.rp.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.utils.ImageLoadUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.rp.http.model.RedEnvelopeModel;

/**
 * The pay methods of a red packet, one row each in this order: the balance (pressable only when
 * it covers the amount), each bound card, Alipay and WeChat when the server supports them, and
 * adding a card. A row picked tells the listener and closes the list.
 */
public class BasePayTypeCheckPopWindow extends PopupWindow {

    /**
     * One callback per kind of row. onSelectedCard gets the card's position in
     * envelope.myBankcards.
     */
    public interface OnMyClickListener {
        void onSelectedCard(int index);

        void onAddCard();

        void onAliPay();

        void onWXPay();

        void onBalancePay();
    }

    /**
     * Stays null until setOnClickListener is called; pick returns it unchanged.
     */
    private OnMyClickListener listener;

    public BasePayTypeCheckPopWindow(Activity activity, RedEnvelopeModel envelope, String balance, boolean isRightMoney) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because it becomes the popup's whole content view.
        View root = inflater.inflate(R.layout.jrmf_rp_dialog_paytype, null);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.ll_paytype_container);
        // The close icon dismisses without telling the listener.
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The amount is formatted by StringUtil.formatMoney. When the balance covers the amount
        // the note reads "余额 ¥" plus the amount; otherwise it reads "余额不足（¥" plus the amount plus
        // "）".
        View balanceRow = addRow(inflater, container, R.drawable.jrmf_rp_ic_charge, "零钱",
                isRightMoney ? "余额 ¥" + StringUtil.formatMoney(balance) : "余额不足（¥" + StringUtil.formatMoney(balance) + "）");
        // When the balance falls short the row is disabled and gets no click listener, so a tap on
        // it does nothing.
        balanceRow.setEnabled(isRightMoney);
        if (isRightMoney) {
            balanceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick().onBalancePay();
                }
            });
        }
        // A null or empty card list adds no card rows.
        if (envelope.myBankcards != null) {
            for (int i = 0; i < envelope.myBankcards.size(); i++) {
                RedEnvelopeModel.MyBankcard card = envelope.myBankcards.get(i);
                View row = inflater.inflate(R.layout.jrmf_rp_dialog_paytype_old_card_item, container, false);
                ((TextView) row.findViewById(R.id.tv_bank_name)).setText(card.bankName + "(" + card.bankCardNoDesc + ")");
                ImageLoadUtil.getInstance().loadImage((ImageView) row.findViewById(R.id.iv_bank_icon), card.logo_url);
                // Each listener needs a final copy of i to keep its own index; the first card is
                // index 0.
                final int index = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick().onSelectedCard(index);
                    }
                });
                container.addView(row);
            }
        }
        // Only the exact string "1" adds the row, and a null flag simply leaves it out.
        if ("1".equals(envelope.isSupportAliPay)) {
            addRow(inflater, container, R.drawable.jrmf_rp_ic_alipay, "支付宝支付", "").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick().onAliPay();
                }
            });
        }
        if ("1".equals(envelope.isSupportWeChatPay)) {
            addRow(inflater, container, R.drawable.jrmf_rp_ic_wx, "微信支付", "").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick().onWXPay();
                }
            });
        }
        // The add-card row is always the last one and appears even when no cards are bound.
        addRow(inflater, container, R.drawable.jrmf_rp_ic_card, activity.getString(R.string.add_card_pay), "")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick().onAddCard();
                    }
                });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // ColorDrawable(0) is fully transparent, so only the layout's own look shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * The balance, Alipay, WeChat and add-card rows share this layout. The row comes back already
     * added, so the caller only attaches a listener. Every row except the balance row passes an
     * empty note.
     */
    private View addRow(LayoutInflater inflater, LinearLayout container, int icon, String name, String note) {
        View row = inflater.inflate(R.layout.jrmf_rp_dialog_paytype_balance_item, container, false);
        ((ImageView) row.findViewById(R.id.iv_paytype_icon)).setImageResource(icon);
        ((TextView) row.findViewById(R.id.tv_paytype_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_paytype_balance)).setText(note);
        container.addView(row);
        return row;
    }

    /** Closes the list and gives the listener the row picked. */
    private OnMyClickListener pick() {
        // The popup is closed before the callback runs, so it is gone when the listener opens a
        // screen or a dialog.
        dismiss();
        return listener;
    }

    public void setOnClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }
}
