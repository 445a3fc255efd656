package com.dalsafen.tuoxiangl.widget.autoplayvides;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter of an AAH_CustomRecyclerView: a row's video stops when the row leaves the list.
 */
public abstract class AAH_VideosAdapter extends RecyclerView.Adapter<AAH_CustomViewHolder> {

    @Override
    public void onViewRecycled(AAH_CustomViewHolder holder) {
        // A recycled holder is bound to another row next. Its video is stopped and its image shown
        // before that.
        if (holder.getAah_vi() != null) {
            holder.pauseVideo();
        }
        super.onViewRecycled(holder);
    }
}
