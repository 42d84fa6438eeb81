/*
 * Maps an ad item to a handler that builds the matching task object for an ad unit. create checks
 * the item's runtime type and wraps it in the handler for the first match, in this order:
 * interstitial, native, banner view, feed view. Anything else gets a handler whose tasks are null.
 * Each handler keeps the item and passes it, with the unit id, to the task constructor on every
 * createTask call.
 */
package com.tnkfactory.ad.pub;

import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.FeedAdView;
import com.tnkfactory.ad.pub.view.AdBase;
import com.tnkfactory.ad.pub.view.BannerAdController;
import com.tnkfactory.ad.pub.view.FeedBannerAd;
import com.tnkfactory.ad.pub.view.InterstitialAd;
import com.tnkfactory.ad.pub.view.NativeAdController;

public abstract class AdHandler {

	/**
	 * The first matching instanceof wins, so an item of more than one of these types gets the
	 * earlier handler; a null item matches none and ends in NullAdHandler.
	 */
	public static AdHandler create(AdItem adItem) {
		if (adItem instanceof InterstitialAdItem) {
			return new InterstitialAdHandler(adItem);

		} else if (adItem instanceof NativeAdItem) {
			return new NativeAdHandler(adItem);

		} else if (adItem instanceof BannerAdView) {
			return new BannerAdHandler(adItem);

		} else if (adItem instanceof FeedAdView) {
			return new FeedAdHandler(adItem);
		}
		return new NullAdHandler(adItem);

	}

	protected AdItem adItem;

	protected AdHandler(AdItem adItem) {
		this.adItem = adItem;
	}

	public abstract AdBase createTask(String unitId);

	public final static class InterstitialAdHandler extends AdHandler {

		InterstitialAdHandler(AdItem adItem) {
			super(adItem);
		}

		@Override
		public AdBase createTask(String unitId) {
			return new InterstitialAd(adItem, unitId);
		}
	};

	public final static class BannerAdHandler extends AdHandler {

		public BannerAdHandler(AdItem adItem) {
			super(adItem);
		}

		@Override
		public AdBase createTask(String unitId) {
			return new BannerAdController(adItem, unitId);
		}
	}

	public final static class NativeAdHandler extends AdHandler {

		NativeAdHandler(AdItem adItem) {
			super(adItem);
		}

		@Override
		public AdBase createTask(String unitId) {
			return new NativeAdController(adItem, unitId);
		}
	}

	public final static class FeedAdHandler extends AdHandler {

		public FeedAdHandler(AdItem adItem) {
			super(adItem);
		}

		@Override
		public AdBase createTask(String unitId) {
			return new FeedBannerAd(adItem, unitId);
		}
	}

	public final static class NullAdHandler extends AdHandler {

		public NullAdHandler(AdItem adItem) {
			super(adItem);
		}

		@Override
		public AdBase createTask(String unitId) {
			return null;
		}
	}
}
