/*
 * Lets the news list adapter ask its host to show a cover image.
 */
package com.branelor.harveyil.news;

public interface NewsFragmentView {
	void showCoverPhoto(String coverImage);
}
