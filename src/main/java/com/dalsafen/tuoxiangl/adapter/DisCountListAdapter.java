/*
 * Shows discount tiers as tiles in a RecyclerView, each with an image, a type name and a privilege
 * text. The constructor works out a tile width once, as a third of the display width, and every
 * new ViewHolder forces its discountLin to that width. Rows have no click handling. The list and
 * its size are cached and change only through refreshData, which redraws every tile.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.DisCount;
import com.dalsafen.tuoxiangl.utils.SystemUtils;

import java.util.List;

public class DisCountListAdapter extends RecyclerView.Adapter<DisCountListAdapter.ViewHolder> {

    private List<DisCount> disCountList;
    private Activity activity;
    protected LayoutInflater mInflater;
    private int size;
    /**
     * Tile width in pixels. The inner ViewHolder reads it, so it must be set in the constructor
     * before any holder is created.
     */
    private int width;

    public DisCountListAdapter(Activity activity, List<DisCount> disCountList) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.disCountList = disCountList;
        this.size = disCountList.size();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Subtracts the margin returned by SystemUtils.dip2px for 0 dp, then divides by three.
        // With that margin at 0, a 1080-pixel display gives 360. Integer division drops the
        // remainder, so 1081 also gives 360.
        width = (width - SystemUtils.dip2px(activity,0))/3;
    }

    public void refreshData(List<DisCount> disCountList){
        this.disCountList = disCountList;
        // The list must not be null, since its size is read immediately. Tile width is not
        // recomputed here.
        this.size = disCountList.size();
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
    public DisCountListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_discount, parent, false);
        return new DisCountListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DisCountListAdapter.ViewHolder holder, int position) {

        DisCount disCount = disCountList.get(position);
        holder.discount_name_tv.setText(disCount.getLeixing());
        holder.discount_hint_tv.setText(disCount.getTequan());
        // 0 is passed as the placeholder id, unlike the comment list, which passes a default
        // avatar.
        showImg(activity,disCount.getImgurl(),holder.discount_img, 0);
    }

    protected void showImg(Activity activity, String path, ImageView imageView, int defaultId) {
        // Skips loading when activity is null or the call is off the main thread, leaving the
        // tile's previous image in place.
        if (activity != null && Util.isOnMainThread()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(defaultId).dontAnimate();
            Glide.with(activity).load(path).apply(requestOptions).into(imageView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.discount_img)
        ImageView discount_img;
        @Bind(R.id.discount_name_tv)
        TextView discount_name_tv;
        @Bind(R.id.discount_hint_tv)
        TextView discount_hint_tv;
        @Bind(R.id.discount_lin)
        LinearLayout discountLin;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The cast requires discount_lin to sit inside a LinearLayout in item_discount. A
            // different parent makes holder creation fail with a ClassCastException. Setting the
            // width once per holder is enough, because width never changes.
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) discountLin.getLayoutParams();
            params.width = width;
            discountLin.setLayoutParams(params);
        }
    }
}
