/*
 * Loads an interstitial for a placement and later shows it in a full-screen overlay window over
 * the calling Activity. status moves from 0 idle to 1 loading to 2 loaded to 3 showing. load must
 * reach 2 before onAttached, and onAttached rejects a second show while at 3. Showing adds an
 * OverlayLayout through the WindowManager; a posted task then builds an InterstitialAdView sized
 * to the overlay, hooks up InterstitialEventListener, attaches it and records an impression. Each
 * failure after status 3 is set calls reset before reporting the error.
 */
package com.tnkfactory.ad.pub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.request.AdLoadCallback;
import com.tnkfactory.ad.pub.request.InterstitialRequest;

/**
 * Interstitial Ad Controller
 * 
 */
public final class InterstitialAdController extends AdControllerBase {

	InterstitialAdItem adItem;

	InterstitialAdController(/* @NonNull */AdItem adItem, /* @NonNull */String placementId) {
		super(placementId);
		this.adItem = (InterstitialAdItem)adItem;
	}
	

	/**
	 * Loads the ad
	 * 
	 * @param context Activity Context
	 */
	@Override
	public final void load(final Context context) {
		
		if (!hasPlacementId()) {
			this.notifyError(this.adItem, AdError.FAIL_NO_PLACEMENT_ID);
			return;
		} else if (status != 0) {
			this.notifyError(this.adItem, AdError.FAIL_DUP_LOAD);
			return;
		}
		// The load is canceled with FAIL_CANCELED unless isCapped returns true.
		boolean isCapped = isCapped(context);
		if (!isCapped) {
			this.notifyError(this.adItem, AdError.FAIL_CANCELED);
			return;
		}
		
		// loading
		this.status = 1;
		
		ViewUtils.ScreenSize screenSize = ViewUtils.getScreenSize(context);
		InterstitialRequest request = new InterstitialRequest(context);
		// Orientation 0 is sent as 0 and any other value as 1.
		request.requestAd(this.placementId, screenSize.orientation == 0 ? 0 : 1, new AdLoadCallback() {
			@Override
			public final void onLoad(Object adPage) {

				// Save Ad data
				InterstitialAdController.this.adData = (AdResponse)adPage;
				// A null or failed response returns to idle so load may be retried; a null
				// response reports FAIL_NO_AD.
				if (InterstitialAdController.this.adData == null || InterstitialAdController.this.adData.failed) {
					InterstitialAdController.this.status = 0;
					AdError e = InterstitialAdController.this.adData == null ? AdError.FAIL_NO_AD : InterstitialAdController.this.adData.getError();
					InterstitialAdController.this.notifyError(InterstitialAdController.this.adItem, e);
					
				} else {
					// loaded
					InterstitialAdController.this.status = 2;
					InterstitialAdController.this.notifyLoad(InterstitialAdController.this.adItem);
				}

			}

			@Override
			public final void onError(Throwable e) {
				InterstitialAdController.this.status = 0;
				Logger.e(new StringBuilder("error #2102 : ").append(e.toString()).toString());
				InterstitialAdController.this.notifyError(InterstitialAdController.this.adItem, AdError.FAIL_SYSTEM);
			}

		});
		
	}


	/**
	 * Shows the loaded ad in an overlay window
	 * 
	 * @param context Activity Context
	 */
	@Override
	public final void onAttached(Context context) {

		// Status 0 or 1 means nothing has loaded yet.
		if (status == 3) {
			notifyError(adItem, AdError.FAIL_DUP_SHOW);
			return;
		} else if (status == 0
				|| status == 1) {
			notifyError(adItem, AdError.FAIL_SHOW_BEFORE_LOAD);
			return;
		}
		
		// showing
		this.status = 3;
		
		final OverlayLayout overlay = new OverlayLayout(context);
		boolean closeable = this.adData.closeable;
		
		// full screen, translucent application window
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1);
		params.type = 2;
		params.format = -3;
		// The closeable flag set has one bit (1024) more than the other. Only the non-closeable
		// window reads the status bar height, which is left unchanged if the resource is not
		// found.
		if (closeable) {
			params.flags = 66816;
		} else {
			params.flags = 65792;
			Resources resources = overlay.getContext().getResources();
			int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
			if (identifier > 0) {
				overlay.statusBarHeight = resources.getDimensionPixelSize(identifier);
			}
		}
		overlay.setFitsSystemWindows(true);
		overlay.setBackgroundColor(-1610612736);
		overlay.setOnClickListener(new OverlayClickListener(overlay));
		
		int created = 0;
		Context overlayContext = overlay.getContext();
		// The window is added only over an Activity that is not finishing and has a window
		// manager. Otherwise the state is reset and FAIL_FINISHED_ACTIVITY is reported.
		if (overlayContext instanceof Activity && !((Activity)overlayContext).isFinishing()) {
			WindowManager windowManager = (WindowManager) overlay.getContext().getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				windowManager.addView(overlay, params);
				created = 1;
			}
		}
		// The ad view is built in a posted task that runs after addView has returned, and it reads
		// the overlay's size at that time.
		if (created != 0) {	
			
			// Add the ad view
			overlay.post(new Runnable() {
				@Override
				public final void run() {
					Context context = overlay.getContext();
					int[] overlayViewSize = overlay.getViewSize();
					InterstitialAdView adView = InterstitialAdView.create(context, overlayViewSize[0], overlayViewSize[1], adData);
					// The listener and extras are set before attachTo, and the impression is
					// recorded after attachTo.
					if (adView != null && adView.ready) {
						adView.setListener(new InterstitialEventListener(InterstitialAdController.this));

						InterstitialAdController.this.bindExtras(adView);						
						
						adView.attachTo(overlay);
												
						InterstitialAdController.this.recordImpression(context);
						
					} else {
						// Failure to display Ad
						overlay.removeFromWindow();
						// On failure the overlay window is removed, the state is reset and
						// FAIL_AD_FRAME is reported.
						reset();

						notifyError(adItem, AdError.FAIL_AD_FRAME);
					}
				}
			});
			
		} else {
			reset();
			notifyError(adItem, AdError.FAIL_FINISHED_ACTIVITY);
		}

	}

}
