/*
 * Shows the current section's events a page at a time, each as a title above the date and
 * location. RestClient.getEvents serves both loads. refreshListItems asks for page 1 and the
 * adapter's getNextPage asks for currentPage + 1, each with the chosen filter. getPageItems reuses
 * getListItemsFromRequestResponse, so both loads read the same events list.
 */
package com.branelor.harveyil.events;

import com.branelor.harveyil.events.retrofit_models.Event;
import com.branelor.harveyil.events.retrofit_models.EventsResponse;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.TitleDetailPaginationAdapter;

import java.util.ArrayList;

public class EventsFragment extends BasePaginationFragment<EventsResponse, Event> {

    @Override
    protected BaseRecyclerViewPaginationAdapter<EventsResponse, Event> getListAdapter() {
        return new TitleDetailPaginationAdapter<EventsResponse, Event>(getActivity()) {
            @Override
            protected String getTitle(Event event) {
                return event.getTitle();
            }

            @Override
            protected String getDetail(Event event) {
                // Date, a line break, location; a missing part prints as "null".
                return event.getDate() + "\n" + event.getLocation();
            }

            @Override
            protected ArrayList<Event> getPageItems(EventsResponse response) {
                return getListItemsFromRequestResponse(response);
            }

            @Override
            protected void getNextPage(String filterId, CustomCallback<EventsResponse> callback) {
                // e.g. currentPage 2 asks for page 3.
                RestClient.getEvents(filterId, currentPage + 1, callback);
            }
        };
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<EventsResponse> callback) {
        // A refresh always asks for page 1.
        RestClient.getEvents(filterId, 1, callback);
    }

    @Override
    protected ArrayList<Event> getListItemsFromRequestResponse(EventsResponse response) {
        // Null when the answer carries no events key.
        return response.getEvents();
    }
}
