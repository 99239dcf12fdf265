/*
 * Lists the current section's notifications page by page, each row a title above the message and
 * how long ago it was sent. Both loads go through RestClient.getNotifications with the chosen
 * filter. refreshListItems asks for page 1 and the adapter's getNextPage asks for the page after
 * currentPage. getPageItems reuses getListItemsFromRequestResponse, so either answer is read from
 * the same notifications list.
 */
package com.branelor.harveyil.notifications;

import com.branelor.harveyil.notifications.retrofit_models.Notification;
import com.branelor.harveyil.notifications.retrofit_models.NotificationsResponse;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.TitleDetailPaginationAdapter;

import java.util.ArrayList;

public class NotificationsFragment extends BasePaginationFragment<NotificationsResponse, Notification> {

    @Override
    protected BaseRecyclerViewPaginationAdapter<NotificationsResponse, Notification> getListAdapter() {
        return new TitleDetailPaginationAdapter<NotificationsResponse, Notification>(getActivity()) {
            @Override
            protected String getTitle(Notification notification) {
                return notification.getTitle();
            }

            @Override
            protected String getDetail(Notification notification) {
                // Message first, then a line break and time_ago; the text comes as the server
                // sends it, and null parts print as "null".
                return notification.getMessage() + "\n" + notification.getTime_ago();
            }

            @Override
            protected ArrayList<Notification> getPageItems(NotificationsResponse response) {
                return getListItemsFromRequestResponse(response);
            }

            @Override
            protected void getNextPage(String filterId, CustomCallback<NotificationsResponse> callback) {
                // e.g. currentPage 1 requests page 2.
                RestClient.getNotifications(filterId, currentPage + 1, callback);
            }
        };
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<NotificationsResponse> callback) {
        // Refreshing always restarts from page 1 with the given filter.
        RestClient.getNotifications(filterId, 1, callback);
    }

    @Override
    protected ArrayList<Notification> getListItemsFromRequestResponse(NotificationsResponse response) {
        // Null if the answer has no notifications key.
        return response.getNotifications();
    }
}
