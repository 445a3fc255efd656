/*
 * Lists the boost products in a grid, loaded once in onCreate from Interface/products with an
 * empty JSON body. The grid starts with an empty adapter that is refilled when the answer arrives.
 * An error text from the server appears as a toast, and a failed request leaves the grid empty.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.AllClassesTypeAdapter;
import com.dalsafen.tuoxiangl.been.Product;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.NoScrollGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 购买业务: the catalogue of boost products (Interface/products); a product opens ProductActivity.
 */
public class BuyFansActivity extends BaseActivity {

    private AllClassesTypeAdapter allClassesTypeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_fans);
        setStatusBarColor(R.color.title_bar);
        setTitle("购买业务");
        // The adapter is created before the request so the grid is ready at once and refreshData
        // can swap in the list later.
        allClassesTypeAdapter = new AllClassesTypeAdapter(this, new ArrayList<Product>());
        ((NoScrollGridView) findViewById(R.id.gridview_type)).setAdapter(allClassesTypeAdapter);
        OkGo.post("https://app.example/index.php/Interface/products").tag(this).upJson("")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // "productlist" arrives already parsed into generic maps. Writing it
                            // back to JSON and reading it as Product[] turns it into typed
                            // products.
                            List<Product> products = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("productlist")), Product[].class);
                            allClassesTypeAdapter.refreshData(products);
                        } else {
                            ToastUtils.show(BuyFansActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }
}
