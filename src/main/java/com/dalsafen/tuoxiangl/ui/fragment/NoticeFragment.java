/*
 * Shows a paged list of notices fetched from the hudonglist endpoint and opens a detail screen
 * when a row or user is tapped. The creation argument picks the type string sent with each
 * request. initView builds the XRecyclerView and adapter, and its pull-to-refresh and load-more
 * callbacks drive initData through the shared pageNum and noMore fields. Each successful response
 * is appended to noticeList, which the adapter and the click handlers both index by position.
 * Requests are tagged with the fragment and cancelled in onDestroyView.
 */
package com.dalsafen.tuoxiangl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.HudongMessageAdapter;
import com.dalsafen.tuoxiangl.been.Bbsinfo;
import com.dalsafen.tuoxiangl.been.Notice;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.ui.activity.MyWebViewActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.HomePageActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicDetailsActivity;
import com.dalsafen.tuoxiangl.ui.activity.topic.TopicVideoDetailsActivity;
import com.dalsafen.tuoxiangl.ui.weiget.RecyclerViewDivider;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the adapter's click callbacks so that rows open topic, video, web or user pages.
 */
public class NoticeFragment extends Fragment implements View.OnClickListener,HudongMessageAdapter.OnItemClickListener{
	private View view;
	private List<Notice> noticeList;
	private String uid;
	private HudongMessageAdapter adapter;
	private XRecyclerView mRecyclerView;
	private int from;
	private String type;
	/**
	 * Zero-based index of the last requested page; a refresh resets it to 0 and each load-more
	 * increments it.
	 */
	private int pageNum=0;
	/**
	 * Set once a short or empty page arrives; after that, load-more only stops the footer spinner.
	 */
	private boolean noMore;
	protected int pageSize = 10;

	/**
	 * @param from 1 or 2, sent to the server as type "1" or "0"
     */
	public static final NoticeFragment newInstance(int from){
		NoticeFragment fragment = new NoticeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", from);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_notice, null);
		initView();
		return view;
	}

	/**
	 * Must run after inflation because it looks up the recycler in view. It ends with refresh(),
	 * which calls the listener's onRefresh and so loads page 0.
	 */
	private void initView() {

		noticeList = new ArrayList<>();
		uid = CommonSettingProvider.getId(getActivity());
		from = getArguments().getInt("type");
		if (from==1) {
			type ="1";
		}else if (from==2) {
			type ="0";
		}
		mRecyclerView = (XRecyclerView) view .findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider(
				getActivity(),LinearLayoutManager.VERTICAL,4,R.color.gray_light);
		mRecyclerView.addItemDecoration(dividerItemDecoration);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// The short delay lets the refresh indicator appear before the request. The
				// Handler posts to the looper of the thread that created it, here the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// A refresh clears the end-of-list flag so load-more works again if new
						// items arrive.
						noMore = false;
						pageNum = 0;
						initData(pageNum);
					}
				}, 100);
			}

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!noMore) {
							pageNum++;
							initData(pageNum);
						} else {
							mRecyclerView.loadMoreComplete();
						}
					}
				}, 100);
			}
		});
		adapter = new HudongMessageAdapter(getActivity(), noticeList);
		adapter.setOnItemClickListener(this);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.refresh();

	}

	/**
	 * Posts userid, the zero-based pageNo and type as JSON. page is final so the callbacks know
	 * which page answered, even if pageNum has changed in the meantime.
	 */
	private void initData(final int page) {

		HashMap<String,Object> mData = new HashMap<>();
		mData.put("userid", CommonSettingProvider.getId(getActivity()));
		mData.put("pageNo", page);
		mData.put("type", type);
		String json = JsonUtil.objectToJson(mData);
		OkGo.post("https://api.example/index.php/Article/hudonglist").tag(this).upJson(json).execute(new StringCallback() {
			@Override
			public void onSuccess(String responseBody, Call call, Response response) {
				// Stops the pull-to-refresh spinner whether or not the server reports an error.
				mRecyclerView.refreshComplete();
				Map<String,Object> map = JsonUtil.jsonToMap(responseBody);
				String error = map.get("error").toString();
				// An empty error string marks success. Otherwise the message is shown as a toast
				// and the list is left unchanged.
				if (TextUtils.isEmpty(error)) {
					List<Notice> noticeBeanList = JsonUtil.stringToArray(JsonUtil.objectToJson(map.get("list")),Notice[].class);
					if (noticeBeanList.size() == 0) {
						noMore = true;
					}

					// With pageSize 10, a page of 7 items gives 7 % 10 = 7, so this is treated as
					// the last page. A full page of 10 leaves noMore false, so the next load-more
					// asks again, and an empty page then sets the flag.
					if (noticeBeanList.size() % pageSize != 0) {
						noMore = true;
					}
					// Page 0 is a refresh, so the old rows are dropped before the new ones are
					// appended.
					if (page == 0) {
						noticeList.clear();
					}
					noticeList.addAll(noticeBeanList);
					adapter.refreshData(noticeList);
					mRecyclerView.loadMoreComplete();

					if (noticeList.size() > 0) {
					}

				}else {
					ToastUtils.show(getActivity(), error);
				}

			}

			@Override
			public void onError(Call call, Response response, Exception exception) {
				mRecyclerView.refreshComplete();
				mRecyclerView.loadMoreComplete();
				// Rolls the counter back to the page before the failed one, so the next load-more
				// requests the same page again.
				pageNum = page - 1;
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling by the fragment tag stops pending callbacks from touching views after they
		// are destroyed.
		OkGo.getInstance().cancelTag(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick( int position) {
		// Type "1" reacts only to rows whose listtype is "3". It opens the video screen when the
		// post's bbstype is "2" and the topic screen otherwise, passing the row's orderid as
		// topic_id in both cases.
		if (type.equals("1")) {
			if (noticeList.get(position).getListtype().equals("3")) {
				Bbsinfo bbsinfo = noticeList.get(position).getBbsinfo();
				if (!bbsinfo.getBbstype().equals("2")) {
					Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
					intent.putExtra("topic_id", noticeList.get(position).getOrderid());
					intent.putExtra("user_id", CommonSettingProvider.getId(getActivity()));
					getActivity().startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity(),  TopicVideoDetailsActivity.class);
					intent.putExtra("topic_id", noticeList.get(position).getOrderid());
					intent.putExtra("user_id", CommonSettingProvider.getId(getActivity()));
					intent.putExtra("video_url", bbsinfo.getVideo());
					// Width and height are added only when present, parsed from their string form
					// to ints.
					if (!TextUtils.isEmpty(bbsinfo.getFirstwidth())) {
						intent.putExtra("firstwidth", Integer.parseInt(bbsinfo.getFirstwidth()));
					}
					if (!TextUtils.isEmpty(bbsinfo.getFirstheight())) {
						intent.putExtra("firstheight", Integer.parseInt(bbsinfo.getFirstheight()));
					}
					getActivity().startActivity(intent);
				}
			}
		}else {
			// Other types open the row's pageurl in the web view with the row title as the screen
			// title. Rows without a URL do nothing.
			if (!TextUtils.isEmpty(noticeList.get(position).getPageurl())) {
				Intent intentIns = new Intent(getActivity(), MyWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("title_name", noticeList.get(position).getTitle());
				bundle.putString("html_data", noticeList.get(position).getPageurl());
				intentIns.putExtras(bundle);
				startActivity(intentIns);
			}
		}



	}

	@Override
	public void userHomePage(int position) {
		if (noticeList.get(position) != null) {
			Intent intent = new Intent(getActivity(), HomePageActivity.class);
			intent.putExtra("user_id", noticeList.get(position).getComment_userid());
			getActivity().startActivity(intent);
		}
	}



}
