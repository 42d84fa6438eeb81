package com.tnkfactory.ad.reward;

/** Events of a video ad played full screen. */
public interface VideoAdListener {

	void onLoad();

	void onShow();

	void onVideoCompleted(boolean isCPS);

	void onClose(int campaignId);

	void onFailure(int errorCode);
}
