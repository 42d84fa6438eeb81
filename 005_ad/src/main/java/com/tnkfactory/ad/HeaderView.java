/*
 * Creates the list header either by inflating a caller-supplied layout or as a single marquee
 * title row styled from TnkStyle. textId records which view setTitle updates, so the same method
 * works for both variants. The built-in title starts hidden and shows only once setTitle gets
 * non-empty text.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HeaderView extends RelativeLayout {

    public static HeaderView create(Context context, TnkAdHeaderLayout style) {
    	AbsListView.LayoutParams params;
		params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	HeaderView instance;	   
    	// A layout value of 0 means no custom layout, so the built-in header is used.
    	if (style != null && style.layout != 0) {
    		instance = new HeaderView(context, style);
    	} else {
    		instance = new HeaderView(context);
    	}    	
    	instance.setLayoutParams(params);
    	
    	return instance;
    }

	private HeaderView(Context context) {
		super(context);
		
		//Title Text View
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
				);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		TextView textView = new TextView(context);
		textView.setLayoutParams(params);
		textView.setId(1);
		textView.setPadding(10, 5, 5, 5);
		textView.setSingleLine(true);
		textView.setLines(1);
		textView.setHorizontallyScrolling(true);
		textView.setEllipsize(TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee scroll without end.
		textView.setMarqueeRepeatLimit(-1);
		TnkStyle.AdWall.Section.setStyle(textView);
		TnkStyle.AdWall.Section.Title.setStyle(textView);
		// The title stays hidden until setTitle supplies non-empty text.
		textView.setVisibility(GONE);
		
		//Header Layout
		this.addView(textView);
		// A background color of 0 is treated as unset, and white is used instead.
		if (TnkStyle.AdWall.backgroundColor != 0) {
			this.setBackgroundColor(TnkStyle.AdWall.backgroundColor);
		} else {
			this.setBackgroundColor(0xffffffff);
		}
		
		textId = 1;
	}
	
	private HeaderView(Context context, TnkAdHeaderLayout custom) {
		super(context);
		RelativeLayout.LayoutParams params = 
			new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT
					);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(custom.layout, null);
		headerView.setLayoutParams(params);		
		this.addView(headerView);		
		
		textId = custom.idText;
	}

	private int textId = 0;
	
	/**
	 * This assumes textId names a TextView inside this header. Empty text hides the view.
	 * setSelected(true) is needed for the marquee to start scrolling.
	 */
	public final void setTitle(String text) {
		TextView titleView = (TextView) findViewById(textId);
		if (AdDialogHelper.isEmpty(text)) {
			titleView.setVisibility(GONE);
		} else {
			titleView.setText(text);
			titleView.setVisibility(VISIBLE);
			titleView.setSelected(true);
		}
	}

}
