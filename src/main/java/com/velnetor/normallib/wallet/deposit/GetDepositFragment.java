/*
 * Drives a screen where the user picks a bound bank card, enters an amount and confirms it with a
 * payment password to send a deposit request through WalletHttpManager. initData reads the mode,
 * user id and token from the arguments. loadInfo then fetches the cards, provinces, maximum amount
 * and fee, and selects the first card. The next button runs getDeposit, whose checks lead to
 * password setup, the fee dialog or the password dialog. A completed password calls reqDeposit,
 * which sends the current card and the province and city held in branchInfo.
 */
package com.velnetor.normallib.wallet.deposit;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.BaseFragment;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.fragment.InputPwdErrorDialogFragment;
import com.velnetor.normallib.base.fragment.LoadingDialogFragment;
import com.velnetor.normallib.base.interfaces.DialogStyleListener;
import com.velnetor.normallib.base.utils.ErrCodeUtil;
import com.velnetor.normallib.base.utils.ImageLoadUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.base.utils.ScreenUtil;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.ClearEditText;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.wallet.http.JrmfWalletStringCallback;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.model.BankCardInfo;
import com.velnetor.normallib.wallet.http.model.ProvinceInfo;
import com.velnetor.normallib.wallet.model.BranchInfo;
import com.velnetor.normallib.wallet.ui.AddCardFirstActivity;
import com.velnetor.normallib.wallet.ui.IdentityAuthenActivity;
import com.velnetor.normallib.wallet.ui.SetPayPwdActivity;
import com.velnetor.normallib.wallet.utils.SelectSubBankUtils;
import com.velnetor.normallib.wallet.widget.VerticalScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 提现
 */
public class GetDepositFragment extends BaseFragment {

    /**
     * Amount field; its text is checked on every edit and read again by getDeposit, showDialog and
     * reqDeposit.
     */
    private ClearEditText moneyEdit;
    /**
     * Bottom sheet listing the cards; built lazily by showBottomDialog and reused, so it stays
     * null until the card row is first tapped.
     */
    private Dialog payTypeDialog;
    private View payTypeView;
    private LinearLayout cardContainer;
    LinearLayout addCardLayout;
    LinearLayout bankCardLayout;
    ImageView bankIcon;
    TextView cardNameText;
    TextView cardTypeText;
    TextView limitText;
    TextView overTipText;
    TextView tipText;
    View nextButton;
    /**
     * Row index last passed to selectCard, -1 until the first selection; the keyboard listener
     * scrolls when it is 0.
     */
    private int selectedIndex = -1;
    private String thirdToken;
    private String userId;
    /**
     * Upper bound for the amount, kept as the server's canMaxMoney string; null until loadInfo
     * succeeds with at least one card.
     */
    String maxMoney;
    /**
     * Index into cards of the chosen card; reqDeposit, getBankNo and showCardRows read it, and in
     * this class only selectCard changes it.
     */
    int cardPosition = 0;
    /**
     * 0 or 1 from the "index" argument; 0 hides the branch province and city rows and adds the fee
     * checks, 1 requires a province and a city.
     */
    int depositType = -1;
    /**
     * reqDeposit handles the server result only when this is 1.
     */
    int fromType = 1;
    /**
     * Fee string from the server; empty selects the free-of-charge label, and in mode 0 the amount
     * must not be below it.
     */
    String fee;
    /**
     * Created on first confirmation and reused for later ones.
     */
    InputPwdDialogFragment passwordDialog;
    ClearEditText timeEdit;
    private TextView allMoneyText;
    LinearLayout provinceLayout;
    LinearLayout cityLayout;
    TextView provinceText;
    TextView cityText;
    private TextView bankPromptText;
    /**
     * Set to 0 or 1 before opening the province or city picker; only the province call passes it
     * on.
     */
    private int selectType = 0;
    List<ProvinceInfo> provinces;
    VerticalScrollView scrollView;

    List<BankCardInfo> cards;
    /**
     * Province and city codes and names sent by reqDeposit; while null, empty strings are sent
     * instead.
     */
    BranchInfo branchInfo;
    /**
     * Recomputed on each layout change of the window's decor view; false when the bottom edge
     * moved up.
     */
    boolean keyboardShown = true;
    /**
     * Fee confirmation for mode 0, created on first use.
     */
    InputPwdErrorDialogFragment feeDialog;

    /**
     * Stores the mode under the "index" key, which initData reads back as depositType, together
     * with the user id and token used by every request.
     */
    public static GetDepositFragment newInstance(int depositType, String userId,
                                                 String thirdToken) {
        GetDepositFragment fragment = new GetDepositFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", depositType);
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.jrmf_w_fragment_getdeposit;
    }

    public void initView() {
        timeEdit = (ClearEditText) rootView.findViewById(R.id.cet_get_money_time);
        moneyEdit = (ClearEditText) rootView.findViewById(R.id.cet_get_money);
        addCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_card);
        bankCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_bankCard);
        bankIcon = (ImageView) rootView.findViewById(R.id.iv_bankIcon);
        cardNameText = (TextView) rootView.findViewById(R.id.tv_cardName);
        cardTypeText = (TextView) rootView.findViewById(R.id.tv_cardType);
        limitText = (TextView) rootView.findViewById(R.id.tv_limit);
        provinceLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_sub_bank_province);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.ll_sub_bank_city);
        bankPromptText = (TextView) rootView.findViewById(R.id.tv_sup_bank_prompt);
        overTipText = (TextView) rootView.findViewById(R.id.tv_over_tip);
        allMoneyText = (TextView) rootView.findViewById(R.id.tv_all_money);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        provinceText = (TextView) rootView.findViewById(R.id.tv_sub_bank_province);
        cityText = (TextView) rootView.findViewById(R.id.tv_sub_bank_city);
        nextButton = rootView.findViewById(R.id.btn_next);
        scrollView = (VerticalScrollView) rootView.findViewById(R.id.vertical_scrollview);
    }

    /**
     * Clicks on all these views go to this fragment's onClick, which tells them apart by id.
     */
    public void initListener() {
        nextButton.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        allMoneyText.setOnClickListener(this);
        moneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns; the amount is checked again, and blocked, in getDeposit.
                checkOverMoney(s);
            }
        });

    }

    /**
     * 检查是否超出可提现
     *
     * @param s 输入的金额
     */
    protected void checkOverMoney(CharSequence s) {
        // With no maxMoney there is nothing to compare, so typing before loadInfo finishes shows
        // no warning. Example: maxMoney "100" and text "120.5" show the over-limit toast; whenever
        // string2double yields null the check is skipped.
        if (!StringUtil.isEmpty(maxMoney)) {
            Double money = StringUtil.string2double(s.toString());
            if (money != null && money > Double.valueOf(maxMoney)) {
                ToastUtil.showNoWaitToast(activity,getString(R.string.jrmf_w_get_deposit_over));
            }
        }
    }

    protected void initData(Bundle bundle) {
        if (bundle != null) {
            depositType = bundle.getInt("index");
            thirdToken = bundle.getString("thirdToken");
            userId = bundle.getString("userId");
            // Mode 0 needs no branch location, so its rows and prompt are hidden; mode 1 also
            // replaces the tip text.
            if (depositType == 0) {
                cityLayout.setVisibility(View.GONE);
                provinceLayout.setVisibility(View.GONE);
                bankPromptText.setVisibility(View.GONE);
            } else {
                bankPromptText.setVisibility(View.VISIBLE);
                tipText.setText(getString(R.string.jrmf_w_deposit_tip));
            }
            // The loading dialog is opened right after the request starts; both loadInfo callbacks
            // dismiss it.
            loadInfo();
            DialogDisplay.getInstance().dialogLoading(activity, "\u52A0\u8F7D\u4E2D...");
        }
        // Registered whether or not arguments were supplied.
        setKeyboardListener();
    }

    /**
     * get page data
     */
    public void loadInfo() {
        // A page never shown (the deposit page outside mode 1) has no views to fill.
        if (!isAdded()) {
            return;
        }
        // A success with a non-empty cards array fills the limit text, card list, provinces, first
        // card, maximum and fee. An empty array only shows the no-bank toast and leaves cards
        // null, so getDeposit then stops at the no-card toast.
        WalletHttpManager.getDepositInfo(activity, userId, thirdToken, new JrmfWalletStringCallback() {

            @Override
            public void onResponse(String response, int id) {
                // Dismissed first so the loading dialog closes for success and error bodies alike.
                DialogDisplay.getInstance().dialogLoadingDismiss();
                if (StringUtil.isSuccess(response)) {
                    JSONObject obj = JSON.parseObject(response);
                    JSONArray cardArray = obj.getJSONArray("cards");
                    List<BankCardInfo> cardList = new ArrayList<BankCardInfo>();
                    if (cardArray != null && cardArray.size() > 0) {
                        // The limit text is shown only when non-empty.
                        String limit = obj.getString("limitTxt");

                        overTipText.setText(limit);
                        if (StringUtil.isNotEmpty(limit)) {
                            overTipText.setVisibility(View.VISIBLE);
                        } else {
                            overTipText.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < cardArray.size(); i++) {
                            BankCardInfo bankCard = JSONObject
                                    .toJavaObject(cardArray.getJSONObject(i),
                                            BankCardInfo.class);
                            cardList.add(bankCard);
                        }
                        cards = cardList;
                        // Province list handed to SelectSubBankUtils when the user opens the
                        // province or city picker.
                        provinces = JSON.parseArray(obj.getString("provinces"), ProvinceInfo.class);
                        // cards must be assigned before this call, since selectCard reads the
                        // first card from it.
                        selectCard(0, 0);
                        // maxMoney is only set on this path; without cards it stays null.
                        maxMoney = obj.getString("canMaxMoney");
                        fee = obj.getString("fee");
                        allMoneyText.setText(String.format(getString(R.string.jrmf_w_get_deposit_all),
                                StringUtil.formatMoney(maxMoney)));
                        // Example: fee "2" formats the charge text with 2, while an empty or null
                        // fee shows the free text.
                        limitText.setText(StringUtil.isEmpty(fee)
                                ? getString(R.string.jrmf_w_server_charge_free)
                                : String.format(getString(R.string.jrmf_w_get_deposit_charge), fee));
                    } else {
                        ToastUtil.showToast(activity,getString(R.string.jrmf_w_server_no_bank));
                    }
                } else {
                    ErrCodeUtil.toast(activity, response);
                }
            }

            @Override
            public void handleError(Call call, Exception e) {
                // The loading dialog is dismissed on network failure too.
                ErrCodeUtil.handleError(activity, e);
                DialogDisplay.getInstance().dialogLoadingDismiss();
            }
        });
    }

    /**
     * 单击事件
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            // Rapid repeated taps are filtered so one tap starts one submission.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                getDeposit();
            }
        } else if (id == R.id.ll_add_card) {
            AddCardFirstActivity.start(activity);
        } else if (id == R.id.ll_bankCard) {
            showBottomDialog();
        } else if (id == R.id.iv_quit) {
            // iv_quit is the close icon inside the card sheet; its listener is attached in
            // showBottomDialog.
            payTypeDialog.dismiss();
        } else if (id == R.id.ll_sub_bank_province) {
            // 选省
            selectType = 0;
            SelectSubBankUtils.getInstance(getActivity(), provinces)
                    .showBottomPop(selectType,
                            new SelectSubBankUtils.OnSelectResultListener() {

                                @Override
                                public void onResult(int type, String name,
                                                     String code) {
                                    // Picking a province always resets the city label to its
                                    // placeholder, so getDeposit forces a new city pick.
                                    provinceText.setText(name);
                                    cityText.setText(getString(R.string.jrmf_w_sub_bank_city));
                                    if (StringUtil.isNotEmpty(code)) {
                                        // The same province code as before keeps branchInfo, city
                                        // codes included; a different code replaces branchInfo
                                        // with a new one that has no city.
                                        if (branchInfo != null
                                                && code.equals(branchInfo.provinceCode)) {
                                            return;
                                        }
                                        branchInfo = new BranchInfo();
                                        branchInfo.provinceCode = code;
                                        branchInfo.provinceName = name;
                                    }
                                }
                            });
        } else if (id == R.id.ll_sub_bank_city) {
            selectType = 1;
            // The placeholder text is how the code knows no province has been picked yet.
            if (provinceText.getText().toString()
                    .equals(getString(R.string.jrmf_w_sub_bank_province))) {
                ToastUtil.showToast(getActivity(),"请先选择省");
            } else {
                SelectSubBankUtils.getInstance(getActivity(), provinces)
                        .loadCities(userId, thirdToken,
                                new SelectSubBankUtils.OnSelectResultListener() {

                                    @Override
                                    public void onResult(int type,
                                                         String name, String code) {
                                        cityText.setText(name);
                                        if (StringUtil.isNotEmpty(code)) {
                                            // Re-picking the same city code leaves branchInfo as
                                            // is; otherwise the city fields go into the existing
                                            // object or a new one.
                                            if (branchInfo != null
                                                    && code.equals(branchInfo.cityCode)) {
                                                return;
                                            }
                                            if (branchInfo == null) {
                                                branchInfo = new BranchInfo();
                                            }
                                            branchInfo.cityCode = code;
                                            branchInfo.cityName = name;
                                        }
                                    }
                                });
            }
        } else if (id == R.id.tv_all_money) {
            // Fills the field with the formatted maximum and puts the caret at the length of the
            // raw maxMoney string.
            if (StringUtil.isNotEmpty(maxMoney)) {
                moneyEdit.setText(StringUtil.formatMoney(maxMoney));
                moneyEdit.setSelection(maxMoney.length());
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: a card exists, in mode 1 the province and
     * city labels are real picks, the amount is present, has no trailing dot, is not above
     * maxMoney, is above zero, and in mode 0 is not below the fee. Example with maxMoney "100",
     * fee "2", mode 0: "150" fails as over the limit, "0" as invalid, "1.5" as below the fee, "50"
     * passes.
     */
    private void getDeposit() {
        if (cards != null && cards.size() > 0) {
            if (depositType == 1) {
                String province = provinceText.getText().toString();
                String city = cityText.getText().toString();
                if (StringUtil.isEmpty(province) || province.equals(getString(R.string.jrmf_w_sub_bank_province))) {
                    ToastUtil.showToast(activity,getString(R.string.jrmf_w_no_sel_province));
                    return;
                } else if (StringUtil.isEmpty(city) || city.equals(getString(R.string.jrmf_w_sub_bank_city))) {
                    ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_sel_city));
                    return;
                }
            }
            String money = moneyEdit.getText().toString().trim();
            if (StringUtil.isEmpty(money)) {
                ToastUtil.showToast(activity,getString(R.string.jrmf_w_no_input_amount));
                return;
            } else if (money.endsWith(".")) {
                ToastUtil.showToast(activity, "\u91D1\u989D\u683C\u5F0F\u9519\u8BEF");
                return;
            } else if (Double.valueOf(money) > Double.valueOf(maxMoney)) {
                ToastUtil.showNoWaitToast(activity,getString(R.string.jrmf_w_get_deposit_over));
                return;
            } else if (Double.valueOf(money) <= 0) {
                ToastUtil.showToast(activity,getString(R.string.jrmf_w_input_amount_error));
                return;
            } else if (depositType == 0 && StringUtil.isNotEmpty(fee) && Double.valueOf(money.trim()) < Double.valueOf(fee.trim())) {
                ToastUtil.showToast(activity, getString(R.string.jrmf_w_get_deposit_low));
                return;
            }

            // A stored 0 sends the user to set a payment password first; any other value,
            // including the -1 default, goes on to confirmation.
            int isHasPwd = SPManager.getInstance().getInt(activity, "isHasPwd", -1);
            if (isHasPwd == 0) {
                SetPayPwdActivity.start(activity, 7);
            } else {
                // Mode 0 first shows the fee confirmation, whose right button opens the password
                // dialog; mode 1 goes straight to the password dialog.
                if (depositType == 0) {
                    showFeeDialog();
                } else {
                    showDialog();
                }
            }
        } else {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_card_bind));
        }
    }

    private void showFeeDialog() {
        // Built once and reused, so its message keeps the fee as it was formatted on first use.
        if (feeDialog == null) {
            feeDialog = DialogDisplay.getInstance()
                    .dialogLeftAndRight(activity, String.format(getString(R.string.jrmf_w_charge_tip_dialog), fee), "\u53D6\u6D88",
                            "\u786E\u5B9A",
                            new DialogStyleListener() {

                                @Override
                                public void right() {
                                    showDialog();
                                }

                                @Override
                                public void left() {}
                            });
        }
        feeDialog.show(activity.getSupportFragmentManager(), "input_pwd_error");
    }

    /**
     * 提现dialog
     */
    final void showDialog() {
        // The dialog is reused; both branches pass fromKey 1 and the current trimmed amount so it
        // shows what will be sent.
        if (passwordDialog == null) {
            passwordDialog = new InputPwdDialogFragment();
            Bundle args = new Bundle();
            args.putInt("fromKey", 1);
            args.putString("money", moneyEdit.getText().toString().trim());
            passwordDialog.setArguments(args);
            passwordDialog.setListener(new InputPwdDialogFragment.OnSetListener() {
                @Override
                public void setOnComplete(GridPasswordView mPasswordView, int type) {
                    // The completed password view goes to reqDeposit, which reads the password
                    // from it.
                    reqDeposit(mPasswordView);
                }

                @Override
                public void setForgetListener() {
                    // The forget link opens identity verification with code 3.
                    IdentityAuthenActivity.start(getActivity(),3);
                }

                @Override
                public void setOnNeedPwdComplete(GridPasswordView psw) {
                }
            });
        } else {
            Bundle args = new Bundle();
            args.putInt("fromKey", 1);
            args.putString("money", moneyEdit.getText().toString().trim());
            passwordDialog.setArguments(args);
        }
        passwordDialog.show(activity.getSupportFragmentManager(),
                "input_pwd");
    }

    /**
     * 请求提现接口
     */
    final void reqDeposit(final GridPasswordView psw) {
        // Needs cards loaded and cardPosition in range; it is only reached after getDeposit found
        // the list non-empty.
        BankCardInfo bankCard = cards.get(cardPosition);
        // Each branch value falls back to an empty string when branchInfo is null, which in mode 0
        // is the case unless setBranchInfo supplied one.
        String branchCode = branchInfo == null ? "" : branchInfo.provinceCode;
        String branchName = branchInfo == null ? "" : branchInfo.provinceName;
        String cityCode = branchInfo == null ? "" : branchInfo.cityCode;
        String cityName = branchInfo == null ? "" : branchInfo.cityName;
        String subBranch = branchInfo == null ? "" : branchInfo.subBranch;
        // Casts the host activity to LoadingCancelListener, so the hosting activity must implement
        // it or a ClassCastException is thrown here.
        DialogDisplay.getInstance().dialogLoading(activity,
                getString(R.string.jrmf_w_loading), (LoadingDialogFragment.LoadingCancelListener) activity);
        // The mode is sent twice: as depositType + 1, giving 1 or 2, and as depositType itself.
        WalletHttpManager.requestDeposit(activity, userId, thirdToken,
                bankCard.bankCardNo, moneyEdit.getText().toString().trim(),
                depositType + 1, branchCode, branchName, cityCode, cityName,
                subBranch, psw.getPassWord(), depositType,
                new JrmfWalletStringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        if (StringUtil.isSuccess(response)) {
                            if (fromType == 1) {
                                JSONObject obj = JSON.parseObject(response);
                                String txt = obj.getString("txt");
                                int result = obj.getInteger("result");
                                // Result 0 shows txt in a dialog whose right button closes the
                                // activity; 1 and 2 clear the password, hide its assist popup and
                                // close the activity; -1 only toasts txt; other values do nothing.
                                switch (result) {
                                    case 0:
                                        DialogDisplay.getInstance()
                                                .dialogInputPwdError(activity,
                                                        txt,
                                                        new DialogStyleListener() {

                                                            @Override
                                                            public void right() {
                                                                getActivity().finish();
                                                            }

                                                            @Override
                                                            public void left() {
                                                            }
                                                        });
                                        break;
                                    case 1:
                                    case 2:
                                        // finish
                                        psw.clearPassword();
                                        psw.dismissAssistPop();
                                        getActivity().finish();
                                        break;
                                    case -1:
                                        ToastUtil.showToast(activity, txt);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            ErrCodeUtil.toast(activity, response);
                        }
                    }

                    @Override
                    public void handleError(Call call, Exception e) {
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        ErrCodeUtil.handleError(activity, e);
                    }
                });

    }

    /**
     * 选卡dialog
     */
    public void showBottomDialog() {
        // The first call inflates the sheet, wires its close icon and anchors a 300dp-high,
        // screen-wide window at the bottom; later calls only rebuild the rows so the checkmark
        // follows cardPosition.
        if (payTypeDialog == null) {
            payTypeDialog = new Dialog(activity, R.style.Jrmf_w_ActionSheetDialogStyle);
            payTypeView = LayoutInflater.from(activity).inflate(
                    R.layout.jrmf_w_dialog_select_pay_type, null);
            cardContainer = (LinearLayout) payTypeView
                    .findViewById(R.id.ll_paytype_container);

            TextView titleText = (TextView) payTypeView.findViewById(R.id.tv_title);
            titleText.setText(getString(R.string.jrmf_w_select_bank_card));

            payTypeView.findViewById(R.id.iv_quit).setOnClickListener(this);
            showCardRows();
            WindowManager.LayoutParams lp = payTypeDialog.getWindow().getAttributes();
            payTypeDialog.setContentView(payTypeView);
            Window dialogWindow = payTypeDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.height = ScreenUtil.dp2px(activity, 300);
            lp.width = ScreenUtil.getScreenWidth(activity);
            dialogWindow.setAttributes(dialogWindow.getAttributes());
        } else {
            showCardRows();
        }
        payTypeDialog.show();
    }

    /**
     * @param index       选择的index
     * @param cardIndex 选中的卡在列表中的位置，小于0时不改变当前卡
     */
    final void selectCard(final int index, int cardIndex) {
        // Switching to another card drops branchInfo and resets both labels, since a branch
        // belongs to one card. Example: with cardPosition 0, selectCard(2, 2) clears them and sets
        // cardPosition to 2, while the initial selectCard(0, 0) from loadInfo clears nothing.
        if (cardPosition != cardIndex) {
            // 不一样清空分行信息
            branchInfo = null;
            provinceText.setText(getString(R.string.jrmf_w_sub_bank_province));
            cityText.setText(getString(R.string.jrmf_w_sub_bank_city));
        }
        // A negative card index leaves cardPosition unchanged, though the branch was already
        // cleared above.
        if (cardIndex >= 0) {
            cardPosition = cardIndex;
        }
        // The first card is also picked by loadInfo, before the sheet was ever built.
        if (payTypeDialog != null) {
            payTypeDialog.dismiss();
        }
        selectedIndex = index;
        // A negative card position opens the add-card screen instead of showing a card's details.
        if (cardIndex < 0) {
            AddCardFirstActivity.start(activity);
        } else {
            BankCardInfo bankCard = cards.get(cardIndex);
            cardNameText.setText(bankCard.bankName);
            cardTypeText.setText(String.format(getString(R.string.jrmf_w_card_des), bankCard.bankCardNoDesc));

            if (StringUtil.isNotEmpty(bankCard.logo_url)) {
                ImageLoadUtil.getInstance().loadImage(bankIcon, bankCard.logo_url);
            }

            if (depositType == 1) {
                // isTransferSuc 1 shows the card's stored province and city and makes both rows
                // unclickable; otherwise the rows stay clickable and the labels keep what they
                // showed.
                if (bankCard.isTransferSuc == 1) {
                    // 转账成功后填写的省市不可更改
                    provinceText.setText(bankCard.provinceName);
                    cityText.setText(bankCard.cityName);
                    provinceLayout.setClickable(false);
                    cityLayout.setClickable(false);
                } else {
                    provinceLayout.setClickable(true);
                    cityLayout.setClickable(true);
                }
                // In mode 1 branchInfo then takes the card's stored province and city, so a
                // request sends those codes until the user picks new ones.
                if (branchInfo == null) {
                    branchInfo = new BranchInfo();
                }
                branchInfo.provinceName = bankCard.provinceName;
                branchInfo.provinceCode = bankCard.provinceCode;
                branchInfo.cityName = bankCard.cityName;
                branchInfo.cityCode = bankCard.cityCode;
            }

        }
    }

    /**
     * Null until loadInfo succeeds with at least one card.
     */
    public List<ProvinceInfo> getProvinces() {
        return provinces;
    }

    /**
     * Bank number of the current card, or an empty string when no cards are loaded.
     */
    public String getBankNo() {
        if (cards != null && cards.size() > 0)
            return cards.get(cardPosition).bankNo;
        else
            return "";
    }

    /**
     * 装配model
     */
    private void showCardRows() {
        // Every row is rebuilt on each call: one 48dp row per card, a checkmark only on
        // cardPosition, then an add-card row; with no cards the sheet stays empty.
        cardContainer.removeAllViews();
        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                BankCardInfo card = cards.get(i);
                RelativeLayout cardItem = (RelativeLayout) View.inflate(activity,
                        R.layout.jrmf_w_item_select_pay_type, null);
                RelativeLayout cardLayout = (RelativeLayout) cardItem.findViewById(R.id.rl_pay_type);
                ImageView selectIcon = (ImageView) cardItem.findViewById(R.id.iv_selected);
                ImageView bankLogoIcon = (ImageView) cardItem.findViewById(R.id.iv_bankCardLogo);
                TextView cardNameText = (TextView) cardItem.findViewById(R.id.tv_cardName);

                cardNameText.setText(String.format(getString(R.string.jrmf_w_cardname_card_des), card.bankName, card.bankCardNoDesc));
                if (StringUtil.isNotEmpty(card.logo_url)) {
                    ImageLoadUtil.getInstance().loadImage(bankLogoIcon, card.logo_url);
                }

                if (cardPosition == i) {
                    selectIcon.setVisibility(View.VISIBLE);
                }

                // 已经绑定的卡
                final int position = i;
                cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing the row position as both index and card index selects that card
                        // and closes the sheet.
                        selectCard(position, position);
                    }
                });
                cardContainer.addView(cardItem, ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.dp2px(activity, 48));
            }
            // 添加新卡
            RelativeLayout newCard = (RelativeLayout) View.inflate(activity, R.layout.jrmf_w_item_new_card, null);
            newCard.findViewById(R.id.rl_new_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCardFirstActivity.start(activity);
                }
            });
            cardContainer.addView(newCard, ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.dp2px(activity, 48));
        }
    }

    /**
     * Replaces branchInfo wholesale; the province and city labels are not updated here.
     */
    public void setBranchInfo(BranchInfo branchInfo) {
        this.branchInfo = branchInfo;
    }

    /**
     * 添加软键盘监听
     */
    private void setKeyboardListener() {
        // Watches layout changes of the whole window; a bottom edge that moved up sets
        // keyboardShown to false.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                keyboardShown = bottom >= oldBottom;

                // Scrolls each time keyboardShown becomes false, when the first card row was
                // picked last or in mode 1.
                if (selectedIndex == 0 && !keyboardShown) {
                    scrollView.scrollTo(View.FOCUS_DOWN);
                } else if (depositType == 1 && !keyboardShown) {
                    scrollView.scrollTo(View.FOCUS_DOWN);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy and pairs with the SelectSubBankUtils.getInstance calls made
        // by the pickers.
        SelectSubBankUtils.destroy();
        super.onDestroy();
    }
}
