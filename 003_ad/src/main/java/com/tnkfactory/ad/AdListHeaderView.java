/*
 * Header view placed above the ad list. It is built either with a default, code-created title
 * TextView or by inflating a custom layout whose view ids come from TnkAdHeaderLayout.
 * Construction records the title, helpdesk and style-button ids, and the public setters look views
 * up by those ids and do nothing when a lookup fails. Every size change writes the header height
 * into the shared AdListMetrics.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * 광고 목록 화면에 들어갈 헤더 View 입니다.
 */
class AdListHeaderView extends RelativeLayout {

	/**
	 * 제목을 띄울 TextView 의 id 입니다.
	 */
	private int textViewId  = 0;

	/**
	 * Stays 0 in the default layout, which creates no buttons, so the button setters find nothing
	 * there; only a custom layout sets it and styleButtonId.
	 */
	private int helpdeskButtonId = 0;

	private int styleButtonId = 0;
	
	public AdListHeaderView(Context context) {
		super(context);
		initDefaultLayout(context);
	}

	public AdListHeaderView(Context context, TnkAdHeaderLayout customLayout) {
		super(context);
		initCustomLayout(context, customLayout);
	}

	/**
	 * The custom layout is used only when one is given with a non-zero layout resource.
	 * AbsListView.LayoutParams suit adding the view to a list as a header row.
	 */
	public static AdListHeaderView create(Context context, TnkAdHeaderLayout customLayout) {
		AbsListView.LayoutParams ll = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		AdListHeaderView alhv;
		if (customLayout != null && customLayout.layout != 0) {
			alhv = new AdListHeaderView(context, customLayout);
		} else {
			alhv = new AdListHeaderView(context);
		}
		alhv.setLayoutParams(ll);
		return alhv;
	}

	public void setTitle(String title) {
		TextView view = (TextView)findViewById(textViewId);
		if (view == null)
			return;

		// An empty title hides the view. Selecting it lets the marquee ellipsize scroll, since
		// TextView runs a marquee only while selected or focused.
		if (AdUtils.isEmpty(title)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(title);
			view.setVisibility(View.VISIBLE);
			view.setSelected(true);
		}
	}
	
	public void setButtonBackground(int resid) {
		Button btn = getStyleButton();
		if (btn != null)
			btn.setBackgroundResource(resid);
	}
	
	private Button getHelpdeskButton() {
		return (Button) findViewById(helpdeskButtonId);
	}
	
	private Button getStyleButton() {
		return (Button) findViewById(styleButtonId);
	}
	
	public void setHelpdeskClickListener(View.OnClickListener listener) {
		Button btn = getHelpdeskButton();
		if (btn != null)
			btn.setOnClickListener(listener);
	}

	public void setStyleClickListener(View.OnClickListener listener) {
		Button btn = getStyleButton();
		if (btn != null)
			btn.setOnClickListener(listener);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Publishes the measured height in shared static state for other list code to read.
		AdListMetrics.headerHeight = h;
	}

	private void initDefaultLayout(Context context) {
		
		// A fixed id of 1 lets setTitle find the title view created below.
		textViewId = 1;

		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		TextView titleView = new TextView(context);
		titleView.setLayoutParams(ll);
		titleView.setId(textViewId);
		titleView.setPadding(10, 5, 5, 5);
		titleView.setSingleLine(true);
		titleView.setLines(1);
		titleView.setHorizontallyScrolling(true);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 makes the marquee repeat without end.
		titleView.setMarqueeRepeatLimit(-1);
		TnkStyle.AdWall.Section.applyTextStyle(titleView);
		TnkStyle.AdWall.Section.applyBackground((View) titleView);
		// Hidden until setTitle supplies non-empty text.
		titleView.setVisibility(View.GONE);
		
		addView(titleView);
		
		// A background color of 0 counts as unset, and white is used instead.
		if(TnkStyle.AdWall.backgroundColor != 0){
			setBackgroundColor(TnkStyle.AdWall.backgroundColor);
		}else{
			setBackgroundColor(Color.WHITE);
		}
	}

	private void initCustomLayout(Context context, TnkAdHeaderLayout customLayout) {
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(customLayout.layout, null);
		view.setLayoutParams(ll);
		
		// Only the PPI header layout in PPI style gets the section background. Any other custom
		// layout gets the CPS section color, and only when it is non-zero.
		if(AdPrefs.isPpiStyle(context) && customLayout.layout == R.layout.com_tnk_ppi_ad_list_header_layout){
			TnkStyle.AdWall.Section.applyBackground(view);			
		}else{
			if(TnkStyle.AdWall.Item.Cps.sectionBackgroundColor != 0)
				view.setBackgroundColor(TnkStyle.AdWall.Item.Cps.sectionBackgroundColor);
		}
		
		addView(view);
		
		// These ids must name views inside the inflated layout, or the matching setters have no
		// effect.
		textViewId = customLayout.idText;
		helpdeskButtonId = customLayout.idHelpdesk;
		styleButtonId = customLayout.idStyleButton;
	}
	
}
