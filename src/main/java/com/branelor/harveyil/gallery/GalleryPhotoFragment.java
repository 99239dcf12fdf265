/*
 * Shows one gallery photo: the factory stores the URL in the fragment's arguments and initUI loads
 * it with Picasso into the root view.
 */
package com.branelor.harveyil.gallery;

import android.os.Bundle;
import android.widget.ImageView;

import com.branelor.harveyil.R;
import com.branelor.harveyil.z_base.BaseFragment;
import com.squareup.picasso.Picasso;

public class GalleryPhotoFragment extends BaseFragment {
    private final static String ARGUMENT_PHOTO_URL = "photo_url";

    public static GalleryPhotoFragment createNewInstance(String photoUrl) {
        GalleryPhotoFragment galleryPhotoFragment = new GalleryPhotoFragment();

        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the URL is still there when the system
        // recreates the fragment.
        args.putString(ARGUMENT_PHOTO_URL, photoUrl);
        galleryPhotoFragment.setArguments(args);

        return galleryPhotoFragment;
    }

    @Override
    protected void linkUI() {
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setActions() {
    }

    @Override
    protected void initUI() {
        // The layout's root view must be an ImageView, or this cast fails.
        Picasso.with(getActivity()).load(getArguments().getString(ARGUMENT_PHOTO_URL)).into((ImageView) views.root);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.gallery_photo_fragment;
    }
}
