/*
 * Runs a screen for buying "fenbi" coins, either from a grid of server packages or from a typed
 * amount that gives 1000 coins per unit. onCreate binds the views, installs the amount watcher and
 * fetches the package list and the latest-orders marquee. onResume refreshes the user header and
 * balance. The field priceFenBi is the shared choice: the grid callback sets it, typing replaces
 * it, and clearing the field falls back to the flagged grid item. Submit reads that choice, or
 * sends the user to login, before opening ChoosePayTypeDialog.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.BuyFenBiAdapter;
import com.dalsafen.tuoxiangl.been.News;
import com.dalsafen.tuoxiangl.been.PriceFenBi;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.BuyFenbiCallBack;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.dialog.ChoosePayTypeDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.AlwaysMarqueeTextView;
import com.dalsafen.tuoxiangl.widget.NoScrollGridView;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements BuyFenbiCallBack because the adapter is handed this activity and reports grid taps
 * through buySelected.
 */
public class BuyFenBiActivity extends BaseActivity implements BuyFenbiCallBack {


    @Bind(R.id.user_header_img)
    RoundedImageView userHeaderImg;
    @Bind(R.id.username_tv)
    TextView usernameTv;
    @Bind(R.id.rechange_jifen_tv)
    TextView rechargeTv;
    @Bind(R.id.money_tv)
    TextView money_tv;
    @Bind(R.id.gridview)
    NoScrollGridView gridview;
    @Bind(R.id.timepack_note_tv)
    AlwaysMarqueeTextView timepack_note_tv;
    @Bind(R.id.ed_fenbi)
    EditText ed_fenbi;
    @Bind(R.id.fenbi_tv)
    TextView fenbi_tv;


    /**
     * The same list instance is given to the adapter and refilled in place. Adapter, watcher scan
     * and buySelected therefore all see the same items and selection flags.
     */
    private List<PriceFenBi> priceFenBiList = new ArrayList<>();
    BuyFenBiAdapter buyFenBiAdapter;
    /**
     * Holds the package to pay for. While it is null, submit shows a "choose an amount" toast
     * instead of the pay dialog.
     */
    PriceFenBi priceFenBi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_fenbi);
        // Must run before initMyView and initData, which use the bound fields at once.
        ButterKnife.bind(this);
        initMyView();
        initData();
    }

    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle("购买粉币");
        userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar opens the login screen whether or not a user is already logged in.
                loadNext(LoginActivity.class);
            }
        });
        // At most six digits, so that the amount times 1000 still fits an int.
        ed_fenbi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        /*注册输入监听*/
        ed_fenbi.addTextChangedListener(new TextWatcher()    {

            @Override
            public void onTextChanged(CharSequence s, int start,    int before,    int count)    {
                String num = s.toString();
                if (!TextUtils.isEmpty(num)) {
                    // Example: typing "12" gives money 12 and fenbi 12000, shown in both labels.
                    int money = Integer.parseInt(num);
                    int fenbi = money * 1000;
                    money_tv.setText(money+"");
                    fenbi_tv.setText(fenbi+"");
                    // A fresh object outside the list replaces any grid choice. The grid item's
                    // selected flag is left set, so emptying the field restores it.
                    priceFenBi = new PriceFenBi();
                    priceFenBi.setFenbi(fenbi + "");
                    priceFenBi.setPrice(money + "");
                } else {
                    money_tv.setText("");
                    fenbi_tv.setText("");
                    // With the field empty, submit pays for the package picked in the grid, if any.
                    priceFenBi = null;
                    // If several items were flagged, the last one wins. buySelected clears all
                    // flags before setting one, so normally only one is flagged.
                    for (PriceFenBi item : priceFenBiList) {
                        if (item.isSelected()) priceFenBi = item;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,    int after){}

            @Override
            public void afterTextChanged(Editable s){}

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from other screens such as login, so the header and balance
        // reflect a login that just happened.
        initUser();
        getUserCoin();
    }

    private void initUser() {
        /*基本信息的初始化*/
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            usernameTv.setText("点击头像请登录");
            rechargeTv.setText("0");
        } else {
            usernameTv.setText(CommonSettingProvider.getNickName(this));
            rechargeTv.setText(CommonSettingProvider.getFenBi(this));
        }
        showImg(this, CommonSettingProvider.getAvatar(this), userHeaderImg, R.drawable.default_avatar);
    }

    private void initData() {
        // Clears before the adapter is built so it starts from an empty grid. The request below
        // fills the list later.
        priceFenBiList.clear();
        buyFenBiAdapter = new BuyFenBiAdapter(this, priceFenBiList, this);
        gridview.setAdapter(buyFenBiAdapter);
        // The two requests run independently and both are tagged with this activity. Their
        // callbacks may arrive in either order.
        getProductList();
        getNewsOrders();
    }

    /**
     * 获取充值选项
     */
    private void getProductList() {
        // The body is the JSON object {"userid": id}. It is sent even when the id is empty, so
        // logged-out users also get packages.
        Map<String, String> params = new HashMap();
        params.put("userid", CommonSettingProvider.getId(this));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.<String>post("https://api.example/index.php/Interface/coin")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        // An empty "error" value marks success. Any other text is shown as a
                        // toast.
                        if (TextUtils.isEmpty(error)) {
                            // The "list" value is turned back into JSON and parsed as PriceFenBi
                            // objects.
                            List<PriceFenBi> priceFenBis = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("list")), PriceFenBi[].class);
                            // A missing or empty list leaves the packages already shown in place.
                            if (priceFenBis != null && priceFenBis.size() > 0) {
                                priceFenBiList.clear();
                                priceFenBiList.addAll(priceFenBis);
                                buyFenBiAdapter.refreshData(priceFenBiList);
                            }
                        } else {
                            ToastUtils.show(BuyFenBiActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    /**
     * 获取最新订单粉币信息
     */
    private void getNewsOrders() {
        OkGo.<String>get("https://api.example/index.php/Interface/newestorders")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<News> newses = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("list")), News[].class);
                            if (null != newses && newses.size() > 0) {
                                // Each order is prepended, so the list's last order appears first.
                                // Example: orders A then B yield the text for B followed by A.
                                String paomaden = "";
                                for (News news : newses) {
                                    // Nicknames are HTML-escaped before going between the font
                                    // tags read by Html.fromHtml.
                                    paomaden = "    用户<font color='#f87950'>" + TextUtils.htmlEncode(String.valueOf(news.getNickname())) + "</font>购买 <font color='#f87950'>" + news.getFenbi() + "</font>粉币" + paomaden;
                                }
                                timepack_note_tv.setText(Html.fromHtml(paomaden));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    @OnClick({R.id.submit_tv})
    public void addMyListener(View view) {
        switch (view.getId()) {
            case R.id.submit_tv:
                // An empty id sends the user to the login screen instead of paying.
                if (!TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
                    if (null != priceFenBi) {
                        String num = ed_fenbi.getText().toString();
                        // With text in the field, the package is rebuilt from it. For example, "5"
                        // gives price 5 and 5000 fenbi, and the typed amount takes precedence over
                        // any grid choice.
                        if (!TextUtils.isEmpty(num)) {
                            int money = Integer.parseInt(num);
                            int fenbi = money * 1000;
                            money_tv.setText(money+"");
                            fenbi_tv.setText(fenbi+"");
                            priceFenBi = new PriceFenBi();
                            priceFenBi.setFenbi(fenbi + "");
                            priceFenBi.setPrice(money + "");
                        }
                        // The price string is parsed as a Double and the coin string as an int, so
                        // both must be numeric. This holds for typed amounts; grid values come
                        // from the server.
                        ChoosePayTypeDialog choosePayTypeDialog = new ChoosePayTypeDialog(this, Double.valueOf(priceFenBi.getPrice()), Integer.parseInt(priceFenBi.getFenbi()), 1);
                        choosePayTypeDialog.show();
                    } else {
                        ToastUtils.show(this, "请选择购买粉币数");
                  }
                } else {
                    loadNext(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void buySelected(int position, PriceFenBi priceFenBi) {
        this.priceFenBi = priceFenBi;
        /**选中某一项，清除以前的选项*/
        for (int i = 0; i < priceFenBiList.size(); i++) {
            priceFenBiList.get(i).setSelected(false);
        }
        priceFenBi.setSelected(true);
        buyFenBiAdapter.notifyDataSetChanged();
        // Clearing the field keeps a typed amount from overriding this choice. Its watcher runs
        // the empty branch and blanks the labels, so both are filled after it.
        ed_fenbi.setText("");
        money_tv.setText(priceFenBi.getPrice());
        fenbi_tv.setText(priceFenBi.getFenbi());
    }

    /*获取我的粉币*/
    private void getUserCoin() {
        // The balance is only requested for a logged-in user. Otherwise the label keeps the "0"
        // set by initUser.
        if (!TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            Map<String, String> params = new HashMap();
            params.put("userid", CommonSettingProvider.getId(this));
            String jsonData = JsonUtil.objectToJson(params);
            OkGo.<String>post("https://api.example/index.php/Interface/getUserCoin")
                    .tag(this)
                    .upJson(jsonData)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                            String error = dataMap.get("error").toString();
                            if (TextUtils.isEmpty(error)) {
                                // The server's "fenbi" value is stored in settings and read back
                                // for the label. Later reads of CommonSettingProvider.getFenBi see
                                // it too.
                                String fenbi = dataMap.get("fenbi").toString();
                                CommonSettingProvider.setFenBi(BuyFenBiActivity.this, fenbi + "");
                                rechargeTv.setText(CommonSettingProvider.getFenBi(BuyFenBiActivity.this));
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                        }
                    });
        }
    }
}
