/*
 * Supplies the gallery pager with one GalleryPhotoFragment per URL, in list order; the page count
 * is the size of the list the activity passes in.
 */
package com.branelor.harveyil.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> photos_urls;

    GalleryPagerAdapter(FragmentManager fm, ArrayList<String> photos_urls) {
        super(fm);
        this.photos_urls = photos_urls;
    }

    @Override
    public Fragment getItem(int position) {
        return GalleryPhotoFragment.createNewInstance(photos_urls.get(position));
    }

    @Override
    public int getCount() {
        return photos_urls.size();
    }
}
