/*
 * One page of a section's events with paging data, filled by Gson from events.
 */
package com.branelor.harveyil.events.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class EventsResponse extends BasePaginationResponse {

    private ArrayList<Event> events;

    public ArrayList<Event> getEvents() {
        return events;
    }
}
