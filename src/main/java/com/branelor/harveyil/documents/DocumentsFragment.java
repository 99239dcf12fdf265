/*
 * Lists the current section's documents page by page and opens a tapped document's URL in a web
 * page. Loading follows the shared pattern: page 1 through refreshListItems, then currentPage + 1
 * through the adapter's getNextPage, both via RestClient.getDocuments. initUI adds the click
 * handling on top of the base setup. The handler reads the tapped Document back from the adapter
 * and pushes a WebViewFragment onto MainFragment.
 */
package com.branelor.harveyil.documents;

import com.branelor.harveyil.WebViewFragment;
import com.branelor.harveyil.documents.retrofit_models.Document;
import com.branelor.harveyil.documents.retrofit_models.DocumentsResponse;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewAdapter;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.TitleDetailPaginationAdapter;

import java.util.ArrayList;

public class DocumentsFragment extends BasePaginationFragment<DocumentsResponse, Document> {

    /**
     * Takes no arguments, because the section and filter are read elsewhere at request time.
     */
    public static DocumentsFragment createNewInstance() {
        return new DocumentsFragment();
    }

    @Override
    protected BaseRecyclerViewPaginationAdapter<DocumentsResponse, Document> getListAdapter() {
        return new TitleDetailPaginationAdapter<DocumentsResponse, Document>(getActivity()) {
            @Override
            protected String getTitle(Document document) {
                return document.getTitle();
            }

            @Override
            protected String getDetail(Document document) {
                // Unlike the other lists, the detail is a single line: the description alone.
                return document.getDescription();
            }

            @Override
            protected ArrayList<Document> getPageItems(DocumentsResponse response) {
                return getListItemsFromRequestResponse(response);
            }

            @Override
            protected void getNextPage(String filterId, CustomCallback<DocumentsResponse> callback) {
                // Requests the page after currentPage, e.g. currentPage 3 gives page 4.
                RestClient.getDocuments(filterId, currentPage + 1, callback);
            }
        };
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<DocumentsResponse> callback) {
        // A refresh restarts at page 1 for the filter given.
        RestClient.getDocuments(filterId, 1, callback);
    }

    @Override
    protected ArrayList<Document> getListItemsFromRequestResponse(DocumentsResponse response) {
        // Null if the answer lacks a documents key.
        return response.getDocuments();
    }

    @Override
    protected void initUI() {
        // The base setup runs first, and adapter must be non-null by the time the listener is
        // attached below.
        super.initUI();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's current items, so the document is the one the
                // user sees in that row.
                Document document = adapter.getItem(position);
                // Opens the document inside MainFragment, with its URL loaded in a new
                // WebViewFragment and its title given as the title for that screen.
                getMainFragment().addFragment(WebViewFragment.createNewInstance(document.getUrl()), document.getTitle());
            }
        });
    }
}
