package com.tnkfactory.ad;

import android.view.View;

/**
 * 
 * 클릭시 앱 설명을 표시하고 클릭된 버튼은 숨김
 * 
 */
class DismissOnClickListener implements View.OnClickListener {
	
	final AdDetailView detailView;
	

	DismissOnClickListener(AdDetailView view) {
		this.detailView = view;
	}

	/**
	 * Same steps as CollapseOnClickListener: show the description, then hide the pressed button.
	 */
	public void onClick(View v) {
		detailView.showAppDescription();
		v.setVisibility(View.GONE);
	}

}
