/*
 * Inflates the resource given by layout.layout as its only child, and finds the point amount and
 * unit TextViews by ids from the same layout object. The setters do nothing when an id is not
 * present in the inflated view. Each size change writes its height to the static
 * LayoutMetrics.headerHeight.
 */
package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/*
 *
 * 포인트 표시 헤더
 *
 * 헤더 표시 화면 구조 정보(TnkAdHeaderLayout)를 사용한다.
 *
 *
 */
class PointHeaderView extends RelativeLayout {

	private final TnkAdHeaderLayout layout;
	
	/**
	 * Returns null when the layout id is 0, so callers must check for it. Uses
	 * AbsListView.LayoutParams, the type a ListView header child needs.
	 */
	public static PointHeaderView create(Activity activity, TnkAdHeaderLayout layout){
		
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		if (layout.layout == 0) return null;
		
		PointHeaderView view = new PointHeaderView(activity, layout);
		view.setLayoutParams(lp);
		
		return view;
	}
	
	
	public PointHeaderView(Activity activity, TnkAdHeaderLayout layout) {
		super(activity);
		
		this.layout = layout;
		inflateLayout(activity);
	}


	private void inflateLayout(Activity activity){		
		RelativeLayout.LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the layout params are set explicitly before adding.
		View rootView = inflater.inflate(layout.layout, null);
		rootView.setLayoutParams(rp);
		
		addView(rootView);
	}
	
	
	public TextView getPointAmountView(){
		return (TextView) findViewById(layout.idPointAmount);
	}
	

	public TextView getPointUnitView(){
		return (TextView) findViewById(layout.idPointUnit);
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh){
		// Stores only the newest height, in a static field shared by every header instance.
		LayoutMetrics.headerHeight = h;
	}


	public void setPointAmount(int pointAmount){
		TextView amtView = getPointAmountView();
		
		if (amtView != null){
			// Groups digits by the default locale; in an English locale 1234567 becomes
			// "1,234,567".
			DecimalFormat formatter = new DecimalFormat("#,###");
			amtView.setText(formatter.format(pointAmount));
		}
	}


	public void setPointUnit(String unit) {
		TextView tv = getPointUnitView();
		
		if (tv != null){
			tv.setText(unit);
		}
	}
	
	
}
