/*
 * Lists the current section's athletic events page by page, each row a title above the date and
 * location. Two paths load data through RestClient.getAthleticEvents with the chosen filter.
 * refreshListItems asks for page 1 and the adapter's getNextPage asks for the page after
 * currentPage. getPageItems delegates to getListItemsFromRequestResponse, so both paths read rows
 * from the same athletic_events list.
 */
package com.branelor.harveyil.athletics;

import com.branelor.harveyil.athletics.retrofit_models.AthleticEvent;
import com.branelor.harveyil.athletics.retrofit_models.AthleticsResponse;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.TitleDetailPaginationAdapter;

import java.util.ArrayList;

public class AthleticsFragment extends BasePaginationFragment<AthleticsResponse, AthleticEvent> {

    @Override
    protected BaseRecyclerViewPaginationAdapter<AthleticsResponse, AthleticEvent> getListAdapter() {
        return new TitleDetailPaginationAdapter<AthleticsResponse, AthleticEvent>(getActivity()) {
            @Override
            protected String getTitle(AthleticEvent athleticEvent) {
                return athleticEvent.getTitle();
            }

            @Override
            protected String getDetail(AthleticEvent athleticEvent) {
                // Two lines: the date, a line break, then the location; a missing value is printed
                // by string concatenation as the text "null".
                return athleticEvent.getDate() + "\n" + athleticEvent.getLocation();
            }

            @Override
            protected ArrayList<AthleticEvent> getPageItems(AthleticsResponse response) {
                return getListItemsFromRequestResponse(response);
            }

            @Override
            protected void getNextPage(String filterId, CustomCallback<AthleticsResponse> callback) {
                // Asks for the page after the last one counted, e.g. with currentPage at 2 this
                // requests page 3 of the current section.
                RestClient.getAthleticEvents(filterId, currentPage + 1, callback);
            }
        };
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<AthleticsResponse> callback) {
        // A refresh always restarts from page 1 with the filter given.
        RestClient.getAthleticEvents(filterId, 1, callback);
    }

    @Override
    protected ArrayList<AthleticEvent> getListItemsFromRequestResponse(AthleticsResponse response) {
        // Null when the answer carries no athletic_events key, since Gson leaves an absent field
        // unset.
        return response.getAthletic_events();
    }
}
