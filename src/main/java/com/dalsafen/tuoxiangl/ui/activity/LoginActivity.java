/*
 * Signs a user in with a phone number and SMS code, or through QQ or WeChat authorization via
 * ShareSDK, then logs the same account into the NIM messaging service before opening MainActivity.
 * Both routes post JSON with OkGo, copy the returned userinfo into CommonSettingProvider and post
 * a PublishFinishEvent. When the returned id and token are both non-empty, a GOTO_NIM message
 * makes handleMessage read them back and call loginNim. ShareSDK callbacks become Handler
 * messages, so toasts, the dialog and the next request run in handleMessage on the handler's
 * looper. The handler is created in init, so init must run before any authorization callback
 * arrives.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dalsafen.tuoxiangl.MainActivity;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.mob.MobSDK;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own PlatformActionListener and Handler.Callback, so ShareSDK results and internal
 * messages both end up on this instance.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    /**
     * Message codes for handleMessage: the three auth codes come from the ShareSDK callbacks, and
     * GOTO_NIM comes from a successful server login.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private static final int GOTO_NIM = 5;
    /**
     * Set in doLogined from the platform name; its local store (getDb) supplies the id, nickname
     * and avatar sent to the server.
     */
    private Platform mPlatform;
    /**
     * Built in initMyView and shown on a QQ or WeChat tap. It is dismissed on auth cancel or
     * error, on server failures in doLogined, and in onLoginDone.
     */
    private ProgressDialog dialog;
    /**
     * Created in init with this activity as its callback; ShareSDK callbacks must not arrive
     * before that.
     */
    private Handler handler;
    private String loginType;
    private TextView send_code_tv;
    private EditText phone_et;
    private EditText code_et;
    /**
     * Both are read from the inputs at click time and then used by getSMS and login, so they hold
     * whatever was last validated.
     */
    private String phone, code;
    private CountDownTimer timer;
    /**
     * Starts at the value used for rb_Male; only the radio group listener changes it, and login
     * sends it unchanged.
     */
    private String gender = "男";
    private RadioGroup rg_sex;
    private RadioButton rb_Male;
    private RadioButton rb_FeMale;
    private Button next_btn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        send_code_tv = (TextView) findViewById(R.id.send_code_tv);
        phone_et = (EditText) findViewById(R.id.phone_et);
        code_et = (EditText) findViewById(R.id.code_et);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_Male = (RadioButton) findViewById(R.id.rb_Male);
        rb_FeMale = (RadioButton) findViewById(R.id.rb_FeMale);
        // A checked id that matches neither button leaves gender as it was.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_FeMale:
                        gender = "女";
                        break;
                    case R.id.rb_Male:
                        gender = "男";
                        break;
                }
            }
        });
        // Checks only for an empty entry and an exact length of 11 characters: 11 characters pass,
        // while 10 or 12 show the format toast and no request is sent.
        send_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phone_et.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showToast(LoginActivity.this,"请输入手机号码！");
                }else if(phone.length()!=11){
                    ToastUtil.showToast(LoginActivity.this,"请输入正确的手机号码！");
                }else{
                    getSMS();
                }
            }
        });
        next_btn = (Button) findViewById(R.id.next_btn);
        // Repeats the phone check, then requires a non-empty code, and only then calls login,
        // which uses the gender selected at that moment.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phone_et.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showToast(LoginActivity.this,"请输入手机号码！");
                }else if(phone.length()!=11){
                    ToastUtil.showToast(LoginActivity.this,"请输入正确的手机号码！");
                }else{
                    code = code_et.getText().toString();
                    if(TextUtils.isEmpty(code)){
                        ToastUtil.showToast(LoginActivity.this,"请输入验证码！");
                    }else{
                        login();
                    }
                }
            }
        });
        // initMyView creates the dialog, so it must run before any thirdChoice tap, which calls
        // dialog.show.
        initMyView();
    }

    /**
     * Posts {"mobile": phone} as JSON. On success, an empty error field means the code was sent,
     * so the server's msg is shown and the resend countdown starts.
     */
    private void getSMS() {
        Map<String,String > params = new HashMap<>();
        params.put("mobile",phone);
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Interface/sendCode")
                .tag(this)                                     // 请求的 tag, 主要用于取消对应的请求
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // String concatenation turns a missing error key into the text null, which
                        // is not empty and is therefore shown as the error.
                        String error = dataMap.get("error")+"";
                        if(error.equals("")){
                            ToastUtil.showToast(LoginActivity.this,""+dataMap.get("msg"));
                            StartTime();
                        }else {
                            ToastUtil.showToast(LoginActivity.this,error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    /**
     * Locks the send button for 60 seconds and updates its label once a second. With 42500 ms left
     * the label shows 42, because the integer division truncates. onFinish makes the button
     * clickable again and shows the re-request label.
     */
    private void StartTime() {
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability is set on every tick; the first tick fires as soon as start is
                // called, so the button is locked immediately.
                send_code_tv.setClickable(false);
                send_code_tv.setText(millisUntilFinished / 1000 + "s后可重新获取");
            }

            @Override
            public void onFinish() {
                send_code_tv.setClickable(true);
                send_code_tv.setText("重新获取验证码");
            }
        };
        timer.start();
    }

    @Override
    protected void init() {
        super.init();
        MobSDK.init(this);
        handler = new Handler(this);
    }

    /**
     * Besides building the dialog, hides the title bar and tints the status bar through inherited
     * helpers.
     */
    private void initMyView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在初始化数据...");
        isShowTitleBar(false);
        setStatusBarColor(R.color.title_bar);
    }

    /**
     * Bound to both images. A tap picks the matching ShareSDK platform, sets loginType to 1 for QQ
     * or 2 for WeChat, starts authorization and shows the dialog, which stays up until a handler
     * message or server reply dismisses it.
     */
    @OnClick({R.id.login_qq_img, R.id.login_wechat_img})
    void thirdChoice(View view){
        if (view.getId() == R.id.login_qq_img){
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            loginType = "1";
            authorize(qq);
        }else if (view.getId() == R.id.login_wechat_img){
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            loginType = "2";
            authorize(wechat);
        }
        dialog.show();
    }

    /**
     * Does nothing when the platform lookup returned null. removeAccount clears any stored
     * authorization so every tap authorizes again. showUser(null) fetches the authorizing user's
     * own profile, which is why the callbacks filter on ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            plat.setPlatformActionListener(this);
            plat.removeAccount(true);
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                // 取消授权
                showToast("授权操作已取消");
                dialog.dismiss();
            }
            break;
            case MSG_AUTH_ERROR: {
                // 授权失败
                showToast("授权操作遇到错误，请阅读Logcat输出; \\n 如微信登录，需要微信客户端");
                dialog.dismiss();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                // 授权成功
                showToast("授权成功，正在跳转登录操作…");
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];

                // Only the platform name is passed on; doLogined looks the platform up again by
                // that name.
                doLogined(platform);
            }
            break;
            case GOTO_NIM: {
                // Reads back the id and token that login or doLogined stored in
                // CommonSettingProvider just before sending GOTO_NIM.
                loginNim(CommonSettingProvider.getId(this), CommonSettingProvider.getToken(this));
            } break;
        }
        return false;
    }

    /**
     * Posts code, username (the phone number) and gender as JSON. The reply must contain an error
     * key, and when it is empty, a userinfo map with id, nickname, avatar, identityid, fenbi and
     * token. Each of these is read with toString, so a missing one throws.
     */
    private void login() {
        Map<String,String > params = new HashMap<>();
        params.put("code",code);
        params.put("username",phone);
        params.put("gender",gender);
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Interface/mobileLogin")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("LoginActivity","登陆");
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)){
                            Map<String,Object> userinfo = (Map<String, Object>) dataMap.get("userinfo");
                            String id = userinfo.get("id").toString();
                            String nickname = userinfo.get("nickname").toString();
                            String avatar = userinfo.get("avatar").toString();
                            String identityid = userinfo.get("identityid").toString();
                            String fenbi = userinfo.get("fenbi").toString();
                            String token = userinfo.get("token").toString();
                            CommonSettingProvider.setId(LoginActivity.this,id);
                            CommonSettingProvider.setAvatar(LoginActivity.this,avatar);
                            CommonSettingProvider.setNickName(LoginActivity.this,nickname);
                            CommonSettingProvider.setFenBi(LoginActivity.this,fenbi);
                            CommonSettingProvider.setIdentityid(LoginActivity.this,identityid);
                            CommonSettingProvider.setToken(LoginActivity.this,token);
                            // The event is posted whether or not the NIM login follows.
                            EventBus.getDefault().post(new PublishFinishEvent());
                            // If id and token are both non-empty, the flow continues to the NIM
                            // login through the handler; otherwise the dialog is dismissed and the
                            // activity closes.
                            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(id)){
                                handler.sendEmptyMessage(GOTO_NIM);
                            }else {
                                dialog.dismiss();
                                finish();
                            }
                        }else {
                            showToast(error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Shows the HTTP response description when one exists, otherwise the
                        // exception text.
                        showToast(response != null ? response.toString() : String.valueOf(e));
                    }
                });
    }

    /**
     * Sends the third-party profile id, nickname and avatar from the platform's local store to the
     * server. The reply is handled like login's, except that the server-error and network-failure
     * paths also dismiss the dialog. Nothing is sent when the platform lookup returns null.
     */
    private void doLogined(String platform) {
        mPlatform = ShareSDK.getPlatform(platform);
        if (mPlatform != null) {
            mPlatform.getDb().getUserGender();
            Log.i("dd", "userName=" + mPlatform.getDb().getUserName()
                    + "\nsetUserIcon=" + mPlatform.getDb().getUserIcon()
                    + "\nID=" + mPlatform.getDb().getUserId()
            );

            Map<String,String > params = new HashMap<>();
            params.put("id",mPlatform.getDb().getUserId());
            params.put("nickname",mPlatform.getDb().getUserName());
            params.put("avatar",mPlatform.getDb().getUserIcon());
            String jsonData = JsonUtil.objectToJson(params);
            OkGo.post("https://api.example/index.php/Interface/login")
                    .tag(this)
                    .upJson(jsonData)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                            String error = dataMap.get("error").toString();
                            if (TextUtils.isEmpty(error)){
                                Map<String,Object> userinfo = (Map<String, Object>) dataMap.get("userinfo");
                                String id = userinfo.get("id").toString();
                                String nickname = userinfo.get("nickname").toString();
                                String avatar = userinfo.get("avatar").toString();
                                String identityid = userinfo.get("identityid").toString();
                                String fenbi = userinfo.get("fenbi").toString();
                                String token = userinfo.get("token").toString();
                                CommonSettingProvider.setId(LoginActivity.this,id);
                                CommonSettingProvider.setAvatar(LoginActivity.this,avatar);
                                CommonSettingProvider.setNickName(LoginActivity.this,nickname);
                                CommonSettingProvider.setFenBi(LoginActivity.this,fenbi);
                                CommonSettingProvider.setIdentityid(LoginActivity.this,identityid);
                                CommonSettingProvider.setToken(LoginActivity.this,token);
                                EventBus.getDefault().post(new PublishFinishEvent());
                                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(id)){
                                    handler.sendEmptyMessage(GOTO_NIM);
                                }else {
                                    dialog.dismiss();
                                    finish();
                                }
                            }else {
                                showToast(error);
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            showToast(response != null ? response.toString() : String.valueOf(e));
                            dialog.dismiss();
                        }
                    });
        }
    }
    /**
     * Handle to the pending NIM login: set when loginNim starts and cleared by onLoginDone on
     * every outcome.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    /**
     * 登录云信服务器
     */
    private void loginNim(final String account, final String token) {
        LogUtil.i("loginNim", "account = " + account);
        loginRequest = NimUIKit.login(
                new LoginInfo(account, token),new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        LogUtil.i("loginNim", "login success");

                        // Runs before the account is saved and MainActivity starts, so the dialog
                        // is already closed when the screen changes.
                        onLoginDone();
                        DemoCache.setAccount(account);
                        saveLoginInfo(account, token);

                        // 初始化通知配置
                        initNotificationConfig();

                        // 进入主界面
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                        startActivity(intent);

                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        onLoginDone();
                        if (code == 302 || code == 404) {
                            ToastHelper.showToast(LoginActivity.this, R.string.login_failed);
                        } else {
                            ToastHelper.showToast(LoginActivity.this, "登录失败: " + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastHelper.showToast(LoginActivity.this, R.string.login_exception);
                        onLoginDone();
                    }
                });

    }

    /**
     * Shared by all three NIM outcomes: closes the progress dialog and drops the finished request
     * handle.
     */
    private void onLoginDone() {
        dialog.dismiss();
        loginRequest = null;
    }

    /**
     * Persists the NIM account and token through the NIM demo Preferences.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * Applies the saved notification toggle first, then the saved status-bar configuration.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // When no status-bar configuration was saved, the DemoCache default is stored first, so
        // later calls find it in UserPreferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
