/*
 * Drives the home tab. It shows a grid of products, a marquee of recent purchases, and a header
 * with the stored user's nickname, identity id and coin balance. Product and news loads start once
 * per view creation, while the header and balance refresh each time the fragment resumes or
 * becomes visible. Login state is held outside this class by CommonSettingProvider, where an empty
 * id means logged out; every login check here, and cleanData's logout, goes through that value.
 * All four network requests are tagged with this fragment so onDestroyView can cancel them
 * together.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.AllClassesTypeAdapter;
import com.dalsafen.tuoxiangl.been.News;
import com.dalsafen.tuoxiangl.been.Product;
import com.dalsafen.tuoxiangl.callBack.OneKeyShareCallback;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.BuyFenBiActivity;
import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
import com.dalsafen.tuoxiangl.ui.dialog.SignDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.AlwaysMarqueeTextView;
import com.dalsafen.tuoxiangl.widget.NoScrollGridView;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    View rootView;
    /**
     * A new empty list is given to the adapter at construction; later product updates go through
     * the adapter's refreshData rather than through this list.
     */
    List<Product> productList;
    @Bind(R.id.gridview_type)
    NoScrollGridView gridView;
    @Bind(R.id.user_header_img)
    RoundedImageView userHeaderImg;
    @Bind(R.id.username_tv)
    TextView usernameTv;
    @Bind(R.id.user_id)
    TextView userId;
    @Bind(R.id.recharge_tv)
    TextView rechargeTv;
    /**
     * Created and attached to the grid only while this is still null, so a fragment instance
     * builds one adapter.
     */
    AllClassesTypeAdapter allClassesTypeAdapter;
    @Bind(R.id.timepack_note_tv)
    AlwaysMarqueeTextView timepack_note_tv;
    @Bind(R.id.fenxiang_tv)
    TextView fenxiang_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before initData, because initData hands the adapter to
        // gridView, which bind fills.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        initData();
        return rootView;
    }

    /**
     * Both loads are fired immediately and finish independently; neither waits for the other.
     */
    private void initData() {
        productList = new ArrayList<>();
        if (allClassesTypeAdapter == null) {
            allClassesTypeAdapter = new AllClassesTypeAdapter(getActivity(), productList);
            gridView.setAdapter(allClassesTypeAdapter);
        }
        getProductList();
        getNewsOrders();
    }

    /**
     * With an empty stored id, the header shows a login prompt, hides the identity line and shows
     * a zero balance. Otherwise it shows the cached nickname, identity id and balance. The avatar
     * is loaded in both cases, with default_avatar passed alongside the stored avatar value.
     */
    private void initUser() {
        if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
            usernameTv.setText("点击头像请登录");
            userId.setText("ID:0");
            userId.setVisibility(View.GONE);
            rechargeTv.setText("粉币：0");
        } else {
            usernameTv.setText(CommonSettingProvider.getNickName(getActivity()));
            userId.setText("ID:" + CommonSettingProvider.getIdentityid(getActivity()));
            userId.setVisibility(View.VISIBLE);
            rechargeTv.setText("粉币：" + CommonSettingProvider.getFenBi(getActivity()));
        }
        showImg(getActivity(), CommonSettingProvider.getAvatar(getActivity()), userHeaderImg, R.drawable.default_avatar);
    }

    //获取商品列表
    private void getProductList() {
        // With REQUEST_FAILED_READ_CACHE the network is tried first, and if it fails a response
        // stored under "product_list" is delivered through onCacheSuccess instead. tag(this) lets
        // onDestroyView cancel the call.
        OkGo.post("https://app.example/index.php/Interface/products").tag(this)
                .cacheKey("product_list")            //设置当前请求的缓存key
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)  //请求失败时读取缓存
                .upJson("")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is a JSON object whose "error" string is empty on success. On
                        // success, "productlist" is serialized back to JSON and parsed again as a
                        // Product array.
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<Product> products = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("productlist")), Product[].class);
                            // A null or empty product list leaves the grid showing whatever it
                            // already had.
                            if (products != null && products.size() > 0) {
                                allClassesTypeAdapter.refreshData(products);
                            }
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        super.onCacheSuccess(s, call);
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<Product> products = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("productlist")), Product[].class);
                            if (products != null && products.size() > 0) {
                                allClassesTypeAdapter.refreshData(products);
                            }
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    // Failures are not shown to the user; the grid keeps its current items.
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {

                    }

                });
    }

    /**
     * Dispatches on the id of the tapped view. The avatar and the buy button first require a
     * non-empty stored id and send a logged-out user to LoginActivity. When logged in, the avatar
     * offers logout. Share and sign-in run without a local login check.
     */
    @OnClick({R.id.user_header_img, R.id.fenxiang_tv, R.id.sign_img, R.id.buy_fenbi_tv})
    public void myOnclickListener(View v) {
        switch (v.getId()) {
            case R.id.user_header_img:
                if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                    loadNext(LoginActivity.class);
                    return;
                }
                showLogOutDialog();
                break;
            case R.id.fenxiang_tv:
                showShare("快手刷粉",
                        "100万粉丝不是梦，快来下单吧！",
                        "https://app.example/",
                        "https://app.example/Public/Home/image/150.png");
                break;
            case R.id.sign_img:
                getSign();
                return;
            case R.id.buy_fenbi_tv:
                if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                    loadNext(LoginActivity.class);
                    return;
                }
                loadNext(BuyFenBiActivity.class);
                break;
        }
    }

    /**
     * 分享
     */
    private void showShare(String title, String text, String shareurl, String shareimage) {
        // shareurl serves as the title link, the content link and the site link, and title is
        // reused as the comment.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        oks.setTitleUrl(shareurl);
        // text是分享文本
        oks.setText(text);
        //分享网络图片
        oks.setImageUrl(shareimage);
        // 分享链接
        oks.setUrl(shareurl);
        // comment是对这条分享的评论
        oks.setComment(title);
        // site是分享此内容的网站名称
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareurl);
        oks.setCallback(new OneKeyShareCallback(getActivity(), ""));
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Confirming clears the stored login, then relaunches the app's own launch activity. Cancel
     * only dismisses the dialog.
     */
    private void showLogOutDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
        normalDialog.setMessage("确定注销账号?");
        normalDialog.setPositiveButton("注销",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanData();
                        Intent intent = getActivity().getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above the launch activity if
                        // it is already in the task, so the app returns to its start screen in a
                        // logged-out state.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * 清除登录信息
     */
    private void cleanData() {
        // Logs out of the NIM session first, then blanks id, nickname, avatar and balance.
        // Blanking the id alone is enough for every isEmpty check in this class to treat the user
        // as logged out.
        NIMClient.getService(AuthService.class).logout();
        CommonSettingProvider.setId(getActivity(), "");
        CommonSettingProvider.setNickName(getActivity(), "");
        CommonSettingProvider.setAvatar(getActivity(), "");
        CommonSettingProvider.setFenBi(getActivity(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        initUser();
        getUserCoin();
        showImg(getActivity(), CommonSettingProvider.getAvatar(getActivity()), userHeaderImg, R.drawable.default_avatar);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        {
            if (!hidden) {
                getUserCoin();
                initUser();
                showImg(getActivity(), CommonSettingProvider.getAvatar(getActivity()), userHeaderImg, R.drawable.default_avatar);
            }
        }
    }

    //签到
    private void getSign() {
        HashMap<String, String> params = new HashMap();
        params.put("id", CommonSettingProvider.getId(getActivity()));
        String jsonData = JsonUtil.objectToJson(params);

        OkGo.post("https://app.example/index.php/Interface/check").tag(this)
                .upJson(jsonData).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                String error = dataMap.get("error").toString();
                String fenbi = dataMap.get("fenbi").toString();
                if (TextUtils.isEmpty(error)) {
                    initSignDialog("签到成功", "粉币+" + fenbi, "你已经签到成功!快去下单吧!");
                    getUserCoin();
                } else {
                    // Only this exact server message counts as "already signed in" and gets a
                    // dialog; any other error text is shown as a toast.
                    if(error.equals("今天你已经签过了哦！")){
                        initSignDialog("已签到", "粉币" + fenbi, "今天你已经签到过了哦!");
                    }else{
                        ToastUtils.show(getActivity(), error);
                    }
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
            }
        });
    }

    private void initSignDialog(String title, String fenbi, String details) {
        SignDialog.Builder dialogBuild = new SignDialog.Builder(getActivity());
        SignDialog dialog = dialogBuild.create(title, fenbi, details);
        // The dialog can be dismissed by tapping outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //获取最新订单，用于跑马灯
    private void getNewsOrders() {
        // A non-empty error or an empty list leaves the marquee text unchanged.
        OkGo.get("https://app.example/index.php/Interface/newestorders").tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    List<News> newses = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("list")), News[].class);
                    if (newses != null && newses.size() > 0) {
                        String paomaden = "";
                        for (News news : newses) {
                            // Each entry is placed in front of the text built so far, so the
                            // marquee shows the list in reverse order. For two entries a(10) then
                            // b(20), the result is "    用户b购买 20粉币    用户a购买 10粉币", with names and
                            // amounts wrapped in colour tags.
                            paomaden = "    用户" + "<font color='#f87950'>" + news.getNickname() + "</font>购买 " + "<font color='#f87950'>" + news.getFenbi() + "</font>粉币" + paomaden;
                        }
                        // Html.fromHtml turns the font tags into coloured spans for the marquee
                        // view.
                        timepack_note_tv.setText(Html.fromHtml(paomaden));
                    }
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {

            }
        });
    }

    private void getUserCoin() {
        // Does nothing when logged out, so a logged-out header keeps the zero balance set by
        // initUser.
        if (!TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
            HashMap<String, String> params = new HashMap();
            params.put("userid", CommonSettingProvider.getId(getActivity()));
            String jsonData = JsonUtil.objectToJson(params);
            OkGo.post("https://app.example/index.php/Interface/getUserCoin").tag(this)
                    .upJson(jsonData).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                    String error = dataMap.get("error").toString();
                    if (TextUtils.isEmpty(error)) {
                        String fenbi = dataMap.get("fenbi").toString();
                        // The server value is stored first and the label then reads it back from
                        // storage, which keeps the label and the cached balance identical.
                        CommonSettingProvider.setFenBi(getActivity(), fenbi + "");
                        rechargeTv.setText("粉币：" + CommonSettingProvider.getFenBi(getActivity()));
                    }
                }

                @Override
                public void onError(Call call, okhttp3.Response response, Exception e) {
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment that is still in flight (products,
        // check-in, news and balance), so their callbacks do not reach a fragment whose view is
        // gone.
        OkGo.getInstance().cancelTag(this);
    }
}
