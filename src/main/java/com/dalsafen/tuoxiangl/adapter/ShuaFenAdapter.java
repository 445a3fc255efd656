/*
 * Shows a list of ShuaFen options in a list view, one row per entry with a count or description, a
 * 粉币 amount and a background that marks the selected entry. A row click hands the position and
 * entry to the ShuaFenCallBack; the adapter never changes selection itself, so the caller updates
 * the entries and calls refreshData to redraw. The row count comes from a cached size that is set
 * only by the constructor and refreshData.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.ShuaFen;
import com.dalsafen.tuoxiangl.event.ShuaFenCallBack;

import java.util.List;

public class ShuaFenAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Cached list size returned by getCount; adding to or removing from the list without calling
     * refreshData leaves the row count stale.
     */
    private int size;
    private List<ShuaFen> shuaFenList;
    private ShuaFenCallBack shuaFenCallBack;

    public ShuaFenAdapter(Activity context, List<ShuaFen> shuaFenList,ShuaFenCallBack callBack) {
        this.shuaFenList = shuaFenList;
        mContext = context;
        size = shuaFenList.size();
        this.shuaFenCallBack = callBack;
    }

    /**
     * Replaces the backing list, recomputes size and redraws every row; pass a non-null list,
     * since size() is called on it.
     */
    public void refreshData(List<ShuaFen> shuaFenList) {
        this.shuaFenList = shuaFenList;
        size = shuaFenList.size();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return size;
    }

    /**
     * Rows are not exposed through getItem or getItemId; the clicked entry reaches the caller
     * through the callback instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final ShuaFen shuaFen = shuaFenList.get(position);

        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the view's tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shuafen, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A non-empty description replaces the count text; for example an entry with an empty
        // description and num_shua 100 shows "100个".
        if (!TextUtils.isEmpty(shuaFen.getDescrip())){
            holder.num_shua_tv.setText(shuaFen.getDescrip());
        }else {
            holder.num_shua_tv.setText(shuaFen.getNum_shua()+ "个");
        }
        holder.num_fenbi_tv.setText(shuaFen.getNum_fenbi()+ "粉币");

        // Both branches set a background because a recycled row still carries the background of
        // the entry it showed before.
        if (shuaFen.isSelected()){
            holder.item_shuafen_rel.setBackgroundResource(R.drawable.item_shuafen_p);
        }else {
            holder.item_shuafen_rel.setBackgroundResource(R.drawable.item_shuafen_n);
        }

        //设置更换点击监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is replaced on every getView call, so a recycled row always reports
                // its current position and entry.
                shuaFenCallBack.shuafenSelected(position, shuaFen);

            }
        });

        return convertView;

    }

    static class ViewHolder {
        @Bind(R.id.num_shua_tv)
        TextView num_shua_tv;
        @Bind(R.id.num_fenbi_tv)
        TextView num_fenbi_tv;
        @Bind(R.id.item_shuafen_rel)
        RelativeLayout item_shuafen_rel;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
