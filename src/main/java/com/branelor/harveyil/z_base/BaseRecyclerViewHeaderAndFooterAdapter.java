/*
 * Wraps content rows with an optional header at position 0 and an optional footer at the last
 * position, each present only when its layout id is non-zero. Subclasses work only in content
 * indexes: getItemViewType, onBindViewHolder and the notify wrappers add or subtract one for the
 * header, so adapter positions and content indexes stay aligned. Header and footer get their own
 * view types, which onCreateViewHolder uses to pick their layouts before it hands content rows to
 * onViewHolderCreate.
 */
package com.branelor.harveyil.z_base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewHeaderAndFooterAdapter
        extends RecyclerView.Adapter<ViewsHolder> {

    /**
     * Extreme int values so they don't clash with content view types from getViewType; a clash
     * would make content rows inflate the header or footer layout.
     */
    private static final int FOOTER = Integer.MAX_VALUE;
    private static final int HEADER = Integer.MIN_VALUE;

    LayoutInflater inflater;
    protected Context context;


    BaseRecyclerViewHeaderAndFooterAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override public ViewsHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        if (viewType == HEADER) {
            return new ViewsHolder(inflater.inflate(getHeaderLayoutId(), parentView, false));
        }

        if (viewType == FOOTER) {
            return new ViewsHolder(inflater.inflate(getFooterLayoutId(), parentView, false));
        }

        return onViewHolderCreate(parentView, viewType);
    }

    @Override public void onBindViewHolder(ViewsHolder holder, int position) {
        if (holder.getItemViewType() == HEADER) {
            setHeaderData(holder);
            setHeaderActions(holder);

            return;
        }

        if (holder.getItemViewType() == FOOTER) {
            setFooterData(holder);
            setFooterActions(holder);

            return;
        }

        // Converts the adapter position to a content index: with a header and 3 items, adapter
        // position 2 binds item 1.
        if (getHeaderLayoutId() != 0) onViewHolderBind(holder, position - 1);
        else onViewHolderBind(holder, position);
    }

    @Override public int getItemViewType(int position) {
        if (getHeaderLayoutId() != 0 && position == 0) return HEADER;
        // The footer sits after the header and all content, at getItemCount() - 1.
        if (getFooterLayoutId() != 0 && position == getItemCount() - 1) return FOOTER;

        // Subclasses get a content index; the default getViewType returns RecyclerView's default
        // of 0 for every row.
        return getViewType(getHeaderLayoutId() != 0 ? position - 1 : position);
    }

    protected int getViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * For example, 3 content items with both a header and a footer give 5.
     */
    @Override public int getItemCount() {
        int contentItemCount = getTotalItemCount();
        if (getHeaderLayoutId() != 0) contentItemCount++;
        if (getFooterLayoutId() != 0) contentItemCount++;

        return contentItemCount;
    }

    /**
     * Callers pass content positions; the header shift keeps notifications pointed at the right
     * adapter rows.
     */
    public void notifyItemRangeWasInserted(int positionStart, int itemCount) {
        if (getHeaderLayoutId() != 0) notifyItemRangeInserted(positionStart + 1, itemCount);
        else notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyItemRangeWasRemoved(int positionStart, int itemCount) {
        if (getHeaderLayoutId() != 0) notifyItemRangeRemoved(positionStart + 1, itemCount);
        else notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyItemWasChanged(int position) {
        if (getHeaderLayoutId() != 0) notifyItemChanged(position + 1);
        else notifyItemChanged(position);
    }

    void notifyItemWasInserted(int position) {
        if (getHeaderLayoutId() != 0) notifyItemInserted(position + 1);
        else notifyItemInserted(position);
    }

    public void notifyItemWasMoved(int fromPosition, int toPosition) {
        if (getHeaderLayoutId() != 0) notifyItemMoved(fromPosition + 1, toPosition + 1);
        else notifyItemMoved(fromPosition, toPosition);
    }

    public void notifyItemRangeWasChanged(int positionStart, int itemCount) {
        if (getHeaderLayoutId() != 0) notifyItemRangeChanged(positionStart + 1, itemCount);
        else notifyItemRangeChanged(positionStart, itemCount);
    }

    void notifyItemWasRemoved(int position) {
        if (getHeaderLayoutId() != 0) notifyItemRemoved(position + 1);
        else notifyItemRemoved(position);
    }

    public void notifyHeaderChanged() { if (getHeaderLayoutId() != 0) notifyItemChanged(0); }
    public void notifyFooterChanged() { if (getFooterLayoutId() != 0) notifyItemChanged(getItemCount() - 1); }

    private void setHeaderData(ViewsHolder holder) { }
    private void setHeaderActions(ViewsHolder holder) { }
    private void setFooterData(ViewsHolder holder) { }
    private void setFooterActions(ViewsHolder holder) { }

    private int getFooterLayoutId() { return 0; }
    protected int getHeaderLayoutId() { return 0; }

    /**
     * The number of content rows only, without the header or footer.
     */
    protected abstract int getTotalItemCount();
    protected abstract ViewsHolder onViewHolderCreate(ViewGroup parentView, int viewType);
    protected abstract void onViewHolderBind(ViewsHolder holder, int position);
}
