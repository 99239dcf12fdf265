/*
 * One event from the events answer: title, date and location shown in its row.
 */
package com.branelor.harveyil.events.retrofit_models;

public class Event {

    private String title;
    private String date;
    private String location;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }
}
