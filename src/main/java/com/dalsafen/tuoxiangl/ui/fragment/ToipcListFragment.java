/*
 * Shows one paged list of posts, filtered by a type number, with pull-to-refresh, a load-more
 * footer and per-item actions: like or unlike, open the author's page, and delete. onCreateView
 * reads the type from the arguments and builds the list and adapter; onRefresh then fetches page
 * 0, and each onLoadMore fetches the next page. Every request posts JSON to the server and treats
 * an empty "error" field in the reply as success. topicBeenList is the state shared by the adapter
 * and the network callbacks, and item actions index into it by adapter position. A
 * PublishFinishEvent arriving over EventBus triggers a fresh refresh.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.TieBaAdapter;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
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

public class ToipcListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreFooter.OnLoadMoreListener, TieBaAdapter.OnClickItemListener {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.recycler_view)
    HeaderAndFooterRecyclerView recyclerView;

    @Bind(R.id.no_data_img)   //没有数据时显示的图片
    ImageView noDataImg;

    private LoadMoreFooter loadMoreFooter;
    private TieBaAdapter tieBaAdapter;
    private List<TopicBeen> topicBeenList;
    View rootView;

    /**
     * Index of the last requested page. Page 0 replaces the list and higher pages append to it.
     */
    private int page = 0;
    /**
     * Set when a page comes back empty. It blocks load-more until the next refresh resets it.
     */
    private boolean noMore;
    /**
     * Server-side list category, sent with every list request.
     */
    private int type;

    public ToipcListFragment() {

    }

    /**
     * The type is also stored in the arguments, so a copy recreated through the no-argument
     * constructor recovers it in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ToipcListFragment(int type) {

        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tieba_list, container, false);
        ButterKnife.bind(this, rootView);
        // The argument wins over the field, so both constructor paths end with the same type.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        initMyView();
        initData();
        return rootView;
    }

    private void initMyView() {
        // Registered each time a view is created, matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        loadMoreFooter = new LoadMoreFooter(getActivity(), recyclerView, this);
        // The footer stays disabled until the first page arrives and sets its real state.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);

        topicBeenList = new ArrayList<>();
        // The list is created once per view and handed to the adapter. The callbacks below change
        // it and then refresh the adapter.
        tieBaAdapter = new TieBaAdapter(getActivity(), topicBeenList);
        recyclerView.setAdapter(tieBaAdapter);
        tieBaAdapter.setOnClickItemListener(this);

        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {

        onRefresh();
    }

    //获取列表数据
    private void getBbsList(final int page) {
        HashMap<String, Object> post = new HashMap<>();
        post.put("pageNo", page);
        post.put("userid", CommonSettingProvider.getId(getActivity()));
        post.put("type", type);
        // For example, type 1 on a refresh gives a body holding pageNo 0, the stored userid and
        // type 1.
        final String jsonData = JsonUtil.objectToJson(post);

        OkGo.post("https://api.example/index.php/Tieba/bbslist").tag(this).
                upJson(jsonData).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                refreshLayout.setRefreshing(false);
                Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                // An empty error string means success; any other text is shown to the user as a
                // toast.
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    // The bbslist value is turned back into JSON so it can be parsed into
                    // TopicBeen objects.
                    List<TopicBeen> topicBeens = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("bbslist")), TopicBeen[].class);
                    if (topicBeens.size() == 0) {
                        noMore = true;
                    }
                    // Uses the page captured for this request, not the field, so only a page-0
                    // reply clears the old rows.
                    if (page == 0) {
                        topicBeenList.clear();
                    }

                    topicBeenList.addAll(topicBeens);
                    tieBaAdapter.refreshData(topicBeenList);
                    // The footer keeps offering more pages until a page comes back empty.
                    if (noMore) {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                    } else {
                        loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                    }
                    // An empty list after a refresh first sets FINISHED above and then DISABLED
                    // here, so only the empty-state image shows.
                    if (topicBeenList.size() > 0) {  //列表有数据隐藏noDataImg，否则显示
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
                refreshLayout.setRefreshing(false);
                loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                // Rolls the field back so the next load-more asks for the same page again; a
                // failed page 3 leaves the field at 2, and the next onLoadMore requests 3.
                ToipcListFragment.this.page = page - 1;
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is started by hand because onRefresh is also called from initData and from
        // publish events, not only by a swipe.
        refreshLayout.setRefreshing(true);
        // Resetting both fields starts a new paging sequence.
        page = 0;
        noMore = false;
        getBbsList(page);
    }

    @Override
    public void onLoadMore() {
        // Once the end has been reached, further scrolling sends no request and leaves page
        // unchanged.
        if (!noMore) {
            page++;
            getBbsList(page);
        }

    }

    //点赞或取消点赞
    @Override
    public void isLike(int position) {
        // A like needs a logged-in id, so without one only a toast is shown.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
            ToastUtils.show(getActivity(), "请先登录后操作！");
        } else {
            if (topicBeenList.get(position) != null) {
                setLike(topicBeenList.get(position).getId(), position);
            }
        }

    }

    //用户主页
    @Override
    public void userHomePage(int position) {
        // The author's user id is passed to HomePageActivity as the "user_id" extra.
        if (topicBeenList.get(position) != null) {
            Intent intent = new Intent(getActivity(), HomePageActivity.class);
            intent.putExtra("user_id", topicBeenList.get(position).getUserid());
            getActivity().startActivity(intent);
        }
    }

    //删除帖子
    @Override
    public void delete(int position) {
        // Deletion always goes through the confirmation dialog first.
        if (topicBeenList.get(position) != null) {
            dialogDelete(position);
        }
    }

    //暂时无用
    @Override
    public void setTop(int position) {


    }

    //暂时无用
    @Override
    public void setTop5(int position) {


    }

    /**
     * 这里要 弹出警告框
     */
    private void dialogDelete(final int position) {

        // One listener serves both buttons and tells them apart by the which code.
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Uses the position captured when the dialog opened to find both the post
                        // id and the row to remove.
                        deleteBbs(position, topicBeenList.get(position).getId());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 2);

        builder.setTitle("确认要删除吗？");
        builder.setPositiveButton("确认", dialogOnClickListener);
        builder.setNegativeButton("取消", dialogOnClickListener);
        builder.create().show();
    }

    //删除帖子bbsid=帖子id
    private void deleteBbs(final int position, String bbsid) {

        // Body carries the post id and the current user id.
        HashMap<String, Object> post = new HashMap<>();
        post.put("bbsid", bbsid);
        post.put("userid", CommonSettingProvider.getId(getActivity()));
        final String jsonData = JsonUtil.objectToJson(post);

        OkGo.post("https://api.example/index.php/Tieba/deletebbs").tag(this).
                upJson(jsonData).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> map = JsonUtil.jsonToMap(s);
                String error = map.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    // The row is removed locally only after the server reports success, and every
                    // row is then redrawn.
                    topicBeenList.remove(position);
                    tieBaAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(getActivity(), error);
                }
            }

            // On a network failure the list is left as it was.
            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });

    }

    //点赞bbsid是帖子id
    private void setLike(String bbsid, final int position) {
        // The server toggles the like and reports the resulting state.
        HashMap<String, Object> post = new HashMap<>();
        post.put("bbsid", bbsid);
        post.put("userid", CommonSettingProvider.getId(getActivity()));
        final String jsonData = JsonUtil.objectToJson(post);

        OkGo.post("https://api.example/index.php/Tieba/bbslikes").tag(this).
                upJson(jsonData).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                String error = dataMap.get("error").toString();
                if (TextUtils.isEmpty(error)) {
                    // An islikes value of "1" means the post is now liked; any other value means
                    // it is no longer liked.
                    String islike = dataMap.get("islikes").toString();

                    // The count is adjusted locally by one instead of reloading, so "12" becomes
                    // "13" after a like, or "11" after an unlike.
                    if (islike.equals("1")) {
                        //点赞成功改变数字
                        topicBeenList.get(position).setGivegoodnum("" + (Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) + 1));
                        topicBeenList.get(position).setIslikes("1");
                        ToastUtils.show(getActivity(), "点赞成功！");
                        tieBaAdapter.refreshData(topicBeenList);
                    } else {
                        //取消点赞改变数字
                        topicBeenList.get(position).setGivegoodnum("" + (Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) - 1));
                        topicBeenList.get(position).setIslikes("0");
                        ToastUtils.show(getActivity(), "取消点赞！");
                        tieBaAdapter.refreshData(topicBeenList);
                    }
                } else {
                    ToastUtils.show(getActivity(), error);
                }
            }

            // On a network failure the count and like state stay unchanged.
            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    /**
     * Runs on the main thread because onRefresh touches the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishFinishEvent(PublishFinishEvent publishFinishEvent) {
        onRefresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initMyView, so a recreated view does not register the
        // fragment twice.
        EventBus.getDefault().unregister(this);
    }
}
