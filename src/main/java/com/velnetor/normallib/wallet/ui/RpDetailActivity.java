/*
 * Shows the details of one rp together with its receive history, loaded page by page. loadRpDetail
 * requests the page number held in page, and on success advances page and hands the response to
 * showRpInfo. showRpInfo rewrites the header (name and avatar for custUid, content, received
 * amount, summary text) and adds that page's receiveHistory rows ahead of a footer row. The scroll
 * callbacks ask for the next page once the last row sits at the recorded list bottom while the
 * user is scrolling, as long as page is within pageCount and no request is running.
 * RpDetailAdapter draws the rows and the footer, and reads leftCount to decide on each row's
 * tv_best mark.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.normallib.JrmfClient;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.adapter.BaseListAdapter;
import com.velnetor.normallib.base.adapter.ViewHolder;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.http.OkHttpModelCallBack;
import com.velnetor.normallib.base.interfaces.IJrmfUserInfoProvider;
import com.velnetor.normallib.base.interfaces.UserInfoCallback;
import com.velnetor.normallib.base.model.UserInfoBean;
import com.velnetor.normallib.base.utils.DrawableUtil;
import com.velnetor.normallib.base.utils.ImageLoadUtil;
import com.velnetor.normallib.base.utils.SPManager;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.model.ListFooterModel;
import com.velnetor.normallib.wallet.http.model.RpInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RpDetailActivity extends BaseActivity implements AbsListView.OnScrollListener {

    ImageView avatarView;
    TextView usernameView;
    private TextView blessView;
    private TextView recAmountView;
    private TextView rpNumView;
    private TextView lookHistoryView;

    /**
     * Single footer entry, kept as the last element of items once the first rows arrive; its
     * loading flag drives the footer spinner.
     */
    private ListFooterModel footerItem;
    ListView listView;
    /**
     * Mixed list of RpItemModel rows followed by footerItem; the adapter tells them apart by type.
     */
    private List<Object> items;

    private RpDetailAdapter adapter;

    // 底部
    int page = 1;
    /**
     * Bottom of listView captured at its first layout; a scroll loads more only when the last
     * child's bottom equals this. The page field above is the next page to request, starting at 1.
     */
    int listBottom;
    /**
     * True while the list is dragged or flung and false when it is idle, so onScroll calls that
     * arrive while the list is idle load nothing.
     */
    private boolean loadingMore = false;
    /**
     * True while a page request is on its way, so the scroll callbacks that arrive meanwhile ask
     * for no page again.
     */
    private boolean requesting;

    /**
     * Copied from the extras in initData and sent again with every page request.
     */
    private String userId, thirdToken, rpId;
    /**
     * Page total from the latest response that reaches the end of showRpInfo; it stays 0 until
     * then, which blocks any further page request.
     */
    private int pageCount;
    /**
     * hasLeft from the latest response; a value of 0 lets the adapter show the tv_best mark on
     * rows flagged isBLuck.
     */
    private int leftCount;

    /**
     * Opens the screen with the ids the page requests need, plus fromKey, userName and userIcon in
     * the same extras bundle.
     */
    public static void start2(Activity context, int fromKey, String userId, String thirdToken, String rpId, String userName, String userIcon) {
        Intent intent = new Intent(context, RpDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        bundle.putString("rpId", rpId);
        bundle.putString("userName", userName);
        bundle.putString("userIcon", userIcon);

        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_rp_detail;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        listView = (ListView) findViewById(R.id.listView);

        lookHistoryView = findViewById(R.id.tv_look_rp_history);

        // The header is added to the list, so it scrolls away with the rows.
        View headerView = View.inflate(this, R.layout.jrmf_w_header_rp_detail, null);

        avatarView = headerView.findViewById(R.id.iv_avatar);
        usernameView = headerView.findViewById(R.id.tv_username);
        blessView = headerView.findViewById(R.id.tv_bless);
        recAmountView = headerView.findViewById(R.id.tv_rec_amount);
        rpNumView = headerView.findViewById(R.id.tv_rp_num);

        listView.addHeaderView(headerView);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        listView.setOnScrollListener(this);

        // Runs once: it removes itself on the first layout and records the list bottom only if
        // none is stored yet.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (listBottom == 0) {
                    listBottom = listView.getBottom();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle extras) {
        // The title comes from the stored partner_name preference and is blank when none is saved.
        String title = SPManager.getInstance().getString(this, "partner_name", "");
        titleBar.setTitle(title);

        // Without extras nothing is requested, and items and adapter stay null.
        if (extras != null) {
            userId = extras.getString("userId");
            thirdToken = extras.getString("thirdToken");
            rpId = extras.getString("rpId");

            items = new ArrayList<Object>();
            adapter = new RpDetailAdapter(this, items);
            listView.setAdapter(adapter);

            // nextInt(10) gives 0 to 9, five of which are even, so each of the two tips is picked
            // about half the time; showNoGrabTip may replace it later.
            lookHistoryView.setText(new Random().nextInt(10) % 2 == 0 ? getString(R.string.jrmf_w_rp_receive_grab_tip1) : getString(R.string.jrmf_w_rp_receive_grab_tip2));
            lookHistoryView.setTextColor(getResources().getColor(R.color.jrmf_w_gray));

            // Closed by either callback of loadRpDetail.
            DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
            loadRpDetail(userId, thirdToken, rpId);
        }
    }

    /**
     * Applies one page's response. It runs for every page, so the header is redrawn each time,
     * while only receiveHistory grows the list.
     */
    final void showRpInfo(final RpInfoModel rpInfoModel) {
        // Stored before any early return below, so the adapter always sees the latest value.
        leftCount = rpInfoModel.hasLeft;
        IJrmfUserInfoProvider infoProvider = JrmfClient.getJrmfUserInfoProvider();
        // With a provider, name and avatar arrive asynchronously, falling back to the response's
        // username and avatar when it returns null; an error leaves them unchanged.
        if (infoProvider != null) {
            // 获取个人信息
            infoProvider.getUserInfo(rpInfoModel.custUid, new UserInfoCallback<UserInfoBean>() {
                @Override
                public void onError(String s) {
                }

                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                    if (userInfoBean == null) {
                        if (StringUtil.isNotEmpty(rpInfoModel.username)) {
                            usernameView.setText(String.format(getString(R.string.jrmf_w_who_rp), rpInfoModel.username));
                        }

                        if (StringUtil.isNotEmpty(rpInfoModel.avatar)) {
                            ImageLoadUtil.getInstance().loadImage(avatarView, rpInfoModel.avatar);
                        }
                    } else {
                        String userName = userInfoBean.getNickName();
                        if (StringUtil.isNotEmpty(userName)) {
                            usernameView.setText(String.format(getString(R.string.jrmf_w_who_rp), userName));
                        }

                        String avatar = userInfoBean.getAvatar();
                        if (StringUtil.isNotEmpty(avatar)) {
                            ImageLoadUtil.getInstance().loadImage(avatarView, avatar);
                        }
                    }
                }
            });
        } else {
            if (StringUtil.isNotEmpty(rpInfoModel.username)) {
                usernameView.setText(String.format(getString(R.string.jrmf_w_who_rp), rpInfoModel.username));
            }

            if (StringUtil.isNotEmpty(rpInfoModel.avatar)) {
                ImageLoadUtil.getInstance().loadImage(avatarView, rpInfoModel.avatar);
            }
        }

        blessView.setText(rpInfoModel.content);

        if (rpInfoModel.type == 1) {
            DrawableUtil.setRightDrawable(context, usernameView, R.drawable.jrmf_w_ic_pin, true);
        } else {
            DrawableUtil.setRightDrawable(context, usernameView, R.drawable.jrmf_w_ic_pin, false);
        }

        // The amount shows only when grabMoney is present and parses above zero; otherwise the
        // view is hidden.
        if (StringUtil.isNotEmptyAndNull(rpInfoModel.grabMoney)) {
            if (StringUtil.formatMoneyFloat(rpInfoModel.grabMoney) > 0) {
                SpannableString temp = new SpannableString(rpInfoModel.grabMoney + "元");
                // The size span covers all but the last character, the unit. For grabMoney 12.50
                // the text has six characters, and the span runs from 0 to 5 over the digits, at
                // 100 px.
                temp.setSpan(new AbsoluteSizeSpan(100), 0, temp.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                recAmountView.setText(temp);
            } else {
                recAmountView.setVisibility(View.GONE);
            }
        } else {
            recAmountView.setVisibility(View.GONE);
        }

        // The summary text depends on isGroup, type, total, isSelf, hasLeft and receTotal; every
        // isSelf 1 branch that still has some left also shows the no-grab tip.
        if (rpInfoModel.isGroup == 0) {
            if (rpInfoModel.isSelf == 1) {
                if (rpInfoModel.hasLeft == 0) {
                    rpNumView.setText(String.format(getString(R.string.jrmf_w_single_rp_done), rpInfoModel.total, rpInfoModel.totalMoney));
                } else {
                    rpNumView.setText(String.format(getString(R.string.jrmf_w_single_rp), rpInfoModel.totalMoney));
                    showNoGrabTip();
                }
            } else {
                // For viewers other than isSelf the summary is blanked and the method returns, so
                // pageCount, the list and the adapter are not updated for this response.
                rpNumView.setText("");
                return;
            }
        } else {

            // Type 0 with total 1 follows the same rules as the non-group case. Larger totals test
            // receTotal first, so when none has been received the single text shows even if
            // hasLeft is not 0.
            if (rpInfoModel.type == 0) {

                // 群红包
                if (rpInfoModel.total == 1) {
                    if (rpInfoModel.isSelf == 1) {
                        if (rpInfoModel.hasLeft == 0) {
                            rpNumView.setText(String.format(getString(R.string.jrmf_w_single_rp_done), rpInfoModel.total, rpInfoModel.totalMoney));
                        } else {
                            rpNumView.setText(String.format(getString(R.string.jrmf_w_single_rp), rpInfoModel.totalMoney));
                            showNoGrabTip();
                        }
                    } else {
                        rpNumView.setText("");
                        return;
                    }
                } else {
                    if (rpInfoModel.isSelf == 1) {
                        if (rpInfoModel.receTotal == 0) {
                            rpNumView.setText(String.format(getString(R.string.jrmf_w_single_rp), rpInfoModel.totalMoney));
                            showNoGrabTip();
                        } else if (rpInfoModel.hasLeft == 0) {
                            // 剩余0个
                            rpNumView.setText(String.format(getString(R.string.jrmf_w_single_rp_done), rpInfoModel.total, rpInfoModel.totalMoney));
                        } else {
                            rpNumView.setText(String.format(getString(R.string.jrmf_w_self_rp_has_left), rpInfoModel.receTotal, rpInfoModel.total, rpInfoModel.recTotalMoney, rpInfoModel.totalMoney));
                            showNoGrabTip();
                        }
                    } else {
                        rpNumView.setText("");
                        return;
                    }
                }

            } else {
                // Any other type: isSelf 1 gets its own texts and tip, while other viewers see
                // counts without a return, so their history still loads.
                if (rpInfoModel.isSelf == 1) {
                    if (rpInfoModel.hasLeft == 0) {
                        // 剩余为0
                        rpNumView.setText(String.format(getString(R.string.jrmf_w_pin_rp_done), rpInfoModel.total, rpInfoModel.recTotalMoney, rpInfoModel.grabTimes));
                    } else {
                        rpNumView.setText(String.format(getString(R.string.jrmf_w_self_rp_has_left), rpInfoModel.receTotal, rpInfoModel.total, rpInfoModel.recTotalMoney, rpInfoModel.totalMoney));
                        showNoGrabTip();
                    }
                } else {
                    if (rpInfoModel.hasLeft == 0) {
                        rpNumView.setText(String.format(getString(R.string.jrmf_w_pin_rp_other_done), rpInfoModel.total, rpInfoModel.grabTimes));
                    } else {
                        rpNumView.setText(String.format(getString(R.string.jrmf_w_pin_rp_other), rpInfoModel.receTotal, rpInfoModel.total));
                    }
                }
            }
        }

        pageCount = rpInfoModel.pageCount;

        if (rpInfoModel.receiveHistory != null && rpInfoModel.receiveHistory.size() > 0) {
            // The first page with rows creates the footer after them, and later pages insert
            // before it at items.size() - 1, keeping the footer last. For example, 10 rows plus
            // the footer give a size of 11, and the next page's rows go in at index 10.
            if (footerItem == null) {
                footerItem = new ListFooterModel();
                items.addAll(rpInfoModel.receiveHistory);
                items.add(footerItem);
            } else {
                items.addAll(items.size() - 1, rpInfoModel.receiveHistory);
            }

            // A page with more than 9 rows keeps the footer spinning; a page with fewer stops it.
            if (rpInfoModel.receiveHistory.size() > 9) {
                footerItem.loading = true;
            } else {
                footerItem.loading = false;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the tip view with the no-grab text, replacing the random tip set in initData.
     */
    private void showNoGrabTip() {
        lookHistoryView.setVisibility(View.VISIBLE);
        lookHistoryView.setText(getString(R.string.jrmf_w_rp_no_grab_tip));
        lookHistoryView.setTextColor(getResources().getColor(R.color.jrmf_w_gray));
    }

    private void loadRpDetail(String userId, String thirdToken, String rpId) {
        // Set before the call and cleared in both callbacks, including the one that receives a
        // null response.
        requesting = true;
        WalletHttpManager.getRpDetail(context, userId, thirdToken, rpId, page,
                new OkHttpModelCallBack<RpInfoModel>() {
                    @Override
                    public void onSuccess(RpInfoModel data) {
                        requesting = false;
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                        // A null or unsuccessful response leaves page unchanged, so the next
                        // scroll to the bottom asks for the same page again.
                        if (data == null) {
                            return;
                        }

                        if (!isFinishing()) {
                            if (data.isSuccess()) {
                                // page advances before showRpInfo runs, so after page 3 of 3 it
                                // reads 4, and onScroll stops requesting.
                                page++;
                                // 显示红包详情
                                showRpInfo(data);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        requesting = false;
                        DialogDisplay.getInstance().dialogLoadingDismiss();
                    }
                });
    }

    private void reload() {
        loadRpDetail(userId, thirdToken, rpId);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_look_rp_history) {
        }
    }

    /**
     * Adapter over items; getView reads the outer items list directly, the same list that is
     * passed to the base class.
     */
    class RpDetailAdapter extends BaseListAdapter<Object> {

        public RpDetailAdapter(Context context, List<Object> datas) {
            super(context, datas);
        }

        @Override
        public int getItemViewType(int position) {
            // position indexes items; the header added to listView is not counted among this
            // adapter's positions.
            Object obj = items.get(position);
            return obj instanceof ListFooterModel ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the list recycle row views and footer views separately.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            View contentView;

            if (type == 0) {
                RpInfoModel.RpItemModel item = (RpInfoModel.RpItemModel) items.get(position);

                ViewHolder viewHolder = ViewHolder.get(RpDetailActivity.this.context, convertView,
                        parent, R.layout.jrmf_w_item_rp_detail, position);

                TextView nameView = (TextView) viewHolder.getView(R.id.tv_name);
                TextView timeView = (TextView) viewHolder.getView(R.id.tv_time);
                TextView amountView = (TextView) viewHolder.getView(R.id.tv_amount);
                TextView bestView = (TextView) viewHolder.getView(R.id.tv_best);
                nameView.setText(item.nickname);
                timeView.setText(item.activateTime);
                amountView.setText(item.moneyYuan + "元");

                // The tv_best mark appears only on a row flagged isBLuck, and only once hasLeft
                // has reached 0; INVISIBLE keeps the mark's space in the row.
                if (item.isBLuck == 1) {
                    if (leftCount == 0) {
                        bestView.setVisibility(View.VISIBLE);
                    } else {
                        bestView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    bestView.setVisibility(View.INVISIBLE);
                }

                contentView = viewHolder.getConvertView();
            } else {
                ViewHolder vh2 = ViewHolder
                        .get(RpDetailActivity.this.context, convertView, parent, R.layout.jrmf_w_item_list_buttom, position);

                ListFooterModel footer = (ListFooterModel) items.get(position);
                ImageView iv = (ImageView) vh2.getView(R.id.imageview_progress_spinner);
                TextView tv = (TextView) vh2.getView(R.id.tv_title);

                // While loading, the spinner's AnimationDrawable is started; otherwise the spinner
                // is hidden and the text depends on the list size.
                if (footer.loading) {
                    iv.setVisibility(View.VISIBLE);
                    tv.setText(getString(R.string.jrmf_w_loading));
                    ((AnimationDrawable) iv.getDrawable()).start();
                } else {
                    iv.setVisibility(View.GONE);
                    // items includes the footer, so 9 rows plus the footer (size 10) show the end
                    // text, while 8 rows (size 9) show nothing.
                    if (items == null || items.size() < 10) {
                        tv.setText("");
                    } else {
                        tv.setText(getString(R.string.jrmf_w_to_buttom));
                    }
                }

                contentView = vh2.getConvertView();
            }

            return contentView;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle, whether a touch scroll or a fling, counts as loading more.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                loadingMore = false;
                break;

            default:
                loadingMore = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Goes on only when the last adapter item is on screen, the user is scrolling, and the
        // last child's bottom equals listBottom.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (loadingMore) {
                View item = listView.getChildAt(listView.getChildCount() - 1);
                if (item != null) {
                    int bottom = item.getBottom();

                    if (bottom == listBottom) {
                        // Requests another page while page is within pageCount and no request is
                        // running; past the last page the footer spinner is turned off once.
                        if (page <= pageCount) {
                            if (!requesting) {
                                reload();
                            }
                        } else {
                            // No footer yet when no page brought any rows.
                            if (footerItem != null && footerItem.loading) {
                                footerItem.loading = false;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }
}
