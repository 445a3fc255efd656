/*
 * Lets the user give a recorded video a title, optionally pay to pin it, and publish it as a
 * topic. The video and cover paths come from the intent extras "path" and "coverpath". The cover
 * is compressed first, and its pixel size is read asynchronously through Glide. Pressing the
 * right-hand title-bar text starts a chain of three requests: upload the cover, then upload the
 * video, then post the topic with both returned paths, the title and the pin choice. One progress
 * dialog stays up across the whole chain, and a separate request made at start fills the two
 * pin-price labels.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.compresshelper.CompressHelper;
import com.dalsafen.tuoxiangl.compresshelper.FileUtil;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布视频
 */
public class PublishVideoActivity extends BaseActivity {
    private static String TAG = PublishVideoActivity.class.getName();
    @Bind(R.id.title_edit)
    EditText titleEdit;
    @Bind(R.id.agreement_ck)
    CheckBox agreement_ck;
    @Bind(R.id.agreement_ck2)
    CheckBox agreement_ck2;
    @Bind(R.id.top_jf_tv)
    TextView top_jf_tv;
    @Bind(R.id.top_jf_tv2)
    TextView top_jf_tv2;
    /**
     * Starts as the "coverpath" extra, and onCreate replaces it with the path of the compressed
     * copy, which is then both measured and uploaded.
     */
    private String mCoverImagePath;
    private String mVideoPath;
    /**
     * uploadVideo and uploadImg hold the server paths returned by the two uploads. uploadImg is
     * always set before the video upload finishes, because that upload starts only from the cover
     * upload's success handler.
     */
    private String uploadVideo;
    private ProgressDialog dialog;
    /**
     * Cover width and height in pixels, written by the Glide callback. Both stay 0 if publishTopic
     * runs before that callback arrives.
     */
    private int imgW, imgH;
    private String uploadImg;
    private int topJf5 = 0;//置顶5分钟
    private int topJf24 = 0;//置顶24小时
    /**
     * Set to 2 when agreement_ck is checked, 1 when agreement_ck2 is checked and 0 when neither
     * is. It is recomputed on every publish click.
     */
    private int settoptype = 0;//置顶类型
    private boolean ischeck = false;//是否置顶

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        ButterKnife.bind(this);
        mVideoPath = getIntent().getStringExtra("path");
        mCoverImagePath = getIntent().getStringExtra("coverpath");

        // Without a cover there is nothing to compress or upload, so the activity closes. The
        // return stops the rest of onCreate from running on the finishing activity.
        if (TextUtils.isEmpty(mCoverImagePath)) {
            finish();
            return;
        }

        //压缩封面图
        File compressedImageFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(FileUtil.getFileByPath(mCoverImagePath));
        // From here on the compressed file replaces the original for display, size reading and
        // upload.
        mCoverImagePath = compressedImageFile.getAbsolutePath();
        initMyView();
        getsettopjf();
    }

    private void initMyView() {
        // The two pin boxes exclude each other: checking one unchecks the other, while unchecking
        // one leaves the other alone, so at most one is checked.
        agreement_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreement_ck2.setChecked(false);
                }
            }
        });
        agreement_ck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreement_ck.setChecked(false);
                }
            }
        });
        dialog = new ProgressDialog(this);
        dialog.setMessage("话题发布中...");
        setStatusBarColor(R.color.title_bar);
        setTitle("发布到我的主页");
        setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(PublishVideoActivity.this, "加个标题哟！");
                } else {
                    // Reset before reading the boxes so the previous click's choice does not carry
                    // over. If both boxes were checked, the second test would win and the type
                    // would be 1.
                    settoptype = 0;
                    ischeck = false;
                    if (agreement_ck.isChecked()) {
                        settoptype = 2;
                        ischeck = true;
                    }
                    if (agreement_ck2.isChecked()) {
                        settoptype = 1;
                        ischeck = true;
                    }
                    dialog.show();
                    // Type 1 marks the cover upload. Its success handler starts the video upload,
                    // so the two uploads never overlap.
                    uploadFile(mCoverImagePath, 1);
                }
            }
        });
        // Filters run in array order: a chunk containing an emoji-range character is dropped whole
        // before the 140-character cap is applied.
        titleEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(140)}); //最大输入长度
        // Loads the compressed cover only to learn its bitmap width and height for the publish
        // request.
        Glide.with(this)
                .asBitmap()
                .load(mCoverImagePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        imgW = bitmap.getWidth();
                        imgH = bitmap.getHeight();
                        Log.d(TAG, "width " + imgW);
                        Log.d(TAG, "height " + imgH);
                    }
                });
    }


    /**
     * fileType 1 means the cover and 2 the video. When the reply's "error" is empty, type 1 stores
     * the returned path and uploads mVideoPath as type 2, and type 2 stores its path and calls
     * publishTopic. A non-empty error or a failed request ends the chain and dismisses the dialog.
     */
    private void uploadFile(String fileUrl, final int fileType) {
        OkGo.post("https://server.example/index.php/Tieba/uploadimages")
                .tag(this)
                .params("file", new File(fileUrl))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        //上传返回消息
                        Map<String, Object> map = JsonUtil.jsonToMap(s);
                        String error = map.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            if (fileType == 1) {
                                uploadImg = map.get("path").toString();
                                uploadFile(mVideoPath, 2);
                            } else {
                                uploadVideo = map.get("path").toString();
                                publishTopic(titleEdit.getText().toString(), "", uploadVideo, uploadImg, imgW, imgH, 2, ischeck, settoptype);
                            }
                        } else {
                            dialog.dismiss();
                            ToastUtils.show(PublishVideoActivity.this, map.get("error").toString());
                        }
                    }

                    // Passes progress on unchanged; nothing on this screen displays it.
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
     * Rejects any insertion that contains a character in U+1F000–U+1F7FF (the two surrogate-pair
     * ranges) or U+2600–U+27FF. Returning "" discards the whole insertion, so pasting "ok☀" adds
     * nothing, while returning null accepts the text as typed.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\\uD83C\\uDC00-\\uD83C\\uDFFF]|" +
                        "[\\uD83D\\uDC00-\\uD83D\\uDFFF]|" +
                        "[\\u2600-\\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtils.show(PublishVideoActivity.this, "不支持输入表情");
                return "";
            }
            return null;
        }
    };

    /**
     * Posts the topic as JSON. settop is "1" when a pin box was checked and "0" otherwise, and
     * settoptype tells which box (2 or 1). The caller here passes an empty content and type 2, and
     * the user id, city and coordinates come from CommonSettingProvider.
     */
    private void publishTopic(String title, String content, String videourl, String imgurl, int imgW, int imgh, int type, boolean ischeck, int settoptype) {
        String settop;
        if (ischeck) {
            settop = "1";
        } else {
            settop = "0";
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", CommonSettingProvider.getId(this));
        map.put("title", title);
        map.put("content", content);
        map.put("settop", settop);
        map.put("settoptype", settoptype);
        map.put("type", type);
        map.put("filesurl", videourl);
        map.put("firstframe", imgurl);
        map.put("width", imgW);
        map.put("height", imgh);
        //获取地址
        map.put("localplace", CommonSettingProvider.getCity(this));
        map.put("longitude", CommonSettingProvider.getLog(this));
        map.put("latitude", CommonSettingProvider.getLat(this));
        String json = JsonUtil.objectToJson(map);
        OkGo.post("https://server.example/index.php/Tieba/createnewbbs")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        dialog.dismiss();
                        Map<String, Object> map = JsonUtil.jsonToMap(s);
                        String error = map.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // On success, a PublishFinishEvent tells EventBus subscribers that a
                            // topic was published before this screen closes. When the server
                            // returns an error message, the screen stays open and publish can be
                            // pressed again.
                            EventBus.getDefault().post(new PublishFinishEvent());
                            ToastUtils.show(PublishVideoActivity.this, "发布成功！");
                            finish();
                        } else {
                            ToastUtils.show(PublishVideoActivity.this, error);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Scratch holder for the two prices; after getsettopjf succeeds it holds the 24-hour price.
     */
    private int topJf = 0;

    //获取置顶分数
    private void getsettopjf() {
        Map<String, Object> map = new HashMap<String, Object>();
        String json = JsonUtil.objectToJson(map);
        OkGo.post("https://server.example/index.php/Tieba/getsettopjf")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // needfenbi2 fills the 5-minute label top_jf_tv and needfenbi fills
                            // the 24-hour label top_jf_tv2. Each value is parsed as an integer
                            // before it is shown.
                            topJf = Integer.valueOf(dataMap.get("needfenbi2").toString());
                            top_jf_tv.setText(topJf + "粉币成为互动头条,，有效时间5分钟");
                            topJf = Integer.valueOf(dataMap.get("needfenbi").toString());
                            top_jf_tv2.setText(topJf + "粉币成为互动头条，有效时间24小时");
                        }
                    }

                    // On failure both labels are left unchanged.
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {

                    }
                });

    }

}
