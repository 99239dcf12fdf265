/*
 * Checks the start of the app. The home screen comes first, the left menu lists sections with
 * icons, and opening a section or going back switches between HomeFragment and MainFragment. The
 * right drawer switches schools while keeping the open section's kind. With one school, the school
 * switcher and the school name are hidden.
 */
package com.branelor.harveyil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.harveyil.home.HomeFragment;
import com.branelor.harveyil.main.MainFragment;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTestCase {

    @Test
    public void leftMenuListsSectionsWithIconsAndOpensThem() {
        launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_primary_activity_container) instanceof HomeFragment);
        RecyclerView menu = find(R.id.rv_left_menu_fragment);
        // The adapter already has the first school's 12 sections before the drawer opens; its rows
        // are waited for after opening.
        assertEquals(12, menu.getAdapter().getItemCount());

        activity.openLeftDrawer();
        waitFor(() -> menu.getChildCount() > 0);
        assertEquals("News", texts(menu).get(0));
        assertNotNull(((ImageView) menu.getChildAt(0).findViewById(R.id.iv_left_menu_item)).getDrawable());

        openSection("News");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_primary_activity_container) instanceof MainFragment);
        assertTrue(texts(listOf(20)).contains("Board meeting"));
        // Opening a section also closes the left drawer.
        assertTrue(((DrawerLayout) find(R.id.dl_primary_activity)).isDrawerOpen(android.view.Gravity.START) == false);

        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_primary_activity_container) instanceof HomeFragment);
        // Back from a section returns to HomeFragment and clears CURRENT_SECTION.
        assertNull(AppInfo.CURRENT_SECTION);
    }

    @Test
    public void rightDrawerSwitchesSchoolAndKeepsTheKindOfSection() {
        launch();
        openSection("Live Feed");
        find(R.id.iv_action_bar_right_menu).performClick();
        RecyclerView schools = find(R.id.rv_primary_activity_schools);
        waitFor(() -> ((DrawerLayout) find(R.id.dl_primary_activity)).isDrawerOpen(android.view.Gravity.END));
        assertEquals(Arrays.asList("Harvey High School", "Harvey Middle School"), texts(schools));

        tapRow(schools, 1);
        // The second school's Live Feed has id 32, and its left menu lists only that school's 7
        // sections.
        waitFor(() -> title().equals("Live Feed") && AppInfo.CURRENT_SECTION.getId() == 32);
        assertEquals(2, AppInfo.CURRENT_SCHOOL.getId());
        assertEquals(7, ((RecyclerView) find(R.id.rv_left_menu_fragment)).getAdapter().getItemCount());

        // No section of the same kind and name: the school's first one.
        openSection("Sports");
        // Sports has no match of the same kind and name in the first school, so that school's
        // first section, News, opens.
        AppInfo.setCurrentSchool(AppInfo.SCHOOLS.get(0));
        waitFor(() -> title().equals("News"));
    }

    @Test
    public void oneSchoolHidesTheSchoolSwitcherAndName() {
        launch();
        assertEquals(View.VISIBLE, find(R.id.iv_home_fragment_schools_icon).getVisibility());
        AppInfo.setSchools(Arrays.asList(AppInfo.SCHOOLS.get(0)));
        // Reducing the schools to one hides the home screen's school icon at once.
        assertEquals(View.GONE, find(R.id.iv_home_fragment_schools_icon).getVisibility());

        openSection("News");
        listOf(20);
        // The right menu icon is made INVISIBLE, while the school name above the list is GONE.
        assertEquals(View.INVISIBLE, find(R.id.iv_action_bar_right_menu).getVisibility());
        assertEquals(View.GONE, find(R.id.tv_list_with_filters_fragment_school_name).getVisibility());
    }
}
