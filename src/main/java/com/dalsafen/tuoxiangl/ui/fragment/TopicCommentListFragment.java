/*
 * Shows the floor list of one topic in a paged RecyclerView and lets the user open a floor, visit
 * its author's page, like it, delete it or toggle its jinyan value. onCreateView reads the
 * arguments, binds views, registers with EventBus and requests page 0; each getTopicDetails
 * response merges into floorBeenList, and the adapter, the footer state and the no-data image all
 * follow that list. Paging state lives in page, noMore and sort, and a posted comment event resets
 * it to page 0, as does a sort event when position is 2. Item actions post to the server and then
 * update the matching floorBeenList entry in place by position.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.CommentListAdapter;
import com.dalsafen.tuoxiangl.been.FloorBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.CommentSuccessEvent;
import com.dalsafen.tuoxiangl.event.SortEvent;
import com.dalsafen.tuoxiangl.ui.activity.topic.FloorListActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
import com.dalsafen.tuoxiangl.ui.dialog.ActionSheetDialog;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicCommentListFragment extends BaseFragment implements LoadMoreFooter.OnLoadMoreListener, CommentListAdapter.AddOnItemClickListener {
    View rootView;
    @Bind(R.id.comment_recycler_view)
    HeaderAndFooterRecyclerView recyclerView;

    private CommentListAdapter commentListAdapter;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Zero-based number of the last requested page; onLoadMore increments it before a request and
     * a failed request steps it back.
     */
    private int page = 0;
    /**
     * Backing list shared with the adapter: page 0 responses clear it, later pages append to it,
     * and every item callback indexes into it by adapter position.
     */
    private List<FloorBeen> floorBeenList = new ArrayList<>();
    private String topicId;
    /**
     * When true, only floors whose getIslouzhu() is "1" are kept from each page.
     */
    private boolean isLouzhu;
    /**
     * Set once a page comes back empty or with a size that is not a multiple of pageSize;
     * onLoadMore then requests nothing until a reload resets it.
     */
    private boolean noMore;
    /**
     * Sent as showtype: 0 for the default sort, 1 otherwise, as chosen in onSortEvent.
     */
    private int sort = 0;
    /**
     * Only the instance created with position 2 reacts to sort events.
     */
    private int position;
    private boolean isMyPublish;
    @Bind(R.id.no_data_img)
    ImageView noDataImg;

    public TopicCommentListFragment() {
    }

    /**
     * Values go into the fields and also into the arguments Bundle, because a fragment the
     * framework recreates comes through the no-arg constructor and gets them back only from
     * getArguments() in onCreateView.
     */
    public TopicCommentListFragment(String topicId, boolean isLouzhu, int position, boolean isMyPublish) {
        this.topicId = topicId;
        this.isLouzhu = isLouzhu;
        this.position = position;
        this.isMyPublish = isMyPublish;
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        bundle.putBoolean("isLouzhu", isLouzhu);
        bundle.putInt("position", position);
        bundle.putBoolean("isMyPublish", isMyPublish);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);
        // Binding must come before initMyView, which configures recyclerView.
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            topicId = getArguments().getString("topicId");
            isLouzhu = getArguments().getBoolean("isLouzhu");
            position = getArguments().getInt("position");
            isMyPublish = getArguments().getBoolean("isMyPublish");
        }
        // The layout manager and footer are set up before initData attaches the adapter and fires
        // the first request.
        initMyView();
        initData();
        return rootView;
    }

    private void initMyView() {
        // Registered once per created view and unregistered in onDestroyView; EventBus throws if
        // the same subscriber registers twice without unregistering in between.
        EventBus.getDefault().register(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        loadMoreFooter = new LoadMoreFooter(getActivity(), recyclerView, this);
        // The footer stays disabled until the first response sets it to finished, endless or
        // disabled.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
    }

    private void initData() {
        commentListAdapter = new CommentListAdapter(getActivity(), floorBeenList, isMyPublish);
        recyclerView.setAdapter(commentListAdapter);
        commentListAdapter.setAddOnItemClickListener(this);
        // The first request is always page 0 with the current sort.
        getTopicDetails(topicId, page, sort);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSuccessEvent(CommentSuccessEvent commentSuccessEvent) {
        page = 0;
        noMore = false;
        getTopicDetails(topicId, page, sort);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortEvent(SortEvent sortEvent) {
        // A null event keeps the previous sort but still reloads page 0.
        if (position == 2) {
            if (sortEvent != null) {
                if (sortEvent.isDefaultSort()) {
                    sort = 0;
                } else {
                    sort = 1;
                }
            }
            page = 0;
            noMore = false;
            getTopicDetails(topicId, page, sort);
        }
    }

    private void getTopicDetails(String topicId, final int pageNo, int showtype) {
        // With an empty or null topicId nothing is sent, and the list and footer keep their
        // current state.
        if (!TextUtils.isEmpty(topicId)) {
            Map<String, Object> map = new HashMap<>();
            map.put("pageNo", pageNo);
            map.put("bbsid", topicId);
            map.put("showtype", showtype);
            map.put("userid", CommonSettingProvider.getId(getActivity()));
            String json = JsonUtil.objectToJson(map);
            // The request is tagged with this fragment; the callbacks below change floorBeenList,
            // the adapter, the footer and noDataImg directly.
            OkGo.<String>post("https://api.example/index.php/Tieba/getbbsfloorlist")
                    .tag(this)
                    .upJson(json)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                            // An empty error string means success; any other text is shown as a
                            // toast, and the list and footer are left as they were.
                            String error = dataMap.get("error").toString();
                            if (TextUtils.isEmpty(error)) {
                                List<FloorBeen> floorBeens = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("floorlist")), FloorBeen[].class);
                                // noMore is judged on the raw page before any isLouzhu filtering.
                                // Say pageSize is 10: 7 rows give 7 % 10 = 7, so paging stops; 10
                                // rows give 0, so another page may follow; 0 rows stop it as well.
                                if (floorBeens.size() == 0) {
                                    noMore = true;
                                }
                                if (floorBeens.size() % pageSize != 0) {
                                    noMore = true;
                                }
                                // Page 0 replaces the list, whether it comes from the first load,
                                // a comment reload or a sort reload; later pages append.
                                if (pageNo == 0) {
                                    floorBeenList.clear();
                                }
                                // Filtering can leave fewer entries than the server sent, or none,
                                // while noMore stays as decided on the full page.
                                if (isLouzhu) {
                                    for (FloorBeen floorBeen : floorBeens) {
                                        if (floorBeen.getIslouzhu().equals("1")) {
                                            floorBeenList.add(floorBeen);
                                        }
                                    }
                                } else {
                                    floorBeenList.addAll(floorBeens);
                                }

                                // The adapter is given the whole accumulated list, not just the
                                // new page.
                                commentListAdapter.refreshData(floorBeenList);
                                if (noMore) {
                                    loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                                } else {
                                    loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                                }
                                // An empty list after filtering shows the no-data image and
                                // disables the footer, overriding the state just set above.
                                if (floorBeenList.size() > 0) {
                                    noDataImg.setVisibility(View.GONE);
                                } else {
                                    noDataImg.setVisibility(View.VISIBLE);
                                    loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                                }
                            } else {
                                ToastUtils.show(getActivity(), error);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Steps page back so the next onLoadMore, which increments first, asks
                            // for the same page again: a failed page 3 leaves page 2, and the
                            // retry requests 3.
                            page = pageNo - 1;
                            loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                        }
                    });
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing once noMore is set; otherwise page is raised before the request and stepped
        // back if it fails.
        if (!noMore) {
            page++;
            getTopicDetails(topicId, page, sort);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initMyView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClickListener(int position) {
        // The position from the adapter indexes floorBeenList directly; the floor's bbsid, id,
        // louceng and jinyan go to FloorListActivity along with isMyPublish.
        if (floorBeenList.get(position) != null) {
            Intent intent = new Intent(getActivity(), FloorListActivity.class);
            intent.putExtra("bbsid", floorBeenList.get(position).getBbsid());
            intent.putExtra("floorid", floorBeenList.get(position).getId());
            intent.putExtra("louceng", floorBeenList.get(position).getLouceng());
            intent.putExtra("jinyan", floorBeenList.get(position).getJinyan());
            intent.putExtra("isMyPublish", isMyPublish);
            startActivity(intent);
        }
    }

    @Override
    public void like(int position) {
        // Only the floor id is sent; the server's islikes reply decides whether the tap counted as
        // a like or an unlike.
        setLike(floorBeenList.get(position).getId(),position);
    }

    @Override
    public void more(int position) {
            // Passes both the entry and its position, which the dialog's actions use later.
            moreDialog(floorBeenList.get(position), position);
    }

    @Override
    public void goHomePage(int position) {
        if (floorBeenList.get(position) != null) {
            Intent intent = new Intent(getActivity(), HomePageActivity.class);
            intent.putExtra("user_id", floorBeenList.get(position).getUserid());
            getActivity().startActivity(intent);
        }
    }


    private void moreDialog(final FloorBeen floorBeen, final int position) {
        String jinyanStr;
        // The label of the second action follows the current jinyan value: "0" picks the first
        // text, any other value the second.
        if (floorBeen.getJinyan().equals("0")) {
            jinyanStr = "禁言";
        } else {
            jinyanStr = "取消禁言";
        }
        if (floorBeen != null) {
            new ActionSheetDialog(getActivity())
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Deletes using the position captured when the dialog was
                                    // built.
                                    deleteComment(floorBeen, position);
                                }
                            }).addSheetItem(jinyanStr, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                public void onClick(int which) {
                                    // Passes the jinyan value read at click time; bananswer uses
                                    // it both to choose the request type and to decide the local
                                    // update.
                                    bananswer(floorBeen, position, floorBeen.getJinyan());
                                }
                            }).show();
        }
    }

    /**
     * Sends the floor id with the current user id and updates the counters locally from the reply,
     * with no reload from the server.
     */
    private void setLike(final String floorid, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("floorid", floorid);
        map.put("userid", CommonSettingProvider.getId(getActivity()));
        String json = JsonUtil.objectToJson(map);
        OkGo.<String>post("https://api.example/index.php/Tieba/floorlikes")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // islikes "1" means the floor is now liked: zannum is parsed, raised
                            // by one and stored back as text, so "5" becomes "6", and isdianzan
                            // becomes "1"; otherwise the count drops by one and isdianzan becomes
                            // "0".
                            if (dataMap.get("islikes").toString().equals("1")) {
                                floorBeenList.get(position).setZannum(Integer.valueOf(floorBeenList.get(position).getZannum()) + 1 + "");
                                floorBeenList.get(position).setIsdianzan("1");
                                ToastUtils.show(getActivity(), "点赞成功！");
                                commentListAdapter.refreshData(floorBeenList);
                            } else {
                                floorBeenList.get(position).setZannum(Integer.valueOf(floorBeenList.get(position).getZannum()) - 1 + "");
                                floorBeenList.get(position).setIsdianzan("0");
                                ToastUtils.show(getActivity(), "取消点赞！");
                                commentListAdapter.refreshData(floorBeenList);
                            }
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    private void deleteComment(FloorBeen floorBeen, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", CommonSettingProvider.getId(getActivity()));
        map.put("bbsid", floorBeen.getBbsid());
        // type 1 with targetid set to the floor id, and bbsid naming the topic the floor belongs
        // to.
        map.put("type", 1);
        map.put("targetid", floorBeen.getId());
        String json = JsonUtil.objectToJson(map);
        OkGo.<String>post("https://api.example/index.php/Tieba/deleteother")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> mapData = JsonUtil.jsonToMap(s);
                        String error = mapData.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            ToastUtils.show(getActivity(), "删除成功！");
                            // Removes the entry at the position captured when the dialog opened,
                            // then hands the shortened list to the adapter.
                            floorBeenList.remove(position);
                            commentListAdapter.refreshData(floorBeenList);
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    private void bananswer(FloorBeen floorBeen, final int position, final String jinyan) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", CommonSettingProvider.getId(getActivity()));
        // type 1 when jinyan is "0", type 2 otherwise; the same jinyan value picks the local
        // update on success.
        if (jinyan.equals("0")) {
            map.put("type", 1);
        } else {
            map.put("type", 2);
        }
        map.put("targetid", floorBeen.getId());
        String json = JsonUtil.objectToJson(map);
        OkGo.<String>post("https://api.example/index.php/Tieba/bananswer")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> mapData = JsonUtil.jsonToMap(s);
                        String error = mapData.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // Flips jinyan on the entry so the next dialog shows the other label.
                            if (jinyan.equals("0")) {
                                ToastUtils.show(getActivity(), "禁言成功！");
                                floorBeenList.get(position).setJinyan("1");
                            } else {
                                floorBeenList.get(position).setJinyan("0");
                                ToastUtils.show(getActivity(), "取消禁言成功！");
                            }
                            // Redraws with notifyDataSetChanged, since the changed entry is
                            // already in the adapter's list.
                            commentListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }
}
