/*
 * Shows the left drawer: the current school's custom sections as a list, plus a header logo and
 * background chosen for that school. While started, it listens to AppInfo's current school, and
 * each update swaps the list contents and, for a non-null school, refreshes the header. Tapping a
 * row makes that section current in AppInfo and closes the drawer; MainFragment subscribes to that
 * change and shows the matching screen. initNonUI builds the adapter and callbacks that initUI
 * later attaches to the views found in linkUI.
 */
package com.branelor.harveyil.main;

import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.R;
import com.branelor.harveyil.models.School;
import com.branelor.harveyil.models.Section;
import com.branelor.harveyil.z_base.BaseFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewAdapter;
import com.branelor.harveyil.z_base.ViewsHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LeftMenuFragment extends BaseFragment {
    private ImageView iv_left_menu_header_logo;
    private RecyclerView rv_left_menu_fragment;

    private BaseRecyclerViewAdapter<Section> adapter;
    /**
     * Both maps are keyed by organization alias and store only non-zero drawable ids, so a found
     * image is resolved by name once per alias.
     */
    private HashMap<String, Integer> leftMenuHeaderImageIds;
    private HashMap<String, Integer> leftMenuBackgroundImageIds;
    /**
     * Kept in a field so the instance subscribed in onStart is the same one unsubscribed in
     * onStop.
     */
    private AppInfo.OnItemUpdatedCallback<School> onCurrentSchoolUpdatedCallback;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.left_menu_fragment;
    }

    @Override
    protected void initNonUI() {
        super.initNonUI();

        leftMenuHeaderImageIds = new HashMap<>();
        leftMenuBackgroundImageIds = new HashMap<>();

        // Starts empty; rows appear only when the current-school callback supplies sections.
        adapter = new BaseRecyclerViewAdapter<Section>(getContext(), new ArrayList<Section>()) {
            @Override
            protected void setData(ViewsHolder holder, Section section, int position) {
                holder.getTextView(R.id.tv_left_menu_item).setText(section.getName());
                // An id of 0 means not yet resolved. The result is stored on the section, so a
                // found icon is looked up only once. getIdentifier returns 0 when no drawable has
                // that name, and then the row's image is cleared.
                if(section.getIcon_res_id() == 0)
                    section.setIcon_res_id(context.getResources().getIdentifier(section.getIcon(),"drawable", context.getPackageName()));
                if(section.getIcon_res_id() != 0)
                    holder.getImageView(R.id.iv_left_menu_item).setImageResource(section.getIcon_res_id());
                else
                    holder.getImageView(R.id.iv_left_menu_item).setImageDrawable(null);
            }

            @Override
            protected int getItemLayoutId(int viewType) {
                return R.layout.left_menu_item;
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The screen switch is left to subscribers of the current section rather than done
                // here.
                AppInfo.setCurrentSection(adapter.getItem(position));
                getPrimaryActivity().closeLeftDrawer();
            }
        });

        onCurrentSchoolUpdatedCallback = new AppInfo.OnItemUpdatedCallback<School>() {
            @Override
            public void onItemUpdated(School item) {
                // A null school empties the list but leaves the header images as they were.
                adapter.changeItems(item != null ? item.getCustom_sections() : new ArrayList<Section>());

                if (item != null)
                    updateLeftMenuHeader();
            }
        };
    }

    @Override
    protected void linkUI() {
        iv_left_menu_header_logo = views.getImageView(R.id.iv_left_menu_header_logo);
        rv_left_menu_fragment = views.getRecyclerView(R.id.rv_left_menu_fragment);
    }

    @Override
    protected void initUI() {
        ViewCompat.setElevation(iv_left_menu_header_logo, getResources().getDimensionPixelOffset(R.dimen.margin_8));
        rv_left_menu_fragment.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_left_menu_fragment.setAdapter(adapter);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setActions() {

    }

    /**
     * Resolves drawables named after the current school's alias. Example: "St. Mary/High"
     * lowercases to "st. mary/high", and each space, slash and dot becomes an underscore, giving
     * "st__mary_high" and the names left_slider_logo_st__mary_high and
     * left_slider_background_st__mary_high.
     */
    private void updateLeftMenuHeader() {
        String alias = AppInfo.CURRENT_SCHOOL.getOrganization_alias();

        // Only the logo map gates the lookup, so an alias with no logo drawable is looked up again
        // on every update, and one with a cached logo never retries a missing background.
        if (!leftMenuHeaderImageIds.containsKey(alias)) {
            String resourceAlias = alias.toLowerCase(Locale.ENGLISH).replaceAll("[ /.]", "_");

            final int logoId = getResources().getIdentifier("left_slider_logo_" + resourceAlias, "drawable", getContext().getPackageName());
            final int backgroundId = getResources().getIdentifier("left_slider_background_" + resourceAlias, "drawable", getContext().getPackageName());

            if (logoId != 0) {
                leftMenuHeaderImageIds.put(alias, logoId);
            }

            if (backgroundId != 0) {
                leftMenuBackgroundImageIds.put(alias, backgroundId);
            }
        }

        // If nothing was found, the view keeps whatever it showed before, so a school without
        // drawables keeps the previous school's header.
        if (leftMenuHeaderImageIds.get(AppInfo.CURRENT_SCHOOL.getOrganization_alias()) != null) {
            views.getImageView(R.id.iv_left_menu_header_logo).setImageResource(leftMenuHeaderImageIds.get(alias));
        }

        if (leftMenuBackgroundImageIds.get(AppInfo.CURRENT_SCHOOL.getOrganization_alias()) != null) {
            views.get(R.id.ll_left_menu_fragment).setBackgroundResource(leftMenuBackgroundImageIds.get(alias));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppInfo.subscribeToCurrentSchool(onCurrentSchoolUpdatedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppInfo.unsubscribeFromCurrentSchool(onCurrentSchoolUpdatedCallback);
    }
}
