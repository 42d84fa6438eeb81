/*
 * Hosts an ad list view as the whole content of an activity, set up from intent extras: layout,
 * title, list type and an optional app id. Theme and open/close animations come from static
 * TnkStyle settings, which are applied before the view is built. The close button finishes the
 * activity, and onPause plays the exit animation. The layout is kept in the saved instance state.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * AdWallView를 쉽게 사용할 수 있도록 미리 정의된 Activity를 이용한다.
 * @hide
 *
 */
public class AdWallActivity extends Activity {
    
    private TnkLayout layout = null;
    private AdListView listView = null;

    @SuppressLint("InlinedApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	if(TnkStyle.showAdListAnim_Enter>0 && TnkStyle.showAdListAnim_Exit>0)
    		overridePendingTransition(TnkStyle.showAdListAnim_Enter, TnkStyle.showAdListAnim_Exit);
    	
    	if (null != savedInstanceState) {
    		layout = savedInstanceState.getParcelable("layout_saved_state");
    	}
        Intent intent = getIntent();

        // 목록 뷰를 만들기 전에 테마를 적용한다.
        if (TnkStyle.activityThemeId > 0) {
        	setTheme(TnkStyle.activityThemeId);
        }else {
	        // With no configured theme id, a theme is set here only below API 23, picked by raw id
	        // on either side of HONEYCOMB; from 23 up, no theme is set.
	        if(android.os.Build.VERSION.SDK_INT < 23) {
	        	if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
		            setTheme(16974064);
		        }else {
		            setTheme(16973830);
		        }
	        }
        }

    	layout = intent.getParcelableExtra("extra_adlist_layout");
    	if (layout != null) {
    		// A null layout makes inflate fall back to its default style, so both branches end
    		// with a usable view.
    		listView = AdListView.inflate(this, layout, false, 0);
    	} else {
    		listView = AdListView.inflate(this, null, false, 0);
    	}
    	
        String title = intent.getStringExtra("extra_adwall_title");
        if (null != title) {
        	listView.setTitle(title);
        }
        
		// A missing or unknown list type becomes DEFAULT through AdListType.find.
		AdListType adListType = AdListType.find(intent.getIntExtra("extra_adlist_type", AdListType.DEFAULT.getValue()));
		listView.setAdListType(adListType);
		
		long app_id = intent.getLongExtra("app_id", 0);
	    // Zero, the default for a missing extra, leaves the popup app id unset.
	    if (app_id>0) {
	        listView.setPopupAppId(Long.valueOf(app_id));
	    }
        Button closeButton = listView.getCloseButton();
        if (null != closeButton) {
        	closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdWallActivity.this.finish();
				}
			});
        }
        setContentView(listView);
    }
    
    /**
     * 액티비티가 종료 중이면 종료 애니메이션을 적용한다.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// isFinishing separates a real close from a plain pause, so the exit animation plays only
    	// when leaving.
    	if (isFinishing() && TnkStyle.finishAdListAnim_Enter > 0 && TnkStyle.finishAdListAnim_Exit > 0) {
    		overridePendingTransition(TnkStyle.finishAdListAnim_Enter, TnkStyle.finishAdListAnim_Exit);
    	}
    }

    /**
     * 화면이 회전 될 때 인스턴스 정보를 보존한다.
     */
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if (null != layout) {
    		outState.putParcelable("layout_saved_state", layout);
    	}
    }
    
}
