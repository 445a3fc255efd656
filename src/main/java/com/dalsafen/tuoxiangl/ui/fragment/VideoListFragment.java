/*
 * Shows a three-column grid of video topics fetched page by page from a forum endpoint, with
 * pull-to-refresh, a load-more footer and per-item actions for liking, opening the poster's page,
 * deleting and playing. onRefresh resets paging and asks for page 0, and the footer's load-more
 * callback asks for the next page; both go through getBbsList, whose callback merges results into
 * topicBeenList. The adapter shares that list instance, and the like and delete replies patch it
 * in place before redrawing. An EventBus subscription, registered when the view is built and
 * removed in onDestroyView, triggers a refresh after a publish finishes.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.VideoListAdapter;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.LoopVideoActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.takwolf.android.hfrecyclerview.HeaderAndFooterRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListFragment extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener, LoadMoreFooter.OnLoadMoreListener, VideoListAdapter.OnClickItemListener {
    View rootView;
    @Bind(R.id.refresh_layout_video)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_data_img_video)
    ImageView noDataImg;
    @Bind(R.id.recycler_view_video)
    HeaderAndFooterRecyclerView recyclerView;
    //加载更多的类
    private LoadMoreFooter loadMoreFooter;
    //话题列表
    private List<TopicBeen> topicBeenList;
    //视频列表适配器
    private VideoListAdapter videoListAdapter;
    //页码
    private int page = 0;
    /**
     * Set when a page comes back empty; it blocks onLoadMore and makes the footer show finished
     * until onRefresh clears it.
     */
    private boolean noMore;
    //视频类型
    private int type;

    /**
     * Lets the framework re-create the fragment; type then comes only from the saved arguments.
     */
    public VideoListFragment() {

    }

    /**
     * Stores type both in the field and in the arguments bundle, so it survives re-creation
     * through the no-arg constructor, when onCreateView reads it back.
     */
    public VideoListFragment(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_list,container,false);
        ButterKnife.bind(this, rootView);
        // Arguments take priority over the field; with no arguments, type keeps its current value.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // Views must be set up before initData, because onRefresh uses refreshLayout and the list
        // callback uses the adapter, the footer and noDataImg.
        initMyView();
        initData();

        return rootView;
    }

    /**
     * Registers for events and sets up a three-column grid. The load-more footer starts disabled,
     * so it can't fire before the first page arrives. The adapter is bound to topicBeenList and
     * pull-to-refresh is hooked up.
     */
    private void initMyView() {
        //注册EventBus
        EventBus.getDefault().register(this);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(manager);
        loadMoreFooter = new LoadMoreFooter(getActivity(), recyclerView, this);
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);

        topicBeenList = new ArrayList<>();
        // The adapter gets this same list instance; the fragment later changes it in place and
        // then calls refreshData or notifyDataSetChanged.
        videoListAdapter = new VideoListAdapter(getActivity(), topicBeenList);
        recyclerView.setAdapter(videoListAdapter);
        videoListAdapter.setOnClickItemListener(this);

        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        onRefresh();
    }

    /**
     * Posts pageNo, userid and type as JSON, tagged with this fragment. The page argument is
     * captured, so the callbacks act on the page that was requested, not on the field's later
     * value.
     */
    private void getBbsList(final int page){
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo",page);
        // userid comes from stored settings and is sent even when it is empty.
        params.put("userid", CommonSettingProvider.getId(getActivity()));
        params.put("type",type);
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://bbs.example/index.php/Tieba/bbslist")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The spinner stops before parsing, so it ends even when the server
                        // reports an error.
                        refreshLayout.setRefreshing(false);
                        Map<String,Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        // An empty error string means success; any other text is shown to the user
                        // as a toast.
                        if (TextUtils.isEmpty(error)){
                            List<TopicBeen> topicBeens = JsonUtil.stringToArray(JsonUtil.objectToJson
                                    (dataMap.get("bbslist")),TopicBeen[].class);
                            if (topicBeens.size() == 0) noMore = true;
                            // Page 0 replaces the list and later pages append to it. For example,
                            // a refresh with 12 results holds 12, load-more page 1 with 12 more
                            // gives 24, and a later empty page leaves 24 and sets noMore.
                            if (page == 0) topicBeenList.clear();
                            topicBeenList.addAll(topicBeens);
                            videoListAdapter.refreshData(topicBeenList);
                            if (noMore) loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                            else loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                            if (topicBeenList.size() > 0) noDataImg.setVisibility(View.GONE);
                            else{
                                noDataImg.setVisibility(View.VISIBLE);
                                // Disabling overrides the finished or endless state set just
                                // above, so an empty list shows the no-data image and no active
                                // footer.
                                loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
                            }
                        }else ToastUtils.show(getActivity(),error);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        refreshLayout.setRefreshing(false);
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                        // Steps the counter back to one below the failed page, so the next
                        // load-more, which increments first, requests the same page again. For
                        // example, a failed page 3 sets the field to 2, and the next load-more
                        // asks for 3.
                        VideoListFragment.this.page = page - 1;
                    }
                });
    }

    //刷新数据
    @Override
    public void onRefresh() {
        // Page and noMore are reset together, so a refresh turns load-more back on even after the
        // end was reached.
        refreshLayout.setRefreshing(true);
        page = 0;
        noMore = false;
        getBbsList(page);
    }

    //加载新数据
    @Override
    public void onLoadMore() {
        // Increments before the request; onError steps the counter back if the request fails.
        if (!noMore){
            page ++;
            getBbsList(page);
        }
    }

    /**
     * 点赞或取消点赞
     * @param position 第几个item的点赞或取消点赞
     */
    @Override
    public void isLike(int position) {
        // Liking needs a stored user id; with an empty id the user is asked to log in and no
        // request is sent.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity())))
            ToastUtils.show(getActivity(),"请先登录后操作！");
        else {
            // Acts only on a non-null entry; position must lie within topicBeenList.
            if (topicBeenList.get(position) != null)
                setLike(topicBeenList.get(position).getId(),position);
        }
    }

    /**
     * 用户主页
     * @param position 第几个item
     */
    @Override
    public void userHomePage(int position) {
        if (topicBeenList.get(position) != null) {
            Intent intent = new Intent(getActivity(), HomePageActivity.class);
            intent.putExtra("user_id", topicBeenList.get(position).getUserid());
            getActivity().startActivity(intent);
        }
    }

    /**
     * 删除
     * @param position 第几个item
     */
    @Override
    public void delete(int position) {
        if (topicBeenList.get(position) != null) {
            dialogDelete(position);
        }
    }

    //删除确认dialog
    private void dialogDelete(final int position){
        // Only the confirm button sends the delete request; cancel just dismisses the dialog.
        DialogInterface.OnClickListener dialogOnClickListener=new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                switch(which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // The post id is read at click time, using the position captured when the
                        // dialog was opened.
                        deleteBbs(position, topicBeenList.get(position).getId());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(), 2);
        builder.setTitle("确认要删除吗？");
        builder.setPositiveButton("确认", dialogOnClickListener);
        builder.setNegativeButton("取消", dialogOnClickListener);
        builder.create().show();
    }

    //删除帖子
    private void deleteBbs(final int position, String bbsid){
        Map<String,Object> params = new HashMap<>();
        params.put("bbsid",bbsid);
        params.put("userid",CommonSettingProvider.getId(getActivity()));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://bbs.example/index.php/Tieba/deletebbs")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String,Object> map = JsonUtil.jsonToMap(s);
                        String error = map.get("error").toString();
                        if (TextUtils.isEmpty(error)){
                            topicBeenList.remove(position);
                            videoListAdapter.notifyDataSetChanged();
                        }else ToastUtils.show(getActivity(),error);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    /**
     * item的点击事件触发
     * @param position 第几个item
     */
    @Override
    public void onItemClickListener(int position) {
        if (topicBeenList.get(position) != null) {
            Intent intent = new Intent(getActivity(), LoopVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            bundle.putInt("page_nmu", page);
            // The player receives the clicked position, the current page counter under key
            // page_nmu and the whole list. The cast works because topicBeenList is an ArrayList.
            bundle.putSerializable("topicBeenList", (Serializable) topicBeenList);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    //点赞，取消点赞
    private void setLike(String bbsid, final int position){
        Map<String,Object> params = new HashMap<>();
        params.put("bbsid",bbsid);
        params.put("userid", CommonSettingProvider.getId(getActivity()));
        String jsonData = JsonUtil.objectToJson(params);
        OkGo.post("https://bbs.example/index.php/Tieba/bbslikes")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String,Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)){
                            String isLike = dataMap.get("islikes").toString();
                            if (isLike.equals("1")){
                                int likeNum = Integer.valueOf(topicBeenList.get(position).getGivegoodnum())+1;
                                topicBeenList.get(position).setGivegoodnum(likeNum+"");
                                topicBeenList.get(position).setIslikes("1");
                                ToastUtils.show(getActivity(),"点赞成功！");
                                videoListAdapter.refreshData(topicBeenList);
                            }else {
                                int likeNum = Integer.valueOf(topicBeenList.get(position).getGivegoodnum())-1;
                                topicBeenList.get(position).setGivegoodnum(likeNum+"");
                                topicBeenList.get(position).setIslikes("0");
                                ToastUtils.show(getActivity(),"取消点赞！");
                                videoListAdapter.refreshData(topicBeenList);
                            }
                        }else ToastUtils.show(getActivity(),error);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    //发布完成后刷新列表，在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishFinishEvent(PublishFinishEvent publishFinishEvent){
        // Reloads from page 0 so the newly published post shows up.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initMyView, which runs on every onCreateView. EventBus
        // rejects a second registration of the same subscriber, so a re-created view needs this
        // earlier unregister.
        EventBus.getDefault().unregister(this);
    }
}
