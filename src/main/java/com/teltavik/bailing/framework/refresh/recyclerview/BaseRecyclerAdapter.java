/*
 * Turns a subclass's item list into a RecyclerView.Adapter with one footer row at position
 * getAdapterItemCount() while a load-more view is set. The final count, view-type, create and bind
 * methods send the footer position to the shared footer view and every other position to the
 * subclass's three-argument methods. onAttachedToRecyclerView wraps a grid's span lookup so that
 * the footer fills a row. For example, five items plus a footer give a count of 6, with the footer
 * at position 5.
 */
package com.teltavik.bailing.framework.refresh.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of the lists inside an XRefreshView. Subclasses see only their own items (positions
 * from 0 to getAdapterItemCount() - 1); the load-more footer set by setCustomLoadMoreView is
 * added after them as one more row.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer's type is Integer.MIN_VALUE, so getAdapterItemViewType must not return it, or an
     * item would be built as the footer.
     */
    static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * One view serves as the footer for the whole adapter; onCreateViewHolder detaches it from any
     * earlier parent before it is used again.
     */
    private View customLoadMoreView;

    /** Holder for the footer row. */
    public abstract VH getViewHolder(View view);

    /**
     * Called for every type except the footer's, with isItem always true.
     */
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    /**
     * By default every item has view type 0.
     */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    public void setCustomLoadMoreView(View footer) {
        customLoadMoreView = footer;
        // Rebuilds the list so that the count and the footer row reflect the new view or its
        // removal.
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        // With no footer view, no position is the footer; otherwise only the position right after
        // the last item is, e.g. 5 with five items.
        return customLoadMoreView != null && position == getAdapterItemCount();
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + (customLoadMoreView == null ? 0 : 1);
    }

    @Override
    public final int getItemViewType(int position) {
        return isFooter(position) ? VIEW_TYPE_FOOTER : getAdapterItemViewType(position);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            // An Android view can have only one parent and adding it to a second one throws, so
            // the footer is removed from its old parent first.
            if (customLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customLoadMoreView.getParent()).removeView(customLoadMoreView);
            }
            // RecyclerView needs its own LayoutParams on a child; the footer takes the full width
            // and its own height.
            customLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return getViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound for the footer here; only item positions reach the subclass.
        if (!isFooter(position)) {
            onBindViewHolder((VH) holder, position, true);
        }
    }

    /** In a grid the footer takes a whole row; the items keep the spans the grid gave them. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            // The grid's earlier lookup is kept, so the items keep their span sizes.
            GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the footer at position 5 gets 3, and every other
                    // position gets its size from the old lookup.
                    return isFooter(position) ? grid.getSpanCount() : items.getSpanSize(position);
                }
            });
        }
    }
}
