/*
 * Live feed list screen: the pagination base class uses the adapter, the first-page request and
 * the response-to-list mapping given here. The adapter calls back through LiveFeedFragmentView to
 * open a post's photos in GalleryActivity or to follow a tapped link.
 */
package com.branelor.harveyil.live_feed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.branelor.harveyil.WebViewFragment;
import com.branelor.harveyil.gallery.GalleryActivity;
import com.branelor.harveyil.live_feed.retrofit_models.LiveFeed;
import com.branelor.harveyil.live_feed.retrofit_models.LiveFeedImage;
import com.branelor.harveyil.live_feed.retrofit_models.LiveFeedResponse;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class LiveFeedFragment extends BasePaginationFragment<LiveFeedResponse, LiveFeed> implements LiveFeedFragmentView {
    private final static String MAIL_PREFIX = "mailto:";

    @Override
    protected BaseRecyclerViewPaginationAdapter<LiveFeedResponse, LiveFeed> getListAdapter() {
        return new LiveFeedListAdapter(getActivity(), this);
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<LiveFeedResponse> customCallback) {
        // Uses the request without a page number; later pages are requested by the adapter's
        // getNextPage.
        RestClient.getLiveFeedPosts(filterId, customCallback);
    }

    /**
     * Extracts the posts from a response for the base class.
     */
    @Override
    protected ArrayList<LiveFeed> getListItemsFromRequestResponse(LiveFeedResponse requestResponse) {
        return requestResponse.getLive_feeds();
    }

    @Override
    public void showPostPhotoGallery(int selectedImagePosition, ArrayList<LiveFeedImage> photos) {
        // Passes on the index the user tapped, which GalleryActivity opens at.
        GalleryActivity.startActivity(getActivity(), selectedImagePosition, photos);
    }

    @Override
    public void showLiveFeedPostLink(String url) {
        // mailto: links go to an email app through ACTION_SENDTO; every other URL opens in a
        // WebViewFragment added to the main fragment.
        if(url.startsWith(MAIL_PREFIX)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(url));
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                // No email app: the link does nothing.
            }
        } else {
            getMainFragment().addFragment(WebViewFragment.createNewInstance(url), "Live Feed URL");
        }
    }
}
