/*
 * Lists Notice items showing their title and time, and forwards row taps with the row position to
 * an OnItemClickListener. Views are looked up once in onCreateViewHolder and stored on the static
 * ViewHolder, so binding only sets text. refreshData swaps the whole list and redraws.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.Notice;

import java.util.List;

public class NoticeMessageAdapter extends RecyclerView.Adapter<NoticeMessageAdapter.ViewHolder> {
    private Activity activity;
    private LayoutInflater mInflater;
    private List<Notice> noticeList;

    public NoticeMessageAdapter(Activity activity,List<Notice> noticeList){
        this.activity=activity;
        mInflater=LayoutInflater.from(activity);
        this.noticeList=noticeList;
    }

    public void refreshData(List<Notice> noticeList){
        this.noticeList=noticeList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Reads the current list directly, so in-place edits change the count, but they still need
        // a notify call to redraw.
        return noticeList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false keeps the row's layout params from
        // item_notice2 without adding the row to the list yet.
        View view=mInflater.inflate(R.layout.item_notice2,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(view);
        viewHolder.content_tv=(TextView)view.findViewById(R.id.content_tv);
        viewHolder.time_tv=(TextView)view.findViewById(R.id.time_tv);
        viewHolder.title_tv=(TextView)view.findViewById(R.id.title_tv);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Notice notice=noticeList.get(position);
        viewHolder.title_tv.setText(notice.getTitle());
        viewHolder.time_tv.setText(notice.getAddtime());
        // A new listener is set on every bind. It replaces the one left from the item this
        // recycled row showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time. setOnItemClickListener must be called
                // before any row is tapped.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView title_tv,time_tv,content_tv;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    /**
     * Set through setOnItemClickListener and read by every row's click handler.
     */
    private OnItemClickListener mOnItemClickListener;
}
