/*
 * Shows a paged list of social media links, each row with the link's name over its description. A
 * tap opens the link's URL in a WebViewFragment. Page 1 is requested in refreshListItems, whose
 * callback hands the total page count to the adapter. The adapter requests each later page itself
 * through getNextPage, using the same filter id.
 */
package com.branelor.harveyil.socialmedia;

import com.branelor.harveyil.WebViewFragment;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.socialmedia.retrofit_models.SocialMediaLink;
import com.branelor.harveyil.socialmedia.retrofit_models.SocialMediaResponse;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewAdapter;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.TitleDetailPaginationAdapter;

import java.util.ArrayList;

public class SocialMediaFragment extends BasePaginationFragment<SocialMediaResponse, SocialMediaLink> {

    @Override
    protected BaseRecyclerViewPaginationAdapter<SocialMediaResponse, SocialMediaLink> getListAdapter() {
        return new TitleDetailPaginationAdapter<SocialMediaResponse, SocialMediaLink>(getActivity()) {
            @Override
            protected String getTitle(SocialMediaLink socialMediaLink) {
                return socialMediaLink.getName();
            }

            @Override
            protected String getDetail(SocialMediaLink socialMediaLink) {
                return socialMediaLink.getDescription();
            }

            @Override
            protected ArrayList<SocialMediaLink> getPageItems(SocialMediaResponse response) {
                // Later pages go through the same extraction as the first page, so both read the
                // same response field.
                return getListItemsFromRequestResponse(response);
            }

            @Override
            protected void getNextPage(String filterId, CustomCallback<SocialMediaResponse> callback) {
                // currentPage is the adapter's count of loaded pages; for example, after page 2 is
                // shown, this asks for page 3.
                RestClient.getSocialMedia(filterId, currentPage + 1, callback);
            }
        };
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<SocialMediaResponse> callback) {
        // A refresh always starts again at page 1.
        RestClient.getSocialMedia(filterId, 1, callback);
    }

    @Override
    protected ArrayList<SocialMediaLink> getListItemsFromRequestResponse(SocialMediaResponse response) {
        return response.getSocial_media();
    }

    @Override
    protected void initUI() {
        // The base setup runs before the adapter is used below.
        super.initUI();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SocialMediaLink socialMediaLink = adapter.getItem(position);
                // The new fragment gets the link's URL, and the link's name is passed along with
                // it.
                getMainFragment().addFragment(WebViewFragment.createNewInstance(socialMediaLink.getUrl()), socialMediaLink.getName());
            }
        });
    }
}
