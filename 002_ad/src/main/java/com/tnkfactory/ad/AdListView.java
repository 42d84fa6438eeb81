package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.filter.ViewFinder;
import com.tnkfactory.ad.reward.AdWallListLayout;
import com.tnkfactory.ad.reward.InterstitialAdView;

/**
 * 광고 리스트를 직접 화면에 보여줄수 있는 클래스 <br>
 * 포인트월(Activity) 를 거치지 않고 광고목록을 직접 노출할때 사용한다.
 */
@SuppressLint("ViewConstructor")
public class AdListView extends AdWallListLayout {
    
    
    public static final int ID = 97; 
            

	public static AdListView inflate(Activity activity, TnkLayout layout, boolean isPopup, AdListType adListType, int id) {
		// A zero id is replaced by the value of ID before the view is built.
		if (id == 0) {
			id = ID;
		}

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		AdListView view;
		// A null layout, or one whose adwall.layout_2 is unset, falls back to the blue template.
		if (layout == null || layout.adwall.layout_2 == 0) {
			Logger.e("TnkLayout.layout is not assigned, using default style...");
			layout = TemplateLayoutUtils.getBlueStyle_01();
			view = new AdListView( activity, layout, isPopup, adListType, id );
		} else {
			view = new AdListView( activity, layout, isPopup, adListType, id );
		}
		view.setLayoutParams(lp);
		// The empty listener makes the view clickable, so taps are consumed here and do not reach
		// views underneath.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Lets the view take focus while the device is in touch mode.
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);

		return view;
	}

	/**
	 * 화면에 리스트로 보여주고 있는 광고목록
	 * 
	 * @param parentActivity
	 * @return AdListView 현재 보여지고 있는 경우에만 뷰가 나온다.
	 */
	public static AdListView getCurrentView(Activity parentActivity) {
		// Looks the view up by ID, so this is null when no list is currently shown; callers must
		// check.
		return (AdListView) ViewFinder.find(parentActivity, AdListView.ID);
	}

	/**
	 * 화면에서 광고목록을 제거한다.
	 * 
	 * @param parentActivity
	 */
	public static void removeCurrentView(Activity parentActivity) {
		InterstitialAdView view = getCurrentView(parentActivity);
		if (view != null) {
			view.removeFromParentWithCloseEvent(true, 0);
		}
	}

	AdListView(Activity context, TnkLayout layout, boolean isPopup, AdListType adListType, int id) {
		super(context, layout, isPopup, adListType, id);
	}
}
