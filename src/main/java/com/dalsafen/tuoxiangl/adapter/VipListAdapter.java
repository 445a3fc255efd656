/*
 * Shows VIP plans in a ListView with a level icon, price, month count and an optional discount
 * line for each plan. The tapped plan is handed to an OpenVipListener. Rows are reused through
 * convertView, with the ButterKnife-bound ViewHolder kept in the view's tag. The discount text
 * comes from dazhe, which is set only by refreshData.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.Vip;

import java.util.List;

public class VipListAdapter extends BaseAdapter {

    private Activity mContext;

    private List<Vip> vipList;

    /**
     * Stays null until refreshData supplies it, so the discount line is hidden after construction.
     */
    private String dazhe;

    /**
     * getCount returns this cached value, so the list must be replaced through refreshData for the
     * row count to follow it.
     */
    private int size;

    private OpenVipListener openVipListener;

    /**
     * openVipListener is called with no null check when the open button is tapped, so a null
     * listener throws on tap.
     */
    public VipListAdapter(Activity context, List<Vip> vipList, OpenVipListener openVipListener) {
        this.vipList = vipList;
        this.mContext = context;
        this.size = vipList.size();
        this.openVipListener = openVipListener;
    }

    public void refreshData(List<Vip> vipList, String dazhe) {
        this.vipList = vipList;
        this.size = vipList.size();
        notifyDataSetChanged();
        this.dazhe = dazhe;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 拿到需要更新的数据
        final Vip vip = vipList.get(position);
        // 定义一个ViewHolder，代表整个Item对象的布局的视图
        ViewHolder viewHolder;
        // A new row is inflated only when there is nothing to reuse; a recycled row gets its
        // holder back from the tag set when it was first inflated.
        if (null == convertView) {
            // 获取视图资源
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip, null);

            viewHolder = new ViewHolder(convertView);
            // 设置Tag到视图上
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Levels "1" to "4" each pick an icon; any other value leaves whatever image the recycled
        // row last showed.
        if (vip.getUp_level().equals("1")) {
            viewHolder.indexImg.setImageResource(R.drawable.vip_al_1);
        } else if (vip.getUp_level().equals("2")) {
            viewHolder.indexImg.setImageResource(R.drawable.vip_al_2);
        } else if (vip.getUp_level().equals("3")) {
            viewHolder.indexImg.setImageResource(R.drawable.vip_al_3);
        } else if (vip.getUp_level().equals("4")) {
            viewHolder.indexImg.setImageResource(R.drawable.vip_al_4);
        }

        // For example, a getNeed_money value of "30" is shown as "30元".
        viewHolder.vip_price_tv.setText(vip.getNeed_money() + "元");

        viewHolder.vip_time_tv.setText(vip.getBuy_months() + "个月VIP");

        // TextUtils.isEmpty treats both null and "" as no discount and hides the line; a dazhe of
        // "8" yields "购买粉币8折特权".
        if (TextUtils.isEmpty(dazhe)) {
            viewHolder.vip_tq_tv.setVisibility(View.GONE);
        } else {
            viewHolder.vip_tq_tv.setVisibility(View.VISIBLE);
            viewHolder.vip_tq_tv.setText("购买粉币" + dazhe + "折特权");
        }

        // A new listener is set on every bind so that a recycled row opens the plan it now shows,
        // not the one it showed before.
        viewHolder.vip_open_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipListener.openItem(vip);
            }
        });

        // 返回每个Item布局
        return convertView;
    }


    /**
     * The fields are package-private so that VipListAdapter$ViewHolder$$ViewBinder can assign them
     * directly.
     */
    static class ViewHolder {
        @Bind(R.id.index_img)
        ImageView indexImg;
        @Bind(R.id.vip_time_tv)
        TextView vip_time_tv;
        @Bind(R.id.vip_price_tv)
        TextView vip_price_tv;
        @Bind(R.id.vip_tq_tv)
        TextView vip_tq_tv;
        @Bind(R.id.vip_open_tv)
        TextView vip_open_tv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OpenVipListener {
        void openItem(Vip vip);
    }
}
