/*
 * Home screen whose two icons call PrimaryActivity's openLeftDrawer and openRightDrawer. The
 * schools icon is shown only while the school list has at least two entries, through a callback
 * created in initNonUI, subscribed in onStart and unsubscribed in onStop.
 */
package com.branelor.harveyil.home;

import android.view.View;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.R;
import com.branelor.harveyil.models.School;
import com.branelor.harveyil.z_base.BaseFragment;

import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * Built once in initNonUI, so subscribe and unsubscribe both receive the same instance.
     */
    private AppInfo.OnItemUpdatedCallback<List<School>> schoolsUpdatedCallback;

    public static HomeFragment createNewInstance() {
        return new HomeFragment();
    }

    @Override
    protected void linkUI() {
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setActions() {
        views.get(R.id.iv_home_fragment_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPrimaryActivity().openLeftDrawer();
            }
        });

        views.get(R.id.iv_home_fragment_schools_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPrimaryActivity().openRightDrawer();
            }
        });
    }

    @Override
    protected void initNonUI() {
        super.initNonUI();

        schoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override
            public void onItemUpdated(List<School> item) {
                // A null list, an empty list or a single school hides the icon; two or more
                // schools show it.
                views.get(R.id.iv_home_fragment_schools_icon).setVisibility(item != null && item.size() >= 2 ? View.VISIBLE : View.GONE);
            }
        };
    }

    @Override
    protected void initUI() {
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unsubscribe in onStop, so the subscription lasts only while the fragment
        // is started.
        AppInfo.subscribeToSchools(schoolsUpdatedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppInfo.unsubscribeFromSchools(schoolsUpdatedCallback);
    }
}
