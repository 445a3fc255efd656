/*
 * Shows an image scaled to the full screen width and, when the copy text is tapped, puts a fixed
 * account name on the clipboard. If a package with the checked id is installed, it then launches
 * that app's main screen and posts the stored user id to the server's attention endpoint, showing
 * any error text returned. The screen width is read in onCreate before the layout is inflated and
 * is used only by initMyView.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WeChatTipsActivity extends BaseActivity{

    @Bind(R.id.wechat_img)
    ImageView wechat_img;

    private int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels from the default display; it must be set before initMyView runs, since
        // that method sizes the image from it.
        width = wm.getDefaultDisplay().getWidth();

        setContentView(R.layout.activity_wechat_tips);
        ButterKnife.bind(this);
        initMyView();
    }

    private void initMyView(){
        setStatusBarColor(R.color.title_bar);
        setTitle("微信公众号说明");

        // The image must sit inside a FrameLayout for this cast to hold.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wechat_img.getLayoutParams();
        params.width = width;
        // Height keeps a 1125:1686 width-to-height ratio; multiplying before dividing keeps
        // integer precision, e.g. width 1080 gives 1080*1686/1125 = 1618 after truncation.
        params.height = width*1686/1125;
        wechat_img.setLayoutParams(params);
        showImg(this,R.drawable.shuazan_wx,wechat_img,0);
    }

    @OnClick({R.id.copy_tv})
    public void myOnclickListener(View v){
        //赋值粘贴板的内容
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText("示例公众号");
        ToastUtils.show(this,"已复制微信公众号:示例公众号 到剪贴板");
        // The clipboard copy and toast happen on every tap; the app launch and server call follow
        // only when the package check passes.
        if (isWeixinAvailable(this)){
            openWeChat();
            attentionWeChat();
        }
    }

    public static boolean isWeixinAvailable(Context context) {// 判断用户手机是否安装微信客户端
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for an exact package-name match, returning false when the
        // list is null or nothing matches.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     *  打开微信
     */
    private void openWeChat() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK starts the launched app in its own task rather than on this
        // activity's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }

    /**
     * 成功关注微信公众号
     */
    private void attentionWeChat() {
        Map<String, String> params = new HashMap<>();
        params.put("id", CommonSettingProvider.getId(this));
        String strMap = JsonUtil.objectToJson(params);
        OkGo.post("https://api.example/index.php/Interface/attention")
                .tag(this)
                .upJson(strMap).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                // The reply's error value is shown as a toast only when its text is non-empty.
                String error = dataMap.get("error").toString();
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(WeChatTipsActivity.this, error);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }
}
