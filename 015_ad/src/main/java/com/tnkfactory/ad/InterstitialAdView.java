/*
 * Base full-screen interstitial ad view. It is shown on an activity in one of two ways: inside a
 * PopupWindow, for a NativeActivity or when window mode is configured, or as an added content view
 * with an optional entry animation. It hides itself through removeFromParent, which can play a
 * matching exit animation. Subclasses supply onAction for clicks and onCleanup for teardown, and
 * may override the onShown and onHiding hooks. The shown and hiding flags gate back-key handling
 * and repeated removal, and both are reset on detach. A listener, if set, hears onShow on each
 * show and onClose with the latest closeReason.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public abstract class InterstitialAdView extends AdViewBase implements View.OnClickListener {
	
	/**
	 * Decoded once when the class loads and shared by the close buttons of all instances.
	 */
	private static final Bitmap closeButtonImage = BitmapFactory.decodeByteArray(ResourceBytes.closeButtonBytes, 0, ResourceBytes.closeButtonBytes.length);
	
	protected Context context = null;
	protected TnkAdListener listener = null;
	/**
	 * Animation codes: 1 means none. In the content-view path 2 to 10 pick the effects below and
	 * any other value falls back to a fade. In popup mode only 2, 3, 6 and 9 choose a window
	 * style.
	 */
	protected int showAnimationType = 2;
	protected int hideAnimationType = 2;
	
	/**
	 * Ad metadata, filled in by the setters before showing and read by subclasses in onAction.
	 */
	protected int logicId = 1;
	protected int adType = 0;
	protected int imageId = 0;
	protected String clickUrl = null;
	/**
	 * Stays 0 until show runs, so before that the clickDelay check in onClick never blocks a
	 * click.
	 */
	private long lastShowTime = 0;
	/**
	 * Milliseconds after show during which clicks are ignored; 0 disables the wait.
	 */
	private int clickDelay = 0;
	
	private boolean shown = false;
	/**
	 * Set by the first removeFromParent call and cleared only on detach, so repeated close
	 * requests during an exit animation are ignored.
	 */
	private boolean hiding = false;
	
	/**
	 * Passed to listener.onClose: onClick sets 1, the back key and removeCurrentInterstitialAdView
	 * set 0.
	 */
	protected int closeReason = 0;
	
	/**
	 * Non-null only while the view is shown in popup mode; removeFromParent dismisses the window
	 * and clears it.
	 */
	private PopupWindow	popupWindow = null;
	ImageButton closeButton = null;

    public static InterstitialAdView getCurrentInterstitialAdView(Activity activity) {
        View view;
        // Returns null when the view with that id exists but is not an interstitial.
        if ((view = activity.findViewById(99)) != null && view instanceof InterstitialAdView) {
            return (InterstitialAdView) view;
        }
        return null;
    }

    public static void removeCurrentInterstitialAdView(Activity activity, boolean animationEnabled) {
        final InterstitialAdView currentInterstitialAdView = getCurrentInterstitialAdView(activity);
        if (currentInterstitialAdView != null) {
            // Close reason 0 is reported, the same as for the back key.
            currentInterstitialAdView.removeFromParentWithCloseEvent(animationEnabled, 0);
        }
    }
	
	@Override
	public AdViewBase parentLayout() {
		return null;
	}
	
	InterstitialAdView(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setListener(TnkAdListener l) {
		listener = l;
	}
	
	public void setLogicId(int logicId) {
		this.logicId = logicId;
	}
	
	public void setAdType(int adType) {
		this.adType = adType;
	}
	
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	public void setClickDelay(int clickDelay) {
		this.clickDelay = clickDelay;
	}
	
	// 0 picks a random animation type between 1 and 10
	public void setAnimationType(int showAnimationType, int hideAnimationType) {
		if (showAnimationType == 0) {
			// Example: a clock ending in ...7 ms gives 7 + 1 = 8, the flip; one ending in ...0
			// gives 1, which means no animation.
			this.showAnimationType = (int)(System.currentTimeMillis() % 10) + 1;
		} else {
			this.showAnimationType = showAnimationType;
		}
		
		if (hideAnimationType == 0) {
			// This is computed separately from the show type, but within the same millisecond both
			// come out equal.
			this.hideAnimationType = (int)(System.currentTimeMillis() % 10) + 1;
		} else {
			this.hideAnimationType = hideAnimationType;
		}
	}
	
	public void show(final Activity activity) {
		Animation animation = null;
		// Set before anything is displayed, so that onKeyDown accepts the back key from the start.
		this.shown = true;
		if (activity instanceof NativeActivity || TnkStyle.AdInterstitial.useWindowMode) {
			View v;
			// An activity without a content root gets an empty FrameLayout, so the popup has an
			// anchor view for showAtLocation.
			if ((v = activity.findViewById(android.R.id.content)) == null) {
				v = new FrameLayout(activity);
				activity.setContentView(v);
			}
			
			popupWindow = new PopupWindow(activity);
			popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setContentView(this);
			// Types with no branch here keep the PopupWindow's default animation style.
			if(this.showAnimationType == 3) {
				popupWindow.setAnimationStyle(16973910);
			} else if(this.showAnimationType == 2) {
				popupWindow.setAnimationStyle(16973828);
			} else if (this.showAnimationType == 6) {
				popupWindow.setAnimationStyle(16973827);
			} else if (this.showAnimationType == 9) {
				popupWindow.setAnimationStyle(16973826);
			} 
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
			
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			popupWindow.update();
			
			// In popup mode no view animation runs, so onShown is called right away.
			onShown();
		} else {
			// Added on top of the existing content, filling the whole activity.
			activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// 1 means no animation
			if (this.showAnimationType > 1) {
				switch (this.showAnimationType) {
				case 2: // fade in
					animation = new AlphaAnimation(0.0F, 1.0F);
					animation.setDuration(300L);
					break;
				case 3: // slide up
					animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(200L);
					break;
				case 4: // slide down
					animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(200L);
					break;
				case 5: // slide in from the left
					animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(200L);
					break;
				case 6: // slide in from the right
					animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(200L);
					break;
				case 9: // grow from small
					ScaleAnimation zoomScale = new ScaleAnimation( 0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					AlphaAnimation zoomAlpha = new AlphaAnimation(0, 1.0f);
	
					AnimationSet zoomSet = new AnimationSet(false);
					zoomSet.addAnimation(zoomScale);
					zoomSet.addAnimation(zoomAlpha);
					zoomSet.setDuration(200L);
					
					animation = zoomSet;
					break;
				case 10: // shrink from large
					ScaleAnimation zoomInScale = new ScaleAnimation( 2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					AlphaAnimation zoomInAlpha = new AlphaAnimation(0, 1.0f);
	
					AnimationSet zoomInSet = new AnimationSet(false);
					zoomInSet.addAnimation(zoomInScale);
					zoomInSet.addAnimation(zoomInAlpha);
					zoomInSet.setDuration(200L);
					
					animation = zoomInSet;
					break;
				case 7: // rotation
					RotateAnimation rotate = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					ScaleAnimation scaleAnim = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					Animation scaleAnimation = scaleAnim;
					Animation rotationSet = new AnimationSet(false);
					((AnimationSet)rotationSet).addAnimation(rotate);
					((AnimationSet)rotationSet).addAnimation(scaleAnimation);
					rotationSet.setDuration(500L);
					animation = rotationSet;
					break;
				case 8: // horizontal flip
					Animation flip = new FlipScaleAnimation(-86f, 0f, 0.5f);
					Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.6f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					Animation grow = new ScaleAnimation(  0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
					
					AnimationSet flipSet = new AnimationSet(false);
					flipSet.addAnimation(flip);
					flipSet.addAnimation(slide);
					flipSet.addAnimation(grow);
					flipSet.setInterpolator(new AccelerateInterpolator());
					flipSet.setDuration(400L);

					animation = flipSet;
					break;
				default:
					animation = new AlphaAnimation(0.0F, 1.0F);
					animation.setDuration(300L);
					break;
				}
				
				Animation showAnimation = animation;
				// In this path onShown is not called directly; the show animation's end is handled
				// only by the listener attached here.
				showAnimation.setAnimationListener(new ViewAnimationListener(this));
				startAnimation(showAnimation);
			} else {
				onShown();
			}
	        
			// Taking focus lets this view receive the back key in onKeyDown.
			setFocusableInTouchMode(true);
	        setFocusable(true);
	        requestFocus();
        }

        // Recorded after the animation starts, so clickDelay counts from the show call, not from
        // the end of the animation.
        lastShowTime = System.currentTimeMillis();
        
        if (listener != null) {
        	listener.onShow();
        }
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is consumed, and only while shown; everything else passes
        // through with false.
        if (shown) {
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	closeReason = 0;
	        	removeFromParent(true);
	        	return true;
	        }
	    }
		return false;
	}

	
	public void onClick(View view) {
		// Example: with clickDelay 1500 and show at time T, a click at T+1000 is ignored and a
		// click at T+1600 reaches onAction.
		if (System.currentTimeMillis() - lastShowTime < clickDelay) {
	        return;
	    }
		closeReason = 1;
		onAction();
	}
	
	
	protected abstract void onAction();
	protected abstract void onCleanup();

	
	public void removeFromParentWithCloseEvent(boolean animationEnabled, int closeReason) {
		// The reason is stored before removal, because removeFromParent reports the field as it
		// stands when onClose fires.
		this.closeReason = closeReason;
		removeFromParent(animationEnabled);
	}
	
	
	@Override
	public void removeFromParent() {
		// Removes at once, without an exit animation.
		removeFromParent(false);
	}
	
	
	public void removeFromParent(boolean animationEnabled) {

		// Does nothing unless the view has a ViewGroup parent and is not already hiding.
		if (!hiding && getParent() != null && getParent() instanceof ViewGroup) {
			hiding = true;
	        Animation	anim = null;
	        
	        // 1 means no animation; a popup window is dismissed without one
	        if (animationEnabled && popupWindow == null && hideAnimationType != 1) {
	        	
	            switch (hideAnimationType) {
						
					case 2: // fade out
					    anim = new AlphaAnimation(1.0f, 0.0f);
					    anim.setDuration(300);
						break;
						
					case 3: // slide down out
				        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
						anim.setDuration(300);
						break;
				        
					case 4: // slide up out
						anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
						anim.setDuration(300);
						break;
						
					case 5: // slide out to the left
						anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f);
						anim.setDuration(300);
						break;
						
					case 6: // slide out to the right
						anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f);
						anim.setDuration(300);
						break;
						
					case 9: // grow and fade
						ScaleAnimation growScale = new ScaleAnimation(  1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						AlphaAnimation growAlpha = new AlphaAnimation(1.0f, 0);

						AnimationSet growSet = new AnimationSet(false);
						growSet.addAnimation(growScale);
						growSet.addAnimation(growAlpha);

						growSet.setDuration(300);
					    anim = growSet;
						break;
						
					case 10: // shrink and fade
						ScaleAnimation shrinkScale = new ScaleAnimation(  1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						AlphaAnimation shrinkAlpha = new AlphaAnimation(1.0f, 0);

						AnimationSet shrinkSet = new AnimationSet(false);
						shrinkSet.addAnimation(shrinkScale);
						shrinkSet.addAnimation(shrinkAlpha);

						shrinkSet.setDuration(200);
					    anim = shrinkSet;
						break;
							
					case 7: // rotation
						Animation rotate = new RotateAnimation(0, 360 * -2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

						ScaleAnimation scale = new ScaleAnimation(  1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						Animation scaleAnimation = scale;
						AnimationSet rotationSet = new AnimationSet(false);
						rotationSet.addAnimation(rotate);
						rotationSet.addAnimation(scaleAnimation);
						rotationSet.setDuration(600);
						anim = rotationSet;
						break;
					case 8: // horizontal flip
						Animation flip = new FlipScaleAnimation(0, 90f, 0);
						Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f);
						slide.setInterpolator(new DecelerateInterpolator());
						AnimationSet set = new AnimationSet(false);	
						set.addAnimation(flip);					
						set.addAnimation(slide);

						anim = set;
						anim.setDuration(600);
						break;
					default:
						anim = new AlphaAnimation(1.0f, 0.0f);
						anim.setDuration(300);
						break;
	        	}
	
				// Here onHiding, restoreGlFocus and onCleanup are not called directly, and the
				// view stays attached while the animation plays; hiding stays true so further
				// close requests are ignored.
				anim.setAnimationListener(new FadeAnimationListener(this));
				startAnimation(anim);
	        	
	        } else {
	        	// Order matters: onHiding runs while still attached. restoreGlFocus then detaches
	        	// the view, which resets shown and hiding through onDetachedFromWindow, and
	        	// onCleanup runs last.
	        	onHiding();
	        	restoreGlFocus();
	    		onCleanup();
	        }
	        
	        // In popup mode the window is dismissed and the method returns, so listener.onClose is
	        // not called from here.
	        if (popupWindow != null) {
    			popupWindow.dismiss();
    			popupWindow = null;
    			return;
	        }
	        
	        if (listener != null) {
	        	// Called right away, even while an exit animation is still running.
	        	listener.onClose(closeReason);
	        }
		}
	}
	

	
	/**
	 * Empty hook; subclasses may override it to react once the view is shown.
	 */
	protected void onShown() {
		
	}
	
	/**
	 * Empty hook, called before the view is detached on the immediate removal path.
	 */
	protected void onHiding() {
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Resetting both flags lets the same view be shown and removed again later.
		super.onDetachedFromWindow();
		shown = false;
		hiding = false;
	}
	
	protected final void addCloseButton(int screenWidth, int screenHeight) {
		float buttonWidth;
		
		closeButton = new ImageButton(context);
		// Example: 1280x720 gives 0.0516 * 1280 = 66.048, so the width is 66, the height is
		// (int)(66.048 * 0.45) = 29 and the left margin is (int)(-33.0) = -33. For 720x1280 the
		// factor 0.0833 gives a width of 59, a height of 26 and a margin of -29.
		if (screenWidth > screenHeight) {
			buttonWidth = 0.0516f * screenWidth;
		} else {
			buttonWidth = 0.0833f * screenWidth;
		}
		int size = (int) buttonWidth;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, (int)(buttonWidth * 0.45f));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// half of the button sticks out past the left edge
		params.leftMargin = (int) (size * -0.5);
		closeButton.setLayoutParams(params);

		Drawable d = new BitmapDrawable(closeButtonImage);
		closeButton.setBackgroundDrawable(d);
		closeButton.setOnClickListener(new CloseButtonClickListener(this));
		addView(closeButton);
	}

	// Moves the close button fully inside the view and makes it open the home page
	void alignCloseButtonInside() {
		if (closeButton != null) {
			// Reuses the button's current measured size, which is 0 by 0 before the first layout
			// pass; the new params have no negative margin.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeButton.getWidth(), closeButton.getHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			closeButton.setLayoutParams(params);
			closeButton.setOnClickListener(new HomePageClickListener(this));
		}
	}

	void openHomePage() {
		// The ad service's configured language is appended as the lang query value of a fixed home
		// page address.
		String language = AdManager.getInstance(getContext()).getAdService().settings.language;
		WebLauncher.openUrl(getContext(),
				new StringBuilder("http://www.adnetwork.example/ad/home.mobile.main?lang=").append(language).toString());
	}

    private void restoreGlFocus() {
        // Removes this view from its parent, then gives focus to the first GLSurfaceView still in
        // that parent, if there is one.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) getParent();
            vg.removeView(this);
            View glSurfaceView;
            
            if ((glSurfaceView = findChildOfClass(vg, GLSurfaceView.class)) != null) {
            	glSurfaceView.requestFocus();
            }
        }
    }

    /**
     * Depth-first search that returns the first child that is an instance of clazz, descending
     * into nested ViewGroups in child order; returns null if none is found.
     */
    private View findChildOfClass(ViewGroup viewGroup, Class<?> clazz) {
        View targetChild = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (clazz.isInstance(child)) {
            	targetChild = child;
            } else if (child instanceof ViewGroup) {
            	targetChild = findChildOfClass((ViewGroup) child, clazz);
            }
            if (targetChild != null) {
                return targetChild;
            }
        }
        return targetChild;
    }

}
