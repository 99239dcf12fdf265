/*
 * Adds one page's LiveFeed list to the fields inherited from BasePaginationResponse, returned as
 * the stored list.
 */
package com.branelor.harveyil.live_feed.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class LiveFeedResponse extends BasePaginationResponse {
    private ArrayList<LiveFeed> live_feeds;

    public ArrayList<LiveFeed> getLive_feeds() {
        return live_feeds;
    }
}
