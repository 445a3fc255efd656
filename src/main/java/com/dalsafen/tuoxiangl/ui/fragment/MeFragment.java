/*
 * Runs the profile tab: it inflates the layout, binds the views, and hides four rows when a stored
 * flag is "0". Each time the tab resumes or is unhidden, it shows what the settings store holds.
 * It then asks the server for the fenbi value and the profile counts, writes the replies back into
 * the store and the views, and redraws the unread badge. All taps go through one switch, where
 * several actions first send a user with no stored id to the login screen. Logging out blanks the
 * stored profile and relaunches the app, and onDestroy cancels any request tagged with this
 * fragment.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsafen.tuoxiangl.MainActivity;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PushMsgEvent;
import com.dalsafen.tuoxiangl.ui.activity.BuyFansActivity;
import com.dalsafen.tuoxiangl.ui.activity.BuyFenBiActivity;
import com.dalsafen.tuoxiangl.ui.activity.ComplaintActivity;
import com.dalsafen.tuoxiangl.ui.activity.EditUserInfoActivity;
import com.dalsafen.tuoxiangl.ui.activity.FirstRechargeActivity;
import com.dalsafen.tuoxiangl.ui.activity.LoginActivity;
import com.dalsafen.tuoxiangl.ui.activity.MyMemberCenterActivity;
import com.dalsafen.tuoxiangl.ui.activity.MyOrderActivity;
import com.dalsafen.tuoxiangl.ui.activity.VipBuyActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyCollectToipcListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyFansUserListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyFollowUserListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyHistoryToipcListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.MyPublishToipcListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.NoticeActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
import com.dalsafen.tuoxiangl.ui.dialog.SignDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The stored user id from CommonSettingProvider acts as the login state: empty means logged out,
 * and the login gates and the two refresh requests below test it.
 */
public class MeFragment extends BaseFragment {

    /**
     * These fields stay null until ButterKnife.bind runs in onCreateView, so no method that
     * touches them may run before the view exists.
     */
    @Bind(R.id.user_header_img)
    RoundedImageView userHeaderImg;
    @Bind(R.id.username_tv)
    TextView usernameTv;
    @Bind(R.id.user_id)
    TextView userId;
    @Bind(R.id.rechange_jifen_tv)
    TextView rechange_jifen_tv;
    @Bind(R.id.attent_num_tv)
    TextView attent_num_tv;
    @Bind(R.id.fans_num_tv)
    TextView fans_num_tv;
    @Bind(R.id.bbs_num_tv)
    TextView bbs_num_tv;
    @Bind(R.id.un_read_count_tv)
    TextView unReadCountTv;
    @Bind(R.id.buy_yewu_rel)
    RelativeLayout buy_yewu_rel;
    @Bind(R.id.my_recharge_rel)
    RelativeLayout my_recharge_rel;
    @Bind(R.id.buy_fenbi_rel)
    RelativeLayout buy_fenbi_rel;
    @Bind(R.id.buy_vip_rel)
    RelativeLayout buy_vip_rel;
    @Bind(R.id.order_rel)
    RelativeLayout order_rel;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding must come before initView, which sets the visibility of bound rows.
        ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroy; from this point PushMsgEvent posts reach
        // onPushMsgEvent.
        EventBus.getDefault().register(this);
        initView();
        return rootView;
    }

    private void initView() {
        // Only the exact value "0" hides buy_yewu_rel, my_recharge_rel, buy_vip_rel and order_rel;
        // any other value shows them. buy_fenbi_rel is not part of this toggle.
        if(CommonSettingProvider.getIsshowFans(getActivity()).equals("0")){
            buy_yewu_rel.setVisibility(View.GONE);
            my_recharge_rel.setVisibility(View.GONE);
            buy_vip_rel.setVisibility(View.GONE);
            order_rel.setVisibility(View.GONE);
        }else {
            buy_yewu_rel.setVisibility(View.VISIBLE);
            my_recharge_rel.setVisibility(View.VISIBLE);
            buy_vip_rel.setVisibility(View.VISIBLE);
            order_rel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The seventeen ids here are the same ones that get click listeners at bind time, so a new
     * case in the switch also needs its id added to this list.
     */
    @OnClick({R.id.user_header_img,R.id.buy_yewu_rel,R.id.edit_user_info_rel,R.id.sign_img,R.id.my_hostory_rel,R.id.buy_tv,R.id.complaint_rel,
            R.id.my_collect_rel,R.id.my_attent_lin, R.id.my_fans_lin,R.id.my_bbs_lin,R.id.buy_fenbi_rel, R.id.buy_vip_rel,
            R.id.order_rel,R.id.notice_rel,R.id.my_member_rel,R.id.my_recharge_rel})
    public void myOnclickListener(View v) {
        // The repeated pattern below is a login gate: an empty stored id opens LoginActivity
        // instead of the requested screen.
        switch (v.getId()) {
            // The avatar doubles as the account button: when logged out it opens login, and when
            // logged in it asks to log out.
            case R.id.user_header_img:
                if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                    loadNext(LoginActivity.class);
                } else {
                    showLogOutDialog();
                }
                break;
            case R.id.buy_fenbi_rel:
                if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                    loadNext(LoginActivity.class);
                } else {
                    loadNext(BuyFenBiActivity.class);
                }
                break;
            // buy_tv and buy_fenbi_rel lead to the same gated screen.
            case R.id.buy_tv:
                if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                    loadNext(LoginActivity.class);
                } else {
                    loadNext(BuyFenBiActivity.class);
                }
                break;
            case R.id.edit_user_info_rel:
                if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                    loadNext(LoginActivity.class);
                } else {
                    loadNext(EditUserInfoActivity.class);
                }
                break;
            // The sign action has no login gate here; getSign sends whatever id is stored,
            // including an empty one.
            case R.id.sign_img:
                getSign();
                break;
            case R.id.my_recharge_rel:
                loadNext(FirstRechargeActivity.class);
                break;
            case R.id.notice_rel:
                // The stored count is set to zero before leaving, so when the fragment resumes,
                // isShowUnReadCount sees 0 and hides the badge.
                CommonSettingProvider.setUnReadCount(getActivity(),0);
                loadNext(NoticeActivity.class);
                break;
            case R.id.my_attent_lin:
                // The follow and fans lists receive the stored id under the "userid" extra, so
                // these two cases build an Intent that carries it.
                Intent intent = new Intent(getActivity(),MyFollowUserListActivity.class);
                intent.putExtra("userid",CommonSettingProvider.getId(getActivity()));
                getActivity().startActivity(intent);
                break;
            case R.id.my_fans_lin:
                Intent intentFans = new Intent(getActivity(),MyFansUserListActivity.class);
                intentFans.putExtra("userid",CommonSettingProvider.getId(getActivity()));
                getActivity().startActivity(intentFans);
                break;
            case R.id.my_bbs_lin:
                loadNext(MyPublishToipcListActivity.class);
                break;
            case R.id.my_hostory_rel:
                loadNext(MyHistoryToipcListActivity.class);
                break;
            case R.id.my_collect_rel:
                loadNext(MyCollectToipcListActivity.class);
                break;
            case R.id.my_member_rel:
                loadNext(MyMemberCenterActivity.class);
                break;
            case R.id.complaint_rel:
                loadNext(ComplaintActivity.class);
                break;
            case R.id.buy_vip_rel:
                if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                    loadNext(LoginActivity.class);
                } else {
                    loadNext(VipBuyActivity.class);
                }
                break;
            case R.id.buy_yewu_rel:
                loadNext(BuyFansActivity.class);
                break;
            case R.id.order_rel:
                if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
                    loadNext(LoginActivity.class);
                } else {
                    // The order screen is opened with currentItem set to 0 in its extras.
                    Intent intentOrder = new Intent(getActivity(), MyOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentItem", 0);
                    intentOrder.putExtras(bundle);
                    getActivity().startActivity(intentOrder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts {"id": storedId} as JSON and branches on the reply's "error" field. An empty error
     * means success: a dialog shows the earned amount and the fenbi value is fetched again. One
     * fixed message opens the second dialog with the current amount, and any other text is shown
     * as a toast.
     */
    private void getSign() {
        Map<String,String> params = new HashMap<>();
        params.put("id",CommonSettingProvider.getId(getActivity()));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Interface/check")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // Both "error" and "fenbi" are read before the branch, so the reply must
                        // carry both keys in every case.
                        String error = dataMap.get("error").toString();
                        String fenbi = dataMap.get("fenbi").toString();
                        if (TextUtils.isEmpty(error)) {
                            // On success the amount gets a plus sign; for example, fenbi 5 gives a
                            // line ending in "+5".
                            initSignDialog("签到成功","粉币+"+fenbi,"你已经签到成功!快去下单吧!");
                            // The value is fetched again because signing just changed it.
                            getUserCoin();
                        }else {
                            if(error.equals("今天你已经签过了哦！")){
                                initSignDialog("已签到","粉币"+fenbi,"今天你已经签到过了哦!");
                            }else {
                                ToastUtils.show(getActivity(),error);
                            }
                        }
                    }

                    // Network failures are ignored: no dialog, no toast and no retry.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }


    /**
     * Confirmation dialog for logging out; only the positive button does anything.
     */
    private void showLogOutDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
        normalDialog.setMessage("确定注销账号?");
        normalDialog.setPositiveButton("注销",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The data is cleared first, so the relaunched activities read a
                        // logged-out store.
                        cleanData();
                        // restart the app from its launcher activity
                        Intent intent = getActivity().getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
                        // CLEAR_TOP finishes any activities above an existing instance of the
                        // launcher activity in the task, so the back stack above it is dropped.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                });
        // The negative listener is empty, but the dialog still closes on the tap.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Blanks the four profile values; the empty id is what the login gates test. The identity id
     * and the unread count are left as they are.
     */
    private void cleanData(){
        CommonSettingProvider.setId(getActivity(),"");
        CommonSettingProvider.setNickName(getActivity(),"");
        CommonSettingProvider.setAvatar(getActivity(),"");
        CommonSettingProvider.setFenBi(getActivity(),"");
    }

    /**
     * Builds a SignDialog from a title, an amount line and a detail text; tapping outside the
     * dialog dismisses it.
     */
    private void initSignDialog(String title,String fenbi,String details) {
        SignDialog.Builder dialogBuild = new SignDialog.Builder(getActivity());
        SignDialog dialog = dialogBuild.create(title,fenbi,details);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The cast assumes the host is MainActivity. initUser shows the cached values first, then the
     * three refreshes replace them as replies arrive.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setStatusBarColor(R.color.tt);
        initUser();
        getUserCoin();
        getUserInfo();
        isShowUnReadCount();
    }

    /**
     * When fragments are switched by hide and show, onResume does not run, so the refreshes are
     * repeated here when the fragment is shown again; initUser is not repeated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            ((MainActivity) getActivity()).setStatusBarColor(R.color.tt);
            getUserCoin();
            getUserInfo();
            isShowUnReadCount();
        }
    }

    /**
     * When logged out, it shows the prompt text, hides the id line and shows a value of "0". When
     * logged in, it shows the stored nickname, "ID:" plus the stored identity id, and the stored
     * fenbi. The avatar is loaded either way, with default_avatar as the fallback.
     */
    private void initUser() {
        if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
            usernameTv.setText("点击头像请登录");
            userId.setText("ID:0");
            userId.setVisibility(View.GONE);
            rechange_jifen_tv.setText("0");
        } else {
            usernameTv.setText(CommonSettingProvider.getNickName(getActivity()));
            userId.setText("ID:" + CommonSettingProvider.getIdentityid(getActivity()));
            userId.setVisibility(View.VISIBLE);
            rechange_jifen_tv.setText(CommonSettingProvider.getFenBi(getActivity()));
        }
        showImg(getActivity(), CommonSettingProvider.getAvatar(getActivity()), userHeaderImg, R.drawable.default_avatar);
    }

    /**
     * Skipped when logged out. On success the new fenbi is written to the store first and the
     * label then reads it back, so the label and the store agree; an error reply leaves both
     * unchanged.
     */
    private void getUserCoin() {
        if (!TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
            Map<String,String> params = new HashMap<>();
            params.put("userid",CommonSettingProvider.getId(getActivity()));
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
                                String fenbi = dataMap.get("fenbi").toString();
                                CommonSettingProvider.setFenBi(getActivity(),""+fenbi);
                                rechange_jifen_tv.setText(CommonSettingProvider.getFenBi(getActivity()));
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                        }
                    });
        }
    }

    /**
     * Skipped when logged out. With an empty error it fills the follownum, fansnum and mybbsnum
     * counts, the name and the avatar, and saves the avatar, nickname and identity id. The ID
     * label itself is not updated here; it picks up the saved identity id on the next initUser.
     */
    private void getUserInfo() {
        if (!TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
            Map<String,String> params = new HashMap<>();
            params.put("userid",CommonSettingProvider.getId(getActivity()));
            String jsonData = JsonUtil.objectToJson(params);
            OkGo.post("https://api.example/index.php/Tieba/bbsmyinfo")
                    .tag(this)
                    .upJson(jsonData)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                            String error = dataMap.get("error").toString();
                            if (TextUtils.isEmpty(error)) {
                                // userinfo must be a nested JSON object, and each listed key is
                                // read with toString, so every one of them has to be present.
                                Map<String, Object> userinfo = (Map) dataMap.get("userinfo");
                                userinfo.get("goodnums").toString();
                                String fansnum = userinfo.get("fansnum").toString();
                                String follownum = userinfo.get("follownum").toString();
                                String mybbsnum = userinfo.get("mybbsnum").toString();
                                String nickname = userinfo.get("nickname").toString();
                                String avatar = userinfo.get("avatar").toString();
                                String identityid = userinfo.get("identityid").toString();
                                attent_num_tv.setText(follownum);
                                fans_num_tv.setText(fansnum);
                                bbs_num_tv.setText(mybbsnum);
                                usernameTv.setText(nickname);
                                showImg(getActivity(), avatar, userHeaderImg, R.drawable.default_avatar);
                                CommonSettingProvider.setAvatar(getActivity(), avatar);
                                CommonSettingProvider.setNickName(getActivity(), nickname);
                                CommonSettingProvider.setIdentityid(getActivity(), identityid);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                        }
                    });
        }
    }

    /**
     * Delivered on the main thread, so the handler may update the badge view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMsgEvent(PushMsgEvent pushMsgEvent) {
        isShowUnReadCount();
    }

    /**
     * A positive stored count shows the badge with that number; for example, 3 shows "3". Zero or
     * a negative count hides the badge and writes 0 back, so a stored -1 becomes 0.
     */
    private void isShowUnReadCount() {
        if (CommonSettingProvider.getUnReadCount(getActivity()) > 0) {
            unReadCountTv.setVisibility(View.VISIBLE);
            unReadCountTv.setText(""+CommonSettingProvider.getUnReadCount(getActivity()));
        } else {
            unReadCountTv.setVisibility(View.GONE);
            CommonSettingProvider.setUnReadCount(getActivity(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops push events, and cancelTag cancels any of the three requests tagged
        // with this fragment that are still in flight.
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
    }
}
