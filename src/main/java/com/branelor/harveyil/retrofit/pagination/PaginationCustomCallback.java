package com.branelor.harveyil.retrofit.pagination;

import com.branelor.harveyil.main.PrimaryActivity;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;

/**
 * The first page of a list: hands the page count to the list's adapter, which loads the later
 * pages itself. Subclasses call onSuccess through super.
 */
public abstract class PaginationCustomCallback<T extends BasePaginationResponse> extends CustomCallback<T> {

    private BaseRecyclerViewPaginationAdapter<T, ?> adapter;

    public PaginationCustomCallback(PrimaryActivity activity, BaseRecyclerViewPaginationAdapter<T, ?> adapter) {
        super(activity);
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(T response) {
        adapter.setTotalPages(response.getTotal_pages());
    }
}
