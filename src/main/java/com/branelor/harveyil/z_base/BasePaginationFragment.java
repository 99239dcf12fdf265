package com.branelor.harveyil.z_base;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.R;
import com.branelor.harveyil.models.Filter;
import com.branelor.harveyil.models.School;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * List fragment with an optional filter bar that slides away on scroll. Subclasses supply the
 * request, the adapter, and the conversion of a response into list items.
 */
public abstract class BasePaginationFragment<RequestResponse extends BasePaginationResponse, ListItem>
        extends BaseFragment {

    private View ll_list_with_filters_fragment_filters_container;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    protected BaseRecyclerViewPaginationAdapter<RequestResponse, ListItem> adapter;
    private PaginationCustomCallback<RequestResponse> requestCallback;
    private boolean areFiltersHidden = false;
    private int filtersHeight;
    private boolean isSingleOrganizationApp;
    private String currentFilterIdString;
    private AppInfo.OnItemUpdatedCallback<Filter> filterUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<List<School>> schoolsUpdatedCallback;

    @Override protected void initNonUI() {
        super.initNonUI();

        schoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override public void onItemUpdated(List<School> schools) {
                // Null or fewer than two schools counts as single-organization: one school gives
                // true, two give false.
                isSingleOrganizationApp = schools == null || schools.size() < 2;
            }
        };
        // initUI reads the flag before onStart subscribes this callback.
        schoolsUpdatedCallback.onItemUpdated(AppInfo.SCHOOLS);
    }

    @Override protected void linkUI() {
        ll_list_with_filters_fragment_filters_container = views.get(R.id.ll_list_with_filters_fragment_filters_container);
        recyclerView = views.getRecyclerView(R.id.rv_list_with_filters_fragment);
        swipeRefreshLayout = (SwipeRefreshLayout) views.get(R.id.srl_list_with_filters_fragment);
    }

    @Override protected void initUI() {
        /*
        Initializes swipe refresh layout with its preferred colors for the animation
         */
        swipeRefreshLayout.setColorSchemeResources(
                R.color.main_activity_action_bar_color,
                R.color.spinners_text_color
        );

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getPrimaryActivity(),
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        /*
        Show filters when all the list items fit on the screen
         */
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override public void onChildViewDetachedFromWindow(View view) {
                // When every adapter item has an attached child, the list cannot scroll. The
                // filters are brought back because no upward scroll could reveal them.
                if (linearLayoutManager.getChildCount() >= adapter.getItemCount()) showFilters();
            }

            @Override public void onChildViewAttachedToWindow(View view) { }
        });

        // Must be created before requestCallback, which receives this adapter.
        adapter = getListAdapter();

        recyclerView.setAdapter(adapter);

        /*
        Initializes the request callback with its actions so that we could use it later,
        either on filter changes or with the pull to refresh
         */
        requestCallback = new PaginationCustomCallback<RequestResponse>(getPrimaryActivity(), adapter) {
            @Override public void onSuccess(RequestResponse requestResponse) {
                super.onSuccess(requestResponse);

                /*
                Replaces the old data with the new, fetched one
                 */
                adapter.refreshItems(getListItemsFromRequestResponse(requestResponse));

                // The filter id is stored on the adapter only after a successful load, so it
                // matches the items the adapter holds.
                adapter.setCurrentFilterId(currentFilterIdString);

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override public void onError(RetrofitError error) {
                // The old list stays shown. The callback's activity is still there, even when this
                // fragment has been left meanwhile.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(activity, R.string.list_load_error, Toast.LENGTH_SHORT).show();
            }
        };

        /*
        Will be used later as a callback for the current filter changes in order to reload the list
         */
        filterUpdatedCallback = new AppInfo.OnItemUpdatedCallback<Filter>() {
            @Override public void onItemUpdated(Filter filter) {
                // A null filter clears the id. Otherwise the numeric id is kept as a string for
                // the request.
                currentFilterIdString = filter == null ? null : String.valueOf(filter.getId());

                /*
                Show the swipe refresh layout progress bar and reload the list items
                 */
                swipeRefreshLayout.setRefreshing(true);
                // currentFilterIdString is also reused by pull-to-refresh, so a refresh keeps the
                // last chosen filter.
                refreshListItems(currentFilterIdString, requestCallback);
            }
        };

        // Filters are shown only when a current section exists and has at least one filter.
        boolean shouldHideFilters = AppInfo.CURRENT_SECTION == null ||
                AppInfo.CURRENT_SECTION.getSection_filters() == null ||
                AppInfo.CURRENT_SECTION.getSection_filters().isEmpty();

        if (!shouldHideFilters) {
            /*
            Attach to the filters view the default elevation
             */
            ViewCompat.setElevation(ll_list_with_filters_fragment_filters_container,
                    getResources().getDimensionPixelOffset(R.dimen.margin_4));

            /*
            This post is made in order to get the height of the filters view,
            then make room for it in the swipe refresh layout and recycler view padding,
            and define in this scope the offset that we gonna use for moving the filters view
            when the user scrolls through the list
             */
            ll_list_with_filters_fragment_filters_container.post(new Runnable() {
                @Override public void run() {
                    // getMeasuredHeight is 0 before the first layout pass. Reading it inside post
                    // waits until the container has been measured.
                    filtersHeight = ll_list_with_filters_fragment_filters_container.getMeasuredHeight();
                    // post already runs on the UI thread, so runOnUiThread executes this at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            /*
                            Move the swipe refresh layout progress bar below the filters view
                             */
                            swipeRefreshLayout.setProgressViewOffset(
                                    false,
                                    swipeRefreshLayout.getProgressViewStartOffset() + filtersHeight,
                                    swipeRefreshLayout.getProgressViewEndOffset() + filtersHeight
                            );
                            /*
                            Add some space at the beginning of the list for the filters view
                             */
                            int startingPaddingTop = views.get(R.id.rv_list_with_filters_fragment).getPaddingTop();
                            int startingPaddingBottom = views.get(R.id.rv_list_with_filters_fragment).getPaddingBottom();
                            int startingPaddingLeft = views.get(R.id.rv_list_with_filters_fragment).getPaddingLeft();
                            int startingPaddingRight = views.get(R.id.rv_list_with_filters_fragment).getPaddingRight();

                            // Only the top padding grows. With a top padding of 8 px and filters
                            // 120 px tall it becomes 128 px, so the first item starts below the
                            // filter bar.
                            views.get(R.id.rv_list_with_filters_fragment).setPadding(
                                    startingPaddingLeft,
                                    startingPaddingTop + filtersHeight,
                                    startingPaddingRight,
                                    startingPaddingBottom
                            );
                            /*
                            Add to the recycler view a scroll listener in order to show/hide the filters
                             */
                            views.getRecyclerView(R.id.rv_list_with_filters_fragment).addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    /*
                                    If the user is scrolling down to see more items, hide the filters view
                                     */
                                    if (dy > 1) hideFilters();
                                    /*
                                    If the user is scrolling back up, show the filters view
                                     */
                                    else if (dy < -1) showFilters();
                                }
                            });
                        }
                    });
                }
            });

            /*
            Show the school's name with the filter spinner if the app is not for a single organization
             */
            if (!isSingleOrganizationApp) {
                views.getTextView(R.id.tv_list_with_filters_fragment_school_name).setVisibility(View.VISIBLE);
                // With several schools, AppInfo.CURRENT_SCHOOL is expected to be non-null here.
                views.getTextView(R.id.tv_list_with_filters_fragment_school_name).setText(
                        AppInfo.CURRENT_SCHOOL.getOrganization_alias());

                // The cast requires the dropdown's parent to be a FrameLayout.
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) views.get(R.id.iv_list_with_filters_fragment_dropdown).getLayoutParams();
                param.gravity = Gravity.CENTER_VERTICAL;
                views.get(R.id.iv_list_with_filters_fragment_dropdown).setLayoutParams(param);

                ViewCompat.setBackgroundTintList(
                        views.get(R.id.iv_list_with_filters_fragment_dropdown),
                        ColorStateList.valueOf(ContextCompat.getColor(getActivity(),
                                R.color.spinners_text_color))
                );

                views.get(R.id.spinner_list_with_filters_fragment).setPadding(
                        getResources().getDimensionPixelOffset(R.dimen.margin_16),
                        0,
                        0,
                        0
                );
            }
            else {
                views.getTextView(R.id.tv_list_with_filters_fragment_school_name).setVisibility(View.GONE);

                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) views.get(R.id.iv_list_with_filters_fragment_dropdown).getLayoutParams();
                param.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                views.get(R.id.iv_list_with_filters_fragment_dropdown).setLayoutParams(param);

                ViewCompat.setBackgroundTintList(
                        views.get(R.id.iv_list_with_filters_fragment_dropdown),
                        ColorStateList.valueOf(ContextCompat.getColor(getActivity(),
                                R.color.main_activity_action_bar_color))
                );

                views.get(R.id.spinner_list_with_filters_fragment).setPadding(0, 0, 0, 0);
            }

            setFiltersSpinner((AppCompatSpinner) views.get(R.id.spinner_list_with_filters_fragment));

            views.get(R.id.ll_list_with_filters_fragment_filters_container).setVisibility(View.VISIBLE);
        }
        else {
            views.get(R.id.ll_list_with_filters_fragment_filters_container).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the spinner for the filters view
     *
     * @param spinner The spinner to be set
     */
    private void setFiltersSpinner(AppCompatSpinner spinner) {
        // Filters with a null or empty name are skipped. shownFilters keeps the same order as the
        // names, so a spinner position maps to the right filter. For filters [A, "", B], position
        // 1 selects B.
        ArrayList<String> filtersNamesArray = new ArrayList<>();
        // Filters shown in the spinner, in the same order as their names
        final ArrayList<Filter> shownFilters = new ArrayList<>();

        /*
        Fill the spinner with the filters names
         */
        for (Filter filter : AppInfo.CURRENT_SECTION.getSection_filters()) {
            if (filter.getName() != null && !filter.getName().isEmpty()) {
                filtersNamesArray.add(filter.getName());
                shownFilters.add(filter);
            }
        }

        ArrayAdapter<String> filtersAdapter = new ArrayAdapter<>(getPrimaryActivity(),
                android.R.layout.simple_dropdown_item_1line, filtersNamesArray);
        spinner.setAdapter(filtersAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner also reports its initial selection after layout. The first named filter
            // therefore becomes current and triggers the first load without user action.
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                /*
                Setting the current filter notifies its subscribers, which reload the list
                 */
                AppInfo.setCurrentFilter(shownFilters.get(position));
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    @Override protected void setData() {
        // filterUpdatedCallback is created in initUI, which runs before setData. It stays
        // subscribed until onDestroy.
        AppInfo.subscribeToCurrentFilter(filterUpdatedCallback);
    }

    @Override protected void setActions() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Uses the last filter id; this is null until a filter has been set.
                refreshListItems(currentFilterIdString, requestCallback);
            }
        });
    }

    @Override public void onStart() {
        super.onStart();

        // The schools subscription lasts only while started and is paired with onStop.
        AppInfo.subscribeToSchools(schoolsUpdatedCallback);
    }

    @Override public void onStop() {
        super.onStop();

        AppInfo.unsubscribeFromSchools(schoolsUpdatedCallback);
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // Paired with the subscription made in setData.
        AppInfo.unsubscribeFromCurrentFilter(filterUpdatedCallback);
    }

    /**
     * Refreshes the list items
     */
    protected abstract void refreshListItems(String filterId, PaginationCustomCallback<RequestResponse> callback);

    /**
     * Initializes the recycler view's adapter that is used to show the list items
     */
    protected abstract BaseRecyclerViewPaginationAdapter<RequestResponse, ListItem> getListAdapter();

    /**
     * Translates from the request's response object to a list of {@code ListItem}
     */
    protected abstract ArrayList<ListItem> getListItemsFromRequestResponse(RequestResponse requestResponse);

    /**
     * Translates the filters view back into place when it is hidden
     */
    private void showFilters() {
        // The flag keeps repeated scroll events from restarting the animation on every frame.
        if (areFiltersHidden) {
            areFiltersHidden = false;
            ll_list_with_filters_fragment_filters_container.animate()
                    .translationY(0)
                    .setDuration(300);
        }
    }

    /**
     * Translates the filters view out of sight when it is shown
     */
    private void hideFilters() {
        if (!areFiltersHidden) {
            areFiltersHidden = true;
            ll_list_with_filters_fragment_filters_container.animate()
                    .translationY(-filtersHeight)
                    .setDuration(300);
        }
    }

    @Override protected int getFragmentLayoutId() {
        return R.layout.list_with_filters_fragment;
    }
}
