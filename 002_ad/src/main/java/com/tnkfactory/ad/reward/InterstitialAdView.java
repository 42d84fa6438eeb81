/*
 * Full-screen interstitial ad view. show attaches it either to the activity's content or, for a
 * NativeActivity or when TnkStyle window mode is on, to a separate application window through an
 * overlay container. It then runs an optional entrance animation, takes focus so back-key events
 * reach it, and notifies the listener. Removal goes through removeFromParent, which can animate,
 * then detaches the view, calls the subclass hook onRemoved and reports the close type to the
 * listener. The showing and hiding flags gate key handling and repeated removal, and both are
 * cleared when the view leaves the window.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tnkfactory.ad.AnimationBuilder;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkStyle;

/**
 * 전면광고 템플릿화면.
 */
public abstract class InterstitialAdView extends AdLayout {
	
	/**
	 * 전면광고 이벤트 리스너
	 */
	protected TnkAdListener listener = null;
	
	/**
	 * 전면광고 출력시 애니메이션 TYPE (1 이하는 애니메이션 없음)
	 */
	protected int showAnimation = 2;
	
	/**
	 * 전면광고 닫힘시 애니메이션 TYPE (1은 애니메이션 없음)
	 */
	protected int hideAnimation = 2;
	
	/**
	 * 노출시작 시간.
	 */
	protected long showTime = 0;
	
	/**
	 * Value passed to the listener's onClose. Back-key closing and removeFromParentWithCloseEvent
	 * overwrite it; otherwise it keeps its last value.
	 */
	protected int closeType = 0;
	
	protected boolean closeOnBack = true;
	
	/**
	 * Set by show and cleared only in onDetachedFromWindow; while it is false, back-key events are
	 * not consumed.
	 */
	private boolean showing = false;
	/**
	 * Set only when a close animation starts, so a second removeFromParent during that animation
	 * returns at once.
	 */
	private boolean hiding = false;
	
	/**
	 * Counts back-key presses while showing. onKeyUp closes the view only if at least one press
	 * was seen, so a key-up without a matching key-down is ignored.
	 */
	private int backPressCount = 0;
	
	/**
	 * 액티비티 위에 보여지고 있는 중간광고 View를 반환.
	 * 
	 * @return 현재 액티비티 위에 보여지고 있는 중간광고 View
	 */
	public static InterstitialAdView getCurrentInterstitialAdView(Activity activity) {
		return findCurrentView(activity);
	}
	
	private static InterstitialAdView findCurrentView(Activity activity) {
		// 전면광고 루트 View id
		View view = activity.findViewById(99);
		if (view == null) return null;
		else if (view instanceof InterstitialAdView) return (InterstitialAdView)view;
		return null;
	}
	
	/**
	 * 현재 액티비티 위에 보여지고 있는 중간광고 View가 있다면 지운다.
	 * 
	 * @param activity
	 * @param animation
	 */
	public static void removeCurrentInterstitialAdView(Activity activity, boolean animation) {
		InterstitialAdView view = getCurrentInterstitialAdView(activity);
		// Close type 0 is reported to the listener.
		if (view != null) view.removeFromParentWithCloseEvent(animation, 0);
	}
	
	/**
	 * 생성자
	 */
	InterstitialAdView(Context context) {
		super(context);
	}
	
	private void showInWindow(Activity activity) {
		
		// A new container is created for each show and removed from the window manager by
		// detachFromParent.
		OverlayContainer container = new OverlayContainer(activity);
		container.addToWindow(this);
		
		runShowAnimation();
	}
	
	private void showInActivity(Activity activity) {
		activity.addContentView(this , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		runShowAnimation();
	}
	
	private void runShowAnimation() {
		
		// 애니메이션 효과가 있을 경우 아래 코드 !
		if(showAnimation > 1) {
			Animation anim = AnimationBuilder.animationForShowing(showAnimation);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				public void onAnimationStart(Animation animation) { }
				public void onAnimationRepeat(Animation animation) { }
				public void onAnimationEnd(Animation animation) {
					InterstitialAdView.this.requestFocus();
					onShown();
				}
			});
			startAnimation( anim );
		} else {
				onShown();
		}
		
		// The view must be focusable in touch mode to receive focus, and with it the onKeyDown and
		// onKeyUp calls used for back-key closing.
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
	}
	
	private void detachFromParent() {
		ViewParent pv = getParent();
		if (pv == null) return;
		try {
			// In window mode the whole overlay window is removed. Otherwise the view is removed
			// from its parent, and focus goes to the first GLSurfaceView found in that parent so
			// that a GL-based host can get key input again.
			if (pv instanceof InterstitialAdView.OverlayContainer) {
				((InterstitialAdView.OverlayContainer)pv).removeFromWindow();
			} else if (pv instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup)getParent();
				parent.removeView(this);
				View surfaceView = findViewOfClass(parent, GLSurfaceView.class);
				if (surfaceView != null) surfaceView.requestFocus();
			}
		} catch (Exception e) {
			Logger.e("DRFP " + e.toString());
		}
	}
	
	/**
	 * Depth-first, in child order: it returns the first view matching the class, including one
	 * nested in a child group, or null.
	 */
	private View findViewOfClass(ViewGroup parent, Class<?> clazz) {
		View clazzView = null;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (clazz.isInstance(v)) {
				clazzView = v;
			} else if (v instanceof ViewGroup) {
				clazzView = findViewOfClass((ViewGroup) v, clazz);
			}
			if (clazzView != null) break;
		}
		return clazzView;
	}
	
	public void setListener(TnkAdListener listener) {
		this.listener = listener;
	}
	
	public void setAnimationType(int showAnimation, int hideAnimation) {
		// 0=random
		if(showAnimation==0) this.showAnimation = 1 + (int)(System.currentTimeMillis()%10);
		else this.showAnimation = showAnimation;
		if(hideAnimation==0) this.hideAnimation = 1 + (int)(System.currentTimeMillis()%10);
		else this.hideAnimation = hideAnimation;
	}
		
	/**
	 * 전면광고 출력.
	 */
	public void show(Activity activity) {
		this.showing = true;
		
		if (activity instanceof NativeActivity || TnkStyle.AdInterstitial.useWindowMode) {
			showInWindow(activity);
		} else {
			showInActivity(activity);
		}
		
		// The display time is taken after the view is attached and its animation has started, but
		// before the listener's onShow.
		showTime = System.currentTimeMillis();
		
		if(listener!=null) {
			listener.onShow();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Consuming the key-down stops the host activity from handling back while the ad
				// is shown, even when closeOnBack is false.
				if (this.showing) {
					this.backPressCount++;
					return true;
				}
			}
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				boolean retval = false;
				// When closeOnBack is false, the release is still consumed, so back does nothing
				// while the ad is up.
				if (this.showing && this.backPressCount >= 1) {
					this.backPressCount = 0;
					if (this.closeOnBack) {
						// removeFromParent(true) reports the close type chosen for back-key
						// closing.
						this.closeType = TnkStyle.AdInterstitial.backPressCloseType;
						this.removeFromParent(true);
					}
					retval = true;
				}
				return retval;
			}
		}
		return false;
	}
	
	protected abstract void onRemoved();

	/**
	 * 특정 닫힘 이벤트가 전송되게 하고 싶을때 호출.
	 * 
	 * @param animate
	 * @param closeType
	 */
	public void removeFromParentWithCloseEvent(boolean animate, int closeType) {
		this.closeType = closeType;
		removeFromParent(animate);
	}

	@Override
	public AdLayout parentLayout() {
		return null;
	}

	@Override
	public void removeFromParent() {
		removeFromParent(false);
	}

	public void removeFromParent(boolean animate) {
		// Does nothing when not attached or already hiding, and no onClose is sent.
		if (getParent() == null || hiding) return;
		
		// 애니메이션 효과가 있을 경우 아래 코드 !
		if(animate && hideAnimation != 1) {
			// Without an animation, hiding stays false, and the removal finishes within this call.
			hiding = true;
			Animation anim = AnimationBuilder.animationForClosing(hideAnimation);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) { }
				public void onAnimationRepeat(Animation animation) { }
				public void onAnimationEnd(Animation animation) {
					onBeforeRemove();
					detachFromParent();
					onRemoved();
				}
			});
			startAnimation( anim );
		} else {
			onBeforeRemove();
			detachFromParent();
			onRemoved();
		}
		
		// onClose is sent right away, before any close animation ends, so the listener hears of
		// the close while the view is still attached.
		if(listener!=null) {
			listener.onClose(closeType);
		}
	}
	
	protected void onShown() { };
	
	protected void onBeforeRemove() { };
	
	/**
	 * Clearing both flags here lets the same view be shown and removed again.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.showing = false;
		this.hiding = false;
	}

	/**
	 * Returns the parent only in window mode; a view added to the activity content gets null.
	 */
	protected ViewGroup getContainerView() {
		ViewParent pv = getParent();
		if (pv == null) return null;
		
		if (pv instanceof InterstitialAdView.OverlayContainer) {
			return (InterstitialAdView.OverlayContainer)pv;
		}
		return null;
	}

	/**
	 * Frame layout that the window manager adds as its own window, hosting the ad view when it is
	 * shown outside the activity's content.
	 */
	private static class OverlayContainer extends FrameLayout {
		private final WindowManager windowManager;

		public OverlayContainer(Context context) {
			super(context);
			
			windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		}
		
		public void addToWindow(View addView) {
			// The two ints are the window type and flags, both set again below. The translucent
			// format lets the ad's own transparency show through.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1);
			// The window is created with match-parent size. The translucent format lets the ad's
			// own transparency show through.
			params.format = PixelFormat.TRANSLUCENT;
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			
			// The container must be in the window before the ad view is added, and its context
			// must be able to host an application window.
			windowManager.addView(this, params);
			addView(addView);
		}		
		
		public void removeFromWindow() {
			windowManager.removeView(this);
		}
	}
}
