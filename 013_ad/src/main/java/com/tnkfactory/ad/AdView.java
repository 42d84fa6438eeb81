/*
 * Builds a black full-screen panel with a close button at the top right, loads the ad's MRAID HTML
 * into a web view placed beneath that button, and attaches the panel to an activity's content
 * view. The expected order is setup to add the button, then loadMraid to add the ad view, then
 * prepareShow to raise the button and report the load, then show. The close button and onClick
 * both detach the panel, destroy the ad view and report a close type to the listener. displayState
 * moves between hidden, shown and expanded as these calls run.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.mraid.MraidAdView;
import com.tnkfactory.ad.mraid.MraidAdViewListener;

/**
 * Base of the full-screen MRAID ad (MraidAdLayout): holds the
 * ad's MraidAdView (id 18) under a close button (id 3) and shows itself over an activity. Holds
 * only the members that MraidAdLayout uses.
 */
abstract class AdView extends RelativeLayout implements View.OnClickListener {

	/**
	 * findChild looks children up by these ids, so the two values must stay distinct within this
	 * layout.
	 */
	static final int CLOSE_BUTTON_ID = 3;
	static final int MRAID_VIEW_ID = 18;

	/** 0 hidden, 1 shown, 2 expanded (its landing page opened). */
	protected int displayState = 0;
	protected boolean fullScreen = false;
	protected Context ownerContext;
	protected TnkAdListener adListener;
	protected int reward;
	protected int adId;
	protected int baseReward;

	AdView(Context context, int reward, int adId, int baseReward) {
		super(context);
		this.ownerContext = context;
		this.reward = reward;
		this.adId = adId;
		this.baseReward = baseReward;
	}

	void setup(int adId, int reward) {
		this.adId = adId;
		this.reward = reward;
		setBackgroundColor(Color.BLACK);
		ImageButton close = new ImageButton(getContext());
		close.setId(CLOSE_BUTTON_ID);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFromParent(true);
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(close, lp);
	}

	void loadMraid(String html, String baseUrl, MraidAdViewListener listener) {
		// The old web view is removed and destroyed first, so a reload leaves only one child with
		// MRAID_VIEW_ID for findChild to return.
		clearContent();
		MraidAdView view = new MraidAdView(getContext(), html, baseUrl, true);
		view.setId(MRAID_VIEW_ID);
		view.setAdViewListener(listener);
		// Index 0 puts the web view below the close button in drawing order, so the button stays
		// tappable over the full-size ad.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	View findChild(int id) {
		return findViewById(id);
	}

	MraidAdView getMraidAdView() {
		return (MraidAdView) findChild(MRAID_VIEW_ID);
	}

	protected void handleFailure() {
		displayState = 0;
	}

	void clearContent() {
		MraidAdView view = getMraidAdView();
		if (view != null) {
			removeView(view);
			view.destroy();
		}
	}

	void prepareShow() {
		View close = findChild(CLOSE_BUTTON_ID);
		if (close != null) close.bringToFront();
		if (adListener != null) adListener.onLoad();
	}

	void show(Activity activity) {
		// An already attached panel returns early, because addView throws for a view that already
		// has a parent.
		if (getParent() != null) return;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		displayState = 1;
		if (adListener != null) adListener.onShow();
	}

	/** Takes the ad off the screen; with notify the listener hears a plain close. */
	void removeFromParent(boolean notify) {
		ViewGroup parent = (ViewGroup) getParent();
		// A detached panel returns here, so a second call neither destroys anything again nor
		// reports a second close.
		if (parent == null) return;
		parent.removeView(this);
		clearContent();
		if (notify && adListener != null) adListener.onClose(TnkAdListener.CLOSE_SIMPLE);
	}

	void closeExpanded() {
		// Only the expanded state falls back to shown; a hidden panel stays hidden.
		if (displayState == 2) displayState = 1;
	}

	/** The ad's click-through: opens the page it asked for and closes the ad. */
	@Override
	public void onClick(View v) {
		MraidAdView view = getMraidAdView();
		String url = view == null ? null : view.getClickUrl();
		// With no click URL the tap is ignored and the panel stays on screen.
		if (url == null) return;
		displayState = 2;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The new-task flag lets startActivity work when the view's context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(intent);
		} catch (Exception e) {
			// A failed launch is only logged, and the panel still closes and reports CLOSE_CLICK
			// below.
			Logger.e("AdView click : " + e);
		}
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
			clearContent();
		}
		if (adListener != null) adListener.onClose(TnkAdListener.CLOSE_CLICK);
	}
}
