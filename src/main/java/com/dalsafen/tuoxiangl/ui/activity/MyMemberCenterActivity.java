/*
 * Shows the user's avatar, name and VIP state, and sends the open-VIP button either to login or to
 * purchase. Views that never change are looked up once in onCreate. Everything that depends on
 * login is redone in onResume, so coming back from LoginActivity or VipBuyActivity refreshes the
 * screen. A logged-in user triggers a post to openvipinfo, and its "userinfo" sets the state text
 * and the level badge.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会员中心: the user's VIP standing (Interface/openvipinfo), and the way to open or renew VIP.
 */
public class MyMemberCenterActivity extends BaseActivity {

    private TextView vipStateTv;
    private ImageView vipUpImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member_center);
        setStatusBarColor(R.color.title_bar);
        setTitle("会员中心");
        vipStateTv = (TextView) findViewById(R.id.vip_state_tv);
        vipUpImg = (ImageView) findViewById(R.id.vip_up_img);
        findViewById(R.id.open_vip_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored id means no one is logged in, so the user must log in before
                // reaching the purchase screen.
                if (TextUtils.isEmpty(CommonSettingProvider.getId(MyMemberCenterActivity.this))) {
                    loadNext(LoginActivity.class);
                } else {
                    loadNext(VipBuyActivity.class);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView usernameTv = (TextView) findViewById(R.id.username_tv);
        showImg(this, CommonSettingProvider.getAvatar(this), (RoundedImageView) findViewById(R.id.user_header_img), R.drawable.default_avatar);
        // When logged out, the VIP text is cleared and the badge hidden so nothing from a previous
        // user stays on screen.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) {
            usernameTv.setText("点击开通请登录");
            vipStateTv.setText("");
            vipUpImg.setVisibility(View.GONE);
            return;
        }
        usernameTv.setText(CommonSettingProvider.getNickName(this));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(this));
        OkGo.post("https://api.example/index.php/Interface/openvipinfo").tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> userinfo = (Map<String, Object>) JsonUtil.jsonToMap(s).get("userinfo");
                        // An answer without "userinfo" leaves the state text and badge as they
                        // were.
                        if (userinfo == null) {
                            return;
                        }
                        // isvip is compared by its text, and only the text "0" counts as not being
                        // a VIP.
                        if ("0".equals(String.valueOf(userinfo.get("isvip")))) {
                            vipStateTv.setText("您还不是VIP会员");
                            vipUpImg.setVisibility(View.GONE);
                        } else {
                            // shengyu may be fractional; it is parsed as a double and truncated,
                            // so 29.7 shows as 29天.
                            double tianshu = Double.valueOf(userinfo.get("shengyu").toString());
                            vipStateTv.setText("VIP" + userinfo.get("vip_level") + "  剩余" + (int) tianshu + "天");
                            // vip_level must parse as an integer; "2" selects icons[1], vip_al_2.
                            // A level outside 1 to 4 leaves the badge in whatever state it had.
                            int level = Integer.parseInt(userinfo.get("vip_level").toString());
                            int[] icons = {R.drawable.vip_al_1, R.drawable.vip_al_2, R.drawable.vip_al_3, R.drawable.vip_al_4};
                            if (level >= 1 && level <= 4) {
                                vipUpImg.setImageResource(icons[level - 1]);
                                vipUpImg.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }
}
