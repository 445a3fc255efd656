/*
 * Shows the list of banks, fetched once when the screen opens. The adapter is built over the banks
 * field before the request is sent, so a successful reply only has to append to that list and
 * notify the adapter. Until the reply comes, the list stays empty under a loading dialog. A failed
 * or unsuccessful reply leaves the list empty and shows a toast.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.adapter.BaseListAdapter;
import com.velnetor.normallib.base.adapter.ViewHolder;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.ImageLoadUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.model.SupportBankModel;

import java.util.ArrayList;
import java.util.List;

/** The banks whose debit cards can be bound, with each one's limits. */
public class SupportBankCardActivity extends BaseActivity {

    private ListView listView;
    /**
     * This is the adapter's backing list; being final, the adapter and the reply callback share
     * one instance. Only the reply in initData fills it.
     */
    private final List<SupportBankModel.Bank> banks = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SupportBankCardActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_support_bank_card;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        listView = findViewById(R.id.listView);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle(getString(R.string.jrmf_w_look_banks));
        final BaseListAdapter<SupportBankModel.Bank> adapter = new BaseListAdapter<SupportBankModel.Bank>(this, banks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every field is set on each call, so a row view that the ListView hands back for
                // reuse never keeps the previous bank's name, limit or logo.
                ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.jrmf_w_item_bank_cark_list, position);
                SupportBankModel.Bank bank = banks.get(position);
                ((TextView) holder.getView(R.id.tv_bank_name)).setText(bank.bankName);
                ((TextView) holder.getView(R.id.tv_limit)).setText(bank.limitDesc);
                ImageLoadUtil.getInstance().loadImage((ImageView) holder.getView(R.id.iv_bank_icon), bank.logo_url);
                return holder.getConvertView();
            }
        };
        listView.setAdapter(adapter);
        // Passing this screen as the cancel listener lets backing out of the dialog cancel the
        // request through onCancelLoading.
        DialogDisplay.getInstance().dialogLoading(this, getString(R.string.jrmf_w_loading), this);
        WalletHttpManager.getSupportBankList(this, userId, thirdToken, new OkHttpModelCallBack<SupportBankModel>() {
            @Override
            public void onSuccess(SupportBankModel result) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // A reply fills the list only when isSuccess holds and a list came with it; a
                // success without a list falls through to a toast of respmsg.
                if (result.isSuccess() && result.list != null) {
                    banks.addAll(result.list);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, result.respmsg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // On a transport failure the dialog is dismissed and errMsg is shown as it is.
                DialogDisplay.getInstance().dialogLoadingDismiss();
                ToastUtil.showToast(context, errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
