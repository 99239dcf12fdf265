/*
 * One page of a section's documents with paging data; Gson fills documents by key name.
 */
package com.branelor.harveyil.documents.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class DocumentsResponse extends BasePaginationResponse {

    private ArrayList<Document> documents;

    public ArrayList<Document> getDocuments() {
        return documents;
    }
}
