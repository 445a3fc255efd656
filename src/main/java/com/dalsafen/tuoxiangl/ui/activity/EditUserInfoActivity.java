/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and introduction. On
 * creation the fields are filled at once from the locally stored avatar and nickname, and then
 * getUserInfo overwrites them with the server's copy. Tapping the avatar opens Matisse to pick or
 * capture one image, and its local path is kept in headerPath. On save, the edits are posted
 * straight away, or that image is uploaded first and the path the server returns is posted with
 * them. The gender field is shared by the server load, the sex picker and both save paths, and the
 * progress dialog shown on save is dismissed from the upload and save callbacks.
 */
package com.dalsafen.tuoxiangl.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.dialog.ActionSheetDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * user编辑页
 */
public class EditUserInfoActivity extends BaseActivity {
    RoundedImageView user_header_img;
    TextView user_name_tv;
    EditText nick_name_tv;
    TextView user_six_tv;
    EditText sign_tv;
    /**
     * Gender text as loaded from the server or chosen in the sheet. It stays null until one of
     * those sets it, and save then omits the gender key because TextUtils.isEmpty treats null as
     * empty.
     */
    String gender;
    /**
     * Shown when save is tapped and dismissed from the upload and save callbacks, so when an image
     * is uploaded first it stays up across both requests.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        // initMyView must run first, so the view fields already exist when the asynchronous reply
        // from getUserInfo writes to them.
        initMyView();
        getUserInfo();
    }

    private void initMyView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("保存中...");
        isShowTitleBar(false);
        setStatusBarColor(R.color.black_bar_color);
        ((View) findView(R.id.title_floor_tv).getParent()).findViewById(R.id.back_btn).setOnClickListener(this);
        findView(R.id.right_btn_tv).setOnClickListener(this);
        findView(R.id.user_six_tv).setOnClickListener(this);

        ((TextView) findView(R.id.right_btn_tv)).setText("保存");
        ((TextView) findView(R.id.title_floor_tv)).setText("我的资料");
        user_header_img = (RoundedImageView) findView(R.id.user_header_img);
        user_header_img.setOnClickListener(this);
        user_name_tv = (TextView) findView(R.id.user_name_tv);
        nick_name_tv = (EditText) findView(R.id.nick_name_tv);
        user_six_tv = (TextView) findView(R.id.user_six_tv);
        sign_tv = (EditText) findView(R.id.sign_tv);
        // Cached values give an immediate display, and getUserInfo replaces them once the server
        // replies.
        showImg(this, CommonSettingProvider.getAvatar(this), user_header_img, R.drawable.default_avatar);
        user_name_tv.setText(CommonSettingProvider.getNickName(this));
        nick_name_tv.setText(CommonSettingProvider.getNickName(this));
    }

    private void getUserInfo() {
        // Without a stored user id no request is made, and the cached values stay on screen.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) return;
        Map<String, String> data = new HashMap<>();
        data.put("userid", CommonSettingProvider.getId(this));
        String json = JsonUtil.objectToJson(data);
        OkGo.<String>post("https://app.example/index.php/Tieba/bbsmyinfo").tag(this).upJson(json).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> map = JsonUtil.jsonToMap(s);
                // An empty error string marks success; any other value leaves the fields
                // unchanged, and no message is shown.
                String error = map.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    Map<String, Object> info = (Map<String, Object>) map.get("userinfo");
                    String username = info.get("username").toString();
                    String sign = info.get("introduction").toString();
                    info.get("follownum").toString();
                    info.get("mybbsnum").toString();
                    String nickname = info.get("nickname").toString();
                    String avatar = info.get("avatar").toString();
                    gender = info.get("gender").toString();
                    user_name_tv.setText(username);
                    nick_name_tv.setText(nickname);
                    showImg(EditUserInfoActivity.this, avatar, user_header_img, R.drawable.default_avatar);
                    // Only the two known values, male (男) and female (女), are written. An empty
                    // gender clears the label, and any other value leaves the label's previous
                    // text.
                    if(TextUtils.isEmpty(gender)) {
                        user_six_tv.setText("");
                    }else {
                        if (gender.equals("男")) {
                            user_six_tv.setText("男");
                        } else if (gender.equals("女")) {
                            user_six_tv.setText("女");
                        }
                    }
                    sign_tv.setText(sign);

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    /**
     * Local path of a newly picked avatar. While it is null the avatar was not changed, so save
     * sends no avatar key.
     */
    String headerPath;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_btn_tv:
                dialog.show();
                // With no new image, the avatar argument is empty and save leaves that key out.
                // Otherwise the upload runs first, and its callback calls save with the server
                // path.
                if (TextUtils.isEmpty(headerPath)) {
                    save(nick_name_tv.getText().toString(), gender, "", sign_tv.getText().toString());
                } else {
                    uploadImage(headerPath);
                }
                break;
            case R.id.user_header_img:
                // Asks for a single JPEG, PNG or GIF, with the option to take a photo saved
                // through the app's file provider. The result arrives in onActivityResult under
                // REQUEST_CODE_CHOOSE.
                Matisse.from(EditUserInfoActivity.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                        .countable(true)
                        .showSingleMediaType(true)
                        .maxSelectable(1)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.dalsafen.tuoxiangl.fileprovider"))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .thumbnailScale(0.85f)
                        .imageEngine(new PicassoEngine())
                        .theme(R.style.Matisse_Zhihu)
                        .forResult(REQUEST_CODE_CHOOSE);
                break;
            case R.id.user_six_tv:
                choiceSexDialog();
                break;
        }
    }

    /**
     * Matched in onActivityResult to tell the Matisse result apart from other activity results.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Only the first path is used, since maxSelectable is 1. The image is previewed here
            // but is not uploaded until save is tapped.
            List<String> mSelected = Matisse.obtainPathResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                headerPath = mSelected.get(0);
                showImg(EditUserInfoActivity.this, headerPath, user_header_img, R.drawable.default_avatar);
            }
        }
    }

    private void uploadImage(String imgPath) {
        // The chosen file is sent as a form parameter named file.
        OkGo.<String>post("https://app.example/index.php/Tieba/uploadimages").tag(this).params("file", new File(imgPath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> map = JsonUtil.jsonToMap(s);
                        String error = map.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // The path returned by the server, not the local one, is what save
                            // sends as the avatar.
                            String path = map.get("path").toString();
                            save(nick_name_tv.getText().toString(),
                                    gender,
                                    path,
                                    sign_tv.getText().toString());
                        } else {
                            ToastUtils.show(EditUserInfoActivity.this, error);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtils.show(EditUserInfoActivity.this, "保存失败");
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 选择性别
     */
    private void choiceSexDialog() {
        // Each item sets both the shared gender field and the label, so the next save sends the
        // value picked here.
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        gender = "男";
                        user_six_tv.setText("男");
                    }
                }).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(int which) {
                gender = "女";
                user_six_tv.setText("女");
            }
        }).show();
    }

    /**
     * 保存用户信息
     */
    private void save(String nick_name, String sex, String img, String sign) {
        // No request is made without a stored user id.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(this))) return;
        Map<String, String> data = new HashMap<>();
        data.put("userid", CommonSettingProvider.getId(this));
        // Blank values are left out of the JSON rather than sent empty. For example, nickname "A",
        // gender null, image "" and sign "hi" produce only the userid, nickname and introduction
        // keys.
        if (!TextUtils.isEmpty(nick_name))
            data.put("nickname", nick_name);
        if (!TextUtils.isEmpty(sex))
            data.put("gender", sex);
        if (!TextUtils.isEmpty(img))
            data.put("avatar", img);
        if (!TextUtils.isEmpty(sign))
            data.put("introduction", sign);
        String json = JsonUtil.objectToJson(data);
        OkGo.<String>post("https://app.example/index.php/Tieba/changeuserinfo").tag(this).upJson(json).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> map = JsonUtil.jsonToMap(s);
                String error = map.get("error").toString();
                // In both branches the dialog closes; only the toast text differs.
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.show(EditUserInfoActivity.this, "保存成功");
                    dialog.dismiss();
                } else {
                    ToastUtils.show(EditUserInfoActivity.this, error);
                    dialog.dismiss();
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtils.show(EditUserInfoActivity.this, "保存失败");
                dialog.dismiss();
            }
        });
    }
}
