package com.branelor.harveyil.retrofit.pagination.models;

/**
 * One page of a paged list; subclasses add the page's items.
 */
public class BasePaginationResponse {

    private int total_pages;

    public int getTotal_pages() {
        return total_pages;
    }
}
