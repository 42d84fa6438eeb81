package com.tnkfactory.ad;

import android.view.View;

/**
 * 
 * 클릭시 앱 설명을 표시하고 클릭된 버튼은 숨김
 * 
 */
class CollapseOnClickListener implements View.OnClickListener {
	
	final AdDetailView item;
	

	CollapseOnClickListener(AdDetailView v) {
		this.item = v;
	}


	public void onClick(View v) {
		item.showAppDescription();
		// Hides the pressed button, so the description can be opened only once.
		v.setVisibility(View.GONE);
	}

}
