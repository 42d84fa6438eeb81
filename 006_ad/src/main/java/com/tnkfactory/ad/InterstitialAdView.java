/*
 * Full-screen ad view that attaches itself to an activity, animates in and out, and reports show
 * and close events to a TnkAdListener. show attaches the view either straight to the activity
 * content or through an OverlayFrameLayout, plays the chosen show animation and records showTime.
 * removeFromParent either starts a hide animation with a FadeAnimationListener, or detaches at
 * once between onBeforeClose and onClosed, and fires onClose with closeReason. The shown and
 * hiding flags guard the back key and repeated closes; both are reset in onDetachedFromWindow.
 * Subclasses supply onClosed and may override onShowComplete and onBeforeClose.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public abstract class InterstitialAdView
		extends AdBaseLayout
{
	/**
	 * Show animation code: 1 or less skips the animation, 2 is a 300 ms fade-in, 3 to 10 select
	 * other effects, and any larger value falls back to the fade.
	 */
	protected int showAnimation = 2;
	/**
	 * Hide animation code: only 1 skips the animation; 2 is a 300 ms fade-out, 3 to 10 select
	 * other effects, and any other value, 0 included, falls back to the fade.
	 */
	protected int hideAnimation = 2;
	
	
	
	/**
	 * Set by show and cleared when the view leaves the window; while it is false, onKeyDown does
	 * not consume the back key.
	 */
	private boolean shown = false;
	// True while the hide animation runs, until the view leaves the window.
	private boolean hiding = false;
	protected long showTime = 0;
	/**
	 * Passed to listener.onClose; a back-key close sets it to 0.
	 */
	protected int closeReason = 0;
	/**
	 * When false, a back press is still consumed while the ad is shown but does not close it.
	 */
	protected boolean closeOnBackPress = true;
	

	protected TnkAdListener listener = null;
	
	
	
	// 현재 화면에 나와있는 전면 광고 뷰. 없으면 null.
	public static InterstitialAdView getCurrentInterstitialAdView(Activity activity) {
		// Only a view with id 99 that is also an InterstitialAdView is returned, so an unrelated
		// view using that id yields null.
		View view = activity.findViewById(99);

		if (view != null && view instanceof InterstitialAdView) {
			return (InterstitialAdView)view;
		}
		else {
			return null;
		}
	}
	
	// 현재 화면의 전면 광고 뷰 지우기.
	public static void removeCurrentInterstitialAdView(Activity activity, boolean animation) {
		InterstitialAdView view = getCurrentInterstitialAdView(activity);
		if (view != null) {
			// Closes with reason 0, which listener.onClose then receives.
			view.removeFromParentWithCloseEvent(animation, 0);
		}
	}
	
	
	
	InterstitialAdView(Context context) {
        super(context);
    }
	
	public void setListener(TnkAdListener listener) {
		this.listener = listener;
	}
	
	public void setAnimationType(int showAnim, int hideAnim) {
		if (showAnim == 0) {
			// Zero picks a code from the clock: millis % 10 gives 0 to 9, plus 1 gives 1 to 10,
			// e.g. a time ending in 7 gives 8, and a time ending in 0 gives 1, which means no show
			// animation.
			showAnimation = (int)(System.currentTimeMillis() % 10) + 1;
		}
		else {
			showAnimation = showAnim;
		}

		if (hideAnim == 0) {
			// Same clock pick as above; a result of 1 makes the close happen without animation.
			hideAnimation = (int)(System.currentTimeMillis() % 10) + 1;
		}
		else {
			hideAnimation = hideAnim;
		}
	}
	
	public void show(Activity activity) {
		shown = true;

		// Plain activities get the view added straight to their content; a NativeActivity or
		// window mode set in TnkStyle goes through an OverlayFrameLayout instead.
		if (!(activity instanceof NativeActivity)
			&& !TnkStyle.AdInterstitial.useWindowMode) {

			activity.addContentView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
			
			playShowAnimation();
		}
		else {
			OverlayFrameLayout ofl = new OverlayFrameLayout(this, activity);
			ofl.showView(this);

			playShowAnimation();
		}

		showTime = System.currentTimeMillis();

		if (listener != null) {
			listener.onShow();
		}
	}

	private void playShowAnimation() {
		if(showAnimation>1){
			Animation a = null;
			switch (showAnimation) {
			case 2:
				a = new AlphaAnimation(0.0F , 1.0F);
				a.setDuration(300);
				break;
			case 3:
				// Cases 3 to 6 slide in from below, above, the left and the right, each starting
				// one full parent size away, over 200 ms.
				a = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				a.setDuration(200);
				break;
			case 4:
				a = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				a.setDuration(200);
				break;
			case 5:
				a = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				a.setDuration(200);
				break;
			case 6:
				a = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				a.setDuration(200);
				break;
			case 7:
				{
					// Case 7 spins two full turns around the center while growing from zero size,
					// over 500 ms.
					Animation aa1 = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					Animation aa2 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					AnimationSet aa = new AnimationSet(false);
					aa.addAnimation(aa1);
					aa.addAnimation(aa2);
					aa.setDuration(500);
					a = aa;
				}
				break;
			case 8: 
				{
					// Case 8 combines a FlipAnimation with a slide in from 0.6 parent widths to
					// the left and a scale up from 40% anchored at the left edge, accelerating
					// over 400 ms.
					Animation aa0 = new FlipAnimation(-86, 0, 0.5f, 0.5f, 0.75f, 0);
					Animation aa = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.6f, Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
					Animation aas = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
					AnimationSet a1 = new AnimationSet(false);
					a1.addAnimation(aa0);
					a1.addAnimation(aa);
					a1.addAnimation(aas);
					a1.setInterpolator( new AccelerateInterpolator() );
					a1.setDuration(400);
					a = a1;
				}
				break;
			case 9:
				{
					// Case 9 grows from 20% while fading in; case 10 shrinks from double size
					// while fading in; both take 200 ms.
					Animation aa = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					Animation aa1 = new AlphaAnimation(0f , 1f);
					AnimationSet a1 = new AnimationSet(false);
					a1.addAnimation(aa);
					a1.addAnimation(aa1);
					a1.setDuration(200);
					a = a1;
				}
				break;
			case 10:
				{
					Animation aa = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					Animation aa1 = new AlphaAnimation(0f , 1f);
					AnimationSet a1 = new AnimationSet(false);
					a1.addAnimation(aa);
					a1.addAnimation(aa1);
					a1.setDuration(200);
					a = a1;
				}
				break;
			default:
				a = new AlphaAnimation(0.0F , 1.0F);
				a.setDuration(300);
				break;
			}
			a.setAnimationListener(new ViewAnimationListener(this));
			startAnimation(a);		
		}

		else{
			// With no show animation, onShowComplete runs at once instead of after an animation.
			onShowComplete();
		}
		// The view takes focus so that it receives key events, which onKeyDown needs in order to
		// catch the back key.
		setFocusableInTouchMode(true);
		setFocusable(true);
		this.requestFocus();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down action of the back key is handled; while shown it is always consumed, and
		// it closes the ad with animation only if closeOnBackPress is true.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (shown) { 
				if (closeOnBackPress) {
					closeReason = 0;

					removeFromParent(true);
				}
				
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
    // removeFromParent에서 애니메이션 효과 후 처리해야 할 것들을 추가한다.
	protected abstract void onClosed();
	
	
	public void removeFromParentWithCloseEvent(boolean animation, int reason) {
		// The reason is stored first so that the onClose call inside removeFromParent reports it.
		closeReason = reason;

		removeFromParent(animation);
	}
	
	
	// 이것이 필요하지 않으므로 항상 null.
	@Override
	public AdBaseLayout parentLayout() {
		return null;
	}
	
	@Override
	public void removeFromParent() {
		// Without animation the view is detached at once.
		removeFromParent(false);
	}
	
	public void removeFromParent(boolean animation) {
		ViewParent parent = getParent();
		// An already detached view does nothing here and sends no close event.
		if (parent == null) return;
		boolean wasHiding = hiding;
		// A second animated close during a running hide is ignored; a non-animated one still
		// detaches at once but skips a second onClose because wasHiding is true.
		if (wasHiding && animation) return;
		
		// A non-animated request or hide code 1 detaches synchronously instead of animating.
		if (animation && hideAnimation != 1) {
			Log.d("tnkad", "remove interstitial animation = " + animation + ", " + hideAnimation);

			Animation a = null;
			switch (hideAnimation) {
			case 2:
				a = new AlphaAnimation(1.0F , 0.0F);
				a.setDuration(300);
				break;
			case 3:
				// Cases 3 to 6 slide out downward, upward, to the left and to the right by one
				// full parent size, over 300 ms.
				a = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
				a.setDuration(300);
				break;
			case 4:
				a = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
				a.setDuration(300);
				break;
			case 5:
				a = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				a.setDuration(300);
				break;
			case 6:
				a = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
				a.setDuration(300);
				break;
			case 7:
				{
					// Case 7 spins two turns the opposite way while shrinking to nothing, over 600
					// ms.
					Animation aa1 = new RotateAnimation(0f, -720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					Animation aa2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					AnimationSet aa = new AnimationSet(false);
					aa.addAnimation(aa1);
					aa.addAnimation(aa2);
					aa.setDuration(600);
					a = aa;
				}
				break;
			case 8: 
				{
					// Case 8 pairs a FlipAnimation with a decelerating slide 1.2 parent widths to
					// the right, over 600 ms.
					Animation aa0 = new FlipAnimation(0, 90, 0f, 0.5f, 0.75f, 0);
					Animation aa = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.2f,
							Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
					aa.setInterpolator( new DecelerateInterpolator() );
					AnimationSet a1 = new AnimationSet(false);
					a1.addAnimation(aa0);
					a1.addAnimation(aa);
					a1.setDuration(600);
					a = a1;
				}
				break;
			case 9:
				{
					// Case 9 doubles in size while fading out over 300 ms; case 10 shrinks to 20%
					// while fading out over 200 ms.
					Animation aa = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					Animation aa1 = new AlphaAnimation(1f , 0f);
					AnimationSet a1 = new AnimationSet(false);
					a1.addAnimation(aa);
					a1.addAnimation(aa1);
					a1.setDuration(300);
					a = a1;
				}
				break;
			case 10:
				{
					Animation aa = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					Animation aa1 = new AlphaAnimation(1f , 0f);
					AnimationSet a1 = new AnimationSet(false);
					a1.addAnimation(aa);
					a1.addAnimation(aa1);
					a1.setDuration(200);
					a = a1;
				}
				break;
			default:
				a = new AlphaAnimation(1.0F , 0.0F);
				a.setDuration(300);
				break;
			}
			a.setAnimationListener(new FadeAnimationListener(this));
			// Set before the animation starts so that later animated close calls are blocked;
			// onDetachedFromWindow clears it.
			hiding = true;
			startAnimation(a);
		}
		else {
			// onBeforeClose runs while the parent is still attached; onClosed runs after
			// detaching.
			onBeforeClose();
			
			detachFromParent();

			onClosed();
		}
		
		// onClose fires only on the first close call; for an animated hide, that happens when the
		// animation starts, before the view is actually removed.
		if (listener != null && !wasHiding) {
			listener.onClose(closeReason);
		}
	}
	
	
  	// 애니메이션이 끝난 후 처리할 것.
	protected void onShowComplete() {
	}
	
	// 부모에서 제거되기 전에 처리할 것.
	// 광고 뷰의 parent는 사라지지 않은 상태.
	protected void onBeforeClose() {
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Resetting both flags lets the same view be shown and closed again later.
		shown = false;
		hiding = false;

	}

	
	/**
	 * Returns the parent only when the view was attached through an OverlayFrameLayout; a view
	 * attached directly gives null.
	 */
	protected final ViewGroup getInterstitialContainer() {
		ViewParent parent = getParent();
		if (parent == null) return null;
		
		if (parent instanceof OverlayFrameLayout) {
			return (OverlayFrameLayout)parent;
		}
		else {
			return null;
		}
	}
	
	/** The hide animation's end (015's FadeAnimationListener). */
	final void detachAfterHide() {
		detachFromParent();
	}

	/**
	 * An overlay-attached view is hidden through its overlay; otherwise the view is removed from
	 * its parent ViewGroup, and the first GLSurfaceView under that parent gets focus back.
	 * Exceptions are logged, not rethrown.
	 */
	private void detachFromParent() {
		// 지울 부모가 없는 경우 여기서 끝
		ViewParent parent = getParent();
		if (parent == null) return;
		
		try {
			// Overlay 방식으로 붙인 경우
			if (parent instanceof OverlayFrameLayout) {
				((OverlayFrameLayout)parent).hideView();
			}
			else if (parent instanceof ViewGroup) {
				// Overlay 없이 붙인 경우 부모에서 직접 제거한다.
				ViewGroup container = (ViewGroup)getParent();
				container.removeView(this);
				
				View glsv = findChildOfClass(container, GLSurfaceView.class);
				if (glsv == null) return;
				// GLSurfaceView가 있으면 포커스를 돌려준다.
				glsv.requestFocus();
			}
		}
		catch (Exception e) {
			Logger.e("DRFP " + e.toString());
		}
	}
	
	// 하위 뷰를 깊이 우선으로 찾아 주어진 클래스의 첫 뷰를 돌려준다.
	private View findChildOfClass(ViewGroup p, Class c) {
		// For children [FrameLayout holding a GLSurfaceView, GLSurfaceView] the nested one is
		// returned, because each group is searched before later siblings.
		View child = null;
		for (int i = 0; i < p.getChildCount(); i++) {
			View view = p.getChildAt(i);
			if (c.isInstance(view)) {
				child = view;
			}
			else if (view instanceof ViewGroup) {
				child = findChildOfClass((ViewGroup)view, c);
			}
			
			if (child != null) {
				break;
			}
		}
		
		return child;
	}
	
}
