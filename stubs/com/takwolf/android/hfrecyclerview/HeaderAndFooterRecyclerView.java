/*
 * Stand-in for TakWolf's HeaderAndFooterRecyclerView (com.takwolf.android.hfrecyclerview, not
 * served): a RecyclerView that shows header views above and footer views below its adapter's rows.
 * Only the members the app calls.
 */
package com.takwolf.android.hfrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The headers sit in one container row before the adapter's rows and the footers in one container
 * row after them; each container row is there only while it holds a view, so without headers the
 * adapter's positions are the list's positions. The containers take the full width in a grid.
 */
public class HeaderAndFooterRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private final ProxyAdapter proxyAdapter = new ProxyAdapter();
    private Adapter adapter;

    public HeaderAndFooterRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderAndFooterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderAndFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerContainer = newContainer(context);
        footerContainer = newContainer(context);
        super.setAdapter(proxyAdapter);
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    public LinearLayout getFooterContainer() {
        return footerContainer;
    }

    public int getHeaderViewCount() {
        return headerContainer.getChildCount();
    }

    public int getFooterViewCount() {
        return footerContainer.getChildCount();
    }

    public void addHeaderView(@NonNull View view) {
        headerContainer.addView(view);
        if (headerContainer.getChildCount() == 1) {
            proxyAdapter.notifyItemInserted(0);
        }
    }

    public void removeHeaderView(@NonNull View view) {
        headerContainer.removeView(view);
        if (headerContainer.getChildCount() == 0) {
            proxyAdapter.notifyItemRemoved(0);
        }
    }

    public void addFooterView(@NonNull View view) {
        footerContainer.addView(view);
        if (footerContainer.getChildCount() == 1) {
            proxyAdapter.notifyItemInserted(proxyAdapter.getItemCount() - 1);
        }
    }

    public void removeFooterView(@NonNull View view) {
        footerContainer.removeView(view);
        if (footerContainer.getChildCount() == 0) {
            proxyAdapter.notifyItemRemoved(proxyAdapter.getItemCount());
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(proxyAdapter.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(proxyAdapter.observer);
        }
        proxyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = proxyAdapter.getItemViewType(position);
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private int headerRows() {
        return headerContainer.getChildCount() > 0 ? 1 : 0;
    }

    private int footerRows() {
        return footerContainer.getChildCount() > 0 ? 1 : 0;
    }

    private static class ContainerHolder extends ViewHolder {
        ContainerHolder(View view) {
            super(view);
        }
    }

    /** The rows the RecyclerView sees: the header row, the adapter's rows, the footer row. */
    private class ProxyAdapter extends Adapter<ViewHolder> {

        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headerRows(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headerRows(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headerRows(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headerRows(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        };

        private int innerCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerRows() + innerCount() + footerRows();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerRows()) {
                return TYPE_HEADER;
            }
            if (position >= headerRows() + innerCount()) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - headerRows());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                LinearLayout container = viewType == TYPE_HEADER ? headerContainer : footerContainer;
                if (container.getParent() instanceof ViewGroup && container.getParent() != HeaderAndFooterRecyclerView.this) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                return new ContainerHolder(container);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof ContainerHolder)) {
                adapter.onBindViewHolder(holder, position - headerRows());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof ContainerHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof ContainerHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof ContainerHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }
    }
}
