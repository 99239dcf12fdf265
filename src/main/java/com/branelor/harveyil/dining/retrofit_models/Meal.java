/*
 * One meal from the dining answer: title, date and description, shown as a list row.
 */
package com.branelor.harveyil.dining.retrofit_models;

public class Meal {

    private String title;
    private String date;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
