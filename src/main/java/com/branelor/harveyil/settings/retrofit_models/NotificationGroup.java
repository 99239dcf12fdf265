/*
 * A notification group the server lists for a school, with its id and name.
 */
package com.branelor.harveyil.settings.retrofit_models;

public class NotificationGroup {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
