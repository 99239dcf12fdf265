/*
 * One page of a section's notifications with paging data; Gson fills notifications by key name.
 */
package com.branelor.harveyil.notifications.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class NotificationsResponse extends BasePaginationResponse {

    private ArrayList<Notification> notifications;

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }
}
