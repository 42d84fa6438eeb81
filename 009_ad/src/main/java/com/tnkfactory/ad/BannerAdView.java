/*
 * Hosts a banner ad inside a RelativeLayout and hands loading, sizing and lifecycle to an AdBase
 * delegate built for the placement. Playback pauses whenever the view is hidden or its window
 * loses focus. It resumes when the view is visible and focused again, but only after load() has
 * been called. Detaching the view destroys the delegate and unregisters the tree-level focus
 * listener.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.R;
import com.tnkfactory.ad.pub.view.AdBase;
import com.tnkfactory.ad.pub.AdHandler;
import com.tnkfactory.ad.pub.AdItem;

public class BannerAdView extends RelativeLayout implements AdItem{
	// Fields
	public static int instanceCount;
	public AdBase adDelegate; // adbase 클래스를 위임받아 작업처리 한다.
	/**
	 * Set by load(). It gates every resume, so a visibility or focus change does not start a
	 * banner that was never loaded.
	 */
	public boolean loadRequested = false;
	/**
	 * Registered on the view tree only on API 18 and above. It is kept so that
	 * onDetachedFromWindow can remove the same instance.
	 */
	public ViewTreeObserver.OnWindowFocusChangeListener focusListener = null;

	// Constructor
	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 속성 리스트 받아오기
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.AdView, 0, 0);
		// A missing placement_id attribute yields null here, and that null is passed to createTask
		// unchanged.
		String placementId = typedArray.getString(R.styleable.AdView_placement_id);
		typedArray.recycle();

		// 에드뷰 초기화
		this.adDelegate = AdHandler.create(this).createTask(placementId);

		// 포커스 이벤트 대응
		initFocusListener();
	}

	/**
	 * Unlike the XML constructor, this one does not call initFocusListener, so only the
	 * onWindowFocusChanged override reports focus changes.
	 */
	public BannerAdView(Context context, String placementId) {
		super(context);

		// 에드뷰 초기화
		this.adDelegate = AdHandler.create(this).createTask(placementId);
	}

	public String getTransactionId() {
		return this.adDelegate != null ? this.adDelegate.getKey() : null;
	}

	public void setListener(AdListener listener) {
		if (this.adDelegate != null)
			this.adDelegate.listener = listener;
	}

	public void setValue(String key, Object value) {
		if (this.adDelegate != null)
			this.adDelegate.extras.put(key, value);
	}

	public Object getValue(String key) {
		if (this.adDelegate != null)
			return this.adDelegate.extras.get(key);
		else {
			return null;
		}
	}

	/**
	 * With no delegate nothing happens and loadRequested stays false, so later visibility changes
	 * never resume.
	 */
	public void load() {
		if (this.adDelegate != null) {
			loadRequested = true; // 광고 로딩 요청 됨
			this.adDelegate.load(getContext());
		}
	}

	public void show() {
	}

	public void show(Context context) {}

	public void close() {}

	public String getPlacementId() {
		return this.adDelegate != null ? this.adDelegate.placementId : null;
	}

	public boolean isEmpty() {
		// With no delegate the view reports empty, not loaded and invalidated.
		return this.adDelegate != null ? this.adDelegate.isIdle() : true;
	}

	public boolean isLoaded() {
		return this.adDelegate != null ? this.adDelegate.isReady() : false;
	}

	public boolean isInvalidated() {
		return this.adDelegate != null ? !this.adDelegate.isFresh() : true;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass pass runs first. Its result is then replaced by the size the delegate
		// computes from the same specs: index 0 is the width and index 1 the height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.adDelegate != null) {
			// AdBase에서 width, height를 계산한다.
			int[] widthHeight = this.adDelegate.getSize(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(widthHeight[0], widthHeight[1]);
		}
	}

	// 화면 가시성에 따라 배너광고의 재생을 시작하거나 중지한다.
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Any state other than VISIBLE, whether INVISIBLE or GONE, pauses the ad.
		if (visibility == View.VISIBLE) {
			if (this.adDelegate != null && loadRequested) {
				this.adDelegate.onResume();
			}
		} else {
			if (this.adDelegate != null) {
				this.adDelegate.onPause();
			}
		}
	}

	// 화면에서 분리될 때 광고를 폐기하고 포커스 리스너를 해제한다.
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (this.adDelegate != null) {
			// 지면 폐기 처리 시작
			this.adDelegate.onDestroy(getContext());
			// 포커스 이벤트 해제
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && focusListener != null) {
				getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// 애플리케이션 포커스를 잃었을 때 광고를 중지한다.
		handleWindowFocus(hasWindowFocus);
	}

	public final void initFocusListener() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ViewTreeObserver vto = getViewTreeObserver();
			// 애플리케이션 포커스 변경시 콜백
			focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {

				@Override
				public void onWindowFocusChanged(boolean hasWindowFocus) {
					// 애플리케이션 포커스를 잃었을 때 광고를 중지한다.
					handleWindowFocus(hasWindowFocus);
				}

			};

			vto.addOnWindowFocusChangeListener(focusListener);
		}
	}

	/**
	 * Reached from both the override and the tree listener, so for a view built from XML one focus
	 * change can call onResume or onPause twice.
	 */
	public final void handleWindowFocus(boolean hasWindowFocus) {
		if (adDelegate == null) {
			return;
		}
		if (hasWindowFocus) {
			// 포커스를 얻었을 때
			if (getVisibility() == VISIBLE && loadRequested) {
				this.adDelegate.onResume();
			}
		} else {
			// 포커스를 잃었을 때
			this.adDelegate.onPause();
		}
	}
}
