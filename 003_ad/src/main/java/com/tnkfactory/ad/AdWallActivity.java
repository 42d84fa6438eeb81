/*
 * Shows the ad list full screen, built from a layout passed in the launch intent or from the
 * default, with an optional title and a close button that finishes the activity. The layout and
 * the shared AdWall style are saved in the instance state and read back when the activity is
 * recreated.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AdWallActivity extends Activity {
	
	private TnkLayout	layout = null;
	private AdListView	listView = null;
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The theme is chosen by API level and applied before the list view is inflated.
		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ) {
		
			setTheme( 16974064 );
			
		} else {
			
			setTheme( 16973830 );
		}
		
		if ( savedInstanceState != null ) {
			
			layout = savedInstanceState.getParcelable( "layout_saved_state" );
			TnkStyle.AdWall = savedInstanceState.getParcelable( "style_saved_state" );
		}
		
		Intent launchIntent = getIntent();
		
		// This replaces whatever was restored above; without the extra, layout is null and the
		// default list is inflated.
		layout = launchIntent.getParcelableExtra( "extra_adlist_layout" );
		
		if ( layout != null ) {
			
			listView = AdListView.inflate( this, layout );
			
		} else {
			
			listView = AdListView.inflate( this, false );
		}
		
		String title = launchIntent.getStringExtra( "extra_adwall_title" );
		if ( title != null ) {
			
			listView.setTitle( title );
		}
		
		Button closeButton = listView.getCloseButton();
		if ( closeButton != null ) {
			
			closeButton.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick( View v ) {
					
					finish();
				}
			} );
		}
		
		setContentView( listView );
	}
	
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		
		super.onSaveInstanceState( outState );
		
		if ( layout != null ) {
			
			outState.putParcelable( "layout_saved_state", layout );
		}
		
		outState.putParcelable( "style_saved_state", TnkStyle.AdWall );
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
