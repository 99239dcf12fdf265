/*
 * Callbacks the feed adapter uses to open a post's photo gallery or a tapped link.
 */
package com.branelor.harveyil.live_feed;

import com.branelor.harveyil.live_feed.retrofit_models.LiveFeedImage;

import java.util.ArrayList;

public interface LiveFeedFragmentView {
    void showPostPhotoGallery(int selectedImageNr, ArrayList<LiveFeedImage> photos);
    void showLiveFeedPostLink(String url);
}
