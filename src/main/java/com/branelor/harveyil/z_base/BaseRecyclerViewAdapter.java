/*
 * Adapts a list of items to rows. Each row is inflated from a per-view-type layout, given a click
 * listener that reports the item's content position, and filled by the subclass's setData and
 * setActions. The base class handles header offsets, so positions here are content indexes.
 */
package com.branelor.harveyil.z_base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends BaseRecyclerViewHeaderAndFooterAdapter {

    public interface OnItemClickListener { void onItemClick(int position); }

    protected ArrayList<T> items;

    private OnItemClickListener listener;

    /**
     * The given list is kept as is, not copied, so changeItems also clears and refills the
     * caller's list.
     */
    public BaseRecyclerViewAdapter(Context context, ArrayList<T> items) {
        super(context);

        this.items = items;
    }

    @Override protected ViewsHolder onViewHolderCreate(ViewGroup parent, int viewType) {
        return new ViewsHolder(inflater.inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override protected void onViewHolderBind(final ViewsHolder holder, final int position) {
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onItemClick(position);
            }
        });

        setData(holder, items.get(position), position);
        setActions(holder, items.get(position), position);
    }

    @Override public int getTotalItemCount() {
        return items.size();
    }

    protected abstract int getItemLayoutId(int viewType);
    protected abstract void setData(ViewsHolder holder, T item, int position);
    protected void setActions(ViewsHolder holder, T item, int position) { }

    public T getItem(int position) {
        return (position < getTotalItemCount() && position >= 0) ? items.get(position) : null;
    }

    public void changeItems(List<T> newItems) {
        // Size is read before clearing so the removal covers every old row. For example, 5 old and
        // 3 new items notify removal of 0–4 and then insertion of 0–2, both shifted by one when a
        // header exists.
        int oldSize = items.size();
        items.clear();
        notifyItemRangeWasRemoved(0, oldSize);
        items.addAll(newItems);
        notifyItemRangeWasInserted(0, newItems.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
