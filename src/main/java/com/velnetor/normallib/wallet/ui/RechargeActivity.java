/*
 * Lets the user top up from a bound debit card in two server steps. On start it fetches the card
 * list and shows the first card with its per-order limit text, keeping the remaining single limit
 * in limit. When no debit card is bound it shows the add-card row instead. The next button checks
 * the typed amount against that limit and asks the server to send a code for the chosen card. The
 * returned trade id is kept, and a password dialog then confirms the recharge with it. A bottom
 * sheet lists the cards and changes selectedIndex, which both the code request and the
 * confirmation read.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.ImageLoadUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.ScreenUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.ClearEditText;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.deposit.InputPwdDialogFragment;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.model.BankCardListModel;
import com.velnetor.normallib.wallet.http.model.BankCardModel;
import com.velnetor.normallib.wallet.http.model.RechargeTradeModel;
import com.velnetor.normallib.wallet.http.model.RpInfoModel;

import java.util.List;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity {

    /**
     * Visible once at least one debit card is bound; tapping it opens the card picker sheet.
     */
    LinearLayout bankCardLayout;
    //绑定新卡
    LinearLayout addCardLayout;

    ImageView bankCardIcon;
    TextView cardName;
    TextView cardType;
    TextView amountTip;

    ClearEditText amountInput;
    Button nextButton;

    /**
     * Debit cards from the last successful list response; null until then, and recharge refuses to
     * run while it is null or empty.
     */
    List<BankCardModel> cards;

    /**
     * Set by selectCard to 1 for a card row or 4 for the new-card row; 4 leads to adding a card
     * instead of updating the shown card.
     */
    private int selectType = -1;
    /**
     * Index into cards of the card used by the code request and by the confirmation; starts at 0,
     * matching the first card that loadCards shows.
     */
    private int selectedIndex = 0;
    /**
     * Created on the first password prompt and reused afterwards, so its listener is built only
     * once.
     */
    InputPwdDialogFragment inputPwdDialog;
    /**
     * Remaining single recharge limit; set from remainingSingleLimit by loadCards, replaced by
     * surplusLimit after a confirmed recharge, and compared against in recharge.
     */
    float limit;

    /**
     * Card picker sheet, built lazily by showPayTypeDialog and kept for reuse.
     */
    private Dialog payTypeDialog;

    private View payTypeView;
    /**
     * Holds one row per card plus the new-card and change rows; rebuilt each time the sheet is
     * shown.
     */
    private LinearLayout payTypeContainer;

    /**
     * Opens the screen with no extras; everything it shows comes from loadCards.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_recharge;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);

        bankCardLayout = findViewById(R.id.ll_bankCard);
        addCardLayout = findViewById(R.id.ll_add_card);

        bankCardIcon = findViewById(R.id.iv_bankCardIcon);
        cardName = findViewById(R.id.tv_cardName);
        cardType = findViewById(R.id.tv_cardType);
        amountTip = findViewById(R.id.tv_mount_tip);

        amountInput = findViewById(R.id.cet_money);

        nextButton = findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        // The activity is the listener for all four views and tells them apart by id in onClick.
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {

        titleBar.setTitle("充值");
        // This loading dialog is dismissed in both callbacks of loadCards.
        DialogDisplay.getInstance().dialogLoading(this, "加载中...", this);

        loadCards();
    }

    /**
     * Fetches the card list again and redraws the first card; selectedIndex is left as it was.
     */
    public void refresh() {
        loadCards();
    }

    private void loadCards() {
        // Sends the userId and thirdToken held by the base activity.
        WalletHttpManager.getBankCardList(context, userId, thirdToken, new OkHttpModelCallBack<BankCardListModel>() {

            @Override
            public void onSuccess(BankCardListModel result) {
                // The dialog closes before the isFinishing check, so it goes away even while the
                // screen is finishing; a null result leaves both layouts as the layout file set
                // them.
                DialogDisplay.getInstance().dialogLoadingDismiss();
                if (!isFinishing()) {
                    if (result == null) {
                        return;
                    }

                    // Only list_m_debitCard decides between the card row and the add-card row.
                    if (result.list_m_debitCard != null && result.list_m_debitCard.size() > 0) {
                        addCardLayout.setVisibility(View.GONE);
                        bankCardLayout.setVisibility(View.VISIBLE);

                        // Taken from remainingSingleLimit, not from the payOrderlimit shown in the
                        // tip; recharge compares the amount with this value.
                        limit = StringUtil.formatMoneyFloat(result.remainingSingleLimit);

                        //绑定了借记卡，设置默认银行卡
                        cards = result.list_m_debitCard;
                        // 默认选择第一张
                        BankCardModel card = result.list_m_debitCard.get(0);

                        cardName.setText(card.bankName);
                        cardType.setText(String.format(getString(R.string.jrmf_w_card_des), card.bankCardNoDesc));

                        // Same header update that selectCard does for a card row, applied here to
                        // index 0.
                        amountTip.setText(String.format(getString(R.string.jrmf_w_card_recharge_limit), card.payOrderlimit));

                        // Without a logo URL the icon keeps whatever image it already had.
                        if (StringUtil.isNotEmpty(card.logo_url)) {
                            ImageLoadUtil.getInstance().loadImage(bankCardIcon, card.logo_url);
                        }
                    } else {
                        // 未绑定银行卡
                        addCardLayout.setVisibility(View.VISIBLE);
                        bankCardLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // This callback has no isFinishing check, so the toast shows even while the
                // activity is finishing.
                ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_bankCard) {
            showPayTypeDialog();
        } else if (id == R.id.btn_next) {
            // Only taps that NoDoubleClickUtils does not flag as a double click start a recharge.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                recharge();
            }
        } else if (id == R.id.iv_quit) {
            // payTypeDialog is set by this point, because the iv_quit listener is attached only
            // while the sheet is being built.
            payTypeDialog.dismiss();
        } else if (id == R.id.ll_add_card) {
            AddCardFirstActivity.start(this);
        }
    }

    /**
     * Validates the typed amount and asks the server for a recharge code on the selected card.
     * Empty input and an amount above limit stop with a toast before any request. For example,
     * with limit 500.0 an input of 600 is rejected, while 500 passes because the check is strictly
     * greater than.
     */
    final void recharge() {
        if (cards != null && cards.size() > 0) {
            String amount = amountInput.getText().toString().trim();
            if (StringUtil.isEmpty(amount)) {
                ToastUtil.showToast(context, getString(R.string.jrmf_w_input_recharge_amount));
                return;
            }

            // An amount that ends in a decimal point goes through StringUtil.formatMoney before it
            // is compared and sent.
            if (amount.endsWith(".")) {
                amount = StringUtil.formatMoney(amount);
            }

            if (StringUtil.formatMoneyFloat(amount) > limit) {
                ToastUtil.showToast(this, "充值金额超限");
                return;
            }

            // Captured as finals for the callback; the later confirmation reads the card and the
            // amount again instead of using these.
            final BankCardModel card = cards.get(selectedIndex);
            final String money = amount;

            DialogDisplay.getInstance().dialogLoading(context, "加载中...", this);
            WalletHttpManager.sendRechargeCode(context, userId, thirdToken, card.bankCardNo, money, new OkHttpModelCallBack<RechargeTradeModel>() {
                @Override
                public void onSuccess(RechargeTradeModel result) {
                    DialogDisplay.getInstance().dialogLoadingDismiss();
                    // Toasts and the password dialog are skipped once the activity is finishing.
                    if (!isFinishing()) {
                        if (result == null) {
                            ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                        } else {
                            // Only a successful response yields a trade id and opens the password
                            // dialog; otherwise the server's respmsg is shown.
                            if (result.isSuccess()) {
                                ToastUtil.showToast(context, getString(R.string.jrmf_w_send_code_suc));

                                showPasswordDialog(result.trade_id);
                            } else {
                                ToastUtil.showToast(context, result.respmsg);
                            }
                        }
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    DialogDisplay.getInstance().dialogLoadingDismiss();
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                }
            });
        } else {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_no_card_bind));
        }
    }

    /** The trade id of the latest code request, the one the password confirms. */
    private String tradeId;

    /**
     * Every call stores fromKey 0 and the current amount text as the dialog arguments. The
     * listener is attached only when the dialog is first created, and reads the latest trade id.
     */
    private void showPasswordDialog(final String tradeId) {
        // Overwritten on every code request; the next onPayComplete sends whatever value is stored
        // here.
        this.tradeId = tradeId;
        if (inputPwdDialog == null) {
            inputPwdDialog = new InputPwdDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fromKey", 0);
            bundle.putString("jrmf_w_recharge", amountInput.getText().toString().trim());
            inputPwdDialog.setArguments(bundle);

            inputPwdDialog.setListener(new InputPwdDialogFragment.InputCompleteListener() {
                @Override
                public void onCloseDialog() {
                    if (inputPwdDialog != null) {
                        inputPwdDialog.dismiss();
                    }
                }

                @Override
                public void toResetPassword(InputPwdDialogFragment inputPwdDialog) {
                    // Uses the dialog instance that the callback passes in, then opens
                    // GetPwdActivity with false.
                    inputPwdDialog.dismiss();

                    GetPwdActivity.start(RechargeActivity.this, false);
                }

                @Override
                public void onPayComplete(String payPassword, final InputPwdDialogFragment inputPwdDialog) {
                    // Amount and card are read from the screen at confirm time, not taken from the
                    // values sent with the code request.
                    String money = amountInput.getText().toString().trim();
                    String cardNo = cards.get(selectedIndex).bankCardNo;
                    // This loading dialog is dismissed in both confirm callbacks.
                    DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), RechargeActivity.this);
                    WalletHttpManager.confirmRecharge(context, userId, thirdToken, RechargeActivity.this.tradeId, payPassword, money, cardNo, new OkHttpModelCallBack<RpInfoModel>() {
                        @Override
                        public void onSuccess(RpInfoModel data) {
                            DialogDisplay.getInstance().dialogLoadingDismiss();
                            if (!isFinishing()) {
                                // On success the dialog closes, limit and the card tip are
                                // refreshed from the response, and the amount field is cleared.
                                if (data != null && data.isSuccess()) {
                                    ToastUtil.showToast(context, "充值成功");

                                    if (inputPwdDialog != null) {
                                        inputPwdDialog.dismiss();
                                    }

                                    // 更新剩余额度
                                    if (data.surplusLimit != null) {
                                        // limit changes only when surplusLimit is present, so the
                                        // next recharge check uses the remaining amount the server
                                        // returned.
                                        limit = StringUtil.getFloat(data.surplusLimit);
                                    }
                                    amountInput.setText(null);

                                    if (StringUtil.isNotEmpty(data.crediCard)) {
                                        // Writes the new per-order limit back into the cached
                                        // card, so a later selectCard shows it without a refetch.
                                        cards.get(selectedIndex).payOrderlimit = data.crediCard;
                                        amountTip.setText(String.format(getString(R.string.jrmf_w_card_recharge_limit), data.crediCard));
                                    }
                                } else if (data != null && data.getModel() == 2) {
                                    ToastUtil.showToast(context, data.respmsg);
                                    if (inputPwdDialog != null) {
                                        inputPwdDialog.showSecondFail(data.respmsg, true);
                                    }
                                } else {
                                    if (data != null && StringUtil.isNotEmpty(data.respmsg)) {
                                        ToastUtil.showToast(context, data.respmsg);
                                        if (inputPwdDialog != null) {
                                            inputPwdDialog.showFail(data.respmsg, true);
                                        }
                                    } else {
                                        ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                                        if (inputPwdDialog != null) {
                                            inputPwdDialog.showFail(null, true);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {
                            DialogDisplay.getInstance().dialogLoadingDismiss();
                            // A network failure leaves the password dialog open in its fail state
                            // with no message.
                            if (!isFinishing()) {
                                ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                                if (inputPwdDialog != null) {
                                    inputPwdDialog.showFail(null, true);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("fromKey", 0);
            bundle.putString("jrmf_w_recharge", amountInput.getText().toString().trim());
            inputPwdDialog.setArguments(bundle);
        }
        inputPwdDialog.show(getSupportFragmentManager(), "input_pwd");
    }


    /**
     * Builds the bottom sheet on first use; later calls only rebuild its rows, so the check mark
     * follows the current selectedIndex.
     */
    public void showPayTypeDialog() {
        if (payTypeDialog == null) {
            payTypeDialog = new Dialog(this, R.style.Jrmf_w_ActionSheetDialogStyle);
            payTypeView = LayoutInflater.from(this).inflate(R.layout.jrmf_w_dialog_select_pay_type, null);

            payTypeContainer = payTypeView.findViewById(R.id.ll_paytype_container);

            payTypeView.findViewById(R.id.iv_quit).setOnClickListener(this);

            refreshPayTypeList();

            //获得dialog的window窗口
            Window window = payTypeDialog.getWindow();
            //获得window窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            payTypeDialog.setContentView(payTypeView);
            window = payTypeDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // lp is the window's own attribute object, so these values take effect when the
            // attributes are set back below: the sheet sits at the bottom, 300 dp tall and as wide
            // as the screen.
            lp.height = ScreenUtil.dp2px(RechargeActivity.this, 300);
            lp.width = ScreenUtil.getScreenWidth(this);
            window.setAttributes(window.getAttributes()); //将属性设置给窗口
        } else {
            refreshPayTypeList();
        }
        payTypeDialog.show();
    }

    /**
     * Handles a tap in the sheet. Type 1 with a row index switches the shown card, and type 4 with
     * index -1 opens AddCardFirstActivity. A negative index keeps the current selectedIndex, so
     * picking the new-card row does not change which card a later recharge uses.
     */
    final void selectCard(int type, int selectedIndex) {
        if (selectedIndex >= 0) {
            this.selectedIndex = selectedIndex;
        }

        // payTypeDialog exists here, because only the sheet's rows call this method.
        payTypeDialog.dismiss();

        selectType = type;

        // 添加新卡
        if (selectType == 4) {
            AddCardFirstActivity.start(this);
        } else {
            // Uses the parameter, which equals the field in this branch because only card rows
            // reach it, and they pass an index of 0 or more.
            BankCardModel card = cards.get(selectedIndex);
            cardName.setText(card.bankName);
            cardType.setText(String.format(getString(R.string.jrmf_w_card_des), card.bankCardNoDesc));
            amountTip.setText(String.format(getString(R.string.jrmf_w_card_recharge_limit), card.payOrderlimit));

            if (StringUtil.isNotEmpty(card.logo_url)) {
                ImageLoadUtil.getInstance().loadImage(bankCardIcon, card.logo_url);
            }
        }
    }

    private void refreshPayTypeList() {
        // Clears the old rows first; with no cards the sheet stays empty, without even the
        // new-card row.
        payTypeContainer.removeAllViews();

        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                // Final copy of the loop index for the click listener.
                final int index = i;
                BankCardModel card = cards.get(index);

                RelativeLayout itemView = (RelativeLayout) View.inflate(context, R.layout.jrmf_w_item_select_pay_type, null);

                RelativeLayout rlPayType = itemView.findViewById(R.id.rl_pay_type);
                ImageView ivSelect = itemView.findViewById(R.id.iv_selected);
                ImageView ivLogo = itemView.findViewById(R.id.iv_bankCardLogo);

                TextView tvCardName = itemView.findViewById(R.id.tv_cardName);
                tvCardName.setText(String.format(getString(R.string.jrmf_w_cardname_card_des), card.bankName, card.bankCardNoDesc));
                if (StringUtil.isNotEmpty(card.logo_url)) {
                    ImageLoadUtil.getInstance().loadImage(ivLogo, card.logo_url);
                }

                // Only the selected row turns its check mark on; the other rows keep the layout's
                // default.
                if (selectedIndex == index) {
                    ivSelect.setVisibility(View.VISIBLE);
                }

                rlPayType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectCard(1, index);
                    }
                });

                // Each row is added at full width with a fixed height of 48 dp.
                payTypeContainer.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 48));
            }

            RelativeLayout newCardView = (RelativeLayout) View.inflate(context, R.layout.jrmf_w_item_new_card, null);

            newCardView.findViewById(R.id.rl_new_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(4, -1);
                }
            });
            payTypeContainer.addView(newCardView, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 48));

            RelativeLayout changeView = (RelativeLayout) View.inflate(context, R.layout.jrmf_w_item_select_change, null);

            ImageView ivLogo = changeView.findViewById(R.id.iv_changeLogo);
            // mutate gives this background its own state, so the alpha of 100 out of 255 does not
            // spread to other views that share the drawable; this row gets no click listener.
            ivLogo.getBackground().mutate().setAlpha(100);

            payTypeContainer.addView(changeView, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 48));
        }
    }
}
