package com.tnkfactory.ad;

/**
 * 
 * 미션참여 요청을 보냄, 작업이 완료되면 핸들러에 통지
 * 
 */
class JoinRequestThread extends Thread {
	
	final AdDetailView detailView;

	JoinRequestThread(AdDetailView view) {
		this.detailView = view;
	}

	@Override
	public void run() {
		detailView.item.requestJoin(detailView.context);
		// The result handler goes on with the action (confirmAction), which shows the join's error if any.
		detailView.resultHandler.sendEmptyMessage(0);
	}
}
