/*
 * Hosts an in-feed ad in a RelativeLayout, taking the placement from the placement_id XML
 * attribute or directly from the caller. Loading, extras, state queries and sizing are forwarded
 * to an AdBase delegate. Unlike the banner view, it has no visibility or focus handling, and show
 * and close do nothing.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.R;
import com.tnkfactory.ad.pub.view.AdBase;
import com.tnkfactory.ad.pub.AdHandler;
import com.tnkfactory.ad.pub.AdItem;

public class FeedAdView extends RelativeLayout implements AdItem {
	public AdBase adDelegate;

	public FeedAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 속성 리스트 받아오기
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.AdView, 0, 0);
		String placementId;
		// The finally block recycles the TypedArray even if reading the attribute throws.
		try {
			placementId = typedArray.getString(R.styleable.AdView_placement_id);
		} finally {
			typedArray.recycle();
		}

		// 에드뷰 초기화
		this.adDelegate = AdHandler.create(this).createTask(placementId);
	}

	public FeedAdView(Context context, String placementId) {
		super(context);

		// 에드뷰 초기화
		this.adDelegate = AdHandler.create(this).createTask(placementId);
	}

	public String getTransactionId() {
		return this.adDelegate != null ? this.adDelegate.getKey() : null;
	}

	public void setListener(AdListener listener) {
		if (this.adDelegate != null) {
			this.adDelegate.listener = listener;
		}
	}

	public void load() {
		if (this.adDelegate != null) {
			// Loads with the view's own context, so the caller passes none.
			this.adDelegate.load(this.getContext());
		}
	}

	@Override
	public void show() {
	}

	/**
	 * This variant is as empty as show() and close() for this view.
	 */
	public void show(Context context) {}

	@Override
	public void close() {}

	public String getPlacementId() {
		return this.adDelegate != null ? this.adDelegate.placementId : null;
	}

	public void setValue(String key, Object value) {
		if (this.adDelegate != null) {
			this.adDelegate.extras.put(key, value);
		}
	}

	@Override
	public Object getValue(String key) {
		if (this.adDelegate != null) {
			return this.adDelegate.extras.get(key);
		}
		else {
			return null;
		}
	}

	/**
	 * With no delegate the view reports empty, not loaded and invalidated.
	 */
	public boolean isEmpty() {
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
		// The superclass measures children first, then the delegate's width (index 0) and height
		// (index 1) replace the measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.adDelegate != null) {
			// AdBase에서 width, height를 계산한다.
			int[] widthHeight = this.adDelegate.getSize(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(widthHeight[0], widthHeight[1]);
		}
	}
}
