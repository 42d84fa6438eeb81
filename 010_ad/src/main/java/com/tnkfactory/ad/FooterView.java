/*
 * Builds the list footer that holds the helpdesk and privacy links. create uses a built-in
 * two-button row when no footer layout or a zero layout resource is given, and otherwise inflates
 * that resource. Either way it sets list layout params and padding. helpdeskId and privacyId tell
 * the caller which child ids to look up for the two links: 1 and 2 for the built-in buttons, or
 * the ids supplied by TnkAdFooterLayout.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

public final class FooterView extends LinearLayout 
{
	public static FooterView create(Context context, TnkAdFooterLayout targetLayout) 
	{
		FooterView view = null;
		
		ListView.LayoutParams params = 
				new ListView.LayoutParams(
						ListView.LayoutParams.FILL_PARENT,
						ListView.LayoutParams.WRAP_CONTENT);

		if ( targetLayout == null || targetLayout.layout == 0 ) 
			view = new FooterView(context);
		else
			view = new FooterView(context, targetLayout);
		
        view.setLayoutParams(params);
        view.setPadding(10, 5, 10, 5);
        
        return view;
	}
	
	private static ColorStateList createTextColors() {
		return new ColorStateList(
			new int[][] {
					new int[] { android.R.attr.state_pressed },
					new int[] {}
				},
			new int[] { 0xFF000000, TnkStyle.AdWall.CopyRight.getTextColor() }
		);
	}
	
	
	public int helpdeskId = 0;
	public int privacyId  = 0;
	
	public FooterView(Context context)
	{
		super(context);
		
		// Both buttons start at width 10, and weights 2 and 1 share the rest of the row, so the
		// helpdesk button takes about two thirds of it.
		LinearLayout.LayoutParams helpdeskParams = 
			new LinearLayout.LayoutParams(10, ListView.LayoutParams.WRAP_CONTENT);
		helpdeskParams.weight = 2;
		
		Button helpdeskButton = new Button(context);
		helpdeskButton.setLayoutParams(helpdeskParams);
		helpdeskButton.setPadding(0, 0, 0, 0);
		helpdeskButton.setId(1);
		helpdeskButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		helpdeskButton.setTextColor(createTextColors());
		helpdeskButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		helpdeskButton.setText( AdConfig.getInstance().helpdeskText );
		helpdeskButton.setBackgroundDrawable(null);
		
		LinearLayout.LayoutParams privacyParams = 
			new LinearLayout.LayoutParams(10, ListView.LayoutParams.WRAP_CONTENT);
		privacyParams.weight = 1;
		
		Button privacyButton = new Button(context);
		privacyButton.setLayoutParams(privacyParams);
		privacyButton.setPadding(0, 0, 0, 0);
		privacyButton.setId(2);
		privacyButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		privacyButton.setTextColor(createTextColors());
		privacyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		// The literal "5.5" is appended to the configured privacy text.
		privacyButton.setText( AdConfig.getInstance().privacyText + "5.5" );
		privacyButton.setBackgroundDrawable(null);
		
        addView(helpdeskButton);
        addView(privacyButton);
        
        setBackgroundColor(0xFFFFFFFF);
        setOrientation(LinearLayout.HORIZONTAL);
        
        // These match the ids given to the two buttons above, so callers find them with
        // findViewById.
        helpdeskId = 1;
        privacyId = 2;
	}
	
	private FooterView(Context context, TnkAdFooterLayout fl)
	{
		super(context);
		
		RelativeLayout.LayoutParams params = 
			new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no root, so the XML root's own layout attributes are dropped
        // and the full-width params set next apply instead.
        View innerLayout = inflater.inflate(fl.layout, null);
        innerLayout.setLayoutParams( params );
        addView(innerLayout);
        
        helpdeskId = fl.idHelpdesk;
        privacyId  = fl.idPrivacy;
	}

}
