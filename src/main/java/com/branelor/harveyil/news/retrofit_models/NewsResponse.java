/*
 * One page of a section's news articles plus paging data, filled by Gson from articles.
 */
package com.branelor.harveyil.news.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class NewsResponse extends BasePaginationResponse {

    private ArrayList<Article> articles;

    public ArrayList<Article> getArticles() {
        return articles;
    }
}
