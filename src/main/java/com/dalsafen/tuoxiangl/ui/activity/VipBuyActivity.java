/*
 * Shows the user's VIP status, the VIP plans on offer and a horizontal strip of privilege items,
 * and starts login or payment when a plan is chosen. onCreate binds the views and attaches empty
 * lists to two adapters. Each onResume refreshes the header from locally stored user data and
 * posts the user id to the server; the reply refills those same lists in place and tells the
 * adapters to redraw. The activity passes itself to VipListAdapter as the listener, so tapping a
 * plan calls back into openItem.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.DisCountListAdapter;
import com.dalsafen.tuoxiangl.adapter.VipListAdapter;
import com.dalsafen.tuoxiangl.been.DisCount;
import com.dalsafen.tuoxiangl.been.Vip;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.dialog.ChoosePayTypeDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.widget.AbListView;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class VipBuyActivity extends BaseActivity implements VipListAdapter.OpenVipListener {

    @Bind(R.id.vip_list)
    AbListView abListView;

    @Bind(R.id.list_tequan)
    RecyclerView recyclerView;

    @Bind(R.id.user_header_img)
    RoundedImageView userHeaderImg;

    @Bind(R.id.username_tv)
    TextView usernameTv;

    //vip过期时间文本
    @Bind(R.id.vip_state_tv)
    TextView vipStateTv;

    //vip状态icon
    @Bind(R.id.vip_up_img)
    ImageView vip_up_img;

    private VipListAdapter vipListAdapter;

    private DisCountListAdapter disCountListAdapter;

    /**
     * Backing list shared with vipListAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same instance.
     */
    List<Vip> vipList;

    List<DisCount> disCountList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        ButterKnife.bind(this);
        initMyView();
        // initData must run after ButterKnife.bind, because it sets adapters on the bound
        // abListView and recyclerView.
        initData();
    }

    private void initMyView(){
        isShowTitleBar(false);
        setStatusBarColor(R.color.vip_title_color);

        //横向布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setHasFixedSize(true);
    }

    private void initData() {
        vipList = new ArrayList<>();
        vipListAdapter = new VipListAdapter(this,vipList,this);
        abListView.setAdapter(vipListAdapter);

        disCountList = new ArrayList<>();
        disCountListAdapter = new DisCountListAdapter(this,disCountList);
        recyclerView.setAdapter(disCountListAdapter);
    }

    /**
     * 获取vip信息
     */
    private void getVipInfo() {
        // The request body is a one-key JSON object holding the stored user id; tag(this) marks
        // the request with this activity so it can be cancelled by tag.
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(this));
        String strMap = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Interface/openvipinfo")
                .tag(this)
                .upJson(strMap).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                if (dataMap.get("userinfo") != null) {
                    Map<String, Object> userinfo = (Map<String, Object>) dataMap.get("userinfo");
                    if (userinfo != null) {
                        // dazhe is read before the VIP branch because it is needed in both cases
                        // when the plan list is refreshed below.
                        String dazhe = userinfo.get("dazhe").toString();
                        if(userinfo.get("isvip").toString().equals("0")){
                            vipStateTv.setText("您还不是VIP会员");
                            vip_up_img.setVisibility(View.GONE);
                        }else{
                            // shengyu may arrive as a decimal such as 12.7; the int cast
                            // truncates, so the text shows 12 days.
                            double tianshu = Double.valueOf(userinfo.get("shengyu").toString());
                            vipStateTv.setText("剩余"+(int) tianshu+"天");
                            //vip图标
                            vip_up_img.setVisibility(View.VISIBLE);
                            String level = userinfo.get("vip_level").toString();
                            // Only levels 1 to 4 choose an icon; any other value leaves whatever
                            // image the view already had, while still making it visible.
                            if(level.equals("1")){
                                vip_up_img.setImageResource(R.drawable.vip_al_1);
                            }else if(level.equals("2")){
                                vip_up_img.setImageResource(R.drawable.vip_al_2);
                            }else if(level.equals("3")){
                                vip_up_img.setImageResource(R.drawable.vip_al_3);
                            }else if(level.equals("4")){
                                vip_up_img.setImageResource(R.drawable.vip_al_4);
                            }
                        }
                        // The nested openvipinfo value is re-serialised to JSON so it can be
                        // parsed as a Vip array; the list is replaced only when at least one plan
                        // arrives, so an empty or missing array keeps the plans already shown.
                        String openvipinfo = JsonUtil.objectToJson(dataMap.get("openvipinfo"));
                        List<Vip> vips = JsonUtil.stringToArray(openvipinfo, Vip[].class);
                        if(vips!=null && vips.size()>0){
                            vipList.clear();
                            vipList.addAll(vips);
                            vipListAdapter.refreshData(vipList,dazhe);
                        }
                        // Same re-serialise and parse path for the privilege items, with the same
                        // rule that an empty result leaves the current strip untouched.
                        String tequan = JsonUtil.objectToJson(dataMap.get("tequan"));
                        List<DisCount> disCounts = JsonUtil.stringToArray(tequan, DisCount[].class);
                        if(disCounts!=null && disCounts.size()>0){
                            disCountList.clear();
                            disCountList.addAll(disCounts);
                            disCountListAdapter.refreshData(disCountList);
                        }

                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    @OnClick({R.id.back_img,R.id.user_header_img})
    public void addMyListener(View v){
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.user_header_img:
                // The avatar tap only acts when no user id is stored, opening login; a logged-in
                // user's tap does nothing.
                if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
                    loadNext(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume means returning from login or payment shows current name,
        // status and plans.
        super.onResume();
        initUser();
        getVipInfo();
    }

    /**
     * 初始化用户信息
     */
    private void initUser(){
        // An empty stored id counts as logged out: the name line becomes a login prompt and the
        // expiry text is hidden, though getVipInfo may still fill that hidden text later.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            usernameTv.setText("点击头像请登录");
            vipStateTv.setVisibility(View.GONE);
        } else {
            usernameTv.setText(CommonSettingProvider.getNickName(this));
            vipStateTv.setVisibility(View.VISIBLE);
        }

        showImg(this,CommonSettingProvider.getAvatar(this),userHeaderImg,R.drawable.default_avatar);

    }

    /**
     * 开通vip监听
     */
    @Override
    public void openItem(Vip vip) {
        // Buying requires login; otherwise the plan's need_money string is parsed as a double and
        // passed to the pay-type dialog with the fixed arguments 0 and 2.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            loadNext(LoginActivity.class);
        } else {
            ChoosePayTypeDialog choosePayTypeDialog = new ChoosePayTypeDialog(this,Double.valueOf(vip.getNeed_money()),0,2);
            choosePayTypeDialog.show();
        }
    }
}
