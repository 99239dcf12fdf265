package com.branelor.harveyil.z_base;

import android.content.Context;
import android.view.ViewGroup;

import com.branelor.harveyil.R;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public abstract class BaseRecyclerViewPaginationAdapter<RequestResponse extends BasePaginationResponse, ListItem> extends BaseRecyclerViewAdapter<ListItem> {
    
    private static final int PAGINATION_SPINNER = -1;
    protected int currentPage = 1;
    private int totalPages = -1;
    private String currentFilterId;
    private boolean isPaginationRunning;
    private CustomCallback<RequestResponse> pageRequestCallback;
    
    /**
     * The page callback is taken once here, while the subclass constructor has not yet run, so
     * getPageRequestCallback must not depend on subclass fields.
     */
    public BaseRecyclerViewPaginationAdapter(Context context) {
        super(context, new ArrayList<>());
        pageRequestCallback = getPageRequestCallback();
    }
    
    @Override
    protected ViewsHolder onViewHolderCreate(ViewGroup parent, int viewType) {
        // Null entries in items act as the spinner row, so this view type gets the spinner layout.
        if (viewType == PAGINATION_SPINNER) {
            return new ViewsHolder(inflater.inflate(R.layout.posts_pagination_spinner_item, parent, false));
        } else {
            return super.onViewHolderCreate(parent, viewType);
        }
    }
    
    @Override
    protected void onViewHolderBind(final ViewsHolder holder, final int position) {
        // The spinner row binds nothing and never triggers another page load.
        if (holder.getItemViewType() != PAGINATION_SPINNER) {
            super.onViewHolderBind(holder, position);
        } else {
            return;
        }
        
        // We load the next page once half of the last loaded page (20 items) has been reached
        if (!isPaginationRunning && currentPage < totalPages && holder.getAdapterPosition() >= currentPage * 20 - 10) {
            isPaginationRunning = true;
            
            // We add the spinner
            holder.root.post(new Runnable() {
                @Override
                public void run() {
                    items.add(null);
                    notifyItemWasInserted(items.size() - 1);
                    
                    // We load the next data once the spinner is there for its answer to replace
                    getNextPage(currentFilterId, pageRequestCallback);
                }
            });
        }
    }
    
    protected abstract void getNextPage(String filterId, CustomCallback<RequestResponse> pageRequestCallback);
    
    protected abstract CustomCallback<RequestResponse> getPageRequestCallback();
    
    /**
     * Expects the last item to be the spinner. With a null or empty page, isPaginationRunning
     * stays true, so no further page is requested. A page whose list was refreshed meanwhile finds
     * no spinner and is dropped.
     */
    protected void addNextPageItems(ArrayList<ListItem> nextPageItems) {
        
        if (items.isEmpty() || items.get(items.size() - 1) != null) {
            isPaginationRunning = false;
            return;
        }
        
        // We remove the final spinner :
        items.remove(items.size() - 1);
        // After the removal, the size equals the index the spinner had.
        notifyItemWasRemoved(items.size());
        
        // We add the new items :
        if (nextPageItems != null && nextPageItems.size() > 0) {
            int currentItemsSize = items.size();
            items.addAll(nextPageItems);
            notifyItemRangeWasInserted(currentItemsSize, nextPageItems.size());
            
            // We increment the current page :
            currentPage++;
            isPaginationRunning = false;
        }
    }
    
    /**
     * Clears the whole list, spinner included. currentPage is reset only when newItems is not
     * null.
     */
    void refreshItems(ArrayList<ListItem> newItems) {
        
        int itemsToRemove = items.size();
        items.clear();
        notifyItemRangeWasRemoved(0, itemsToRemove);
        
        if (newItems != null) {
            
            // We add the new items
            items.addAll(newItems);
            notifyItemRangeWasInserted(0, items.size());
            
            // We reset the current page to 1 :
            currentPage = 1;
        }
    }
    
    public void setTotalPages(int value) {
        totalPages = value;
    }
    
    void setCurrentFilterId(String currentFilterId) {
        this.currentFilterId = currentFilterId;
    }
    
    @Override
    protected int getViewType(int position) {
        // A null entry marks the spinner, so real items must never be null.
        return items.get(position) == null ? PAGINATION_SPINNER : super.getViewType(position);
    }
}
