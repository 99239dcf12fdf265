/*
 * Drives the News section of the running app under Robolectric and checks what a user would see:
 * the paged article list with its filter bar and pull-to-refresh, a filter switch while the server
 * can't be reached, a school whose News has no filters, the details screen with share, call and
 * back, a rotation and a recreated activity, and the cover image that opens the gallery. Each test
 * starts with launch() and reaches views through the find, listOf, texts and tapRow helpers of
 * AppTestCase. It uses waitFor for anything loaded asynchronously. Some steps reach private fields
 * by reflection to trigger or replace what a gesture or the network would do: SwipeRefreshLayout's
 * listener, the pagination adapter's page callback and RestClient's api.
 */
package com.branelor.harveyil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branelor.harveyil.gallery.GalleryActivity;
import com.branelor.harveyil.news.retrofit_models.NewsResponse;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsTest extends AppTestCase {

    @Test
    public void listsTheFirstFilterPagesOnScrollAndRefreshes() throws Exception {
        launch();
        openSection("News");
        // The first filter's first page gives 20 rows, and its first article is "Board meeting".
        RecyclerView list = listOf(20);
        assertEquals(Arrays.asList("Harvey High School", "District News"), texts(find(R.id.ll_list_with_filters_fragment_filters_container)));
        assertEquals("Board meeting", texts(list).get(0));

        // Past half of the first page: the next page comes after the spinner row.
        list.scrollToPosition(15);
        // The list then reaches 22 rows, so page two adds only two articles. That makes it the
        // last page, which the assertion after the next scroll relies on.
        listOf(22);
        list.scrollToPosition(21);
        waitFor(() -> texts(list).contains("Talent show"));
        // The last page: no further one is asked for.
        assertEquals(22, list.getAdapter().getItemCount());

        // The refresh listener is read from SwipeRefreshLayout's private mListener and called
        // directly, in place of a swipe gesture. Afterwards the list must be back to the first
        // page's 20 rows.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(R.id.srl_list_with_filters_fragment))).onRefresh();
        listOf(20);

        // A page asked for before the refresh that answers after it is left out.
        Field pageCallback = BaseRecyclerViewPaginationAdapter.class.getDeclaredField("pageRequestCallback");
        // The adapter's own page callback is taken out so that a page fetched now, after the
        // refresh, can be handed to it as if it were the late answer to a request made before the
        // refresh.
        pageCallback.setAccessible(true);
        Callback<NewsResponse> adapterCallback = (Callback<NewsResponse>) pageCallback.get(list.getAdapter());
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read, since captured locals must be effectively final.
        boolean[] answered = {false};
        // Page 2 of the current filter is fetched directly. Its result is forwarded to the
        // adapter's callback before the flag is set, so the count check below runs only after the
        // adapter has seen the stale page.
        RestClient.getNewsArticles(String.valueOf(AppInfo.CURRENT_FILTER.getId()), 2, new Callback<NewsResponse>() {
            @Override public void success(NewsResponse page, Response response) {
                adapterCallback.success(page, response);
                answered[0] = true;
            }

            // Failures are ignored, so answered never becomes true in that case.
            @Override public void failure(RetrofitError error) { }
        });
        waitFor(() -> answered[0]);
        // Had the adapter appended the stale page, the count would be 22 again instead of 20.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void anotherFilterListsItsArticles() throws Exception {
        launch();
        openSection("News");
        listOf(20);
        ((Spinner) find(R.id.spinner_list_with_filters_fragment)).setSelection(1);
        assertEquals(Arrays.asList("Football wins", "Harvey District 152, 2 hours ago", "Track meet"),
                texts(listOf(3)).subList(0, 3));
        assertEquals(102, AppInfo.CURRENT_FILTER.getId());

        // The server can't answer: the refresh stops and says so, and the list stays.
        Field api = RestClient.class.getDeclaredField("api");
        api.setAccessible(true);
        // The field is static, hence set(null). Its replacement is built for the same interface
        // (api.getType()) but on the server URL plus "/gone", so every request that follows goes
        // to paths the server doesn't have.
        api.set(null, new RestAdapter.Builder().setEndpoint(activity.getString(R.string.server_url) + "/gone").build().create(api.getType()));
        ((Spinner) find(R.id.spinner_list_with_filters_fragment)).setSelection(0);
        // The toast marks the point where the failed request has been handled; only after it are
        // the refresh indicator and the list checked.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.list_load_error), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) find(R.id.srl_list_with_filters_fragment)).isRefreshing());
        // The list keeps the second filter's articles even though the spinner now shows the first
        // filter.
        assertEquals("Football wins", texts(listOf(3)).get(0));
    }

    @Test
    public void aSectionWithoutFiltersHasNoFilterBar() {
        launch();
        // Setting the current school directly, without the right drawer, switches the screen to
        // the second school's News; the title is waited for because the switch completes
        // asynchronously.
        AppInfo.setCurrentSchool(AppInfo.SCHOOLS.get(1));
        waitFor(() -> title().equals("News"));
        assertEquals("Welcome back", texts(listOf(3)).get(0));
        assertEquals(View.GONE, find(R.id.ll_list_with_filters_fragment_filters_container).getVisibility());
    }

    @Test
    public void articleDetailsShareCallAndBack() {
        launch();
        openSection("News");
        // Row 1 is the second article, "Science fair".
        tapRow(listOf(20), 1);
        waitFor(() -> title().equals("News Details"));
        assertEquals(Arrays.asList("Science fair", "Harvey District 152, 2 hours ago"),
                Arrays.asList(texts(find(R.id.tv_news_details_item_title)).get(0), texts(find(R.id.tv_news_details_item_time_ago)).get(0)));
        WebView content = find(R.id.wv_news_details_fragment);
        // Robolectric's WebView doesn't render, so the loaded HTML is read from its shadow.
        // onPageFinished is then called by hand to run the code that shows the content and hides
        // the loading spinner.
        ShadowWebView webView = shadowOf(content);
        assertTrue(webView.getLastLoadData().data.contains("Science fair: details for families."));
        webView.getWebViewClient().onPageFinished(content, null);
        assertEquals(View.VISIBLE, find(R.id.sv_news_details_fragment).getVisibility());
        assertEquals(View.GONE, find(R.id.spinner_news_detail).getVisibility());

        find(R.id.fl_news_details_fragment_share).performClick();
        // Share starts a chooser whose wrapped intent carries the title, a blank line and the
        // article's link as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Science fair\n\nhttps://www.harvey152.org/news/1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A tel: link asks for the phone permission, then calls.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(content, "tel:7085551234"));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is set on the shadow application as well as reported as PERMISSION_GRANTED, so
        // the app's own permission state agrees with the result it receives.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:7085551234", call.getDataString());
        // Refused: no call.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        webView.getWebViewClient().shouldOverrideUrlLoading(content, "tel:7085551234");
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, the loop drains the started activities and requires each to be a
        // permission request, which proves no ACTION_CALL intent was started.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());

        activity.onBackPressed();
        waitFor(() -> title().equals("News"));
        // Back must also remove the details fragment from the child fragment manager of the first
        // top-level fragment, not just change the title.
        assertEquals(null, activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("NewsDetailsFragment"));
    }

    @Test
    public void turningThePhoneKeepsTheArticleAndARecreatedScreenAsksForThePhoneItself() {
        launch();
        openSection("News");
        tapRow(listOf(20), 1);
        waitFor(() -> title().equals("News Details"));
        WebView content = find(R.id.wv_news_details_fragment);
        // The tel: link is tapped before the rotation, so a phone permission request has been made
        // and left unanswered when the configuration changes.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "tel:7085551234");

        // Turned: the same screen.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange applies the landscape configuration to the live activity; the title
        // staying "News Details" shows the details screen survives it.
        controller.configurationChange(turned);
        assertEquals("News Details", title());

        activity.onBackPressed();
        waitFor(() -> title().equals("News"));
        activity.onBackPressed();
        // A second back leaves the section for home, which is when CURRENT_SECTION becomes null.
        waitFor(() -> AppInfo.CURRENT_SECTION == null);
        // Recreated at home: the new activity asks for the permission itself.
        activity = controller.recreate().get();
        openSection("News");
        tapRow(listOf(20), 1);
        waitFor(() -> title().equals("News Details"));
        content = find(R.id.wv_news_details_fragment);
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "tel:7085551234");
        // The new activity itself must make the permission request, which is why its own shadow is
        // checked.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void coverImageOpensTheGallery() {
        launch();
        openSection("News");
        RecyclerView list = listOf(20);
        // The cover of the first row is clicked through its view holder; this starts
        // GalleryActivity with that article's one image URL under photos_urls_list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_news_cover_image).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList("http://127.0.0.1:8089/images/cover-0.png")),
                gallery.getSerializableExtra("photos_urls_list"));
        // The second article has no cover image, so its cover view is GONE.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_news_cover_image).getVisibility());
    }
}
