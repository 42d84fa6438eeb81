package com.tnkfactory.ad;

class ImpressionThread2 extends Thread {
	final NativeAdItem item;
	ImpressionThread2(NativeAdItem item) {
		this.item = item;
	}
	
	@Override
	public void run() {
		// 노출 기록 call.
		item.sendImpression(item.requestInfo);
	}
}
