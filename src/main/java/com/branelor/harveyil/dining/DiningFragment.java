/*
 * Lists the current section's meals a page at a time, each row a title above the date and
 * description. refreshListItems fetches page 1 and getNextPage fetches currentPage + 1, both
 * through RestClient.getMeals with the selected filter. The rows of either answer come from
 * getListItemsFromRequestResponse.
 */
package com.branelor.harveyil.dining;

import com.branelor.harveyil.dining.retrofit_models.Meal;
import com.branelor.harveyil.dining.retrofit_models.DiningResponse;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.TitleDetailPaginationAdapter;

import java.util.ArrayList;

public class DiningFragment extends BasePaginationFragment<DiningResponse, Meal> {

    @Override
    protected BaseRecyclerViewPaginationAdapter<DiningResponse, Meal> getListAdapter() {
        return new TitleDetailPaginationAdapter<DiningResponse, Meal>(getActivity()) {
            @Override
            protected String getTitle(Meal meal) {
                return meal.getTitle();
            }

            @Override
            protected String getDetail(Meal meal) {
                // Date, a line break, then the description; a null part shows as "null" through
                // string concatenation.
                return meal.getDate() + "\n" + meal.getDescription();
            }

            @Override
            protected ArrayList<Meal> getPageItems(DiningResponse response) {
                return getListItemsFromRequestResponse(response);
            }

            @Override
            protected void getNextPage(String filterId, CustomCallback<DiningResponse> callback) {
                // The next page after currentPage, e.g. currentPage 1 gives page 2.
                RestClient.getMeals(filterId, currentPage + 1, callback);
            }
        };
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<DiningResponse> callback) {
        // Refreshing always starts again at page 1.
        RestClient.getMeals(filterId, 1, callback);
    }

    @Override
    protected ArrayList<Meal> getListItemsFromRequestResponse(DiningResponse response) {
        // Null if the answer has no meals key.
        return response.getMeals();
    }
}
