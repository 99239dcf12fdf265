/*
 * Binds news articles to list rows and fetches the pages after the first. setData fills each row's
 * title, "author, time ago" byline and optional cover image, and forwards cover taps to
 * NewsFragmentView. getNextPage asks RestClient for the page after currentPage, and the callback
 * from getPageRequestCallback appends the returned articles to the list.
 */
package com.branelor.harveyil.news;

import android.content.Context;
import android.view.View;

import com.branelor.harveyil.R;
import com.branelor.harveyil.main.PrimaryActivity;
import com.branelor.harveyil.news.retrofit_models.Article;
import com.branelor.harveyil.news.retrofit_models.NewsResponse;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.ViewsHolder;
import com.squareup.picasso.Picasso;

import retrofit.RetrofitError;

public class NewsListAdapter extends BaseRecyclerViewPaginationAdapter<NewsResponse, Article> {

	private NewsFragmentView newsFragmentView;

	NewsListAdapter(Context context, NewsFragmentView newsFragmentView) {
		super(context);
		this.newsFragmentView = newsFragmentView;
	}

	@Override
	protected void setData(ViewsHolder holder, final Article item, int position) {
		holder.getTextView(R.id.tv_news_item_title).setText(item.getTitle());
		holder.getTextView(R.id.tv_news_item_time_ago).setText(String.format("%s, %s", item.getAuthor(), item.getTime_ago()));

		// Visibility is set in both branches because rows are reused; a row without a cover must
		// hide a container left visible by an earlier article.
		if (item.getCover_image() != null && !item.getCover_image().isEmpty()) {
			Picasso.with(context).load(item.getCover_image()).into(holder.getImageView(R.id.iv_news_cover_image));
			holder.get(R.id.ll_news_cover_image).setVisibility(View.VISIBLE);
		} else {
			holder.get(R.id.ll_news_cover_image).setVisibility(View.GONE);
		}

		// Attached on every bind so the listener refers to this row's current article.
		holder.get(R.id.ll_news_cover_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsFragmentView.showCoverPhoto(item.getCover_image());
			}
		});
	}

	@Override
	protected CustomCallback<NewsResponse> getPageRequestCallback() {
		// The cast requires the adapter's context to be a PrimaryActivity; NewsFragment passes its
		// activity.
		return new CustomCallback<NewsResponse>((PrimaryActivity) context) {
			// A failed page request adds nothing to the list.
			@Override
			public void onError(RetrofitError error) {

			}

			@Override
			public void onSuccess(NewsResponse newsResponse) {
				addNextPageItems(newsResponse.getArticles());
			}
		};
	}

	@Override
	protected void getNextPage(String filterId,
			CustomCallback<NewsResponse> customCallback) {
		// With currentPage 1, page 2 is requested for the same filter.
		RestClient.getNewsArticles(filterId, currentPage + 1, customCallback);
	}

	@Override
	protected int getItemLayoutId(int viewType) {
		return R.layout.news_item;
	}
}
