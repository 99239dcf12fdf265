/*
 * One page of a section's meals with paging data; Gson fills the meals list by key.
 */
package com.branelor.harveyil.dining.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class DiningResponse extends BasePaginationResponse {

    private ArrayList<Meal> meals;

    public ArrayList<Meal> getMeals() {
        return meals;
    }
}
