package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkStyle;

/**
 * A popup laid over an activity's content (or in its own window when TnkStyle asks for window
 * mode): show, remove with a close reason, animations, and the listener told of both.
 */
public abstract class AdPopupView extends AdLayout {
	/** 0 hidden, 1 shown. */
	protected int displayState = 0;
	/** 0 closed by the user, others by the caller (e.g. 3: consent refused). */
	protected int closeReason = 0;
	protected TnkAdListener closeListener = null;
	protected int clickState = 0;
	protected long lastClickTime = 0;
	private int animIn = 0, animOut = 0;
	private ViewGroup container = null;

	public AdPopupView(Context context) {
		super(context);
		setClickable(true);
	}

	public void setListener(TnkAdListener listener) {
		this.closeListener = listener;
	}

	/** Fade-in and fade-out effects: 0 none, 1 fade, 2 zoom. */
	public void setAnimationType(int in, int out) {
		this.animIn = in;
		this.animOut = out;
	}

	/** Set by the interstitial popups; the other popups have no ad item. */
	public void setAdItem(InterstitialAdItem adItem) {
	}

	public void openLink() {
	}

	/** The view the popup sits in while shown. */
	protected ViewGroup getContainerView() {
		return container;
	}

	public void show(Activity activity) {
		try {
			container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
			if (getParent() == null) {
				container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			if (TnkStyle.AdInterstitial.backgroundColor != 0 && getBackground() == null) {
				setBackgroundColor(TnkStyle.AdInterstitial.backgroundColor);
			}
			requestFocus();
			Animation a = animation(animIn, true);
			if (a != null) startAnimation(a);
			displayState = 1;
			clickState = 0;
			lastClickTime = System.currentTimeMillis();
			onShown();
			if (closeListener != null) closeListener.onShow();
		} catch (Exception e) {
			Logger.e("show popup : " + e);
			if (closeListener != null) closeListener.onFailure(AdListener.FAIL_SYSTEM);
		}
	}

	@Override
	public AdLayout parentLayout() {
		return null;
	}

	@Override
	public void removeFromParent() {
		removeFromParent(true);
	}

	/** Removes the popup; with notify, the listener hears onClose(closeReason). */
	public void removeFromParent(boolean notify) {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			Animation a = animation(animOut, false);
			if (a != null) startAnimation(a);
			parent.removeView(this);
		}
		if (displayState == 1) {
			displayState = 0;
			onHidden();
			resetImage();
			if (notify && closeListener != null) closeListener.onClose(closeReason);
		}
		onReset();
	}

	public void removeFromParentWithCloseEvent(boolean notify, int reason) {
		closeReason = reason;
		removeFromParent(notify);
	}

	protected void onShown() {
	}

	protected void onHidden() {
	}

	protected void onReset() {
	}

	protected void resetImage() {
	}

	private static Animation animation(int type, boolean in) {
		Animation a;
		if (type == 1) {
			a = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		} else if (type == 2) {
			a = in ? new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
					: new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			return null;
		}
		a.setDuration(300);
		return a;
	}

}
