/*
 * On click, closes a detail view by having it remove itself from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;

/**
 * 
 * 클릭시 해당 뷰를 부모에서 삭제해 줌
 * 
 */
class RemoveOnClickListener implements View.OnClickListener {
	
	final AdDetailView detailView;


	RemoveOnClickListener(AdDetailView adDetailView)
	{
		this.detailView = adDetailView;
	}

	public void onClick(View v) {
		detailView.removeFromParent();
	}
}
