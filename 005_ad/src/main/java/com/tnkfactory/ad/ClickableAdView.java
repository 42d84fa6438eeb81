/*
 * An interstitial ad view that acts when it is dismissed. If a URL was set, it opens that URL and
 * removes itself. Otherwise it asks the API client for a promotion URL for its app and logic id,
 * and passes the answer to CpcClickCallback together with this view.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

/**
 * 클릭 가능한 전면광고.
 */
public final class ClickableAdView extends AdInterstitialView {

	private long appId = 0;
	/**
	 * This ad type is passed to CpcClickCallback; it stays "A" unless setAdType changes it.
	 */
	private String adType = "A";
	private String url = null;
	
	public static ClickableAdView create(Context context, int width, int height, int logicId) {
		ViewGroup.LayoutParams layoutParams =
			new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		ClickableAdView adView = new ClickableAdView(context, width, height, logicId);
		adView.setLayoutParams(layoutParams);
		adView.setOnClickListener(new NoOpClickListener());
		adView.setId(99);
		return adView;
	}

	private ClickableAdView(Context context, int width, int height, int logicId) {
		super(context, width, height, logicId);
	}
	
	public final void setAppId(long appId) {
		this.appId = appId;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	protected final void onDismissed() {
		if (url != null) {
			// A URL starting with "empty" skips the browser launch, but the view is still removed
			// below.
			if (url.startsWith("empty") == false) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} catch (Exception e) {
					Logger.e("error while moving on click url : " + url + ", exception = " + e.toString());
				}
			}
			removeFromParent();
		} else {
			// With no URL set, this branch does not remove the view.
			SdkContext.getInstance(context).getApiClient().loadPromotionUrlOfType(context, appId, logicId,
					new CpcClickCallback(context, adType, this));
		}
	}
}
