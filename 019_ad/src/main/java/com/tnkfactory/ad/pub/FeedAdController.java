/*
 * Loads a feed banner for a placement and sizes it to a 3.2:1 width-to-height box inside a
 * FeedAdView. load requests the ad and, on success, posts FeedAdShowTask to the view. That task
 * reads the width, height and minHeight computed here and in measure. status moves from 0 idle to
 * 1 loading to 2 loaded; failures return it to 0, so load can be called again.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.FeedAdView;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.request.AdLoadCallback;
import com.tnkfactory.ad.pub.request.AdRequest;

/**
 * Feed Ad Controller
 * 
 */
public final class FeedAdController extends AdControllerBase {

	private int screenWidth;
	private int screenHeight;
	
	float width;
	float height;
	int minHeight;
	
	FeedAdView adView;
	
	FeedAdController(/* @NonNull */AdItem adItem, /* @NonNull */String placementId) {
		super(placementId);
		this.adView = (FeedAdView)adItem;
		
		ViewUtils.ScreenSize screenSize = ViewUtils.getScreenSize(adView.getContext()); 
		this.screenWidth = screenSize.width;
		this.screenHeight = screenSize.height;
		
		// width : height = 3.2 : 1
		this.width = this.screenWidth;
		// Initial size before any measure pass: a 1080 px wide screen gives a height of 337.5.
		this.height = this.width / 3.2F;
		
		// 90 dp in pixels, for example 270 on a density-3 screen; FeedAdShowTask rejects heights
		// below it.
		this.minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, adView.getResources().getDisplayMetrics());
	
	}

	/**
	 * Loads the ad
	 * 
	 * @param context Activity Context
	 */
	@Override
	public final void load(final Context context) {
		
		if (!hasPlacementId()) {
			this.notifyError(this.adView, AdError.FAIL_NO_PLACEMENT_ID);
			return;
		} else if (this.status != 0) {
			this.notifyError(this.adView, AdError.FAIL_DUP_LOAD);
			return;
		}	
		
		// loading
		this.status = 1;
		
		AdRequest request = new AdRequest(context);
		request.requestAd(this.placementId, 5, new AdLoadCallback() {
			@Override
			public final void onLoad(Object adPage) {

				FeedAdController.this.adData = (AdResponse)adPage;
				if (FeedAdController.this.adData != null && !FeedAdController.this.adData.failed) {
					// loaded
					FeedAdController.this.status = 2;
					
					FeedAdController.this.notifyLoad(FeedAdController.this.adView);
					
					// The show task is posted to the view after notifyLoad, so it runs on the
					// view's message queue.
					FeedAdController.this.adView.post(new FeedAdShowTask(FeedAdController.this));					
				} else {
					FeedAdController.this.status = 0;
					AdError e = FeedAdController.this.adData == null ? AdError.FAIL_NO_AD : FeedAdController.this.adData.getError();
					FeedAdController.this.notifyError(FeedAdController.this.adView, e);
				}
			}
	
			@Override
			public final void onError(Throwable e) {
				FeedAdController.this.status = 0;
				Logger.e(new StringBuilder("error #2102 : ").append(e.toString()).toString());
				FeedAdController.this.notifyError(FeedAdController.this.adView, AdError.FAIL_SYSTEM);
			}
	
		});
		
	}

	@Override
	public final int[] measure(int mWidth, int mHeight) {
		
		int w = View.MeasureSpec.getMode(mWidth);
		int width = View.MeasureSpec.getSize(mWidth);
		// The condition reduces to UNSPECIFIED, which falls back to the screen size; AT_MOST and
		// EXACTLY take the given size.
		if (w != View.MeasureSpec.AT_MOST && w == View.MeasureSpec.UNSPECIFIED) {
			this.width = this.screenWidth;
		} else {
			this.width = width;
		}

		float mInWidth = (float) this.width;
		
		int h = View.MeasureSpec.getMode(mHeight);
		int height = View.MeasureSpec.getSize(mHeight);
		if (h != View.MeasureSpec.AT_MOST && h == View.MeasureSpec.UNSPECIFIED) {
			this.height = this.screenHeight;
		} else {
			this.height = height;
		}

		float mInHeight = (float) this.height;


		// If the box is too wide, only the stored width shrinks and the reported size stays as
		// given. For example, 1080x200 exact stores 640x200 but measures 1080x200, and the show
		// task centers the 640 px banner. Otherwise the height follows the width and is reported
		// unless the height is EXACTLY. For example, width 1080 with height AT_MOST 1920 stores
		// 337.5 and measures 1080x337.
		if (this.width / this.height > 3.2F) {
			this.width = this.height * 3.2F;
		} else {
			this.height = this.width / 3.2F;
			if (h != View.MeasureSpec.EXACTLY) {
				mInHeight = this.height;
			}
		}

		int[] result = new int[] { (int) mInWidth, (int) mInHeight };		
		
		
		return result;
	}
	
	
}
