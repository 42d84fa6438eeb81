/*
 * Activity that shows the ad wall as an AdListView, inflated from a TnkLayout passed in the intent
 * or from the default layout when none is given. It sets an optional title and wires the close
 * button to AdWallCloseListener. Across recreation it saves and restores the layout and the shared
 * static TnkStyle.AdWall style.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

/**
 * AdWallActivity
 * 
 * 
 * 광고 목록 형태로 보여주는 광고월
 * 
 *
 */
public class AdWallActivity extends Activity {
	// - attributes
	private TnkLayout layout = null;
	private String title = null;
	private AdListView adListView = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Activity 테마 설정
		if (Build.VERSION.SDK_INT > 11) {
			this.setTheme(16974064);
		} else {
			this.setTheme(16973830);
		}
		
		// 저장되어 있던 상태 불러오기 
		if (icicle != null) {
			layout = icicle.getParcelable("layout_saved_state");
			// Writes the restored style back into the shared static TnkStyle.AdWall, so every
			// later user of that field sees it.
			TnkStyle.AdWall = (TnkAdWallStyle)icicle.getParcelable("style_saved_state");			
		}
		
		Intent intent = getIntent();

		// Read after the bundle, so the intent extra decides the layout; when it is absent the
		// layout is null and the default inflate below is used.
		layout = intent.getParcelableExtra("extra_adlist_layout");
		title = intent.getStringExtra("extra_adwall_title");
		
		if (layout != null) {
			adListView = AdListView.inflate(this, layout);
		} else {
			adListView = AdListView.inflate(this, false);
		}
		
		if (title != null) {
			adListView.setTitle(title);
		}
		
		// 닫기 버튼 리스너 등록
		Button closeButton = adListView.getCloseButton();
		// Some layouts may have no close button, so the listener is attached only when one exists.
		if (closeButton != null) {
			closeButton.setOnClickListener(new AdWallCloseListener(this));
		}
		
		// 광고 월 설정을 한 layout을 Content View 적용
		setContentView(adListView);
	}
	
	/*
	 * 데이터 저장
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (layout != null) outState.putParcelable("layout_saved_state", layout);		
		outState.putParcelable("style_saved_state", TnkStyle.AdWall);
	}
	
	/*
	 * 화면 복귀
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
