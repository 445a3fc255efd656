/*
 * Backs a grid of products with a BaseAdapter that recycles cells. getView inflates
 * item_all_classes_type only for a new cell and caches its two views in a ViewHolder kept in the
 * view's tag. On every bind it sets the title, loads the icon through Glide and sets a click
 * listener that starts ProductActivity. The list is held by reference, and refreshData swaps it
 * and calls notifyDataSetChanged so the grid asks getCount and getView again.
 */
package com.dalsafen.tuoxiangl.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.been.Product;
import com.dalsafen.tuoxiangl.ui.activity.ProductActivity;

import java.util.List;

/**
 * The home grid of products: each cell shows a product's icon and title, and a tap opens
 * ProductActivity with the product as the extra "product".
 */
public class AllClassesTypeAdapter extends BaseAdapter {

    /**
     * Serves both to inflate cells and to call startActivity directly, so it is typed as an
     * Activity rather than any Context.
     */
    private Activity context;
    /**
     * Must not be null: getCount calls size() on it as soon as the grid lays out.
     */
    private List<Product> productList;

    public AllClassesTypeAdapter(Activity context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
    }

    /**
     * Replaces the reference, so the caller's list is what the grid shows until the next call.
     */
    public void refreshData(List<Product> productList) {
        this.productList = productList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Product getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the product, across
        // refreshData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product product = productList.get(position);
        ViewHolder viewHolder;
        // A recycled convertView already carries its ViewHolder in the tag set below, so only a
        // new cell pays for inflate and findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_classes_type, parent, false);
            viewHolder.type_icon_img = (ImageView) convertView.findViewById(R.id.type_icon_img);
            viewHolder.type_title_tv = (TextView) convertView.findViewById(R.id.type_title_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.type_title_tv.setText(product.getTitle());
        // Off the main thread the icon load is skipped, so a recycled cell then keeps the image it
        // last had.
        if (Util.isOnMainThread()) {
            // The placeholder shows until the icon arrives, and dontAnimate stops a fade each time
            // a recycled cell is rebound.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.product_icon_default).dontAnimate();
            Glide.with(context).load(product.getIcon()).apply(options).into(viewHolder.type_icon_img);
        }
        // A new listener is set on every bind, so a recycled cell opens the product now at its
        // position, captured in the final local above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", product);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView type_icon_img;
        TextView type_title_tv;
    }
}
