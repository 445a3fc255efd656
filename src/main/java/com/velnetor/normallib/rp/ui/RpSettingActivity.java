/*
 * The user's red-packet settings, fetched again in each onResume so changes made on the password
 * or card screens show on return. The last result is kept in account, and the three rows show the
 * name and whether it is verified, whether a pay password exists, and how many cards are bound.
 * The password and card rows open their screens with values from account, and do nothing until a
 * first request has succeeded.
 */
package com.velnetor.normallib.rp.ui;

import android.content.Intent;
import android.widget.TextView;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.rp.http.RpHttpManager;
import com.velnetor.normallib.rp.http.model.RedEnvelopeModel;

/**
 * The user's red-packet settings, reached once his identity is sent: who he is to the server,
 * his pay password (set or change it) and his cards (add one). Read again each time it shows.
 */
public class RpSettingActivity extends BaseActivity {

    private TextView nameText;
    private TextView pwdText;
    private TextView cardText;
    /**
     * Null until the first success. After that it holds the last good result even when a later
     * request fails.
     */
    private RedEnvelopeModel account;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_setting;
    }

    @Override
    public void initView() {
        nameText = (TextView) findViewById(R.id.tv_name);
        pwdText = (TextView) findViewById(R.id.tv_status);
        cardText = (TextView) findViewById(R.id.tv_cardNum);
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        findViewById(R.id.rl_set_pwd).setOnClickListener(this);
        findViewById(R.id.rl_mybank).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // username and usericon are set only when the extras carried "userName"; otherwise they go
        // out as null.
        RpHttpManager.requestUserInfo(context, userid, thirdToken, username, usericon, new OkHttpModelCallBack<RedEnvelopeModel>() {
            @Override
            public void onSuccess(RedEnvelopeModel model) {
                account = model;
                // The suffix belongs to the else branch. An empty or null name shows just "未认证". A
                // name "X" with isAuthentication 1 shows "X（已认证）", and with any other value
                // "X（待审核）".
                nameText.setText(StringUtil.isEmpty(model.realName) ? "未认证" : model.realName
                        + (model.isAuthentication == 1 ? "（已认证）" : "（待审核）"));
                pwdText.setText(model.hasPwd == 1 ? "修改" : "未设置");
                // A null or empty list shows "未绑定"; two cards show "2张".
                cardText.setText(model.myBankcards == null || model.myBankcards.isEmpty() ? "未绑定"
                        : model.myBankcards.size() + "张");
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.showToast(context, errMsg);
            }
        });
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        } else if (account == null) {
            return;
        } else if (viewId == R.id.rl_set_pwd) {
            SettingPswdActivity.start(this, account.isComplete, account.isAuthentication);
        } else if (viewId == R.id.rl_mybank) {
            // The extra is keyed "realname" in lower case.
            startActivity(new Intent(this, AddCardActivity.class).putExtra("realname", account.realName));
        }
    }
}
