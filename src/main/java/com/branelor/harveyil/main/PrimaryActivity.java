/*
 * Hosts one drawer layout with a content container, a left menu and a right list of schools, and
 * ties them to AppInfo's shared state. It subscribes to the school list, the current section and
 * the token-sent flag, and fetches the schools from the server. It swaps HomeFragment and
 * MainFragment in the container as the section changes or back is pressed. A Boolean intent extra
 * asks for the Notifications section, acted on once a current school exists. Each subscription
 * made in setData is undone in onDestroy.
 */
package com.branelor.harveyil.main;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.R;
import com.branelor.harveyil.enums.SectionType;
import com.branelor.harveyil.gcm.DeviceRegistration;
import com.branelor.harveyil.home.HomeFragment;
import com.branelor.harveyil.models.School;
import com.branelor.harveyil.models.Section;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.z_base.BaseActivity;
import com.branelor.harveyil.z_base.BaseRecyclerViewAdapter;
import com.branelor.harveyil.z_base.ViewsHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * The app's start: the home screen, or MainFragment once a section is current, between the left
 * menu and the school switcher on the right. Loads the schools from the server.
 */
public class PrimaryActivity extends BaseActivity {
    /**
     * Boolean intent extra read by openNotificationsIfAsked and removed after its first use, so
     * the same intent cannot open Notifications twice.
     */
    public final static String EXTRA_OPEN_NOTIFICATIONS_FRAGMENT = "open_notifications_fragment";

    /**
     * One drawer layout holds both drawers: the left menu at START and the school list at END.
     */
    private DrawerLayout dl_primary_activity;

    /**
     * Starts empty; schoolsUpdatedCallback replaces its items whenever AppInfo's school list
     * changes.
     */
    private BaseRecyclerViewAdapter<School> schoolsAdapter;
    /**
     * Subscribers are kept in fields so onDestroy can unsubscribe the very same instances.
     */
    private AppInfo.OnItemUpdatedCallback<List<School>> schoolsUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<Section> sectionUpdatedCallback;
    private DeviceRegistration deviceRegistration;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.primary_activity;
    }

    @Override
    protected void linkUI() {
        dl_primary_activity = (DrawerLayout) views.get(R.id.dl_primary_activity);
    }

    @Override
    protected void init() {
        // Each row of the school switcher shows the school's organization_alias in the
        // left_menu_item layout.
        schoolsAdapter = new BaseRecyclerViewAdapter<School>(this, new ArrayList<School>()) {
            @Override
            protected void setData(ViewsHolder holder, School school, int position) {
                holder.getTextView(R.id.tv_left_menu_item).setText(school.getOrganization_alias());
            }

            @Override
            protected int getItemLayoutId(int viewType) {
                return R.layout.left_menu_item;
            }
        };

        // Runs when AppInfo's schools change, e.g. after the getSchools answer below is stored
        // with AppInfo.setSchools.
        schoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override
            public void onItemUpdated(List<School> schools) {
                schoolsAdapter.changeItems(schools);
            }
        };

        // Only swaps when the container holds something else, e.g. HomeFragment; with MainFragment
        // already shown it is left in place.
        sectionUpdatedCallback = new AppInfo.OnItemUpdatedCallback<Section>() {
            @Override
            public void onItemUpdated(Section section) {
                // Committed later rather than now: MainFragment subscribes to the current section
                // while these callbacks are still being iterated.
                if (!(getContentFragment() instanceof MainFragment))
                    setContentFragment(MainFragment.createNewInstance());
            }
        };

        // Bound to this activity, so its server answers stop once the activity is destroyed.
        deviceRegistration = new DeviceRegistration(this);
    }

    @Override
    protected void setData() {
        RecyclerView rv_primary_activity_schools = views.getRecyclerView(R.id.rv_primary_activity_schools);
        // The school list is laid out as a vertical list.
        rv_primary_activity_schools.setLayoutManager(new LinearLayoutManager(this));
        rv_primary_activity_schools.setAdapter(schoolsAdapter);

        // A recreated activity gets its fragments back from the FragmentManager.
        if (getContentFragment() == null) {
            // Placed together with HomeFragment only on a first start, so the left menu is added
            // once.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_primary_activity_left_menu, new LeftMenuFragment())
                    .commit();
            // The home screen is the first content until a section becomes current.
            setContentFragment(HomeFragment.createNewInstance());
        }

        // Each subscribe here has a matching unsubscribe in onDestroy.
        AppInfo.subscribeToSchools(schoolsUpdatedCallback);
        AppInfo.subscribeToCurrentSection(sectionUpdatedCallback);
        AppInfo.subscribeToIsFCMTokenSentToServer(deviceRegistration);

        // Fetches the schools on every setData; a failure is ignored and the list keeps whatever
        // it held.
        RestClient.getSchools(new CustomCallback<ArrayList<School>>(this) {
            @Override
            public void onSuccess(ArrayList<School> schools) {
                AppInfo.setSchools(schools);
                // Retried here because the notification request waits until a current school is
                // known.
                openNotificationsIfAsked();
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    @Override
    protected void setActions() {
        // Tapping a school makes it current in AppInfo and closes the right (END) drawer.
        schoolsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppInfo.setCurrentSchool(schoolsAdapter.getItem(position));
                dl_primary_activity.closeDrawer(GravityCompat.END);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launch intent, so getIntent below reads the new intent's extra and not the
        // old one.
        setIntent(intent);
        openNotificationsIfAsked();
    }

    /**
     * A tapped push notification asks for the current school's Notifications section. It is
     * opened once the schools are known.
     */
    private void openNotificationsIfAsked() {
        // Both conditions are required; with no current school yet, the extra stays and the
        // getSchools answer tries again. It is removed before the search, so it fires once even
        // when no section matches.
        if (AppInfo.CURRENT_SCHOOL != null && getIntent().getBooleanExtra(EXTRA_OPEN_NOTIFICATIONS_FRAGMENT, false)) {
            getIntent().removeExtra(EXTRA_OPEN_NOTIFICATIONS_FRAGMENT);

            for (Section section : AppInfo.CURRENT_SCHOOL.getCustom_sections()) {
                // Icons are compared upper-cased in the English locale, so the case mapping does
                // not depend on the device language; e.g. "notifications" becomes "NOTIFICATIONS"
                // and matches. Only the first match is used.
                if (SectionType.NOTIFICATIONS.name().equals(section.getIcon().toUpperCase(Locale.ENGLISH))) {
                    // This reaches sectionUpdatedCallback, which switches the content to
                    // MainFragment.
                    AppInfo.setCurrentSection(section);
                    break;
                }
            }
        }
    }

    private Fragment getContentFragment() {
        // Null before the first content transaction has been executed.
        return getSupportFragmentManager().findFragmentById(R.id.fl_primary_activity_container);
    }

    private void setContentFragment(Fragment fragment) {
        // Allows state loss, so a swap triggered by a server answer or a section change after
        // onSaveInstanceState does not throw; such a swap can be lost when the activity is
        // restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_primary_activity_container, fragment)
                .commitAllowingStateLoss();
    }

    public void openLeftDrawer() {
        // The menu drawer, at the START edge.
        dl_primary_activity.openDrawer(GravityCompat.START);
    }

    public void closeLeftDrawer() {
        dl_primary_activity.closeDrawer(GravityCompat.START);
    }

    public void openRightDrawer() {
        // The school switcher, at the END edge.
        dl_primary_activity.openDrawer(GravityCompat.END);
    }

    /**
     * MainFragment handles back first; what it leaves goes from a section back to the home screen,
     * and from the home screen out of the app.
     */
    @Override
    public void onBackPressed() {
        Fragment contentFragment = getContentFragment();

        if (contentFragment instanceof MainFragment) {
            // A false return means MainFragment had nothing left to go back through, so the home
            // screen replaces it.
            if (!((MainFragment) contentFragment).backButtonPressed())
                setContentFragment(HomeFragment.createNewInstance());
        } else {
            // The home screen, or nothing yet, gets the default behaviour, which leaves the
            // activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these, AppInfo's static subscriber lists would keep calling into a destroyed
        // activity.
        AppInfo.unsubscribeFromSchools(schoolsUpdatedCallback);
        AppInfo.unsubscribeFromCurrentSection(sectionUpdatedCallback);
        AppInfo.unsubscribeFromIsFCMTokenSentToServer(deviceRegistration);
    }
}
