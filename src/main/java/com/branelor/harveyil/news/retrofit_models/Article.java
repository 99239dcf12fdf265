/*
 * One news article from a page of a section's articles answer. Gson fills each field from the JSON
 * key of the same name, so a renamed field would stay null. Both link and cover_image are strings
 * as the server sends them.
 */
package com.branelor.harveyil.news.retrofit_models;

public class Article {

    private String title;
    private String author;
    private String time_ago;
    /**
     * HTML.
     */
    private String content;
    private String link;
    private String cover_image;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime_ago() {
        return time_ago;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getCover_image() {
        return cover_image;
    }
}
