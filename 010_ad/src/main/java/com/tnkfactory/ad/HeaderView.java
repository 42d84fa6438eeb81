/*
 * Builds the list header that shows a section title. create inflates the XML layout when a
 * HeaderLayout with a non-zero resource is given. Otherwise it builds a single-line marquee
 * TextView styled by TnkStyle. textId records which child setTitle looks up: 1 for the built-in
 * view, or the HeaderLayout's text id.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HeaderView extends RelativeLayout
{
	public static HeaderView create(Context context, TnkLayout.HeaderLayout layout) 
	{
		HeaderView view = null;
		
		ListView.LayoutParams params = 
				new ListView.LayoutParams(
						ListView.LayoutParams.FILL_PARENT,
						ListView.LayoutParams.WRAP_CONTENT);

		if ( layout != null && layout.layout != 0 ) 
			view = new HeaderView(context, layout);
		else
			view = new HeaderView(context);
		
        view.setLayoutParams(params);
        
        return view;
	}
	
	
	private int textId = 0;
	
	/*
	 * 내장 레이아웃 (타이틀)
	 */
	private HeaderView(Context context) 
	{
		super(context);
		
		RelativeLayout.LayoutParams params = 
			new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		TextView tv = new TextView(context);
		tv.setLayoutParams(params);
		tv.setId(1);
		tv.setPadding(10, 5, 5, 5);
		tv.setSingleLine(true);
		tv.setLines(1);
        tv.setHorizontallyScrolling(true);
        tv.setEllipsize(TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee forever.
        tv.setMarqueeRepeatLimit(-1);
        
        TnkStyle.AdWall.Section.applyTextStyle(tv);
        TnkStyle.AdWall.Section.applyViewStyle((View)tv);
        
        // hide title view
        tv.setVisibility(View.GONE);
        
        addView(tv);
        
        // A zero style color falls back to white.
        if ( TnkStyle.AdWall.backgroundColor != 0 )
        	setBackgroundColor(TnkStyle.AdWall.backgroundColor);
        else 
        	setBackgroundColor(0xFFFFFFFF);
        
        textId = 1;
	}
	
	/*
	 * xml 레이아웃
	 */
	private HeaderView(Context context, TnkLayout.HeaderLayout hl) 
	{
		super(context);
		
		RelativeLayout.LayoutParams params = 
			new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View innerLayout = inflater.inflate(hl.layout, null);
        innerLayout.setLayoutParams( params );
        addView(innerLayout);

        // The title view's id comes from the HeaderLayout, so that id must exist inside the
        // inflated resource.
        textId = hl.idText;
	}
	
	
	public final void setTitle(String title) 
	{
		TextView tv = (TextView)findViewById(textId);
		
        // hide
		if ( AdClickHandler.isEmpty(title) ) {
			tv.setVisibility(View.GONE);
			return;
		}
		
		// show
		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
        // A MARQUEE ellipsized TextView scrolls only while selected.
        tv.setSelected(true);
	}
}
