package com.tnkfactory.ad.rwd;

/** A reward video ad: the ad and where its video plays from (the video's URL; the player streams it). */
class VideoAdItem extends ImageAdItem {
	String videoPath = null;

	VideoAdItem(AdItem ad) {
		super(ad);
		videoPath = ad.videoUrl;
	}
}
