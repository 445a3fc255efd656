/*
 * Collects a report against the item whose id arrives as the intent extra "objectid" and sends it
 * to the server. A radio group either fills in and locks a preset reason, or unlocks the text
 * field and raises the keyboard. Tapping pic_img opens a single-image picker, and the chosen
 * picture is previewed and kept as localPath. Tapping more_img checks that a reason exists, shows
 * the progress dialog, and either reports at once with no picture or first uploads the picture and
 * reports with its returned path. The screen closes only when the report succeeds.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ReportActivity extends BaseActivity {
    /**
     * Request code that ties the picker launched in addPicture to the result handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    @Bind(R.id.title_floor_tv)
    TextView title_floor_tv;
    @Bind(R.id.more_img)
    ImageView more_img;
    @Bind(R.id.pic_img)
    ImageView pic_img;
    /**
     * Local file of the chosen picture. It is null until a picture is picked, and a later pick
     * replaces it.
     */
    String localPath;
    /**
     * Picture path sent as pics: "" when no picture was chosen, otherwise the path the upload
     * returned.
     */
    String imgUrls;
    @Bind(R.id.radio_group)
    RadioGroup radio_group;
    @Bind(R.id.report_content_edit)
    EditText report_content_edit;
    private ProgressDialog dialog;
    /**
     * Stays null if the intent lacks the "objectid" extra; it is sent as given.
     */
    private String objectid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_report);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            objectid = getIntent().getStringExtra("objectid");
        }
        initMyView();
    }

    private void initMyView() {
        // The shared title bar is hidden, and title_floor_tv and more_img from this layout take
        // its place. Taps on more_img and pic_img are routed to onClick.
        isShowTitleBar(false);
        setStatusBarColor(R.color.black_bar_color);
        dialog = new ProgressDialog(this);
        dialog.setMessage("举报中...");
        title_floor_tv.setText("举报");
        more_img.setImageResource(R.drawable.dui_icon);
        more_img.setOnClickListener(this);
        pic_img.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The two preset reasons write fixed text and disable the field, so that text is
                // exactly what the confirm tap sends. Any other choice clears the field for
                // typing.
                if (checkedId == R.id.radi_1) {
                    report_content_edit.setText("涉嫌广告，传销等内容");
                    report_content_edit.setFocusable(false);
                    report_content_edit.setEnabled(false);
                } else if (checkedId == R.id.radi_2) {
                    report_content_edit.setText("涉嫌黄色暴力，政治等内容");
                    report_content_edit.setFocusable(false);
                    report_content_edit.setEnabled(false);
                } else {
                    report_content_edit.setText("");
                    report_content_edit.setFocusable(true);
                    report_content_edit.setEnabled(true);
                    report_content_edit.setFocusableInTouchMode(true);
                    // Focus is requested before openPhoneEdit so the keyboard targets this field.
                    report_content_edit.requestFocus();
                    openPhoneEdit();
                }
            }
        });
    }

    /**
     * 输入开启键盘
     */
    private void openPhoneEdit() {
        // A one-shot Timer shows the keyboard 500 ms later and then cancels itself, which ends its
        // background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) report_content_edit.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(report_content_edit, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_img:
                // An empty reason stops here, before the dialog is shown.
                String cause = report_content_edit.getText().toString();
                if (TextUtils.isEmpty(cause)) {
                    ToastUtils.show(ReportActivity.this, "请输入举报内容");
                } else {
                    dialog.show();
                    // With no picture, the report goes out directly with pics set to "". Otherwise
                    // the upload's success handler sends it.
                    if (TextUtils.isEmpty(localPath)) {
                        imgUrls = "";
                        reportTopic(objectid, cause, imgUrls);
                    } else {
                        uploadImage(localPath);
                    }
                }
                break;
            case R.id.pic_img:
                addPicture();
                break;
        }
    }

    private void addPicture() {
        // Allows at most one JPEG, PNG or GIF, with camera capture enabled through the given
        // file-provider authority. The result comes back to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .showSingleMediaType(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.dalsafen.fans.fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .thumbnailScale(0.85f)
                .imageEngine(new PicassoEngine())
                .theme(R.style.Matisse_Zhihu)
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and empty results. Only the first path is
        // used, which is the only one the picker allows.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && paths.size() > 0) {
                localPath = paths.get(0);
                showImg(this, localPath, pic_img, R.drawable.icon_camera_publish);
            }
        }
    }

    /**
     * Uploads the picture. When the reply's "error" is empty and its "path" is non-empty, it calls
     * reportTopic with that path and the reason as the field reads at that moment.
     */
    private void uploadImage(String fileUrl) {
        OkGo.post("https://server.example/index.php/Tieba/uploadimages")
                .tag(this)
                .params("file", new File(fileUrl))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        //上传返回消息
                        Map<String, Object> map = JsonUtil.jsonToMap(s);
                        String error = map.get("error").toString();
                        if (TextUtils.isEmpty(error)) {//无错
                            imgUrls = map.get("path").toString();
                            if (!TextUtils.isEmpty(imgUrls)) {
                                String cause = report_content_edit.getText().toString();
                                reportTopic(objectid, cause, imgUrls);
                            }
                        } else {
                            dialog.dismiss();
                            ToastUtils.show(ReportActivity.this, error);
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Posts the report as JSON with the user id from CommonSettingProvider. A reply with an empty
     * "error" shows success and closes the screen; otherwise the server's message is shown and the
     * form stays open for another try.
     */
    private void reportTopic(String objectid, String cause, String pics) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", CommonSettingProvider.getId(this));
        map.put("objectid", objectid);
        map.put("cause", cause);
        map.put("pics", pics);
        String json = JsonUtil.objectToJson(map);
        OkGo.post("https://server.example/index.php/Tieba/reportvideo")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        dialog.dismiss();
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            ToastUtils.show(ReportActivity.this, "举报成功！");
                            finish();
                        } else {
                            ToastUtils.show(ReportActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        dialog.dismiss();
                    }
                });
    }
}
