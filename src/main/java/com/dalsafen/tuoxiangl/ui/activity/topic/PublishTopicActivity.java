/*
 * Lets the user write a titled post, attach compressed images and optionally pick one of two
 * pinning options, then sends the post to the server. The image list keeps a camera placeholder
 * item at its end: picking images through Matisse inserts compressed copies before it, and
 * deleting restores it when needed. On publish with images, each image is uploaded separately and
 * the returned paths are collected in upLoadPathBeens. Once the count matches the number of
 * images, the handler joins the paths and calls publishTopic; without images, publishTopic is
 * called directly. The two checkboxes are kept mutually exclusive, and their labels are filled
 * from a separate request at start-up.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.PublishTopicPicAdapter;
import com.dalsafen.tuoxiangl.been.PicturePublishBeen;
import com.dalsafen.tuoxiangl.been.UpLoadPathBeen;
import com.dalsafen.tuoxiangl.compresshelper.CompressHelper;
import com.dalsafen.tuoxiangl.compresshelper.FileUtil;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.NoScrollGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布动态
 */
public class PublishTopicActivity extends BaseActivity implements PublishTopicPicAdapter.ChoicePictureListener {
    public static final String TAG = PublishTopicActivity.class.getSimpleName();

    @Bind(R.id.content_edit)
    EditText contentEdit;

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

    @Bind(R.id.gridview)
    NoScrollGridView gridView;

    /**
     * A single shared placeholder item with select type 1; the same instance is removed and
     * re-added so it stays last in picturePublishBeenList.
     */
    private PicturePublishBeen picturePublishBeenCamera;

    /**
     * Backing list for the grid adapter; while the placeholder is present, size minus one is the
     * image count, which startCamera and the upload completion check both rely on.
     */
    private List<PicturePublishBeen> picturePublishBeenList = new ArrayList<>();

    private PublishTopicPicAdapter publishTopicPicAdapter;
    /**
     * Comma-joined uploaded paths, reset on each publish click and built up by the handler.
     */
    String imgUrls;
    private final static int REQUEST_CODE_CHOOSE = 23;
    private ProgressDialog dialog;

    /**
     * Results of finished uploads, each holding the server path and the list index it came from;
     * cleared before a new round of uploads.
     */
    private List<UpLoadPathBeen> upLoadPathBeens = new ArrayList<UpLoadPathBeen>();

    private int VIDEO_RESULT = 123;

    /**
     * Filled by getsettopjf from the server and shown in the two labels; not read elsewhere in
     * this class.
     */
    private int topJf5 = 0;

    private int topJf24 = 0;

    /**
     * Pinning choice captured on the publish click: 0 when neither box is checked, 2 for the first
     * checkbox, 1 for the second; read later by the handler.
     */
    private int settoptype = 0;

    /**
     * True when either checkbox was checked at the publish click; sent to the server as settop.
     */
    private boolean ischeck = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_topic);
        ButterKnife.bind(this);
        // Both setup steps run after binding because they use the bound views.
        initMyView();
        initData();
    }

    private void initMyView() {
        // Checking one box unchecks the other, so at most one pinning option is selected;
        // unchecking does nothing.
        agreement_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    agreement_ck2.setChecked(false);
                }
            }
        });
        agreement_ck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    agreement_ck.setChecked(false);
                }
            }
        });
        // One progress dialog shared by all requests, dismissed by the callbacks on error or when
        // publishing ends.
        dialog = new ProgressDialog(this);
        dialog.setMessage("话题发布中...");
        setStatusBarColor(R.color.title_bar);
        this.setTitle("发布图文");
        this.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交到服务器
                // 标题
                String title = titleEdit.getText().toString();

                // Resetting on each click keeps an earlier choice from carrying over; if both
                // boxes were checked, the second box wins with type 1.
                ischeck = false;
                settoptype = 0;
                if(agreement_ck.isChecked()){
                    settoptype = 2;
                    ischeck = true;
                }
                if(agreement_ck2.isChecked()){
                    settoptype = 1;
                    ischeck = true;
                }
                //是否带图片
                imgUrls = "";//即时清空
                // More than one entry means at least one image besides the placeholder. Each image
                // upload starts with its list index, skipping the type-1 placeholder, and the
                // handler finishes the publish once all uploads have succeeded.
                if (picturePublishBeenList.size() > 1) {
                    dialog.show();
                    upLoadPathBeens.clear();
                    for (int i = 0; i < picturePublishBeenList.size(); i++) {
                        if (picturePublishBeenList.get(i).getSelectType() != 1) {
                            uploadImage(i, picturePublishBeenList.get(i).getPath().toString());
                        }
                    }
                } else {
                    // Without images, the content is read now and the post is sent with type 0 and
                    // an empty image string.
                    String content = contentEdit.getText().toString();
                    dialog.show();
                    publishTopic(title,content,"", 0,ischeck,settoptype);
                }
            }
        });
        // The emoji filter runs before the 140-character limit, so a rejected insertion never
        // reaches the length check.
        contentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(140)});
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Runs on the main thread once the last upload succeeds. Example: uploads returning a and
        // b, sorted into that order, give imgUrls "a,b". Title and content are read at this point,
        // so edits made during the uploads are sent.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Uploads can finish in any order, so the list is put into UpLoadPathBeen's
                    // natural ordering before joining.
                    Collections.sort(upLoadPathBeens);
                    for (int i = 0; i < upLoadPathBeens.size(); i++) {
                        if (i != upLoadPathBeens.size() - 1) {
                            imgUrls += (upLoadPathBeens.get(i).getPath() + ",");
                        } else {
                            imgUrls += (upLoadPathBeens.get(i).getPath());
                        }
                    }
                    String title = titleEdit.getText().toString();
                    String content = contentEdit.getText().toString();
                    dialog.show();
                    publishTopic(title, content, imgUrls, 1,ischeck,settoptype);
                    break;
            }
        }
    };

    private void initData() {
        // 摄像头占位项
        picturePublishBeenCamera = new PicturePublishBeen();
        // Select type 1 marks the camera placeholder, which the upload loop skips.
        picturePublishBeenCamera.setSelectType(1);
        picturePublishBeenCamera.setPath(R.drawable.icon_camera_publish);
        picturePublishBeenList.add(picturePublishBeenCamera);

        publishTopicPicAdapter = new PublishTopicPicAdapter(this, picturePublishBeenList, this);
        gridView.setAdapter(publishTopicPicAdapter);

        // Fetches the values for the two pinning labels asynchronously.
        getsettopjf();
    }

    @Override
    public void startCamera(int position) {
        // The placeholder is not counted. Example: four images plus the placeholder give size 5,
        // so 4 < 9 passes and maxSelectable is 9 - 4 = 5.
        if (picturePublishBeenList.size() - 1 < 9) {
            Matisse.from(PublishTopicActivity.this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF)) // 选择 mime 的类型
                    .countable(true)    // 显示选中的数目
                    .showSingleMediaType(true)
                    .maxSelectable(9 - (picturePublishBeenList.size() - 1))  // 总数最多9张
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.dalsafen.fans.fileprovider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .thumbnailScale(0.85f) // 缩放比例
                    .imageEngine(new PicassoEngine())    // 使用的图片加载引擎
                    .theme(R.style.Matisse_Zhihu)
                    .forResult(REQUEST_CODE_CHOOSE); // 设置作为标记的请求码
        } else {
            ToastUtils.show(PublishTopicActivity.this, "最多只能上传9张图片");
        }
    }

    @Override
    public void deletePic(int position) {
        //移除指定item,并判断如果只剩摄像头，就直接再添加进去;如果移除全部，也重新添加摄像头
        picturePublishBeenList.remove(position);
        if (picturePublishBeenList.size() == 0) {
            picturePublishBeenCamera.setSelectType(1);
            picturePublishBeenList.add(picturePublishBeenCamera);
        } else if (picturePublishBeenList.size() == 1) {
            picturePublishBeenCamera.setSelectType(1);
        }
        //重新刷新数据
        publishTopicPicAdapter.refreshData(picturePublishBeenList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker request are handled; a cancel or an empty result leaves the
        // list untouched.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && paths.size() > 0) {
                //索引到指定元素,删除，防止多重添加
                picturePublishBeenList.remove(picturePublishBeenCamera);
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {

                        // Each picked file is compressed and only the compressed copy is kept;
                        // when that copy does not exist, the path is skipped, so fewer images may
                        // be added than were picked.
                        File newFile = CompressHelper.getDefault(getApplicationContext())
                                .compressToFile(FileUtil.getFileByPath(path));

                        if (FileUtil.isFileExists(newFile)) {
                            PicturePublishBeen picturePublishBeen = new PicturePublishBeen();
                            // Select type 2 marks a picked image.
                            picturePublishBeen.setSelectType(2);
                            picturePublishBeen.setPath(newFile.getAbsolutePath());
                            picturePublishBeenList.add(picturePublishBeen);
                        }

                    }
                }
                //摄像头占位项放在末尾
                picturePublishBeenCamera.setSelectType(1);
                picturePublishBeenList.add(picturePublishBeenCamera);
                //刷新数据
                publishTopicPicAdapter.refreshData(picturePublishBeenList);
            }
        }
    }

    /**
     * 上传图片
     *
     * @param position
     * @param path
     */
    private void uploadImage(final int position, String path) {
        // Each image is a separate multipart post tagged with this activity; position is the
        // image's index in picturePublishBeenList and is stored with the returned path.
        OkGo.post("https://api.example/index.php/Tieba/uploadimages").
                tag(this)
                .params("file", new File(path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        // An empty error field means the upload succeeded.
                        if (TextUtils.isEmpty(error)) {
                            //上传成功本地图片
                            String path = dataMap.get("path").toString();
                            UpLoadPathBeen upLoadPathBeen = new UpLoadPathBeen();
                            upLoadPathBeen.setPath(path);
                            upLoadPathBeen.setPosition(position);
                            upLoadPathBeens.add(upLoadPathBeen);
                            //如果所有都上传成功,拼接路径,去发布
                            if (upLoadPathBeens.size() == picturePublishBeenList.size() - 1) {
                                handler.sendEmptyMessage(1001);
                            }
                        } else {
                            // After a server-reported error, the success count can no longer reach
                            // the image total, so nothing is published this round.
                            ToastUtils.show(PublishTopicActivity.this, error);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network failure only closes the dialog, with no message shown.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 发布话题
     *
     * @param title
     * @param content
     */
    private void publishTopic(String title, String content, String imgUrls, int type, boolean isTop,int settoptype) {
        String settop = "";
        // settop is sent as the string "1" or "0", while settoptype is sent as a number.
        if(isTop){
            settop = "1";
        }else{
            settop = "0";
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(this));
        params.put("title", title);
        params.put("settop", settop);
        params.put("settoptype", settoptype);
        params.put("content", content);
        // type is 1 when images are attached and 0 otherwise, matching the two callers.
        params.put("type", type);
        params.put("filesurl", imgUrls);
        //位置信息
        params.put("localplace", CommonSettingProvider.getCity(this));
        params.put("longitude", CommonSettingProvider.getLog(this));
        params.put("latitude", CommonSettingProvider.getLat(this));

        String jsonData = JsonUtil.objectToJson(params);

        OkGo.post("https://api.example/index.php/Tieba/createnewbbs").
                tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        // On success, a PublishFinishEvent is posted before the activity closes;
                        // the dialog is dismissed in both branches.
                        if (TextUtils.isEmpty(error)) {
                            //发送通知
                            EventBus.getDefault().post(new PublishFinishEvent());
                            ToastUtils.show(PublishTopicActivity.this, "发布成功！");
                            finish();
                        } else {
                            ToastUtils.show(PublishTopicActivity.this, error);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 输入表情前的监听
     */
    InputFilter emojiFilter = new InputFilter() {
        // Matches any single character in the listed ranges, including surrogate pairs.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtils.show(PublishTopicActivity.this, "不支持输入表情");
                return "";
            }
            return null;
        }
    };

    private void getsettopjf() {
        HashMap<String, Object> params = new HashMap<>();
        // The request body is an empty JSON object.
        String jsonData = JsonUtil.objectToJson(params);

        OkGo.post("https://api.example/index.php/Tieba/getsettopjf").
                tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        // The values are applied only when the error field is empty; otherwise the
                        // labels keep their layout text and both fields stay 0.
                        if (TextUtils.isEmpty(error)) {
                            topJf5 = Integer.valueOf(dataMap.get("needfenbi2").toString());
                            top_jf_tv.setText(topJf5 + "粉币成为互动头条,，有效时间5分钟");

                            topJf24 = Integer.valueOf(dataMap.get("needfenbi").toString());
                            top_jf_tv2.setText(topJf24 + "粉币成为互动头条，有效时间24小时");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

}
