/*
 * When the player finishes, shows the replay overlay and reports onVideoCompleted only the first
 * time; the view's completed flag suppresses the report after later replays.
 */
package com.tnkfactory.ad;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

class InterstitialVideoCompletionListener implements OnCompletionListener {
	final InterstitialAdView owner;
	
	InterstitialVideoCompletionListener(InterstitialAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.showReplayButton();
		
		// 재생 완료 통지.
		if (owner.adListener != null && owner.completed == false) {
			owner.adListener.onVideoCompleted(owner.adItem);
		}
		
		owner.completed = true;
	}
}
