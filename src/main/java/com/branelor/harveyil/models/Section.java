package com.branelor.harveyil.models;

import java.util.ArrayList;

public class Section {

    private int id;
    private String name;
    private String icon;
    private ArrayList<Filter> section_filters;
    /**
     * The web page of a page section (AboutUsFragment).
     */
    private String url;
    /**
     * The form page of a form section (SpecialSectionsFragment).
     */
    private Links links;
    /**
     * The drawable resolved from the icon; kept on the device only, so transient for Gson.
     */
    private transient int icon_res_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<Filter> getSection_filters() {
        return section_filters;
    }

    public String getUrl() {
        return url;
    }

    public Links getLinks() {
        return links;
    }

    public int getIcon_res_id() {
        return icon_res_id;
    }

    public void setIcon_res_id(int icon_res_id) {
        this.icon_res_id = icon_res_id;
    }
}
