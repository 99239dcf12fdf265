/*
 * One social media link: the name and description shown in its row, and the URL opened on tap.
 */
package com.branelor.harveyil.socialmedia.retrofit_models;

public class SocialMediaLink {

    private String name;
    private String description;
    private String url;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
