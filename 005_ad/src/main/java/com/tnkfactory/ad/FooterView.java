/*
 * Creates the list footer either from a caller-supplied layout resource or as two built-in text
 * buttons. helpdeskId and privacyId always hold the ids callers use to find the two clickable
 * views, whichever path built the footer.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class FooterView extends LinearLayout {
	/**
	 * These default to 0 and are set by each constructor to match the ids of the views it creates
	 * or inflates.
	 */
	public int helpdeskId = 0;
	public int privacyId = 0;
	
    /**
     * A style with layout 0 counts as no custom layout. The padding of 10, 5, 10, 5 is in raw
     * pixels and applies to both variants.
     */
    public static FooterView create(Context context, TnkLayout.FooterLayout style) {
    	AbsListView.LayoutParams params = 
    		new AbsListView.LayoutParams(
    				LayoutParams.MATCH_PARENT,
    				LayoutParams.WRAP_CONTENT
    				);
    	FooterView instance;
    	if (style != null && style.layout != 0) {
    		instance = new FooterView(context, style);
    	} else {
    		instance = new FooterView(context);
    	}
    	instance.setLayoutParams(params);
    	instance.setPadding(10, 5, 10, 5);
    	return instance;
    }

    /**
     * ColorStateList picks the first state set that matches, so the empty default set must come
     * last or it would hide the pressed color. A pressed button shows opaque black, and any other
     * state shows the footer text color.
     */
    private static ColorStateList buildTextColors() {
    	int bg = TnkStyle.AdWall.Footer.textColor;
    	int pressed = 0xff000000;
		return new ColorStateList(
			    new int[][] {
			    		new int[] { android.R.attr.state_pressed }, // pressed
			    		new int[] {} // default
			    },
			    new int[] {
			    		pressed,
			    		bg,
			    }
			);	
    }

	public FooterView(Context context) {
		super(context);
		
		//Helpdesk button
		LinearLayout.LayoutParams p = 
			new LinearLayout.LayoutParams(10, LayoutParams.WRAP_CONTENT);
		// Both buttons have a base width of 10 and weights 2 and 1, so the leftover space is split
		// about two thirds to helpdesk and one third to policy.
		p.weight = 2;
		Button btnHelpdesk = new Button(context);
		btnHelpdesk.setLayoutParams(p);
		btnHelpdesk.setPadding(0, 0, 0, 0);
		btnHelpdesk.setId(1);
		btnHelpdesk.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);		
		btnHelpdesk.setTextColor(FooterView.buildTextColors());
		btnHelpdesk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		btnHelpdesk.setText(ServerConfig.getInstance().av);
		btnHelpdesk.setBackgroundDrawable(null);
		
		//Policy button
		p = new LinearLayout.LayoutParams(10, LayoutParams.WRAP_CONTENT);
		p.weight = 1;
		Button btnPolicy = new Button(context);
		btnPolicy.setLayoutParams(p);
		btnPolicy.setPadding(0, 0, 0, 0);
		btnPolicy.setId(2);
		btnPolicy.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		btnPolicy.setTextColor(FooterView.buildTextColors());
		btnPolicy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		// This suffix is appended to the server-provided policy label.
		String footerPostfix = "5.6";
		btnPolicy.setText(ServerConfig.getInstance().aw + footerPostfix);
		btnPolicy.setBackgroundDrawable(null);
		
		this.addView(btnHelpdesk);
		this.addView(btnPolicy);
		this.setBackgroundColor(0xffffffff);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		// These values match the setId calls above, so lookups by helpdeskId and privacyId find
		// the two buttons.
		helpdeskId = 1;
		privacyId = 2;
	}

	private FooterView(Context context, TnkLayout.FooterLayout custom) {
		super(context);
		RelativeLayout.LayoutParams params = 
			new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT
					);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(custom.layout, null);
		footerView.setLayoutParams(params);		
		this.addView(footerView);		
		
		// The ids come from the custom style and must name views inside the inflated layout.
		helpdeskId = custom.idHelpdesk;
		privacyId = custom.idPrivacy;
	}
	
}
