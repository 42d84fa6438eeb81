package com.tnkfactory.ad.filter;

/** Events of an ad list: scrolled (item count), scroll state changed, and the next page wanted. */
public interface AdEventListener {

	void onScroll(int totalItemCount);

	void onScrollStateChanged(int scrollState);

	void onLoadMore();
}
