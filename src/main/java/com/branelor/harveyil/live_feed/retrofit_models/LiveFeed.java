/*
 * Holds one live feed post as plain fields: its id, status text, author, timing strings, avatar, a
 * large image and a list of LiveFeedImage entries. It has no setters, so each getter returns its
 * field exactly as it was filled, or null if it never was.
 */
package com.branelor.harveyil.live_feed.retrofit_models;

import java.util.ArrayList;

public class LiveFeed {
    private String id;
    private String status;
    private String author;
    private String time_ago;
    private String date;
    private String avatar;
    private String formatted_date;
    private String image_large;
    private ArrayList<LiveFeedImage> live_feed_images;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime_ago() {
        return time_ago;
    }

    public String getDate() {
        return date;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFormatted_date() {
        return formatted_date;
    }

    public String getImage_large() {
        return image_large;
    }

    public ArrayList<LiveFeedImage> getLive_feed_images() {
        return live_feed_images;
    }
}
