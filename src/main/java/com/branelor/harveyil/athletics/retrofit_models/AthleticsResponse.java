/*
 * One page of a section's athletic events, plus the paging data BasePaginationResponse adds; Gson
 * fills athletic_events.
 */
package com.branelor.harveyil.athletics.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class AthleticsResponse extends BasePaginationResponse {

    private ArrayList<AthleticEvent> athletic_events;

    public ArrayList<AthleticEvent> getAthletic_events() {
        return athletic_events;
    }
}
