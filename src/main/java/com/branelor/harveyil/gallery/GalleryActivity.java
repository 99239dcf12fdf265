/*
 * Full-screen photo viewer: callers pass either a list of feed images with a starting index or a
 * single URL, and both routes end in one intent carrying a URL list and a position. When the
 * activity is built, setData reads those extras, creates a GalleryPagerAdapter over the URLs,
 * jumps to the chosen page and keeps an "n of total" counter in step with page changes. The photo
 * list field is shared by setData and setPhotoNr, so the counter can only be set after setData has
 * stored the list.
 */
package com.branelor.harveyil.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branelor.harveyil.R;
import com.branelor.harveyil.live_feed.retrofit_models.LiveFeedImage;
import com.branelor.harveyil.z_base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GalleryActivity extends BaseActivity {
    /**
     * Intent extra keys; the putExtra calls and the reads in setData must use the same strings.
     */
    private final static String EXTRA_GALLERY_PHOTOS_URLS_LIST = "photos_urls_list";
    private final static String EXTRA_GALLERY_SELECTED_PHOTO_POSITION = "selected_photo_positon";
    private ViewPager vp_gallery_activity;
    private TextView tv_gallery_activity_photo_number;
    private ArrayList<String> photosUrls;

    /**
     * Maps each feed image to its URL, keeping list order so selectedImagePosition still indexes
     * the same photo.
     */
    public static void startActivity(Activity activity, int selectedImagePosition, List<LiveFeedImage> photos) {
        ArrayList<String> photosUrlsList = new ArrayList<>();
        for (LiveFeedImage photo : photos) {
            photosUrlsList.add(photo.getUrl());
        }

        startActivity(activity, selectedImagePosition, photosUrlsList);
    }

    /**
     * A single photo opens at index 0, and setData then hides the counter.
     */
    public static void startActivity(Activity activity, String photoUrl) {
        ArrayList<String> photosUrlsList = new ArrayList<>();
        photosUrlsList.add(photoUrl);

        startActivity(activity, 0, photosUrlsList);
    }

    private static void startActivity(Activity activity, int selectedImagePosition, ArrayList<String> photosUrls) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_GALLERY_SELECTED_PHOTO_POSITION, selectedImagePosition);
        // Passed as an ArrayList, which is Serializable, so setData can read it back with
        // getSerializable.
        intent.putExtra(EXTRA_GALLERY_PHOTOS_URLS_LIST, photosUrls);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar in sticky immersive mode, so a swipe from the edge shows the
        // bars only briefly.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    @Override
    protected void init() {
    }

    @Override
    protected void linkUI() {
        vp_gallery_activity = (ViewPager) views.get(R.id.vp_gallery_activity);
        tv_gallery_activity_photo_number = views.getTextView(R.id.tv_gallery_activity_photo_number);
    }

    @Override
    protected void setData() {
        // Relies on linkUI having found the views first. Without extras or a URL list the pager is
        // left with no adapter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            photosUrls = (ArrayList<String>) extras.getSerializable(EXTRA_GALLERY_PHOTOS_URLS_LIST);
            final int selectedImagePosition = extras.getInt(EXTRA_GALLERY_SELECTED_PHOTO_POSITION);
            if (photosUrls != null) {
                if (photosUrls.size() > 1) {
                    // Pages are zero-based but the counter is one-based: position 2 of five photos
                    // shows "3 of 5".
                    setPhotoNr(selectedImagePosition + 1);
                } else {
                    tv_gallery_activity_photo_number.setVisibility(View.GONE);
                }

                GalleryPagerAdapter galleryPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), photosUrls);
                vp_gallery_activity.setOffscreenPageLimit(photosUrls.size()-1);
                vp_gallery_activity.setAdapter(galleryPagerAdapter);
                // Passing false jumps straight to the page without the scroll animation.
                vp_gallery_activity.setCurrentItem(selectedImagePosition, false);

                vp_gallery_activity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        setPhotoNr(position+1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }
    }

    @Override
    protected void setActions() {
        views.get(R.id.iv_gallery_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setPhotoNr(int position) {
        // Locale.US keeps the digits and the pattern fixed whatever the device locale.
        tv_gallery_activity_photo_number.setText(String.format(Locale.US, "%d of %d", position, photosUrls.size()));
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.gallery_activity;
    }
}
