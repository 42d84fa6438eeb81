package com.tnkfactory.ad;

import android.view.View;

/**
 * 
 * 클릭시 앱 설명을 표시하고 클릭된 버튼은 숨김
 * 
 */
class CollapseOnClickListener implements View.OnClickListener {
	
	final AdDetailView detailView;
	

	CollapseOnClickListener(AdDetailView v) {
		this.detailView = v;
	}


	public void onClick(View v) {
		detailView.showAppDescription();
		// Hides the pressed button, so the description can be opened only once.
		v.setVisibility(View.GONE);
	}

}
