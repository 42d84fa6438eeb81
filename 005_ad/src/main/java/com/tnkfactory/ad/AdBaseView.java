/*
 * Shows a full-screen popup on top of an activity's content, animates it in and out, and reports
 * show and close events to a TnkAdListener. show sets the shown flag and adds the view. It then
 * either starts the chosen show animation with a ShowAnimationListener or calls onAdShown at once,
 * and finally calls onShow. There are three close paths: the back key reports onClose(0) after
 * removal, the close button reports onClose(1) and hands off to the subclass's onDismissed, and
 * removeFromParentWithCloseEvent reports the given type before removal. The shown flag is cleared
 * on detach, so the back key does nothing while the view is off screen.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 광고 팝업 뷰
 */
public abstract class AdBaseView extends RemovableLayout implements OnClickListener {
	
	protected Context context = null;
	
	protected TnkAdListener listener = null;
	
	/**
	 * 2 is fade. Any value of 1 or less means no animation (show then loads at once), because show and
	 * removeFromParent only animate above 1.
	 */
	protected int showAnimationType = 2;
	protected int hideAnimationType = 2;
	
	/**
	 * Defaults to 1 and is only set through setLogicId; this class never reads it, and it is
	 * protected so subclasses can.
	 */
	protected int logicId = 1;
	
	/**
	 * 현재 생성되어 있는 AdBaseView를 구한다. 
	 * @param activity
	 * @return null 또는 AdBaseView 객체
	 */
	public static AdBaseView getCurrentAdView(Activity activity) {
		
		// Looks the popup up by ID_ADVIEW; the instanceof check returns null when some other view
		// holds that id, so only an AdBaseView carrying this id is found.
		View v = activity.findViewById(ID_ADVIEW);
		if (v != null && v instanceof AdBaseView) {
			return (AdBaseView) v;
		}
		
		return null;
	}
	
	/**
	 * AdBaseView를 현재 화면에서 제거한다.
	 * @param activity
	 * @param useAnimation 애니메이션 여부
	 */
	public static void removeCurrentAdView(Activity activity, boolean useAnimation) {
		AdBaseView adView = getCurrentAdView(activity);
		if (adView != null) {
			// The listener receives close type 0, the same value the back key reports.
			adView.removeFromParentWithCloseEvent(useAnimation, 0);
		}
	}
	
	/**
	 * Package-private, so only classes in this package can extend it.
	 */
	AdBaseView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 광고 이벤트 리스너 지정
	 */
	public void setListener(TnkAdListener l) {
		this.listener = l;
	}
	
	/**
	 * 사용 로직 ID 지정
	 * 
	 * @param logicId
	 */
	public void setLogicId(int logicId) {
		this.logicId = logicId;
	}
	
	/**
	 * 나타나기/사라지기 애니메이션 효과를 설정한다.<br>
	 * 0 : randam, 1 : none 2 : fade, 3 : up, 4 : down, 5 : left, 6 : right, 7 : rotate, 8 : v-cross-up
	 * 
	 * @param in 나타나기
	 * @param out 사라지기
	 */
	public void setAnimationType(int in, int out) {
		// 0 picks a type from the clock: millis % 8 gives 0 to 7 and adding 1 maps that to 1 to 8.
		// For example, a time ending in 13 gives 13 % 8 = 5, so type 6. A result of 1 means no
		// animation. Each direction reads the clock separately, so in and out can differ.
		if (in == 0) {
			this.showAnimationType = (int)(System.currentTimeMillis() % 8) + 1;
		} else {
			this.showAnimationType = in;
		}
		if (out == 0) {
			this.hideAnimationType = (int)(System.currentTimeMillis() % 8) + 1;
		} else {
			this.hideAnimationType = out;
		}
	}
	
	/** 
	 * 광고창을 화면에 나타낸다.
	 * 
	 * @param activity 액티비티
	 */
	public void show(Activity activity) {
		
		// Set before the view is attached, so onKeyDown handles back presses as soon as the view
		// can receive them.
		shown = true;
		
		// Added as a fill-parent content view, so the popup covers the whole window above the
		// existing layout.
		activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		if (this.showAnimationType > 1) {
			Animation aniShow;
			switch (this.showAnimationType) {
			case 2:
				// Fade
				aniShow = new AlphaAnimation(0.0f, 1.0f);
				aniShow.setDuration(300);
				break;
			// Translation values are fractions of the parent's size: Y going from 1.0 to 0.0
			// starts the view one full parent height below and slides it up into place, and case 4
			// starts it above at -1.0.
			case 3:
				// Up
				aniShow = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f
				);
				aniShow.setDuration(200);
				break;
			case 4:
				// Down
				aniShow = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, -1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f
				);
				aniShow.setDuration(200);
				break;
			// Cases 5 and 6 slide in horizontally, from one full parent width to the left or to
			// the right.
			case 5:
				aniShow = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f
				);
				aniShow.setDuration(200);
				break;
			case 6:
				aniShow = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f
				);
				aniShow.setDuration(200);
				break;
			case 7:
				// Two full turns about the view's centre combined with a scale from 0 to 1, both
				// set to 500 ms by the set's duration.
				RotateAnimation ra = new RotateAnimation(0.0f, 360.0f*2,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

				AnimationSet as = new AnimationSet(false);
				as.addAnimation(ra);
				as.addAnimation(scale);
				as.setDuration(500);
				aniShow = as;
				break;
			case 8:
				// Combines a flip, a slide in from 0.6 of the parent width to the left, and a
				// scale from 0.4 pivoted on the left edge's midpoint, all set to 400 ms.
				FlipScaleAnimation rotateFlip = new FlipScaleAnimation(-86f, 0f, 0.5f);
				TranslateAnimation translate = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -0.6f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f
				);
				ScaleAnimation scale2 = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet as2 = new AnimationSet(false);
				as2.addAnimation(rotateFlip);
				as2.addAnimation(translate);
				as2.addAnimation(scale2);
				as2.setInterpolator(new AccelerateInterpolator());
				as2.setDuration(400);
				aniShow = as2;
				break;
			// Types above 8 fall back to the same fade as type 2.
			default:
				aniShow = new AlphaAnimation(0.0f, 1.0f);
				aniShow.setDuration(300);
				break;
			}

			// ShowAnimationListener receives the animation's events; in the no-animation branch
			// onAdShown is called directly instead.
			aniShow.setAnimationListener(new ShowAnimationListener(this));
			this.startAnimation(aniShow);
		} else {
			onAdShown();
		}
		// onShow fires right after the animation starts, not when it ends.
		if (listener != null)
			listener.onShow();
	}
	
	/**
	 * 뒤로 가기 버튼을 눌렀을 때 닫기.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are ignored unless the popup is shown; returning false lets other handlers receive
		// the key.
		if (shown == false) {
			return false;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Only the key-down of BACK closes the popup. The view is removed first, the
				// listener then gets close type 0, and returning true consumes the key.
				removeFromParent(true);
				
				if (listener != null) {
					listener.onClose(0);
				}
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 광고창의 닫기 버튼이 눌렸을 때...
	 */
	public void onClick(View v) {
		// Close-button path: reports close type 1, then leaves any further work to the subclass
		// through onDismissed.
		if (listener != null) {
			listener.onClose(1);
		}
		onDismissed();
	}

	protected abstract void onDismissed();
	
	/**
	 * 광고창을 화면에서 제거한다.
	 * @param useAnimation 애니메이션 사용 여부
	 * @param closeType 클로즈 타입. 리스너 호출 시 넘어가는 값.
	 */
	public void removeFromParentWithCloseEvent( boolean useAnimation, int closeType )
	{
		// The listener is told before removal, unlike the back-key path, which removes first.
		if (listener != null) {
			listener.onClose(closeType);
		}
		
		removeFromParent(useAnimation);
	}
	
	/**
	 * 부모 레이아웃을 구한다. 항상 null을 반환한다.
	 */
	@Override
	public RemovableLayout parentLayout() {
		return null;
	}
	
	/**
	 * 화면에서 제거한다.
	 */
	@Override
	public void removeFromParent() {
		// The no-argument form always removes the view without animation.
		removeFromParent(false);
	}
	
	/**
	 * 화면에서 제거한다.
	 * @param useAnimation 애니메이션 사용 여부
	 */
	public void removeFromParent(boolean useAnimation)
	{
		// When there is no ViewGroup parent there is nothing to remove, so even the hide animation
		// is skipped.
		if (getParent() == null || !(getParent() instanceof ViewGroup)) {
			return;
		}
		
		if (useAnimation) {
			// Types 1 and below skip the animation, but the view is still removed below. Each hide
			// case reverses its show case; for example, type 3 ends at Y 1.0 and type 7 turns the
			// other way while shrinking to 0.
			if (this.hideAnimationType > 1) {
				Animation aniHide;
				switch (this.hideAnimationType) {
				case 2:
					// Fade
					aniHide = new AlphaAnimation(1.0f, 0.0f);
					aniHide.setDuration(300);
					break;
				case 3:
					// Up
					aniHide = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f
					);
					aniHide.setDuration(300);
					break;
				case 4:
					// Down
					aniHide = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f
					);
					aniHide.setDuration(300);
					break;
				case 5:
					aniHide = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f
					);
					aniHide.setDuration(300);
					break;
				case 6:
					aniHide = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f
					);
					aniHide.setDuration(300);
					break;
				case 7:
					RotateAnimation ra = new RotateAnimation(0.0f, -360.0f*2,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

					AnimationSet as = new AnimationSet(false);
					as.addAnimation(ra);
					as.addAnimation(scale);
					as.setDuration(600);
					aniHide = as;
					break;
				case 8:
					FlipScaleAnimation rotateFlip = new FlipScaleAnimation(0f, 90f, 0f);
					TranslateAnimation translate = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0f,
						Animation.RELATIVE_TO_PARENT, 1.2f,
						Animation.RELATIVE_TO_PARENT, 0f,
						Animation.RELATIVE_TO_PARENT, 0f
					);
					translate.setInterpolator(new DecelerateInterpolator());
					
					AnimationSet as2 = new AnimationSet(false);
					as2.addAnimation(rotateFlip);
					as2.addAnimation(translate);
					as2.setDuration(600);
					aniHide = as2;
					break;
				default:
					aniHide = new AlphaAnimation(1.0f, 0.0f);
					aniHide.setDuration(300);
					break;
				}
	
				// The animation is started and the view is then removed further down in the same
				// call, without waiting for the animation to end.
				aniHide.setAnimationListener(new HideAnimationListener(this));
				this.startAnimation(aniHide);
			}
		}
		
		if (getParent() instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) getParent();
			vg.removeView(this);

			// After removal, focus moves to the first GLSurfaceView found depth-first in the
			// former parent, so a GL view under the popup gets focus back.
			View glView = findViewByClass(vg, GLSurfaceView.class);// GLSurfaceView
			if (glView != null) {
				glView.requestFocus();
			}
		}
	}

	/**
	 * Hook for subclasses; called from show only when no show animation runs.
	 */
	protected void onAdShown() {
	}
	
	protected void onAdHidden() {
	}
	
	/**
	 * 뷰가 윈도우에서 떼어지면서 호출된다.
	 */
	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleared on detach, so later back presses are ignored no matter what removed the view.
		shown = false;
	}
	
	/**
	 * Preorder search: each child is tested, then its subtree is searched before the next sibling,
	 * and the first match ends the loop. Returns null when nothing matches.
	 */
	private View findViewByClass(ViewGroup vg, Class clazz) {

		View view = null;

		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);

			if (clazz.isInstance(child)) {
				view = child;
			} else if (child instanceof ViewGroup) {
				view = findViewByClass((ViewGroup) child, clazz);
			}

			if (view != null) {
				break;
			}
		}

		return view;
	}
	
	private boolean shown = false;
	
	public static final int ID_ADVIEW = 99;

}
