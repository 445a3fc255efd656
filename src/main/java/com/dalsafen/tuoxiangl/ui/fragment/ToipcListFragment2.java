/*
 * Shows one type of forum topic list in a pull-to-refresh list that plays videos, and pages
 * through that list from the server. Both onRefresh and onLoadMore go through getBbsList, which
 * posts the page number, user id and type. On reply it replaces the shared topicBeenList when page
 * 0 arrives and extends it otherwise; the adapter renders that list. A refreshes counter tags each
 * request so replies sent before the latest refresh are dropped, while loading and noMore gate
 * further page loads. Adapter item callbacks drive liking, deleting after confirmation, opening a
 * user's home page and starting a chat, and they update the same list in place.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.TieBaAdapter2;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
import com.dalsafen.tuoxiangl.widget.autoplayvides.AAH_CustomRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.demo.session.SessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own refresh, load-more and item-click listener, so one instance wires itself
 * into the refresh layout, the scroll listener and the adapter.
 */
public class ToipcListFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreFooter.OnLoadMoreListener ,TieBaAdapter2.OnClickItemListener{

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_data_img)
    ImageView noDataImg;
    @Bind(R.id.recycler_view)
    AAH_CustomRecyclerView recyclerView;
    /**
     * A single list instance is handed to the adapter when it is created; pages are appended into
     * it, and it is cleared only when a page-0 reply arrives.
     */
    private List<TopicBeen> topicBeenList;
    private TieBaAdapter2 tieBaAdapter;
    /**
     * Zero-based number of the last page requested; it is stepped back by one when that request
     * fails.
     */
    private int page=0;
    /**
     * Set when a reply returns an empty page; it blocks onLoadMore until the next refresh clears
     * it.
     */
    private boolean noMore;
    /**
     * True from the start of a request until its non-stale reply or error arrives; it blocks
     * overlapping load-more calls.
     */
    private boolean loading;
    /**
     * Counts refreshes; each request captures this count and discards its reply if a newer refresh
     * has started since.
     */
    private int refreshes;
    /**
     * Sent with every list request; it stays 0 when the fragment has no arguments.
     */
    private int type;
    View rootView;
    /**
     * The framework recreates fragments through the empty constructor, which is why type is also
     * read back from the arguments in onCreateView.
     */
    public ToipcListFragment2() {
    }
    /**
     * Stores type in the arguments bundle as well as the field, so a recreated instance still gets
     * it.
     */
    @SuppressLint("ValidFragment")
    public ToipcListFragment2(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_tieba_list2, container, false);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // Views must be bound before initMyView uses them. initData then starts the first refresh,
        // which needs the adapter and list that initMyView creates.
        initMyView();
        initData();
        return rootView;
    }

    private void initMyView() {
        // Registers once for each created view; onDestroyView unregisters it, so the two calls
        // stay paired.
        EventBus.getDefault().register(this);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setActivity(getActivity());
        recyclerView.setPlayOnlyFirstVideo(true);
        recyclerView.setCheckForMp4(false);
        recyclerView.setDownloadPath(Environment.getExternalStorageDirectory()+"/MyVideo");
        recyclerView.setDownloadVideos(true);
        recyclerView.setVisiblePercent(100);
        // Together with the previous line, scrolls one pixel down and back, leaving the net offset
        // at zero.
        recyclerView.smoothScrollBy(0, 1);
        recyclerView.smoothScrollBy(0, -1);
        topicBeenList=new ArrayList<>();
        tieBaAdapter=new TieBaAdapter2(getActivity(),topicBeenList);
        recyclerView.setAdapter(tieBaAdapter);
        tieBaAdapter.setOnClickItemListener(this);
        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);
        // Load more is triggered only once scrolling stops with the final item in view. For
        // example, with 20 items a last visible position of 19 equals 20 - 1, so onLoadMore is
        // called.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // GridLayoutManager is tested first because it is a subclass of
                    // LinearLayoutManager; either branch yields a single last position.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    //判断是当前layoutManager是否为LinearLayoutManager
                    // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                    if (layoutManager instanceof GridLayoutManager) {
                        //获取最后一个可见view的位置
                        lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        //因为StaggeredGridLayoutManager的特殊性可能导致最后显示的item存在多个，所以这里取到的是一个数组
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                    }
                    //时判断界面显示的最后item的position是否等于itemCount总数-1也就是最后一个item的position
                    //如果相等则说明已经滑动到最后了
                    if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // With an empty list a linear manager reports -1, which equals 0 - 1, so
                        // this call also happens then; onLoadMore's own checks decide whether a
                        // request goes out.
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


            }
        });

    }

    private void initData() {
        // The first load reuses the refresh path, so the spinner, page and counters are set the
        // same way as on a pull.
        onRefresh();

    }
    /**
     * page is a final parameter, so both callbacks see the value this request was sent for, even
     * after the field has moved on.
     */
    private void getBbsList(final int page){
        Map<String,Object> objectMap=new HashMap<>();
        objectMap.put("pageNo",page);
        objectMap.put("userid", CommonSettingProvider.getId(getActivity()));
        objectMap.put("type",type);
        String json= JsonUtil.objectToJson(objectMap);
        loading=true;
        // Snapshot of the refresh count, compared in both callbacks to spot replies that belong to
        // an older refresh.
        final int refresh=refreshes;
        OkGo.<String>post("https://server.example/index.php/Tieba/bbslist")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        // A stale reply leaves loading and the spinner alone, because the newer
                        // request owns them.
                        if (refresh!=refreshes){
                            //刷新前请求的页
                            return;
                        }
                        loading=false;
                        refreshLayout.setRefreshing(false);
                        Map<String,Object> objectMap=JsonUtil.jsonToMap(json);
                        // An empty error string marks success; any other text is shown to the user
                        // as it is.
                        String error=objectMap.get("error").toString();
                        if (TextUtils.isEmpty(error)){
                            // The bbslist value is serialized back to JSON and then parsed into
                            // TopicBeen objects.
                            List<TopicBeen> topicBeens=JsonUtil.stringToArray(JsonUtil.objectToJson(objectMap.get("bbslist")),TopicBeen[].class);
                            if (topicBeens.size()==0){
                                //没有数据了
                                noMore=true;
                            }
                            // Clearing only when page 0 arrives keeps the old items on screen
                            // while a refresh is in flight.
                            if (page==0){
                                topicBeenList.clear();
                            }
                            // Only video fields containing http are passed on for pre-download;
                            // topics without a video are skipped.
                            List<String> urlList=new ArrayList<>();
                            for (TopicBeen topicBeen:topicBeens){
                                if(topicBeen.getVideo() != null && topicBeen.getVideo().contains("http")){
                                    urlList.add(topicBeen.getVideo());
                                }
                            }
                            recyclerView.preDownload(urlList);

                            topicBeenList.addAll(topicBeens);
                            // The adapter already holds this same list; refreshData is handed it
                            // again after the append.
                            tieBaAdapter.refreshData(topicBeenList);

                            if (noMore){
                            }
                            // The empty-state image depends on the whole list, not just this page,
                            // so a later empty page keeps earlier items visible.
                            if (topicBeenList.size()>0){
                                noDataImg.setVisibility(View.GONE);
                            }else {
                                noDataImg.setVisibility(View.VISIBLE);
                            }
                        }else {
                            ToastUtils.show(getActivity(),error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (refresh!=refreshes){
                            return;
                        }
                        loading=false;
                        refreshLayout.setRefreshing(false);
                        // Steps the counter back so the next load-more asks for the same page
                        // again; a failed refresh leaves -1, which onLoadMore turns back into 0.
                        ToipcListFragment2.this.page=page-1;
                        ToastUtils.show(getActivity(),"加载失败");
                    }
                });
    }
    @Override
    public void onRefresh() {
        // Bumping refreshes makes every earlier list reply still in flight stale, and clearing
        // noMore lets paging resume.
        refreshLayout.setRefreshing(true);
        refreshes++;
        page=0;
        noMore=false;
        getBbsList(page);
    }

    @Override
    public void onLoadMore() {
        // For example, after page 2 has loaded with no request pending, this asks for page 3;
        // while a request is loading, or after an empty page, it does nothing.
        if (!noMore&&!loading){
            page++;
            getBbsList(page);
        }

    }

    @Override
    public void isLike(int position) {
        // An empty stored user id means no one is logged in, so no like request is sent.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))){
            ToastUtils.show(getActivity(),"请先登录后操作！");
        }else {
            if (topicBeenList.get(position)!=null){
                setLike(topicBeenList.get(position).getId(),position);
            }

        }
    }



    @Override
    public void userHomePage(int position) {
        if (topicBeenList.get(position)!=null){
            Intent intent=new Intent(getActivity(),HomePageActivity.class);
            // Passes the topic author's id to the home page screen under the key user_id.
            intent.putExtra("user_id",topicBeenList.get(position).getUserid());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void delete(int position) {
        // Deletion only goes ahead after the user confirms in dialogDelete.
        if (topicBeenList.get(position)!=null){
            dialogDelete(position);
        }
    }

    @Override
    public void setTop(int position) {

    }

    @Override
    public void setTop5(int position) {

    }

    @Override
    public void hufen(int position) {
        if (topicBeenList.get(position)!=null){
            TopicBeen topicBeen=topicBeenList.get(position);
            // Avatar and nickname are read here, but only the author id is passed on to open the
            // chat.
            String headerImg = topicBeen.getUserinfo().getAvatar();
            String account = topicBeen.getUserid();
            String shopName = topicBeen.getUserinfo().getNickname();
            onChat(account);
        }
    }
    private void onChat(String account){
        // Compares the raw author id with the stored login id, while the chat session itself
        // receives the lower-cased id.
        if (account.equals(CommonSettingProvider.getId(getActivity()))){
            ToastUtils.show(getActivity(),"不能给自己发消息呢！");
        }else {
            SessionHelper.startP2PSession(getActivity(), account.toLowerCase());
        }

    }

    private void dialogDelete(final int position){
        DialogInterface.OnClickListener dialogOnClickListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button deletes using the position captured when the dialog was
                // opened; the negative button just closes it.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteBbs(position,topicBeenList.get(position).getId());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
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

    /**
     * On a success reply, removes the row at the captured position and redraws the whole list; a
     * server error text is shown, and a transport error shows nothing.
     */
    private void deleteBbs(final int position, String bbsid){
        Map<String,Object> objectMap=new HashMap<>();
        objectMap.put("bbsid",bbsid);
        objectMap.put("userid", CommonSettingProvider.getId(getActivity()));
        String json= JsonUtil.objectToJson(objectMap);
        OkGo.<String>post("https://server.example/index.php/Tieba/deletebbs")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Map<String,Object> objectMap=JsonUtil.jsonToMap(json);
                        String error=objectMap.get("error").toString();
                        if (TextUtils.isEmpty(error)){
                            topicBeenList.remove(position);
                            tieBaAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.show(getActivity(),error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    /**
     * The server toggles the like and reports the resulting state in islikes; the local count is
     * adjusted to match.
     */
    private void setLike(String bbsid, final int position){
        Map<String,Object> objectMap=new HashMap<>();
        objectMap.put("bbsid",bbsid);
        objectMap.put("userid", CommonSettingProvider.getId(getActivity()));
        String json= JsonUtil.objectToJson(objectMap);
        OkGo.<String>post("https://server.example/index.php/Tieba/bbslikes")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Map<String,Object> objectMap=JsonUtil.jsonToMap(json);
                        String error=objectMap.get("error").toString();
                        if (TextUtils.isEmpty(error)){
                            String islike=objectMap.get("islikes").toString();
                            // A value of "1" means the topic is now liked. The count string is
                            // parsed, moved by one and stored back as text: "12" becomes "13"
                            // here, or "11" in the else branch.
                            if (islike.equals("1")){
                                topicBeenList.get(position).setGivegoodnum(Integer.valueOf(topicBeenList.get(position).getGivegoodnum())+1+"");
                                topicBeenList.get(position).setIslikes("1");
                                ToastUtils.show(getActivity(),"点赞成功！");
                                tieBaAdapter.refreshData(topicBeenList);
                            }else {
                                topicBeenList.get(position).setGivegoodnum(Integer.valueOf(topicBeenList.get(position).getGivegoodnum())-1+"");
                                topicBeenList.get(position).setIslikes("0");
                                ToastUtils.show(getActivity(),"取消点赞！");
                                tieBaAdapter.refreshData(topicBeenList);
                            }
                        }else {
                            ToastUtils.show(getActivity(),error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }
    /**
     * Delivered on the main thread, so the refresh can touch views directly; a finished publish
     * reloads the list from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishFinishEvent(PublishFinishEvent publishFinishEvent) {
        onRefresh();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops video playback once the fragment is no longer visible.
        recyclerView.stopVideos();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initMyView, so the fragment gets no publish events after
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
