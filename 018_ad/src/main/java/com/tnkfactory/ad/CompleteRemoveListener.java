package com.tnkfactory.ad;

/**
 * 
 * 완료 통지를 받으면 해당 뷰를 부모에서 삭제하는 리스너
 * 
 */
class CompleteRemoveListener implements AdCallback {

	final AdDetailView detailView;
	
	CompleteRemoveListener(AdDetailView view)
	{
		this.detailView = view;
	}
	
	/**
	 * Removes the detail view on every completion notice, since no data comes with it.
	 */
	@Override
	public void onDone() {
		detailView.removeFromParent();
	}
}
