/*
 * A full-screen AdView that shows an MRAID ad. createInstance builds and sets up the layout, and
 * loadMraidAd then loads the HTML and reacts through a listener. A successful load shows or hides
 * the close button and displays the ad in the owning Activity; a failure clears the content and
 * reports -1; a close removes the view; and expand or collapse either replays a click through this
 * layout or closes the expanded view.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tnkfactory.ad.mraid.MraidAdView;
import com.tnkfactory.ad.mraid.MraidAdViewListener;

@SuppressLint("ViewConstructor")
class MraidAdLayout extends AdView {

	public static MraidAdLayout createInstance(Context context, int adId, int reward, int baseReward) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		MraidAdLayout layout = new MraidAdLayout(context, reward, adId, baseReward, 99);
		layout.setLayoutParams(params);
		// The empty listener makes the layout clickable, so touches on it are consumed rather than
		// reaching views beneath it.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layout.setup(adId, reward);
		return layout;
	}

	MraidAdLayout(Context context, int reward, int adId, int baseReward, int id) {
		super(context, reward, adId, baseReward);

		this.setId(id);
	}

	public void setFullScreen(String fullScreen) {
		// Only "Y" enables full screen, and the argument must be non-null.
		this.fullScreen = fullScreen.equals("Y") ? true : false;
	}

	public void loadMraidAd(String html, String baseUrl) {
		loadMraid(html, baseUrl, new MraidAdViewListener() {

			@Override
			public void onLoadFailed() {
				handleFailure();
			}

			@Override
			public void onClosed() {
				dismiss();
			}

			@Override
			public void onLoaded(boolean useCustomClose) {
				if (useCustomClose) {
					hideCloseButton();
				} else {
					showCloseButton();
				}
				// ownerContext must be an Activity for the cast; when it is null, the load is
				// treated as a failure.
				if (ownerContext != null) {
					prepareShow();
					show((Activity) ownerContext);
				} else {
					handleFailure();
				}
			}

			@Override
			public void onExpandedChanged(boolean expanded) {
				handleClickThrough(expanded);
			}
		});
	}

	@Override
	protected void handleFailure() {
		super.handleFailure();

		this.removeAllViews();

		clearContent();

		if (adListener != null) {
			adListener.onFailure(-1);
		}
	}

	private void dismiss() {
		displayState = 0;
		removeFromParent(true);
	}

	private void handleClickThrough(boolean expanded) {
		if (expanded) {
			MraidAdView adView = getMraidAdView();
			if (adView != null) {
				final MraidAdView view = adView;
				// Posted to run on the view's UI thread, it makes this layout the ad view's click
				// listener and fires a click, so the expansion is handled as a click-through.
				adView.post(new Runnable() {
					@Override
					public void run() {
						view.setOnClickListener(MraidAdLayout.this);
						view.performClick();
					}
				});
			}
		} else {
			closeExpanded();
		}
	}

	private void showCloseButton() {
		ImageButton cb = (ImageButton) findChild(CLOSE_BUTTON_ID);
		if (cb != null && cb.getVisibility() != View.VISIBLE) {
			cb.setVisibility(View.VISIBLE);
		}
	}

	private void hideCloseButton() {
		ImageButton cb = (ImageButton) findChild(CLOSE_BUTTON_ID);
		if (cb != null && cb.getVisibility() == View.VISIBLE) {
			cb.setVisibility(View.GONE);
		}
	}
}
