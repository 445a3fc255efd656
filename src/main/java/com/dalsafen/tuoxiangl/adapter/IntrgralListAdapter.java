/*
 * Lists points records in a RecyclerView as plain text rows showing the amount with a suffix, a
 * remark and a time. The list and its cached size are set by the constructor and replaced together
 * by refreshData, which redraws. ButterKnife binds the three text views when each holder is built,
 * and rows take no clicks.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.Integral;

import java.util.List;

public class IntrgralListAdapter extends RecyclerView.Adapter<IntrgralListAdapter.ViewHolder> {
    protected LayoutInflater mInflater;
    private List<Integral> integralList;
    /**
     * getItemCount returns this cached value, so changes made to the list without calling
     * refreshData are not counted.
     */
    private int size;
    private Activity activity;

    public IntrgralListAdapter(Activity activity, List<Integral> integralList) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.integralList = integralList;
        size = integralList.size();
    }

    public void refreshData(List<Integral> integralList) {
        this.integralList = integralList;
        this.size = integralList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_intrgal, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.integralrecord_tv)
        TextView integralrecord_tv;
        @Bind(R.id.time_tv)
        TextView time_tv;
        @Bind(R.id.mark_tv)
        TextView mark_tv;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(IntrgralListAdapter.ViewHolder holder, int position) {
        Integral integral = integralList.get(position);
        // The record value is joined to the suffix 粉币 as text; for example, 20 shows as 20粉币, and
        // a null value from the getter would read null粉币.
        holder.integralrecord_tv.setText(integral.getIntegralrecord() + "粉币");
        holder.mark_tv.setText(integral.getRemark());
        holder.time_tv.setText(integral.getTime());
    }
}
