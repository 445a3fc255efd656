/*
 * Shows the first-recharge offer and starts its purchase. On creation it posts the user id, and a
 * successful reply's two coin amounts, price and status are stored in fields and shown by
 * initData. The submit button sends a signed-out user to the login screen. Otherwise, once the
 * data has loaded and status is "0", it opens the payment-type dialog with the price and the
 * summed coin total, and any other status shows an already-recharged toast.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.dialog.ChoosePayTypeDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FirstRechargeActivity extends BaseActivity {

    @Bind(R.id.fenbi1_tv)
    TextView fenbi1_tv;
    @Bind(R.id.fenbi2_tv)
    TextView fenbi2_tv;
    @Bind(R.id.first_fenbi1_tv)
    TextView first_fenbi1_tv;
    @Bind(R.id.first_fenbi2_tv)
    TextView first_fenbi2_tv;
    @Bind(R.id.first_price_tv)
    TextView first_price_tv;
    @Bind(R.id.first_recharge_tips)
    TextView first_recharge_tips;


    /**
     * Copies of the last server reply, kept as text. All four stay null until initData runs.
     */
    String fenbi1;
    String fenbi2;
    String price;
    String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_recharge);
        // Binding must happen before initMyView or any other code touches the @Bind fields.
        ButterKnife.bind(this);
        initMyView();
        getFirstRecharge();
    }




    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("超值首充");
    }

    @OnClick({R.id.submit_tv})
    public void myOnclickListener(View view) {
        switch (view.getId()) {
            case R.id.submit_tv:// 购买
                if(TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
                    loadNext(LoginActivity.class);
                    return;
                }
                // price is set only by initData, together with status and both amounts. A
                // non-empty price therefore means the values parsed below have been filled.
                if(!TextUtils.isEmpty(price)) {
                    if(status.equals("0")) {
                        // The total is the two amounts added together; for example, "100" and "50"
                        // give 150.
                        int allFenBi = Integer.valueOf(fenbi1) + Integer.valueOf(fenbi2);//总额
                        double priceValue = Double.valueOf(price);
                        ChoosePayTypeDialog choicePayTypeDialog = new ChoosePayTypeDialog(this, priceValue, allFenBi, 0);
                        choicePayTypeDialog.show();
                    }else {
                        ToastUtils.show(this,"您已经首充过了！");
                    }
                }
                break;
        }
    }


    private void getFirstRecharge() {
        Map<String, String> data = new HashMap<>();
        // The request goes out even for a signed-out user, carrying whatever id is stored.
        data.put("userid", CommonSettingProvider.getId(this));
        String json = JsonUtil.objectToJson(data);
        OkGo.<String>post("https://app.example/index.php/Interface/firstRecharge").tag(this).upJson(json).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> map = JsonUtil.jsonToMap(s);
                String error = map.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    // These locals shadow the fields of the same names, and initData copies them
                    // across.
                    String fenbi1 = map.get("fenbi1").toString();
                    String fenbi2 = map.get("fenbi2").toString();
                    String price = map.get("price").toString();
                    String status = map.get("status").toString();
                    initData(fenbi1, fenbi2, price, status);
                } else {
                    ToastUtils.show(FirstRechargeActivity.this, error);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }


    private void initData(String fenbi1, String fenbi2, String price, String status) {
        this.fenbi1 = fenbi1;
        this.fenbi2 = fenbi2;
        this.price = price;
        this.status = status;
        this.first_fenbi1_tv.setText(fenbi1+"粉币");
        this.first_fenbi2_tv.setText(fenbi2+"粉币");
        // The literal holds backslash-newline pairs. The placeholders are filled first, then the
        // backslashes are removed so only the line breaks remain. For example, amounts 100 and 50
        // make the third line end in 100粉币+50粉币.
        this.first_recharge_tips.setText("1.首充大回馈,超值礼包大放送\\\n2.每人每号仅限一次\\\n3.超值礼包包含：{fenbi1}粉币+{fenbi2}粉币".replace("{fenbi1}",fenbi1).replace("{fenbi2}",fenbi2).replace("\\",""));
        this.first_price_tv.setText("¥"+price);
    }
}
