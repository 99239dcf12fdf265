/*
 * Robolectric tests of the Live Feed section against the stub school server. They check how each
 * post's photos fill the row's image slots and which index the gallery opens at. They also check
 * the gallery's counter and back button, and what tapping links in a status does: web pages open
 * in the web view, mailto links go to an e-mail app, and PDF and intent links inside the page are
 * handled. Each test launches the app, opens the section from the left menu, and waits on list
 * sizes and titles.
 */
package com.branelor.harveyil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branelor.harveyil.gallery.GalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class LiveFeedTest extends AppTestCase {

    /**
     * Taps the photo of a post in a slot; answers the photo index the gallery is asked to open.
     */
    private int tapPhoto(View post, int slotId, int photos) {
        // The click is expected to start GalleryActivity; Robolectric records that start, and
        // getNextStartedActivity takes it out of its list.
        post.findViewById(slotId).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The whole photo list of the post goes to the gallery, so its size equals the post's
        // photo count.
        assertEquals(photos, ((List<?>) gallery.getSerializableExtra("photos_urls_list")).size());
        // Returns -1 if the gallery intent has no index extra.
        return gallery.getIntExtra("selected_photo_positon", -1);
    }

    @Test
    public void postsShowTheirPhotosInTheAdaptersSlots() {
        launch();
        openSection("Live Feed");
        // The first page of the feed holds 20 posts.
        RecyclerView list = listOf(20);
        // The first two texts of a row are the author's name and the age of the post.
        assertEquals("Principal Moore", texts(row(list, 0)).get(0));
        assertEquals("1 minutes ago", texts(row(list, 0)).get(1));

        View onePhoto = row(list, 1);
        // With one photo, the second row of images stays hidden.
        assertEquals(View.GONE, onePhoto.findViewById(R.id.ll_live_feed_item_images_2).getVisibility());
        // The only slot opens the gallery at index 0.
        assertEquals(0, tapPhoto(onePhoto, R.id.iv_live_feed_item_image1, 1));

        View threePhotos = row(list, 2);
        // With three photos, the fourth slot stays hidden, and the third slot opens index 2.
        assertEquals(View.GONE, threePhotos.findViewById(R.id.iv_live_feed_item_image4).getVisibility());
        assertEquals(2, tapPhoto(threePhotos, R.id.iv_live_feed_item_image3, 3));

        // Four or more: slots 3 and 4 swap, so the photos read left to right.
        View fivePhotos = row(list, 3);
        // Waits until the fourth slot is shown before tapping it.
        waitFor(() -> fivePhotos.findViewById(R.id.iv_live_feed_item_image4).getVisibility() == View.VISIBLE);
        // The fourth slot holds the third photo (index 2), and the third slot holds the fourth
        // photo (index 3).
        assertEquals(2, tapPhoto(fivePhotos, R.id.iv_live_feed_item_image4, 5));
        assertEquals(3, tapPhoto(fivePhotos, R.id.iv_live_feed_item_image3, 5));

        // A post with no photos hides the whole image area.
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.ll_live_feed_item_images).getVisibility());
        // Posts with no photo list, in rows that showed photos before.
        for (int position = 5; position <= 15; position += 5)
            assertEquals(View.GONE, row(list, position).findViewById(R.id.ll_live_feed_item_images).getVisibility());

        // Scrolling to row 15 is expected to bring in the next page; the test waits until the
        // count grows from 20 to 23.
        list.scrollToPosition(15);
        listOf(23);

        // A filter without a name is left out of the spinner.
        ((Spinner) find(R.id.spinner_list_with_filters_fragment)).setSelection(1);
        // The filtered list holds two posts, and the third text of its first row is the post's
        // status.
        assertEquals("Parents: conferences are next week.", texts(row(listOf(2), 0)).get(2));
    }

    @Test
    public void galleryCountsPhotosAndCloses() {
        // Row 3 is the five-photo post; its fourth slot opens the gallery at index 2.
        launch();
        openSection("Live Feed");
        row(listOf(20), 3).findViewById(R.id.iv_live_feed_item_image4).performClick();
        // Builds the gallery from the very intent the tap started, as the system would.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView counter = gallery.findViewById(R.id.tv_gallery_activity_photo_number);
        // The counter reads as index + 1 out of the total, so index 2 of 5 shows "3 of 5".
        assertEquals("3 of 5", counter.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.vp_gallery_activity)).setCurrentItem(4);
        // Paging to index 4 moves the counter to "5 of 5".
        assertEquals("5 of 5", counter.getText().toString());
        gallery.findViewById(R.id.iv_gallery_activity_back).performClick();
        // The back button ends the gallery activity.
        assertTrue(gallery.isFinishing());

        // The main activity is still there, so its list is used again for the one-photo post.
        row(find(R.id.rv_list_with_filters_fragment), 1).findViewById(R.id.iv_live_feed_item_image1).performClick();
        gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // With a single photo, the counter is not shown at all.
        assertEquals(View.GONE, gallery.findViewById(R.id.tv_gallery_activity_photo_number).getVisibility());
    }

    /**
     * Touches a status where its link to the URL is.
     */
    private void tapLink(TextView status, String url) {
        Spannable text = (Spannable) status.getText();
        // Stays -1 if no link has this URL; if several do, the last one found wins.
        int offset = -1;
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class))
            if (span.getURL().equals(url))
                offset = text.getSpanStart(span) + 1;
        assertTrue(url, offset >= 0);
        Layout layout = status.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates do not include the view's padding, so the padding is added to get
        // view coordinates.
        float x = layout.getPrimaryHorizontal(offset) + status.getTotalPaddingLeft();
        // The vertical middle of the line that holds the offset.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + status.getTotalPaddingTop();
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        // LinkMovementMethod opens a link when the touch is released, so a single ACTION_UP event
        // is enough.
        status.getMovementMethod().onTouchEvent(status, text, up);
        // Runs whatever the link click posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void statusLinksOpenTheWebPageOrAnEmailApp() {
        launch();
        openSection("Live Feed");
        RecyclerView list = listOf(20);
        TextView withIframe = row(list, 2).findViewById(R.id.tv_live_feed_item_status);
        // The status text shows the embedded video's address as a link.
        assertTrue(withIframe.getText().toString().contains("https://www.youtube.com/embed/harvey152"));
        tapLink(withIframe, "https://www.youtube.com/embed/harvey152");
        // A web link opens the web view fragment, whose title is "Live Feed URL".
        waitFor(() -> title().equals("Live Feed URL"));
        // Going back pops the web page and restores the section's title.
        activity.onBackPressed();
        waitFor(() -> title().equals("Live Feed"));

        tapLink(row(list, 1).findViewById(R.id.tv_live_feed_item_status), "mailto:trips@harvey152.org");
        Intent email = shadowOf(activity).getNextStartedActivity();
        // A mailto link becomes an e-mail intent with the address as its data.
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:trips@harvey152.org", email.getDataString());
        // No email app: nothing opens, and the app goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapLink(row(list, 1).findViewById(R.id.tv_live_feed_item_status), "mailto:trips@harvey152.org");
        // Passes only because the earlier getNextStartedActivity call already took the first
        // e-mail intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Turned off again so that the link taps below can start activities.
        shadowOf(activity.getApplication()).checkActivities(false);

        tapLink(row(list, 0).findViewById(R.id.tv_live_feed_item_status), "https://www.harvey152.org/athletics");
        waitFor(() -> title().equals("Live Feed URL"));
        WebView page = find(R.id.wv_web_view_fragment);
        // The web view loads exactly the tapped link.
        assertEquals("https://www.harvey152.org/athletics", shadowOf(page).getLastLoadedUrl());

        // A pdf link inside the page: a message in its place, and the file opens outside.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.harvey152.org/calendar.pdf"));
        // The web view shows the app's download message as page data in place of the file.
        assertEquals(activity.getString(R.string.download_pdf_info_message), shadowOf(page).getLastLoadData().data);
        // The PDF address is handed to another app through ACTION_VIEW.
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://www.harvey152.org/calendar.pdf", pdf.getDataString());

        // An intent link no app takes: its web fallback loads, a local file does not.
        String intentLink = "intent://open#Intent;scheme=harvey;S.browser_fallback_url=%s;end";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, String.format(intentLink, "file:///data/data/com.branelor.harveyil/shared_prefs"));
        // The last loaded URL is still the athletics page, so the local file fallback was not
        // loaded.
        assertEquals("https://www.harvey152.org/athletics", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, String.format(intentLink, "https://www.harvey152.org/app"));
        // A web fallback address does load in the web view.
        assertEquals("https://www.harvey152.org/app", shadowOf(page).getLastLoadedUrl());
    }
}
