package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.rwd.AdViewFactory;
import com.tnkfactory.ad.rwd.AdWallView;

/**
 * 광고 목록 출력 View.
 * 
 */
@SuppressLint("ViewConstructor")
public class AdListView extends AdWallView {

	/**
	 * 뷰 ID
	 */
	public static final int ID = 0x61;

	/**
	 * AdListView 제작 메소드.
	 * 
	 * @param activity
	 *            액티비티.
	 * @param layout
	 *            레이아웃 정보. null 이면 기본 스타일 적용
	 * @param viewId
	 *            뷰 ID. 0 이면 기본 값 설정 됨.
	 * @return AdListView 객체
	 */
	public static AdListView inflate(Activity activity, TnkLayout layout,
			boolean isAdContent, int viewId) {
		// getCurrentView and removeCurrentView look up only ID, so they do not find a view
		// inflated with any other viewId.
		if (0 == viewId) {
			viewId = ID;
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		AdListView adWallView;
		// A layout whose adwall.layout_2 is 0 counts as unassigned, so the constructor never
		// receives a null layout.
		if (null == layout || 0 == layout.adwall.layout_2) {
			Logger.e("TnkLayout.layout is not assigned, using default style...");
			layout = TemplateLayoutUtils.getBlueStyle_01();
			adWallView = new AdListView(activity, layout, isAdContent, viewId);
		} else {
			adWallView = new AdListView(activity, layout, isAdContent, viewId);
		}

		adWallView.setLayoutParams(params);

		adWallView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// to absorb click event (to prevent click event firing to parent view)
			}
		});
		adWallView.setFocusableInTouchMode(true);
		adWallView.setFocusable(true);

		return adWallView;
	}

	public static AdListView getCurrentView(Activity activity) {
		// Throws ClassCastException if the view found under ID is not an AdListView.
		return (AdListView) AdViewFactory.findView(activity, ID);
	}

	public static void removeCurrentView(Activity activity) {
		// remove list view
		AdListView adListView = AdListView.getCurrentView(activity);
		// Does nothing when no list view is currently attached.
		if (null != adListView) {
			adListView.removeFromParentWithCloseEvent(true, 0);
		}
	}

	AdListView(Activity activity, TnkLayout layout, boolean isAdContent, int viewId) {
		super(activity, layout, isAdContent, viewId);
	}

}
