/*
 * Shows a full-screen splash image, asks the server whether fan-related content should be shown,
 * and then opens MainActivity. On success the returned status is saved, and a Timer counts down on
 * its own thread by posting messages to handler. handler updates the skip label and, once the
 * count reaches zero, starts MainActivity and finishes. On failure handler gets the zero message
 * directly after one second. Tapping the skip label cancels the timer and leaves at once.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.MainActivity;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.constant.DefaultValue;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("NewApi")
public class SplashActivity extends Activity implements View.OnClickListener {



    private Context context;
    private Intent intent;
    private TextView splashTv;
    private ImageView splashImg;
    Timer timer;

    /**
     * Built during construction on the main thread, so its messages run there and may touch views
     * even though the Timer posts them from its own thread. what holds the seconds left: a
     * positive value relabels the skip button, and zero or less ends the splash.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                splashTv.setText("跳过 " + msg.what + "S");
            } else {
                // Cancelling stops further ticks. A tick that is already queued can still arrive,
                // and it then meets the isFinishing check below.
                if (timer != null) {
                    timer.cancel();
                }
                // A splash already left (skipped) opens nothing more.
                if (isFinishing()) {
                    return;
                }
                startActivity(intent);
                finish();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);
        splashTv = ((TextView) findViewById(R.id.splash_tv));
        // The anonymous listener set below replaces this one, so the empty onClick of this class
        // never runs for the skip label.
        splashTv.setOnClickListener(this);
        splashImg = ((ImageView) findViewById(R.id.splash_img));
        showImg(this,R.drawable.splash_bg,splashImg);
        isshowfans();
        // intent is only read later, once handler gets a zero message or the label is tapped.
        intent = new Intent(this, MainActivity.class);

        // 渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(500);
        view.setAnimation(aa);

        splashTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping cancels the countdown and leaves at once. A zero message that arrives
                // later finds the activity finishing and opens nothing.
                if (timer != null) {
                    timer.cancel();
                }
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    private void showImg(Activity activity, int path, ImageView imageView){
        // Glide is called only with a live activity on the main thread; otherwise the image is
        // left unloaded. dontAnimate turns off Glide's transition.
        if(activity != null && Util.isOnMainThread()){
            RequestOptions requestOptions = new RequestOptions().dontAnimate();
            Glide.with(activity).load(path).apply(requestOptions).into(imageView);
        }
    }

    //获取是否显示粉丝相关内容，成功后开始倒计时；失败时沿用已保存的设置，一秒后进入主页
    private void isshowfans(){
        // The map is empty, so the request body is an empty JSON object.
        HashMap<String, String> params = new HashMap<>();
        String jsonData = JsonUtil.objectToJson(params);

        OkGo.post("https://api.example/index.php/Interface/isshowfans")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String,Object> dataMap = JsonUtil.jsonToMap(s);
                        String status = dataMap.get("status").toString();
                        // status is saved both in settings and in the static DefaultValue field.
                        CommonSettingProvider.setIsshowFans(SplashActivity.this,status);
                        DefaultValue.isshowFans = status;

                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            // Timeline: the first run at 500 ms sends 1 (label 跳过 1S), and the
                            // second at 1000 ms sends 0, which leaves the splash. Any later run
                            // would send a negative value.
                            int i = 1;

                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = i--;
                                handler.sendMessage(msg);
                            }
                        };
                        timer.schedule(task, 500, 500);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Skips the countdown. After one second the zero message opens
                        // MainActivity, keeping the previously stored setting.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                });

    }
}
