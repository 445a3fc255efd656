/*
 * Lists coin-price packages in a BaseAdapter. Each row shows a price and an amount of 粉币, and its
 * background is highlighted when the entry is marked selected. A click does not change the
 * selection itself. It hands the position and entry to the BuyFenbiCallBack, and the highlight
 * only changes when the rows are drawn again, for example after refreshData.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.PriceFenBi;
import com.dalsafen.tuoxiangl.event.BuyFenbiCallBack;

import java.util.List;

public class BuyFenBiAdapter extends BaseAdapter {

    private Activity mContext;
    private List<PriceFenBi> priceFenBiList;

    /**
     * Cached list size, which getCount reports. Changes made to the list without calling
     * refreshData are not seen by the list view.
     */
    private int size;
    private BuyFenbiCallBack buyFenbiCallBack;

    public BuyFenBiAdapter(Activity context, List<PriceFenBi> priceFenBiList, BuyFenbiCallBack buyFenbiCallBack) {
        this.priceFenBiList = priceFenBiList;
        this.mContext = context;
        this.size = priceFenBiList.size();
        this.buyFenbiCallBack = buyFenbiCallBack;
    }

    /**
     * Replaces the list and its cached size together, then redraws every row. The list must not be
     * null, since its size is read at once.
     */
    public void refreshData(List<PriceFenBi> priceFenBiList){
        this.priceFenBiList = priceFenBiList;
        this.size = priceFenBiList.size();
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PriceFenBi priceFenBi = priceFenBiList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated without a parent. Its holder is kept in the view's tag so that
            // a recycled convertView reuses the holder instead of looking the views up again.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_fenbi, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, a price of 6 and fenbi of 600 show as "¥6" and "600粉币".
        holder.price_tv.setText("¥" + priceFenBi.getPrice());
        holder.fenbi_tv.setText(priceFenBi.getFenbi() +"粉币");

        // Both branches set a background because a recycled row may still carry the highlight of
        // the entry it showed before.
        if (priceFenBi.isSelected()){
            holder.item_price_rel.setBackgroundResource(R.drawable.item_shuafen_p);
        }else {
            holder.item_price_rel.setBackgroundResource(R.drawable.item_shuafen_n);
        }

        // A fresh listener is set on each call, so a recycled row reports the position and entry
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyFenbiCallBack.buySelected(position,priceFenBi);
            }
        });

        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.fenbi_tv)
        TextView fenbi_tv;
        @Bind(R.id.price_tv)
        TextView price_tv;
        @Bind(R.id.item_price_rel)
        RelativeLayout item_price_rel;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
