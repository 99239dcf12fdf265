/*
 * Opens each kind of section of the first school and checks what it shows: the first rows of list
 * sections, a filter switch, row taps that open an email or a web page, and page and form sections
 * that load a page from the server. It also checks that a section of a kind the app doesn't know
 * leaves the current screen alone. assertPageShown waits for a titled WebView screen and checks
 * the URL that view last loaded.
 */
package com.branelor.harveyil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Arrays;

public class SectionsTest extends AppTestCase {

    @Test
    public void listSectionsShowTheirItemsUnderTheirTitles() {
        launch();
        // Each entry holds a section title, then the first row's two texts, with line breaks
        // inside a text kept as they are.
        String[][] sections = {
                {"Athletics", "Football vs. Thornton", "Sep 12, 7:00 PM\nHome field"},
                {"Events", "Winter concert", "Dec 18, 6:30 PM\nAuditorium"},
                {"Dining", "Lunch", "Monday\nChicken wrap, salad, apple"},
                {"Staff", "Dr. Ann Moore", "Principal\namoore@harvey152.org"},
                {"Documents", "School calendar", "The year at a glance"},
                {"Social Media", "Facebook", "News and photos"},
                {"Notifications", "Snow day", "No school on Friday because of the snow.\n1 hour ago"}};
        for (String[] section : sections) {
            openSection(section[0]);
            assertEquals(Arrays.asList(section[1], section[2]), texts(row(listOf(2), 0)));
        }

        openSection("Athletics");
        listOf(2);
        assertEquals(View.VISIBLE, find(R.id.ll_list_with_filters_fragment_filters_container).getVisibility());
        ((Spinner) find(R.id.spinner_list_with_filters_fragment)).setSelection(1);
        // Athletics is the section here with filters; its second filter lists "Basketball vs.
        // Eisenhower" first.
        assertEquals("Basketball vs. Eisenhower", texts(listOf(1)).get(0));
    }

    @Test
    public void aSectionOfAKindTheAppDoesNotKnowIsLeftAlone() {
        launch();
        openSection("Athletics");
        // The other school has none of the same kind, and one of an unknown kind: its first opens.
        AppInfo.setCurrentSchool(AppInfo.SCHOOLS.get(1));
        waitFor(() -> title().equals("News"));
        activity.openLeftDrawer();
        // Yearbook
        tapRow(find(R.id.rv_left_menu_fragment), 6);
        // The tap makes Yearbook, id 31, the current section, yet the screen stays on News.
        assertEquals(31, AppInfo.CURRENT_SECTION.getId());
        assertEquals("News", title());
    }

    private void assertPageShown(String title, String url) {
        // Both the title and the WebView are waited for, so the URL isn't read before the page's
        // view exists.
        waitFor(() -> title().equals(title) && find(R.id.wv_web_view_fragment) != null);
        assertEquals(url, shadowOf((WebView) find(R.id.wv_web_view_fragment)).getLastLoadedUrl());
    }

    @Test
    public void rowsWithAnAddressOpenIt() {
        launch();
        openSection("Staff");
        tapRow(listOf(2), 1);
        // The second Staff row's address opens an email through ACTION_SENDTO with a mailto: URI.
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:tdavis@harvey152.org", email.getDataString());

        openSection("Documents");
        tapRow(listOf(2), 0);
        // A document row opens its page inside the app; back returns to the Documents list.
        assertPageShown("School calendar", "http://127.0.0.1:8089/pages/calendar");
        activity.onBackPressed();
        waitFor(() -> title().equals("Documents"));

        openSection("Social Media");
        tapRow(listOf(2), 1);
        // A social link that is outside the server is loaded at its own address.
        assertPageShown("Twitter", "https://twitter.com/harvey152");
    }

    @Test
    public void pageAndFormSectionsShowTheServersAddress() {
        launch();
        openSection("About Us");
        assertPageShown("About Us", "http://127.0.0.1:8089/pages/about-harvey-high");
        openSection("Registration Form");
        assertPageShown("Registration Form", "http://127.0.0.1:8089/pages/registration-form");
    }
}
