package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageButton;

/**
 * A full-screen panel that an activity shows over its content: show(activity) adds it and plays
 * the enter animation; removeFromParent(animation) plays the exit animation, takes it off and tells
 * the listener onClose(closeType). Subclasses fill the hooks (onPrepare, onInit once, onShow,
 * onHide, onClose, release).
 */
public abstract class AdBaseLayout extends AdLayout {

	protected Activity activity = null;
	protected TnkAdListener listener = null;

	/** Set by the panel's buttons before they close it; handed to onClose. */
	int closeType = 0;
	int clickState = 0;
	long lastClickTime = 0;
	boolean initialized = false;
	int screenWidth = 0;
	int screenHeight = 0;

	private int showAnimation = 1;
	private int hideAnimation = 1;
	private boolean closing = false;

	/** The logo at the bottom left (addLogoButton): half of it shows until its first click. */
	ImageButton logoButton = null;

	public AdBaseLayout(Context context) {
		super(context);
	}

	public void setListener(TnkAdListener listener) {
		this.listener = listener;
	}

	/** Animation types as AnimationFactory's; 0 picks one of 1 to 10 by the clock. */
	public void setAnimationType(int showAnim, int hideAnim) {
		showAnimation = showAnim == 0 ? (int) (System.currentTimeMillis() % 10) + 1 : showAnim;
		hideAnimation = hideAnim == 0 ? (int) (System.currentTimeMillis() % 10) + 1 : hideAnim;
	}

	void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	View getChildById(int id) {
		return findView(id);
	}

	public void show(Activity activity) {
		this.activity = activity;
		closing = false;
		onPrepare();
		if (getParent() == null) {
			activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (!initialized) {
			initialized = true;
			onInit();
		}
		Animation a = AnimationFactory.createInAnimation(showAnimation);
		a.setAnimationListener(new AnimationEndHandler(this));
		startAnimation(a);
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		onShow();
		if (listener != null) listener.onShow();
	}

	/** The view group the panel sits in (the activity's content), or null when not shown. */
	protected ViewGroup getContainerView() {
		ViewParent p = getParent();
		return p instanceof ViewGroup ? (ViewGroup) p : null;
	}

	@Override
	public AdLayout parentLayout() {
		return null;
	}

	@Override
	public void removeFromParent() {
		removeFromParent(false);
	}

	public void removeFromParentWithCloseEvent(boolean animation, int type) {
		closeType = type;
		removeFromParent(animation);
	}

	/** Does nothing when the panel is not shown or is already closing. */
	public void removeFromParent(boolean animation) {
		if (getParent() == null || closing) return;
		closing = true;
		if (animation && hideAnimation != 1) {
			Animation a = AnimationFactory.createOutAnimation(hideAnimation);
			a.setAnimationListener(new AnimationEndHandler(this));
			startAnimation(a);
		} else {
			detach();
		}
	}

	private void detach() {
		hideProgress();
		onHide();
		ViewGroup parent = getContainerView();
		if (parent != null) parent.removeView(this);
		onClose();
		release();
		if (listener != null) listener.onClose(closeType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			removeFromParentWithCloseEvent(true, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** After an enter or exit animation: an exit takes the panel off. */
	void onTransitionEnd() {
		if (closing) post(new Runnable() {
			public void run() {
				detach();
			}
		});
	}

	void resetTransition() {
		setAnimation(null);
	}

	/** After an enter animation the panel waits for its user; nothing is scheduled by default. */
	void scheduleNext() {
	}

	/** The logo's width is 5.16% of a landscape width, 8.33% of a portrait one; its height 45% of that. */
	protected final void addLogoButton(int width, int height) {
		if (!TnkStyle.AdInterstitial.showTnkLogo) {
			return;
		}
		logoButton = new ImageButton(context);
		float lbWidth = width > height ? width * 0.0516f : width * 0.0833f;
		float lbHeight = lbWidth * 0.45f;
		LayoutParams logoButtonParams = new LayoutParams((int) lbWidth, (int) lbHeight);
		logoButtonParams.addRule(ALIGN_PARENT_BOTTOM);
		logoButtonParams.addRule(ALIGN_PARENT_LEFT);
		logoButtonParams.leftMargin = (int) (lbWidth * -0.5);
		logoButton.setLayoutParams(logoButtonParams);
		logoButton.setBackgroundResource(R.drawable.com_tnk_logo_watermark);
		logoButton.setOnClickListener(new LayoutClickListener(this));
		addView(logoButton);
	}

	protected void onPrepare() {
	}

	protected void onInit() {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected void onClose() {
	}

	protected void release() {
	}
}
