/*
 * Fills each row with a title and a detail text, and appends a later page's items when that page's
 * request succeeds. Subclasses supply the two texts, the items of a response and the page request.
 */
package com.branelor.harveyil.z_base;

import android.content.Context;

import com.branelor.harveyil.R;
import com.branelor.harveyil.main.PrimaryActivity;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * A paged list whose rows show a title over a line or two of detail.
 */
public abstract class TitleDetailPaginationAdapter<RequestResponse extends BasePaginationResponse, ListItem>
        extends BaseRecyclerViewPaginationAdapter<RequestResponse, ListItem> {

    public TitleDetailPaginationAdapter(Context context) {
        super(context);
    }

    @Override
    protected void setData(ViewsHolder holder, ListItem item, int position) {
        // Each row's two TextViews are set from the subclass's getters for that item.
        holder.getTextView(R.id.tv_list_item_title).setText(getTitle(item));
        holder.getTextView(R.id.tv_list_item_detail).setText(getDetail(item));
    }

    @Override
    protected CustomCallback<RequestResponse> getPageRequestCallback() {
        // The adapter's context must be a PrimaryActivity, as in the other lists.
        return new CustomCallback<RequestResponse>((PrimaryActivity) context) {
            @Override
            public void onSuccess(RequestResponse response) {
                // Only later pages pass through here; the first page reaches the list through the
                // fragment's PaginationCustomCallback.
                addNextPageItems(getPageItems(response));
            }

            @Override
            public void onError(RetrofitError error) {
            }
        };
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every row uses the same layout, whatever its viewType.
        return R.layout.list_item;
    }

    protected abstract String getTitle(ListItem item);

    protected abstract String getDetail(ListItem item);

    protected abstract ArrayList<ListItem> getPageItems(RequestResponse response);
}
