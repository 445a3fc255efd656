/*
 * Runs a contact-support screen. On creation it requests the user's first message page; the first
 * entry supplies the sender id used as the chat partner, and the contact row is then shown. A tap
 * on the call row opens the dialer with a fixed number. A tap on the contact row starts a
 * one-to-one chat session with that sender, unless the id is the user's own. joinQQGroup builds a
 * group-join intent from a key and reports whether an app accepted it.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.demo.session.SessionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 联系客服
 */
public class ComplaintActivity extends BaseActivity {

    /**
     * Held as a field so the response callback can make the row visible once a chat partner is
     * known.
     */
    private RelativeLayout add_qq_rel;
    private String otherHeader;
    private String name;
    /**
     * Stays null until the message request succeeds. Contact-row taps before then do nothing.
     */
    private String otherId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        ButterKnife.bind(this);
        initMyView();
    }

    private void initMyView() {
        setTitle("联系客服");
        setStatusBarColor(R.color.title_bar);
        add_qq_rel = (RelativeLayout) findView(R.id.add_qq_rel);
        getMyMessageList();
    }

    @OnClick({R.id.call_rel, R.id.add_qq_rel})
    public void myOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.call_rel:
                call("4000000000");
                break;
            case R.id.add_qq_rel:
                // Guards against taps before the response arrives or after an empty list.
                if (!TextUtils.isEmpty(otherId))
                    onChat(otherId);
                break;
        }
    }

    private void onChat(String account) {
        // The partner id is compared with the user's own id. Chatting with oneself is refused with
        // a toast.
        if (account.equals(CommonSettingProvider.getId(this))) {
            ToastUtils.show(this, "不能给自己发消息呢！");
            return;
        }
        SessionHelper.startP2PSession(this, account.toLowerCase());
    }

    private void getMyMessageList() {
        Map params = new HashMap();
        // Only page 1 is requested, and only its first entry is used.
        params.put("pageNo", 1);
        params.put("userId", CommonSettingProvider.getId(this));
        String jsonString = JsonUtil.objectToJson(params);
        OkGo.<String>post("https://api.example/index.php/Tieba/mymessage")
                .tag(this)
                .upJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // The list must be present and non-empty, since its first element is read
                        // next.
                        if (null != dataMap.get("list") && !((List) dataMap.get("list")).isEmpty()) {
                            List<Map<String, Object>> dataList = (List) dataMap.get("list");
                            Map<String, Object> dataItem = dataList.get(0);
                            otherHeader = dataItem.get("avatar").toString();
                            // send_id becomes the chat partner that the contact row opens.
                            otherId = dataItem.get("send_id").toString();
                            name = dataItem.get("nickname").toString();
                            add_qq_rel.setVisibility(View.VISIBLE);
                        } else {
                            // A missing or empty list is treated as failure and the server's
                            // "error" text is shown.
                            Toast.makeText(ComplaintActivity.this, (String) dataMap.get("error"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starts the dialer in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /****************
     *
     * 发起添加群流程，调用后即可发起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to an already URL-encoded group-join address inside the
        // custom-scheme URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles this scheme; the catch turns that
        // into false.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
