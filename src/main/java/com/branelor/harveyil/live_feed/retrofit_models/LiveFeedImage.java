/*
 * One live feed image, given only by its URL.
 */
package com.branelor.harveyil.live_feed.retrofit_models;

public class LiveFeedImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
