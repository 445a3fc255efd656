/*
 * Shows one orderable product and lets a logged-in user pick or type a quantity. It prices that
 * quantity in coins and posts the order to the server. onCreate reads the Product from the
 * launching intent and fills the screen from it. The grid's selection callback and the quantity
 * field's watcher both write the shared shuaFen field, which submitOrder then checks and sends.
 * onResume refreshes the user's name, avatar and coin balance, and that cached balance is what
 * submitOrder compares against the order's cost.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.ShuaFenAdapter;
import com.dalsafen.tuoxiangl.been.Product;
import com.dalsafen.tuoxiangl.been.ShuaFen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.ShuaFenCallBack;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.dialog.ScoreNotEnoughDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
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
 * Passed to ShuaFenAdapter as its listener, so taps on a grid option arrive in shuafenSelected.
 */
public class ProductActivity extends BaseActivity implements ShuaFenCallBack {


    @Bind(R.id.user_header_img)
    RoundedImageView userHeaderImg;
    @Bind(R.id.username_tv)
    TextView usernameTv;
    @Bind(R.id.rechange_jifen_tv)
    TextView rechargeTv;
    @Bind(R.id.num_keshua_tv)
    TextView num_keshua_tv;
    @Bind(R.id.prompt_tv)
    TextView prompt_tv;
    @Bind(R.id.tutorial_tv)
    TextView tutorial_tv;
    @Bind(R.id.edit)
    EditText edit;
    @Bind(R.id.tag1_tv)
    TextView tag1_tv;
    @Bind(R.id.tag2_tv)
    TextView tag2_tv;
    @Bind(R.id.tip_tv)
    TextView tip_tv;
    @Bind(R.id.et_num_g)
    EditText et_num_g;
    @Bind(R.id.tv_fenbi_xf)
    TextView tv_fenbi_xf;
    @Bind(R.id.ll_zigou)
    LinearLayout ll_zigou;
    @Bind(R.id.relation_jf_tv)
    TextView relation_jf_tv;

    @Bind(R.id.gridview)
    NoScrollGridView gridview;
    /**
     * Backs the grid adapter. initData clears and refills it, and the selected flags of its items
     * mark the current grid choice.
     */
    private List<ShuaFen> shuaFenList = new ArrayList<ShuaFen>();

    private Product product;
    private ProgressDialog dialog;
    /**
     * The option that will be ordered. It is null until a grid item is picked or a count is typed.
     * Typing a count replaces it with a new object, and emptying the count field resets it to the
     * selected grid item.
     */
    ShuaFen shuaFen;
    ShuaFenAdapter shuaFenAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        ButterKnife.bind(this);
        // Created once here and shown only while the order request is in flight.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在初始化数据...");

        if (getIntent() != null) {
            // getExtras() is used directly, so the launching intent must carry a "product" extra.
            // If that extra is null, setup stops here and the screen stays unfilled, while
            // onResume still refreshes the user header.
            product = (Product) getIntent().getExtras().getSerializable("product");
            if (product == null) return;
        }

        initMyView();
        initData();
    }


    private void initMyView() {
        setStatusBarColor(R.color.title_bar);
        setTitle(product.getTitle());
        userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNext(LoginActivity.class);
            }
        });
    }

    private void initData() {
        shuaFenList.clear();
        num_keshua_tv.setText("目前可刷" + product.getNum_keshua() + "次");
        relation_jf_tv.setText(product.getRelation_jf());
        // The grid is filled only when the product has options. With none, no adapter exists and
        // shuafenSelected is never reached.
        if (product.getShuafen() != null && product.getShuafen().size() > 0) {
            shuaFenList.addAll(product.getShuafen());
            shuaFenAdapter = new ShuaFenAdapter(this, shuaFenList, this);
            gridview.setAdapter(shuaFenAdapter);
            // Only the first option's description decides the layout. If it has text, options show
            // in one column and the custom-count row is hidden, leaving the grid as the only way
            // to choose.
            String des = product.getShuafen().get(0).getDescrip();
            if (!TextUtils.isEmpty(des)) {
                gridview.setNumColumns(1);
                ll_zigou.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(product.getPrompt())) {
            prompt_tv.setVisibility(View.GONE);
        } else {
            prompt_tv.setVisibility(View.VISIBLE);
            prompt_tv.setText(product.getPrompt());
        }

        if (TextUtils.isEmpty(product.getCourse())) {
            tutorial_tv.setVisibility(View.GONE);
        } else {
            tutorial_tv.setVisibility(View.VISIBLE);
        }

        // Input type "1" gives a one-line ID field and "2" a fixed five-line box. Any other value
        // keeps the layout's line settings.
        if (product.getInputtype().equals("1")) {
            edit.setMaxLines(1);
        } else if (product.getInputtype().equals("2")) {
            edit.setMinLines(5);
            edit.setMaxLines(5);
        }
        edit.setHint(product.getInputtips());

        if (TextUtils.isEmpty(product.getTag())) {
            tag1_tv.setVisibility(View.GONE);
            tag2_tv.setVisibility(View.GONE);
        } else {
            // Tags are comma separated, so "hot,new" fills both labels. Three or more tags match
            // neither branch, and both labels keep the visibility set in the layout.
            String[] tags = product.getTag().split(",");
            if (tags.length == 1) {
                tag1_tv.setVisibility(View.VISIBLE);
                tag2_tv.setVisibility(View.GONE);
                tag1_tv.setText(tags[0]);
            } else if (tags.length == 2) {
                tag1_tv.setVisibility(View.VISIBLE);
                tag2_tv.setVisibility(View.VISIBLE);
                tag1_tv.setText(tags[0]);
                tag2_tv.setText(tags[1]);
            }
        }


        et_num_g.setHint("请输入要购买的个数(" + product.getMinsellnum() + "个起购)");
        // Seven digits reach past the 1000000 cap below and still parse as an int.
        et_num_g.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        et_num_g.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke reprices the order. Example: with relation_jf "5" and "120"
                // typed, fenbi is 600, the label reads 消费600个粉币, and shuaFen becomes a new option
                // holding "120" and "600".
                String num = s.toString();
                //消耗的粉币
                if (!TextUtils.isEmpty(num)) {
                    String jf = product.getRelation_jf();
                    int rl = Integer.parseInt(jf);
                    int geshu = Integer.parseInt(num);

                    // Setting the text to the cap fires this watcher again with "1000000", which
                    // then takes the pricing branch. That branch multiplies in long, so 1000000
                    // times a rate above 2147 does not overflow int.
                    if (geshu > 1000000) {
                        et_num_g.setText("1000000");
                        ToastUtils.show(ProductActivity.this, "最大可输入1000000");
                    } else {
                        //消耗粉币
                        long fenbi = (long) geshu * rl;
                        tv_fenbi_xf.setText("消费" + fenbi + "个粉币");


                        // This is a fresh object, not one from shuaFenList. A typed count
                        // therefore never alters the grid's options, and a highlighted grid item
                        // stays highlighted but is not what gets ordered.
                        shuaFen = new ShuaFen();
                        shuaFen.setNum_shua(num);
                        shuaFen.setNum_fenbi("" + fenbi);

                    }
                } else {
                    tv_fenbi_xf.setText("消费0个粉币");
                    // With the field empty, the option picked in the grid (if any) is ordered.
                    shuaFen = null;
                    // If several items were flagged, the last one wins. If none is flagged,
                    // shuaFen stays null and submitOrder asks the user to pick.
                    for (ShuaFen item : shuaFenList) {
                        if (item.isSelected()) shuaFen = item;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Makes the field focusable and focuses it, then asks InputMethodManager to toggle the soft
     * keyboard with SHOW_FORCED.
     */
    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }


    //选择个数后的回调
    @Override
    public void shuafenSelected(int position, ShuaFen shuaFen) {
        // Stores the tapped option, then makes it the only selected item and redraws the grid so
        // exactly one option is highlighted.
        this.shuaFen = shuaFen;

        for (int i = 0; i < shuaFenList.size(); i++) {
            shuaFenList.get(i).setSelected(false);
        }
        // The flag is set before the count field is cleared below. That way the watcher's
        // empty-field branch, if it runs, resolves shuaFen to this same item.
        shuaFen.setSelected(true);
        shuaFenAdapter.notifyDataSetChanged();

        if (!TextUtils.isEmpty(product.getTips())) {
            tip_tv.setVisibility(View.VISIBLE);
            tip_tv.setText(product.getTips());
        } else {
            tip_tv.setVisibility(View.GONE);
        }

        //当选中个数时，  1.显示 您的输入框踩下键盘  2.清理tv_fenbi_xf -  0粉币    3.edt_num - 0个  4.显示下方tip_tv

        tv_fenbi_xf.setText("消费0个粉币");
        // Clearing the typed count stops it from overriding the picked option when submitOrder
        // reads et_num_g.
        et_num_g.setText("");
        // Focus then moves to the ID field, which is the next thing the user must fill.
        showSoftInputFromWindow(this, edit);


    }

    @OnClick({R.id.tutorial_tv, R.id.submit_tv})
    public void addMyListener(View v) {
        // Both bound views share this handler, and the view id picks the action.
        switch (v.getId()) {
            case R.id.tutorial_tv:
                Intent intentIns = new Intent(ProductActivity.this, MyWebViewActivity.class);
                Bundle bundle = new Bundle();
                // MyWebViewActivity receives type 1 together with the product title and the course
                // HTML from getCourse.
                bundle.putInt("type", 1);
                bundle.putString("title_name", product.getTitle()); //标题名称
                bundle.putString("html_data", product.getCourse());//html数据
                intentIns.putExtras(bundle);
                startActivity(intentIns);
                break;
            case R.id.submit_tv:
                submitOrder();
                break;

        }

    }


    //粉币不足时的提示
    private void showScoreNotEnoughDialog() {
        // This local dialog shadows the progress-dialog field. Its buy button closes it and opens
        // BuyFenBiActivity, and a touch outside cancels it.
        final ScoreNotEnoughDialog.Builder dialogBuild = new ScoreNotEnoughDialog.Builder(this);
        final ScoreNotEnoughDialog dialog = dialogBuild.create();
        dialog.setCanceledOnTouchOutside(true);
        dialogBuild.setBuyOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadNext(BuyFenBiActivity.class);
            }
        });
        dialog.show();
    }

    private void submitOrder() {
        // Checks run in order, and each stops at its first failure with a toast: login, a chosen
        // option, the ID text, then the minimum count.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            ToastUtils.show(ProductActivity.this, "请先登录");
            return;
        }
        if (shuaFen == null) {
            ToastUtils.show(ProductActivity.this, "请选择个数");
            return;
        }
        String content = edit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(ProductActivity.this, "请按要求输入ID");
            return;
        }
        // Example: with minsellnum 100 and an option of "50", the screen shows 购买个数不能低于100 and
        // sends nothing.
        int shuafennum = Integer.parseInt(shuaFen.getNum_shua());
        if (shuafennum < product.getMinsellnum()) {
            ToastUtils.show(ProductActivity.this, "购买个数不能低于" + product.getMinsellnum());
            return;
        }

        //重新设置粉币和个数
        String num = et_num_g.getText().toString();
        // When a count is typed, it is repriced here from the field text in the same way as the
        // watcher, so the amount sent matches what is shown.
        if (!TextUtils.isEmpty(num)) {
            String jf = product.getRelation_jf();
            int rl = Integer.parseInt(jf);
            int geshu = Integer.parseInt(num);
            //消耗粉币
            long fenbi = (long) geshu * rl;
            shuaFen.setNum_shua(num);
            shuaFen.setNum_fenbi("" + fenbi);
        }

        //判断粉币是否足够
        int myFenbi = Integer.valueOf(CommonSettingProvider.getFenBi(this));
        long needFenbi = Long.valueOf(shuaFen.getNum_fenbi());
        if ((needFenbi) > myFenbi) {
            showScoreNotEnoughDialog();
            return;
        }


        // Shown only after every check passes, and dismissed in both callbacks.
        dialog.show();


        // The body is a JSON object of five string fields: user, product, count, coin cost and the
        // entered ID.
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(this));
        params.put("productid", product.getId());
        params.put("shuafen_num", shuaFen.getNum_shua());
        params.put("needfenbi", shuaFen.getNum_fenbi());
        params.put("content", content);
        String jsonData = JsonUtil.objectToJson(params);

        OkGo.post("https://api.example/index.php/Interface/submitorder")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // An empty "error" string means success. The order-success screen then
                        // opens and this one finishes, so Back does not return to the filled form.
                        // Otherwise the server's error text is shown.
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            showToast("成功新建订单");
                            loadNext(OrderSuccessActivity.class);
                            finish();
                        } else {
                            showToast(error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dialog.dismiss();
                        // Shows the HTTP response when there is one, or else the exception text.
                        showToast(response != null ? response.toString() : String.valueOf(e));
                    }
                });
    }


    //-------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // Runs on every return to the screen, including coming back from LoginActivity or
        // BuyFenBiActivity opened here, so the header and balance reflect any change.
        super.onResume();
        initUser();
        getUserCoin();
    }

    private void initUser() {
        // When logged out, shows a login prompt and 0 coins. The avatar is loaded either way.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            usernameTv.setText("点击头像请登录");
            rechargeTv.setText("0");
        } else {
            usernameTv.setText(CommonSettingProvider.getNickName(this));
            rechargeTv.setText(CommonSettingProvider.getFenBi(this));
        }
        this.showImg(this, CommonSettingProvider.getAvatar(this), userHeaderImg, R.drawable.default_avatar);
    }

    private void getUserCoin() {
        // Skipped when logged out, leaving the 0 that initUser set.
        if (!TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", CommonSettingProvider.getId(this));
            String jsonData = JsonUtil.objectToJson(params);

            OkGo.post("https://api.example/index.php/Interface/getUserCoin")
                    .tag(this)
                    .upJson(jsonData)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                            String error = dataMap.get("error").toString();
                            if (TextUtils.isEmpty(error)) {
                                // The server's value is saved first, and the label then reads it
                                // back from settings, so the screen and submitOrder's balance
                                // check use the same number. On an error nothing changes and the
                                // cached balance stays.
                                String fenbi = dataMap.get("fenbi").toString();
                                CommonSettingProvider.setFenBi(ProductActivity.this, "" + fenbi);
                                rechargeTv.setText(CommonSettingProvider.getFenBi(ProductActivity.this));
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                        }
                    });
        }
    }

}
