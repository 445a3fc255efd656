/*
 * Screen for publishing a short video topic: the user picks one MP4 through Matisse, a cover image
 * is made from it, and the publish button uploads the cover, then the video, then posts the topic
 * with both returned paths. A grid adapter shows picturePublishBeenList, which keeps its camera
 * tile last, and calls back into startCamera and deletePic. Two mutually exclusive check boxes
 * choose the pin option, whose point costs are fetched at start-up. A progress dialog stays up
 * from the first upload until publishing succeeds or a request fails.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.dalsafen.tuoxiangl.adapter.PublishTopicPicAdapter;
import com.dalsafen.tuoxiangl.been.PicturePublishBeen;
import com.dalsafen.tuoxiangl.been.UpLoadPathBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.utils.video.FileHelper;
import com.dalsafen.tuoxiangl.widget.NoScrollGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PublishLocalVideoActivity extends BaseActivity implements PublishTopicPicAdapter.ChoicePictureListener {
    public static final String TAG = "PublishTopicActivity";
    /**
     * Request code handed to Matisse and matched in onActivityResult to recognise the picker's
     * result.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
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
    private PublishTopicPicAdapter publishTopicPicAdapter;
    /**
     * Grid items: only the camera tile when nothing is picked, or the video cover followed by the
     * camera tile, so a size above one means a video is chosen.
     */
    private List<PicturePublishBeen> picturePublishBeenList = new ArrayList<>();
    private List<UpLoadPathBeen> upLoadPathBeens = new ArrayList<>();
    private int VIDEO_RESULT = 123;//视频界面返回值
    private int topJf5 = 0;
    private int topJf24 = 0;
    /**
     * 0 for no pin, 1 when agreement_ck2 is checked and 2 when agreement_ck is checked; recomputed
     * on each publish click and sent with the topic.
     */
    private int settoptype = 0;
    /**
     * True whenever settoptype is non-zero; publishTopic turns it into the settop value "1" or
     * "0".
     */
    private boolean ischeck=false;

    private ProgressDialog dialog;

    /**
     * The single camera tile object; it is removed and re-added by identity so it always sits
     * after the cover.
     */
    private PicturePublishBeen picturePublishBeenCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_local_video);
        ButterKnife.bind(this);

        initMyView();
        initData();
    }

    private void initMyView() {

        // Checking either box unchecks the other, so at most one pin option is active; unchecking
        // a box leaves the other alone.
        agreement_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    agreement_ck2.setChecked(false);
                }
            }
        });

        agreement_ck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    agreement_ck.setChecked(false);
                }
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setMessage("话题发布中...");

        setStatusBarColor(R.color.title_bar);
        setTitle("发布小视频");

        // Publishing needs a title and a picked video; both pin values are reset on every click so
        // an earlier attempt's choice does not linger.
        setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = titleEdit.getText().toString();

                if (!TextUtils.isEmpty(title)) {

                    settoptype=0;
                    ischeck=false;

                    if (agreement_ck.isChecked()) {
                        settoptype=2;
                        ischeck=true;
                    }

                    // Read after agreement_ck, so if both were checked this one would win; the
                    // listeners above keep both from being checked.
                    if (agreement_ck2.isChecked()) {
                        settoptype=1;
                        ischeck=true;
                    }

                    imgUrls = "";
                    if (picturePublishBeenList.size() > 1) {
                        dialog.show();
                        // Starts the chain with the cover as fileType 1; its success callback
                        // uploads the video, and that callback publishes.
                        uploadFile(mCoverImagePath, 1);
                    } else {
                        ToastUtils.show(PublishLocalVideoActivity.this, "请上传视频");
                    }
                } else {
                    ToastUtils.show(PublishLocalVideoActivity.this, "加个标题哟！");
                }
            }
        });
        // Filters run in array order, so the emoji check happens before the 140-character limit on
        // each edit of the content field; the title field gets neither.
        contentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(140)});//最大输入长度

    }

    private void initData() {
        // The camera tile, select type 1, is the grid's first and only entry until a video is
        // picked.
        picturePublishBeenCamera = new PicturePublishBeen();
        picturePublishBeenCamera.setSelectType(1);
        picturePublishBeenCamera.setPath(R.drawable.icon_camera_publish);
        picturePublishBeenList.add(picturePublishBeenCamera);

        publishTopicPicAdapter = new PublishTopicPicAdapter(this, picturePublishBeenList, this);
        gridView.setAdapter(publishTopicPicAdapter);
        // Fetches the pin costs so the two labels can show them.
        getsettopjf();
    }

    @Override
    public void startCamera(int position) {
        // Only the camera tile present means no video yet: size 1 gives 0 < 1 and opens the
        // picker, while size 2 after a pick shows the one-video limit instead.
        if (picturePublishBeenList.size() - 1 < 1) {
            // Opens Matisse limited to a single MP4 with capture off, returning through
            // REQUEST_CODE_CHOOSE.
            Matisse.from(PublishLocalVideoActivity.this)
                    .choose(MimeType.of(MimeType.MP4))
                    .countable(true)
                    .showSingleMediaType(true)
                    .maxSelectable(1)
                    .capture(false)
                    .captureStrategy(
                            new CaptureStrategy(true, "com.dalsafen.fans.fileprovider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 不受限制
                    .gridExpectedSize(
                            getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .thumbnailScale(0.85f)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Zhihu)
                    .forResult(REQUEST_CODE_CHOOSE);
        } else {
            ToastUtils.show(this, "最多只能上传1个视频");
        }
    }

    @Override
    public void deletePic(int position) {
        // Position is the adapter's index into this list. An emptied list gets the camera tile
        // back, and when one entry remains the camera tile's select type is reset to 1; either way
        // the adapter is refreshed with the list.
        picturePublishBeenList.remove(position);
        if (picturePublishBeenList.size() == 0) {
            picturePublishBeenCamera.setSelectType(1);
            picturePublishBeenList.add(picturePublishBeenCamera);
        } else if (picturePublishBeenList.size() == 1) {
            picturePublishBeenCamera.setSelectType(1);
        }
        publishTopicPicAdapter.refreshData(picturePublishBeenList);
    }

    /**
     * Rejects any inserted text containing a character in the pattern's ranges: returning an empty
     * string drops the whole insertion and shows a toast, while null keeps it unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                ToastUtils.show(PublishLocalVideoActivity.this, "不支持输入表情");
                return "";
            }
            return null;
        }
    };

    /**
     * Path of the chosen video and of the cover made from it; uploadFile reads both later.
     */
    private String mVideoPath;
    private String mCoverImagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes; only the first returned path is used,
        // since the picker allows one.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && paths.size() > 0) {
                mVideoPath = paths.get(0);
                //check if the video file exists
                if (FileHelper.isFileExists(mVideoPath)) {
                    // The camera tile comes off before the cover is added and goes back after it,
                    // keeping the order cover then camera.
                    picturePublishBeenList.remove(picturePublishBeenCamera);
                    mCoverImagePath = FileHelper.createVideoCover(this, mVideoPath);
                    // Loads the cover asynchronously only to record its pixel size; publishing
                    // sends whatever imgW and imgH hold at that moment, and both stay 0 until this
                    // callback runs.
                    Glide.with(this)
                            .asBitmap()
                            .load(mCoverImagePath)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    imgW = resource.getWidth();
                                    imgH = resource.getHeight();
                                    Log.d(TAG, "width " + imgW);
                                    Log.d(TAG, "height " + imgH);
                                }
                            });

                    PicturePublishBeen picturePublishBeen = new PicturePublishBeen();
                    picturePublishBeen.setSelectType(2);
                    picturePublishBeen.setPath(mCoverImagePath);

                    picturePublishBeenList.add(picturePublishBeen);

                    picturePublishBeenList.add(picturePublishBeenCamera);

                    publishTopicPicAdapter.refreshData(picturePublishBeenList);
                } else {
                    ToastUtils.show(this, "无效的视频请重新选择！");
                }

            }
        }

    }

    String imgUrls;
    private String uploadImg;
    private String uploadVideo;
    private int imgW;
    private int imgH;

    /**
     * fileType 1 is the cover and 2 the video; each success stores the returned path, so the calls
     * must run in that order for publishTopic to receive both.
     */
    private void uploadFile(String filepath, final int fileType) {
        OkGo.<String>post("https://api.publisher.example/index.php/Tieba/uploadimages")
                .tag(this)
                .params("file", new File(filepath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        // An empty error field means success. For the cover, a returned path such
                        // as P1 goes into uploadImg and the video upload starts; for the video,
                        // its path goes with P1 to publishTopic as type 2.
                        if (TextUtils.isEmpty(error)) {
                            if (fileType == 1) {//第一张是封面
                                uploadImg = dataMap.get("path").toString();
                                uploadFile(mVideoPath, 2);
                            } else {
                                uploadVideo = dataMap.get("path").toString();
                                publishTopic(
                                        titleEdit.getText().toString(),
                                        "",//内容
                                        uploadVideo,//视频url
                                        uploadImg,//封面
                                        imgW,
                                        imgH,
                                        2,
                                        ischeck,
                                        settoptype
                                );
                            }
                        } else {
                            // Any server error stops the chain, closes the dialog and shows the
                            // server's message.
                            dialog.dismiss();
                            ToastUtils.show(PublishLocalVideoActivity.this, dataMap.get("error").toString());
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network failures only close the dialog, with no message to the user.
                        dialog.dismiss();
                    }
                });
    }

    //话题发布
    private void publishTopic(String title, String content, String imgUrls,String firstframe, int width,int height, int type,boolean isTop,int settoptype) {
        // settop is "1" when a pin box was checked, else "0"; settoptype then says which pin.
        String settop;
        if (isTop) {
            settop = "1";
        } else {
            settop = "0";
        }
        // The body holds the user id, the given fields, the cover size and the stored city and
        // coordinates, and is sent as JSON.
        Map<String, Object> publishTopicMap = new HashMap<String, Object>();
        publishTopicMap.put("userid", CommonSettingProvider.getId(this));//用户id
        publishTopicMap.put("title", title);//	[string]	:标题
        publishTopicMap.put("content", content);//[string]:话题内容
        publishTopicMap.put("settop", settop);//是话题否使用互动点数置顶（默认为0）
        publishTopicMap.put("settoptype", settoptype);//1置顶24小时，2置顶5分钟

        publishTopicMap.put("type", type);//  	[int]:话题类型(1为普通话题,2为视频)
        // Here filesurl carries the uploaded video path, passed in as imgUrls.
        publishTopicMap.put("filesurl", imgUrls);//  	[text]:imgurl[userurl]：使用英文竖线分割；imgurl为图片拼接或者视频地址
        publishTopicMap.put("firstframe", firstframe);
        publishTopicMap.put("width", width);
        publishTopicMap.put("height", height);

        publishTopicMap.put("localplace", CommonSettingProvider.getCity(this));//【string】：地区
        publishTopicMap.put("longitude", CommonSettingProvider.getLog(this));//【string】：经度
        publishTopicMap.put("latitude", CommonSettingProvider.getLat(this));//【string】：纬度

        String jsonData = JsonUtil.objectToJson(publishTopicMap);

        OkGo.<String>post("https://api.publisher.example/index.php/Tieba/createnewbbs")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // On success, posts PublishFinishEvent to EventBus subscribers and closes
                        // the screen; on error, shows the server's message and stays open so the
                        // user can try again.
                        dialog.dismiss();
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {

                            EventBus.getDefault().post(new PublishFinishEvent());
                            ToastUtils.show(PublishLocalVideoActivity.this, "发布成功！");
                            finish();
                        } else {
                            ToastUtils.show(PublishLocalVideoActivity.this, error);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dialog.dismiss();
                    }
                });
    }

    //获取置顶所需积分
    private void getsettopjf() {
        // Sends an empty JSON object; in the reply, needfenbi2 is the 5-minute cost shown on
        // top_jf_tv and needfenbi the 24-hour cost on top_jf_tv2, matching settoptype 2 and 1.
        Map<String, Object> getsettopjf = new HashMap<String, Object>();
        String jsonData = JsonUtil.objectToJson(getsettopjf);

        OkGo.<String>post("https://api.publisher.example/index.php/Tieba/getsettopjf")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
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
