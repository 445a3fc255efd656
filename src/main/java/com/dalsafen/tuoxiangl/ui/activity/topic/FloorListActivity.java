/*
 * Shows one comment floor as a header view above a paged list of its replies, and sends new
 * replies, reply deletions and floor closing through one JSON POST helper. getReplies loads the
 * floor and the first reply page together and resets paging; onLoadMore appends later pages; both
 * feed showAnswers, which judges from the page size whether more remain and sets the footer.
 * targetUserId is shared between the tap handlers, which set it, and reply, which sends it. Each
 * change that succeeds posts a CommentSuccessEvent on the default EventBus, and a sent reply also
 * reloads the floor from its first page.
 */
package com.dalsafen.tuoxiangl.ui.activity.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.FloorListAdapter;
import com.dalsafen.tuoxiangl.been.AnswerBeen;
import com.dalsafen.tuoxiangl.been.FloorBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.CommentSuccessEvent;
import com.dalsafen.tuoxiangl.ui.base.BaseActivity;
import com.dalsafen.tuoxiangl.ui.dialog.ActionSheetDialog;
import com.dalsafen.tuoxiangl.utils.EmojUtil;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
import com.dalsafen.tuoxiangl.widget.roundimage.RoundedImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * One comment floor with its replies. Extras: bbsid, floorid, louceng, jinyan ("1" when the
 * topic's author has closed the floor), isMyPublish (the reader wrote the topic). A tap on the
 * floor replies to its writer, a tap on a reply to the reply's writer. The topic's author may
 * delete a reply and close or open the floor.
 */
public class FloorListActivity extends BaseActivity implements LoadMoreFooter.OnLoadMoreListener,
        FloorListAdapter.AddOnClickItemListener {

    private HeaderAndFooterRecyclerView recyclerView;
    private EditText commentEdit;
    private View floorView;
    private FloorListAdapter adapter;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Handed to the adapter at creation; every change to it is followed by adapter.refreshData, so
     * the list and the adapter stay in step.
     */
    private final List<AnswerBeen> answerBeenList = new ArrayList<>();
    private String bbsid;
    private String floorid;
    /**
     * Kept in step with the server by bananswer; the label of the second action-sheet item in more
     * is chosen from it.
     */
    private String jinyan;
    private boolean isMyPublish;
    private FloorBeen floor;
    /** Whom the next reply answers: the floor's writer unless a reply was tapped. */
    private String targetUserId;
    /**
     * Index of the last reply page loaded, 0 being the one getReplies brings; onLoadMore asks for
     * page + 1 and advances only on success, so a failed request asks for the same page again.
     */
    private int page = 0;
    /**
     * Set by showAnswers once a page comes back short or empty; onLoadMore then returns at once
     * until getReplies clears it.
     */
    private boolean noMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_list);
        isShowTitleBar(false);
        bbsid = getIntent().getStringExtra("bbsid");
        floorid = getIntent().getStringExtra("floorid");
        jinyan = getIntent().getStringExtra("jinyan");
        isMyPublish = getIntent().getBooleanExtra("isMyPublish", false);
        ((TextView) findViewById(R.id.title_floor_tv)).setText(getIntent().getStringExtra("louceng") + "楼");
        findViewById(R.id.more_img).setVisibility(View.GONE);
        findViewById(R.id.back_floor_img).setOnClickListener(this);
        findViewById(R.id.btn_chat_emo).setVisibility(View.GONE);
        findViewById(R.id.comment_publish_tv).setOnClickListener(this);
        commentEdit = findView(R.id.comment_edit);
        recyclerView = findView(R.id.floor_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Inflated with the list as parent but not attached, so its layout params fit the list;
        // addHeaderView then places it above the replies.
        floorView = LayoutInflater.from(this).inflate(R.layout.item_floor_head, recyclerView, false);
        floorView.setOnClickListener(this);
        recyclerView.addHeaderView(floorView);
        adapter = new FloorListAdapter(this, answerBeenList, isMyPublish);
        adapter.setAddOnClickItemListener(this);
        recyclerView.setAdapter(adapter);
        // Registers this activity as the footer's load-more listener; the footer state is set only
        // from showAnswers and onLoadMore.
        loadMoreFooter = new LoadMoreFooter(this, recyclerView, this);
        // First load; floor stays null until it succeeds, and both the header tap and onLoadMore
        // check for that.
        getReplies();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_floor_img:
                finish();
                break;
            case R.id.comment_publish_tv:
                reply();
                break;
            case R.id.item_floor_head:
                // floor is null until getReplies first succeeds, so a tap on the header before
                // then is ignored.
                if (floor != null) {
                    replyTo(floor.getUserid(), floor.getUserinfo().getNickname());
                }
                break;
        }
    }

    /**
     * Points the next reply at userId and shows the nickname in the edit hint; any text already
     * typed is kept, only the hint and the target change.
     */
    private void replyTo(String userId, String nickname) {
        targetUserId = userId;
        commentEdit.setHint("回复 " + nickname + "：");
        commentEdit.requestFocus();
        showKeyboard(commentEdit);
    }

    /** The floor and the first page of its replies. */
    private void getReplies() {
        Map<String, Object> map = new HashMap<>();
        map.put("floorid", floorid);
        map.put("userid", CommonSettingProvider.getId(this));
        post("Tieba/replies", map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    floor = JSON.parseObject(JsonUtil.objectToJson(dataMap.get("floorinfo")), FloorBeen.class);
                    // Only the first load sets the target; a reload after a reply keeps whichever
                    // writer was chosen last.
                    if (targetUserId == null) {
                        targetUserId = floor.getUserid();
                    }
                    showFloor();
                    // Paging is reset here, after a successful response, so a failed reload leaves
                    // the list and page number as they were.
                    page = 0;
                    noMore = false;
                    answerBeenList.clear();
                    showAnswers(dataMap);
                } else {
                    ToastUtils.show(FloorListActivity.this, error);
                }
            }
        });
    }

    private void showFloor() {
        showImg(this, floor.getUserinfo().getAvatar(), (RoundedImageView) floorView.findViewById(R.id.user_header_img), R.drawable.default_avatar);
        ((TextView) floorView.findViewById(R.id.name_tv)).setText(floor.getUserinfo().getNickname());
        ((TextView) floorView.findViewById(R.id.time_tv)).setText(floor.getAddtime());
        ((TextView) floorView.findViewById(R.id.comment_content_tv)).setText(EmojUtil.replace(floor.getContent(), this));
        ((ImageView) floorView.findViewById(R.id.like_img)).setImageResource("1".equals(floor.getIsdianzan()) ? R.drawable.likeed_icon : R.drawable.like_icon);
        ((TextView) floorView.findViewById(R.id.like_tv)).setText(floor.getZannum());
    }

    private void showAnswers(Map<String, Object> dataMap) {
        List<AnswerBeen> answers = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("answerlist")), AnswerBeen[].class);
        // A page shorter than pageSize, or empty, is taken as the last one. Example with pageSize
        // 10: 10 answers keep noMore false, while 7 or 0 set it. A floor with exactly 20 replies
        // therefore costs one extra request that returns 0.
        if (answers.size() == 0 || answers.size() % pageSize != 0) {
            noMore = true;
        }
        answerBeenList.addAll(answers);
        adapter.refreshData(answerBeenList, floor.getUserid());
        // Footer: more to load gives endless; none left but replies shown gives finished; none
        // left and no replies at all gives disabled.
        loadMoreFooter.setState(noMore ? (answerBeenList.isEmpty() ? LoadMoreFooter.STATE_DISABLED : LoadMoreFooter.STATE_FINISHED) : LoadMoreFooter.STATE_ENDLESS);
    }

    @Override
    public void onLoadMore() {
        // The floor must be loaded first because showAnswers passes floor.getUserid() to the
        // adapter.
        if (noMore || floor == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("floorid", floorid);
        map.put("pageNo", page + 1);
        post("Tieba/getmoreanswer", map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    page++;
                    showAnswers(dataMap);
                } else {
                    // On failure page stays unchanged, so the next onLoadMore repeats this same
                    // request.
                    loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                    ToastUtils.show(FloorListActivity.this, error);
                }
            }
        });
    }

    private void reply() {
        String content = commentEdit.getText().toString();
        // Whitespace-only input is refused, but the text that is sent is the untrimmed content.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.show(this, "请输入回复内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userid", CommonSettingProvider.getId(this));
        map.put("bbsid", bbsid);
        map.put("floorid", floorid);
        // The floor's writer unless a header or reply tap has chosen another user.
        map.put("targetsuserid", targetUserId);
        map.put("content", content);
        map.put("type", 2);
        post("Tieba/answertheothers", map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String error = JsonUtil.jsonToMap(s).get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    commentEdit.setText("");
                    hideKeyboard(commentEdit.getWindowToken());
                    ToastUtils.show(FloorListActivity.this, "回复成功！");
                    // Announces the change on the default EventBus, then reloads the floor and its
                    // first page, replacing any later pages that were loaded.
                    EventBus.getDefault().post(new CommentSuccessEvent());
                    getReplies();
                } else {
                    ToastUtils.show(FloorListActivity.this, error);
                }
            }
        });
    }

    @Override
    public void onItemClickListener(int position) {
        // position indexes answerBeenList directly, as the adapter supplies it.
        AnswerBeen answerBeen = answerBeenList.get(position);
        replyTo(answerBeen.getAnsweruserid(), answerBeen.getAnsweruserinfo().getNickname());
    }

    @Override
    public void more(final int position) {
        // Both actions are offered from any reply's menu; the second one acts on the whole floor,
        // not on the reply at position.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                deleteAnswer(position);
                            }
                        })
                .addSheetItem("0".equals(jinyan) ? "禁言" : "取消禁言", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                bananswer();
                            }
                        }).show();
    }

    private void deleteAnswer(final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", CommonSettingProvider.getId(this));
        map.put("bbsid", bbsid);
        map.put("type", 2);
        // The reply id is read when the request starts; the entry at the same position is removed
        // when it succeeds.
        map.put("targetid", answerBeenList.get(position).getId());
        post("Tieba/deleteother", map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String error = JsonUtil.jsonToMap(s).get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.show(FloorListActivity.this, "删除成功！");
                    // Removal is local only; the replies are not reloaded from the server.
                    answerBeenList.remove(position);
                    adapter.refreshData(answerBeenList, floor.getUserid());
                    EventBus.getDefault().post(new CommentSuccessEvent());
                } else {
                    ToastUtils.show(FloorListActivity.this, error);
                }
            }
        });
    }

    private void bananswer() {
        // The action is chosen from the current jinyan: "0" sends type 1 to close the floor,
        // anything else sends type 2 to open it.
        final boolean ban = "0".equals(jinyan);
        Map<String, Object> map = new HashMap<>();
        map.put("userid", CommonSettingProvider.getId(this));
        map.put("type", ban ? 1 : 2);
        map.put("targetid", floorid);
        post("Tieba/bananswer", map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String error = JsonUtil.jsonToMap(s).get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    // Flipped only on success, so the next action sheet offers the opposite
                    // action.
                    jinyan = ban ? "1" : "0";
                    ToastUtils.show(FloorListActivity.this, ban ? "禁言成功！" : "取消禁言成功！");
                    EventBus.getDefault().post(new CommentSuccessEvent());
                } else {
                    ToastUtils.show(FloorListActivity.this, error);
                }
            }
        });
    }

    /**
     * Every request of this activity goes through here: params become a JSON body tagged with the
     * activity, and each callback reads a JSON map whose error field is empty on success.
     */
    private void post(String path, Map<String, Object> params, StringCallback callback) {
        OkGo.post("https://api.example/index.php/" + path)
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(callback);
    }
}
