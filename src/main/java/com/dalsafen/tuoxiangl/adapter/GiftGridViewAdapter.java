/*
 * Feeds gift cells to an AdapterView such as a GridView. Each cell shows the gift's image, price
 * and title, plus a background that marks whether that gift is selected. A tap hands the Gift
 * object itself to the click listener. The list is supplied after construction through setGifts,
 * which triggers a redraw, so changing selection flags and calling setGifts again repaints the
 * highlight.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.Gift;

import java.util.List;

/**
 * Gridview 适配器
 */
public class GiftGridViewAdapter extends BaseAdapter {
	private Activity context;
	private int count;
	private int page;//当前页数
	private List<Gift> gifts;

	public void setGifts(List<Gift> gifts){
		this.gifts = gifts;
		notifyDataSetChanged();
	}
	public GiftGridViewAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so the grid stays empty until setGifts
		// provides items.
		return (gifts != null && gifts.size() > 0) ? gifts.size() : 0;
	}

	@Override
	public Gift getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Gift gift = gifts.get(position);
		ViewHolder viewHolder = null;
		// Cells are reused. A new cell is inflated, its child views are looked up once and stored
		// as the tag; a recycled cell gets that holder back from its tag instead of searching
		// again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gift, null);
			viewHolder.grid_fragment_home_item_img = (ImageView) convertView
					.findViewById(R.id.grid_fragment_home_item_img);
			viewHolder.grid_fragment_home_item_txt = (TextView) convertView
					.findViewById(R.id.grid_fragment_home_item_txt);
			viewHolder.gift_name_tv = (TextView) convertView.findViewById(R.id.gift_name_tv);
			viewHolder.item_lin = (LinearLayout) convertView.findViewById(R.id.item_lin);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the background because a reused cell may still carry the selected look
		// of another gift.
		if(gift.isSelected()){
			viewHolder.item_lin.setBackgroundResource(R.drawable.item_gift_selected_bg);
		}else{
			viewHolder.item_lin.setBackgroundResource(R.color.white);
		}
		viewHolder.grid_fragment_home_item_txt.setText(gift.getPrice());
		viewHolder.gift_name_tv.setText(gift.getTitle());
		// Passes 0 as the placeholder id, so no placeholder drawable is set while the picture
		// loads.
		showImg(context, gift.getPic(), viewHolder.grid_fragment_home_item_img, 0);
		// The listener captures this position's Gift, so a reused cell reports the gift it now
		// shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onGridViewClickListener != null){
					onGridViewClickListener.click(gift);
				}
			}
		});
		return convertView;
	}

	protected void showImg(Activity activity, Object path, ImageView imageView, int defaultId) {
		if (activity != null && Util.isOnMainThread()) {
			RequestOptions requestOptions = new RequestOptions().placeholder(defaultId).dontAnimate();
			Glide.with(activity).load(path).apply(requestOptions).into(imageView);
		}
	}

	public class ViewHolder {
		public ImageView grid_fragment_home_item_img;
		public TextView grid_fragment_home_item_txt;
		public TextView gift_name_tv;
		public LinearLayout item_lin;
	}

	public interface OnGridViewClickListener{
		void click(Gift gift);
	}

	public OnGridViewClickListener onGridViewClickListener;

	public void setOnGridViewClickListener(OnGridViewClickListener onGridViewClickListener) {
		this.onGridViewClickListener = onGridViewClickListener;
	}
}
