/*
 * Shows a paged, pull-to-refresh list of forum topics for one type, with like, delete, profile and
 * chat actions on each item. onCreateView binds the views, reads the type from the arguments,
 * builds the adapter over the shared topicBeenList and triggers the first refresh. Each page
 * request posts pageNo, userid and type as JSON. Its callback replaces or extends that list, then
 * sets the footer state and the empty image. Item actions index into the same list by adapter
 * position, and like and delete edit it in place once the server answers. EventBus registration
 * happens during view creation and is undone in onDestroyView.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.TieBaAdapter3;
import com.dalsafen.tuoxiangl.been.TopicBeen;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.event.PublishFinishEvent;
import com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity;
import com.dalsafen.tuoxiangl.ui.base.BaseFragment;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.dalsafen.tuoxiangl.widget.LoadMoreFooter;
import com.dalsafen.tuoxiangl.widget.visibility.calculator.SingleListViewItemActiveCalculator;
import com.dalsafen.tuoxiangl.widget.visibility.scroll.RecyclerViewItemPositionGetter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.demo.session.SessionHelper;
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

/**
 * Acts as its own refresh, load-more and item-click listener, so every callback below shares page,
 * noMore and topicBeenList.
 */
public class ToipcListFragment3 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreFooter.OnLoadMoreListener, TieBaAdapter3.OnClickItemListener {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_data_img)
    ImageView noDataImg;
    @Bind(R.id.recycler_view)
    HeaderAndFooterRecyclerView recyclerView;
    View rootView;
    /**
     * Zero-based page last requested. onRefresh resets it to 0, onLoadMore increments it before
     * requesting, and a failed request steps it back by one.
     */
    private int page = 0;
    private TieBaAdapter3 tieBaAdapter;
    /**
     * Created once in initMyView and afterwards only cleared, appended to or edited, so positions
     * reported by the adapter index into it.
     */
    private List<TopicBeen> topicBeenList;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Set when a page comes back empty. It blocks onLoadMore until onRefresh clears it.
     */
    private boolean noMore;
    /**
     * Sent with every list request. It is read back from the arguments in onCreateView, so it is
     * also set when the fragment is built with the no-argument constructor.
     */
    private int type;

    /**
     * Stores type both in the field and in the argument Bundle. Android recreates fragments
     * through the empty constructor, so only the Bundle copy survives that and is reread in
     * onCreateView.
     */
    public ToipcListFragment3(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    /**
     * type stays 0 unless onCreateView finds it in the arguments.
     */
    public ToipcListFragment3(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tieba_list, container, false);
        // Binding must come before initMyView, which uses refreshLayout and recyclerView at once.
        ButterKnife.bind(this, rootView);
        // With no arguments, type keeps whatever the constructor set, or 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        initMyView();
        initData();
        return rootView;
    }


    private void initMyView() {
        // Registration happens on every view creation and is paired with unregister in
        // onDestroyView, so it follows the view lifecycle.
        EventBus.getDefault().register(this);
      final LinearLayoutManager manager =  new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);


        loadMoreFooter = new LoadMoreFooter(getActivity(), recyclerView, this);
        // The footer starts disabled so no load-more fires before the first page arrives.
        // getBbsList later switches it to endless, finished or back to disabled.
        loadMoreFooter.setState(LoadMoreFooter.STATE_DISABLED);
        topicBeenList = new ArrayList<>();
        tieBaAdapter = new TieBaAdapter3(getActivity(), topicBeenList, recyclerView);
        recyclerView.setAdapter(tieBaAdapter);
        tieBaAdapter.setOnClickItemListener(this);
        refreshLayout.setColorSchemeResources(R.color.tab_p);
        refreshLayout.setOnRefreshListener(this);

        //处理列表item是否可见的类
         mCalculator  = new SingleListViewItemActiveCalculator(tieBaAdapter, new RecyclerViewItemPositionGetter(manager,recyclerView));

     // Feeds scroll state to mCalculator. onScrolled passes the last state stored by
     // onScrollStateChanged, and idle is reported only when the adapter has items.
     recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            mScrollState = newState;
             if (newState == RecyclerView.SCROLL_STATE_IDLE && tieBaAdapter.getItemCount() > 0) {
                 mCalculator.onScrollStateIdle();
             }
         }

         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
             mCalculator.onScrolled(mScrollState);
         }
     });
    }
    /**
     * Last scroll state seen. It starts at 0, which equals RecyclerView.SCROLL_STATE_IDLE.
     */
    private int mScrollState;
    private SingleListViewItemActiveCalculator mCalculator;

    private void initData() {
        // The first load reuses the pull-to-refresh path, which shows the spinner and requests
        // page 0.
        onRefresh();
    }


    /**
     * The parameter shadows the field. The callbacks use this captured value, and onError writes
     * back through ToipcListFragment3.this.page.
     */
    private void getBbsList(final int page) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNo", page);
        param.put("userid", CommonSettingProvider.getId(getActivity()));
        param.put("type", type);
        String jsonData = JsonUtil.objectToJson(param);
        OkGo.post("https://forum.example/index.php/Tieba/bbslist")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // The spinner stops before parsing, so it also stops when the server
                        // reports an error.
                        refreshLayout.setRefreshing(false);
                        Map<String, Object> stringObjectMap = JsonUtil.jsonToMap(s);
                        // An empty error string means success. Any other text is shown as a toast,
                        // and the list and footer stay as they were.
                        String error = stringObjectMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            List<TopicBeen> topicBeens = JsonUtil.stringToArray(JsonUtil.objectToJson(stringObjectMap.get("bbslist")), TopicBeen[].class);
                            // Only an empty page marks the end. A short but non-empty page does
                            // not, so one more request is needed to reach the finished state.
                            if (topicBeens.size() == 0) {
                                noMore = true;
                            }

                            // Page 0 replaces the list and later pages append to it. For example,
                            // a refresh returning 10 topics followed by a load-more returning 10
                            // leaves 20.
                            if (page == 0) {
                                topicBeenList.clear();
                            }
                            topicBeenList.addAll(topicBeens);
                            tieBaAdapter.refreshData(topicBeenList);

                            if (noMore) {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_FINISHED);
                            } else {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_ENDLESS);
                            }

                            // The empty state overrides the footer state chosen just above, so an
                            // empty first page shows the image and disables load-more.
                            if (topicBeenList.size() > 0) {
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
                        // Rolling page back makes the next onLoadMore ask for the same page again.
                        // After a failed refresh, page becomes -1 and the next load-more requests
                        // 0.
                        loadMoreFooter.setState(LoadMoreFooter.STATE_FAILED);
                        ToipcListFragment3.this.page = page - 1;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clearing noMore here lets a finished list accept load-more again after a refresh.
        refreshLayout.setRefreshing(true);
        page = 0;
        noMore = false;
        getBbsList(page);
    }

    @Override
    public void onLoadMore() {
        // page is incremented only when a request is actually sent.
        if (!noMore) {
            page++;
            getBbsList(page);
        }
    }

    @Override
    public void isLike(int position) {
        // An empty stored user id means nobody is logged in. A toast is shown and no request is
        // sent.
        if (TextUtils.isEmpty(CommonSettingProvider.getId(getActivity()))) {
            ToastUtils.show(getActivity(), "请先登录后操作！");
        } else {
            // position must be a valid index into topicBeenList. The check only skips null
            // entries.
            if (topicBeenList.get(position) != null)
                setLike(topicBeenList.get(position).getId(), position);
        }
    }

    @Override
    public void userHomePage(int position) {
        if (topicBeenList.get(position) != null) {
            Intent intent = new Intent(getActivity(), HomePageActivity.class);
            intent.putExtra("user_id", topicBeenList.get(position).getUserid());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void delete(int position) {
        if (topicBeenList.get(position) != null) {
            dialogDelete(position);
        }
    }

    @Override
    public void setTop(int position) {
    }

    @Override
    public void setTop5(int position) {

    }

    /**
     * Takes the author id of the topic at position and hands it to onChat.
     */
    @Override
    public void hufen(int position) {
        if (topicBeenList.get(position) != null) {
            TopicBeen topicBeen = topicBeenList.get(position);
            topicBeen.getUserinfo().getAvatar();
            String userId = topicBeen.getUserid();
            topicBeen.getUserinfo().getNickname();
            onChat(userId);
        }
    }

    /**
     * 会话
     */
    private void onChat(String account) {
        // The comparison with the logged-in id is case-sensitive, while the session itself is
        // opened with the lower-cased account.
        if (account.equals(CommonSettingProvider.getId(getActivity()))) {
            ToastUtils.show(getActivity(), "不能给自己发消息呢！");
        } else {
            SessionHelper.startP2PSession(getActivity(), account.toLowerCase());
        }
    }

    /**
     * Only the positive button sends deleteBbs. position is captured when the dialog opens, so it
     * refers to whatever item sits there when the user confirms.
     */
    private void dialogDelete(final int position) {
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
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
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 2);
        builder.setTitle("确认要删除吗？");
        builder.setPositiveButton("确认", dialogOnClickListener);
        builder.setNegativeButton("取消", dialogOnClickListener);
        builder.create().show();
    }

    /**
     * On success the item at the captured position is removed and the whole adapter redrawn. On
     * network failure nothing changes and no message is shown.
     */
    private void deleteBbs(final int position, String bbsId) {
        Map<String, Object> param = new HashMap<>();
        param.put("bbsid", bbsId);
        param.put("userid", CommonSettingProvider.getId(getActivity()));
        String jsonData = JsonUtil.objectToJson(param);
        OkGo.post("https://forum.example/index.php/Tieba/deletebbs")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> stringObjectMap = JsonUtil.jsonToMap(s);
                        String error = stringObjectMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            topicBeenList.remove(position);
                            tieBaAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    private void setLike(String bbsId, final int position) {
        Map<String, Object> param = new HashMap<>();
        param.put("bbsid", bbsId);
        param.put("userid", CommonSettingProvider.getId(getActivity()));
        String jsonData = JsonUtil.objectToJson(param);
        OkGo.post("https://forum.example/index.php/Tieba/bbslikes")
                .tag(this)
                .upJson(jsonData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> stringObjectMap = JsonUtil.jsonToMap(s);
                        String error = stringObjectMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // The server's islikes value decides the direction. "1" adds one to
                            // the count and anything else subtracts one, so a count of "7" becomes
                            // "8" after a like and "6" after an unlike.
                            if (stringObjectMap.get("islikes").toString().equals("1")) {

                                // The count is held as a string, so it is parsed, adjusted and
                                // rebuilt. A non-numeric count makes Integer.valueOf throw.
                                topicBeenList.get(position).setGivegoodnum("" + (Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) + 1));
                                topicBeenList.get(position).setIslikes("1");
                                ToastUtils.show(getActivity(), "点赞成功！");
                                tieBaAdapter.refreshData(topicBeenList);
                            } else {
                                topicBeenList.get(position).setGivegoodnum("" + (Integer.valueOf(topicBeenList.get(position).getGivegoodnum()) - 1));
                                topicBeenList.get(position).setIslikes("0");
                                ToastUtils.show(getActivity(), "取消点赞！");
                                tieBaAdapter.refreshData(topicBeenList);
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

    /**
     * Runs on the main thread for each PublishFinishEvent and reloads the list from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishFinishEvent(PublishFinishEvent  publishFinishEvent) {
        onRefresh();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initMyView. Without it, the next onCreateView would register
        // the same subscriber twice, which EventBus rejects.
        EventBus.getDefault().unregister(this);
    }
}
