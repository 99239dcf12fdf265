/*
 * One document from a page of the documents answer: title, description, and the URL opened on tap.
 */
package com.branelor.harveyil.documents.retrofit_models;

public class Document {

    private String title;
    private String description;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
