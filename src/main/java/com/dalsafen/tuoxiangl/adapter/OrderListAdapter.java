/*
 * Shows Order rows with content, a status label, the date, a title joined with a count, and a cost
 * line. The ViewHolder constructor fills its fields through ButterKnife binding. The list and its
 * cached size are replaced together by refreshData.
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
import com.dalsafen.tuoxiangl.been.Order;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private Activity activity;
    protected LayoutInflater mInflater;
    private List<Order> orderList;
    /**
     * Cached copy of orderList.size(), kept in step only by the constructor and refreshData.
     */
    private int size;

    public OrderListAdapter(Activity activity,List<Order> orderList){
        this.activity=activity;
        mInflater=LayoutInflater.from(activity);
        this.orderList=orderList;
        this.size=orderList.size();
    }

    public void refreshData(List<Order> orderList){
        this.orderList=orderList;
        this.size=orderList.size();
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
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= mInflater.inflate(R.layout.item_order,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, int position) {
        Order order=orderList.get(position);
        holder.content_tv.setText(order.getContent());
        // Only status values 0, 1 and 2 set a label. Any other value leaves status_tv untouched,
        // so a recycled row keeps the label of the order it showed before.
        if (order.getStatus()==0){
            holder.status_tv.setText("进行中");
        }else if (order.getStatus()==1){
            holder.status_tv.setText("已完成");
        }else if (order.getStatus()==2){
            holder.status_tv.setText("已取消");
        }
        holder.time_tv.setText(order.getDate());
        // Joins getTitle, a fixed word, getShuafen_num and a fixed suffix into one string; the
        // cost line below likewise appends a fixed suffix to getNeedfenbi.
        holder.title_tv.setText(order.getTitle()+"刷"+order.getShuafen_num()+"次");
        holder.fenbi_tv.setText(order.getNeedfenbi()+"粉币");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title_tv)
        TextView title_tv;
        @Bind(R.id.time_tv)
        TextView time_tv;
        @Bind(R.id.content_tv)
        TextView content_tv;
        @Bind(R.id.status_tv)
        TextView status_tv;
        @Bind(R.id.fenbi_tv)
        TextView fenbi_tv;

        public ViewHolder(View view){
            super(view);
            // Assigns the @Bind fields from this view; it must run before onBindViewHolder touches
            // any of them.
            ButterKnife.bind(this,view);
        }
    }
}
