package com.branelor.harveyil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branelor.harveyil.gallery.GalleryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class NewsTest extends AppTestCase {

    @Test
    public void listsTheFirstFilterPagesOnScrollAndRefreshes() throws Exception {
        launch();
        openSection("News");
        RecyclerView list = listOf(20);
        assertEquals(Arrays.asList("Harvey High School", "District News"), texts(find(R.id.ll_list_with_filters_fragment_filters_container)));
        assertEquals("Board meeting", texts(list).get(0));

        // Past half of the first page: the next page comes after the spinner row.
        list.scrollToPosition(15);
        listOf(22);
        list.scrollToPosition(21);
        waitFor(() -> texts(list).contains("Talent show"));
        // The last page: no further one is asked for.
        assertEquals(22, list.getAdapter().getItemCount());

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(R.id.srl_list_with_filters_fragment))).onRefresh();
        listOf(20);
    }

    @Test
    public void anotherFilterListsItsArticles() {
        launch();
        openSection("News");
        listOf(20);
        ((Spinner) find(R.id.spinner_list_with_filters_fragment)).setSelection(1);
        assertEquals(Arrays.asList("Football wins", "Harvey District 152, 2 hours ago", "Track meet"),
                texts(listOf(3)).subList(0, 3));
        assertEquals(102, AppInfo.CURRENT_FILTER.getId());
    }

    @Test
    public void aSectionWithoutFiltersHasNoFilterBar() {
        launch();
        AppInfo.setCurrentSchool(AppInfo.SCHOOLS.get(1));
        waitFor(() -> title().equals("News"));
        assertEquals("Welcome back", texts(listOf(3)).get(0));
        assertEquals(View.GONE, find(R.id.ll_list_with_filters_fragment_filters_container).getVisibility());
    }

    @Test
    public void articleDetailsShareCallAndBack() {
        launch();
        openSection("News");
        tapRow(listOf(20), 1);
        waitFor(() -> title().equals("News Details"));
        assertEquals(Arrays.asList("Science fair", "Harvey District 152, 2 hours ago"),
                Arrays.asList(texts(find(R.id.tv_news_details_item_title)).get(0), texts(find(R.id.tv_news_details_item_time_ago)).get(0)));
        WebView content = find(R.id.wv_news_details_fragment);
        ShadowWebView webView = shadowOf(content);
        assertTrue(webView.getLastLoadData().data.contains("Science fair: details for families."));
        webView.getWebViewClient().onPageFinished(content, null);
        assertEquals(View.VISIBLE, find(R.id.sv_news_details_fragment).getVisibility());
        assertEquals(View.GONE, find(R.id.spinner_news_detail).getVisibility());

        find(R.id.fl_news_details_fragment_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Science fair\n\nhttps://www.harvey152.org/news/1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A tel: link asks for the phone permission, then calls.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(content, "tel:7085551234"));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:7085551234", call.getDataString());
        // Refused: no call.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        webView.getWebViewClient().shouldOverrideUrlLoading(content, "tel:7085551234");
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());

        activity.onBackPressed();
        waitFor(() -> title().equals("News"));
        assertEquals(null, activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("NewsDetailsFragment"));
    }

    @Test
    public void coverImageOpensTheGallery() {
        launch();
        openSection("News");
        RecyclerView list = listOf(20);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_news_cover_image).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList("http://127.0.0.1:8089/images/cover-0.png")),
                gallery.getSerializableExtra("photos_urls_list"));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_news_cover_image).getVisibility());
    }
}
