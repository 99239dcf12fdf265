/*
 * One notification from a page of the notifications answer: title, message and time_ago text.
 */
package com.branelor.harveyil.notifications.retrofit_models;

public class Notification {

    private String title;
    private String message;
    private String time_ago;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTime_ago() {
        return time_ago;
    }
}
