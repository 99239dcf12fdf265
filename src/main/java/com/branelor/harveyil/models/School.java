/*
 * A school from /schools: its id, the name shown in the switcher, and its sections, searched for
 * Notifications.
 */
package com.branelor.harveyil.models;

import java.util.ArrayList;

public class School {

    private int id;
    private String organization_alias;
    private ArrayList<Section> custom_sections;

    public int getId() {
        return id;
    }

    public String getOrganization_alias() {
        return organization_alias;
    }

    public ArrayList<Section> getCustom_sections() {
        return custom_sections;
    }
}
