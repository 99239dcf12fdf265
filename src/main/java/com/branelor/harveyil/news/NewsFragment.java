/*
 * Paginated list of news articles built on the base pagination fragment. It supplies the adapter,
 * the first-page request for a filter and how to pull articles out of a response; later pages come
 * from NewsListAdapter. Tapping an article opens a NewsDetailsFragment for it, and tapping a cover
 * image opens it in GalleryActivity through NewsFragmentView.
 */
package com.branelor.harveyil.news;

import com.branelor.harveyil.gallery.GalleryActivity;
import com.branelor.harveyil.news.retrofit_models.Article;
import com.branelor.harveyil.news.retrofit_models.NewsResponse;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.retrofit.pagination.PaginationCustomCallback;
import com.branelor.harveyil.z_base.BasePaginationFragment;
import com.branelor.harveyil.z_base.BaseRecyclerViewAdapter;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class NewsFragment extends BasePaginationFragment<NewsResponse, Article> implements NewsFragmentView {

	@Override
	protected BaseRecyclerViewPaginationAdapter<NewsResponse, Article> getListAdapter() {
		// The fragment is passed as the NewsFragmentView so cover taps in rows come back to
		// showCoverPhoto.
		return new NewsListAdapter(getActivity(), this);
	}

	@Override
	protected void refreshListItems(
			String filterId,
			PaginationCustomCallback<NewsResponse> customCallback) {
		// First page request takes only the filter id; NewsListAdapter.getNextPage asks for later
		// pages by number.
		RestClient.getNewsArticles(filterId, customCallback);
	}

	@Override
	protected ArrayList<Article> getListItemsFromRequestResponse(NewsResponse requestResponse) {
		return requestResponse.getArticles();
	}

	@Override
	protected void initUI(){
		// The base setup runs first; the click listener is then attached to this.adapter.
		super.initUI();
        this.adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped row's position picks the article that is packed into the details
                // screen's arguments.
                getMainFragment().addFragment(NewsDetailsFragment.createInstance(adapter.getItem(position)), "News Details");
            }
        });
	}

	@Override
	public void showCoverPhoto(String coverImage) {
		GalleryActivity.startActivity(getActivity(), coverImage);
	}
}
