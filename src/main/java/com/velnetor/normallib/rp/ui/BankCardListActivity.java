/*
 * The banks a user may bind a debit card from, loaded once when the screen is created. initData
 * asks RpHttpManager for the list with the user and token that BaseActivity keeps. On success the
 * list is replaced and the adapter redrawn, and each row shows the bank's name and logo. The back
 * icon closes the screen.
 */
package com.velnetor.normallib.rp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.adapter.BaseListAdapter;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.ImageLoadUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.http.model.BankListModel;

import java.util.ArrayList;
import java.util.List;

/** The banks whose debit cards can be bound for paying red packets. */
public class BankCardListActivity extends BaseActivity {

    private ListView listView;
    /**
     * The list the rows are read from. Only the success callback fills it, replacing it whole each
     * time.
     */
    private final List<BankListModel.Bank> banks = new ArrayList<>();
    private final BaseListAdapter<BankListModel.Bank> adapter = new BaseListAdapter<BankListModel.Bank>(this, banks) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent for its layout params but not attached, because the
                // ListView adds the row itself; rows that come back recycled are reused as they
                // are.
                convertView = getLayoutInflater().inflate(R.layout.jrmf_rp_adapter_banklist_item, parent, false);
            }
            BankListModel.Bank bank = banks.get(position);
            ((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(bank.bankName);
            ImageLoadUtil.getInstance().loadImage((ImageView) convertView.findViewById(R.id.iv_bank_icon), bank.logo_url);
            return convertView;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_bank_card_list;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // Set before any data arrives, so the list shows empty until the request succeeds.
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // BaseActivity calls initData after initView, so the list view and adapter already exist
        // when the result lands.
        RpHttpManager.getBankList(context, userid, thirdToken, new OkHttpModelCallBack<BankListModel>() {
            @Override
            public void onSuccess(BankListModel model) {
                // Clearing first keeps a repeated success from doubling the rows; a null bankList
                // leaves the list empty.
                banks.clear();
                if (model.bankList != null) {
                    banks.addAll(model.bankList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errMsg) {
                // The list keeps what it had, which is empty on a first load, and only the message
                // is shown.
                ToastUtil.showToast(context, errMsg);
            }
        });
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        }
    }
}
