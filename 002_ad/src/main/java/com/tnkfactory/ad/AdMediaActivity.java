/*
 * Shows a video ad full screen and turns a tap on it into a reward request. onCreate first forces
 * the orientation asked for in the intent, then builds the layout: the video view with a logo and
 * a close button over it. A tap on the video shows a progress dialog and runs the request on a
 * worker thread, which posts message 1. The handler then calls handleResult on the main thread,
 * which either opens the ad's market link or shows the error, and then finishes the activity.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.filter.VideoActionListener;
import com.tnkfactory.ad.reward.AdItem;
import com.tnkfactory.ad.reward.AdItemInfo;
import com.tnkfactory.ad.reward.AdLayout;
import com.tnkfactory.ad.reward.Utils;
import com.tnkfactory.ad.reward.VideoAdListener;
import com.tnkfactory.ad.reward.VideoPlayerView;

import java.lang.ref.WeakReference;

/**
 * 동영상 광고를 재생하는 Activity
 */
public class AdMediaActivity extends Activity {
	/**
	 * Set statically before the activity starts and copied into videoListener by initLayout;
	 * whichever instance builds its layout next gets the last value set.
	 */
	private static VideoAdListener pendingVideoListener;
	private VideoAdListener videoListener;
	/**
	 * Holds the activity only weakly, so a message posted after the activity is gone is dropped
	 * instead of keeping the activity alive.
	 */
	private final Handler handler = new MessageHandler(this);
	private Dialog progressDialog = null;

	private RelativeLayout rootLayout = null;
	private AdItem adItem = null;

	public static void setVideoListener(VideoAdListener listener) {
		pendingVideoListener = listener;
	}

	private static class MessageHandler extends Handler {
		private final WeakReference<AdMediaActivity> activityRef;
		public MessageHandler(AdMediaActivity activity) {
			activityRef = new WeakReference<AdMediaActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			AdMediaActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				activity.handleResult();
				break;
			}
		}
	}

	private void initLayout() {
		videoListener = pendingVideoListener;

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(lp);
		rootLayout.setBackgroundColor(0xFF101010);
		setContentView(rootLayout);

		Intent intent = getIntent();
		// Must be read before initVideoView, which takes the video URL from this item.
		adItem = intent.getParcelableExtra("extra_aditem");

		intent.getStringExtra("extra_name");

		initVideoView();

		// 워터마크
		int wh = Utils.dip(20);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(wh, wh);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		ImageButton logoButton = new ImageButton(this);
		logoButton.setLayoutParams(lp2);
		logoButton.setBackgroundResource(R.drawable.com_tnk_logo_watermark);
		logoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showTnkSite(AdMediaActivity.this);
			}
		});
		rootLayout.addView(logoButton);

		// Close button
		wh = Utils.dip(20);
		// The size is converted from dip, but the right margin of 20 is in raw pixels.
		lp2 = new RelativeLayout.LayoutParams(wh, wh);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.rightMargin = 20;
		
		ImageButton closeButton = new ImageButton(this);
		closeButton.setLayoutParams(lp2);
		closeButton.setBackgroundResource(R.drawable.com_tnk_icon_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rootLayout.addView(closeButton);
	}

	
	private void initVideoView() {
		// Video
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		VideoPlayerView videoView = new VideoPlayerView(this, 1, false, 0, false);
		videoView.setAutoStart(true);
		
		// Only a tap on the video starts the reward request; play state changes are ignored.
		videoView.setVideoActionListener( new VideoActionListener() {
			@Override
			public void onPlayStateChanged(int state, int errorCode) {}
			@Override
			public void onVideoClick(View view) {
				requestVideoPay();
			}
		});
		videoView.setMediaPath(adItem.getVideoUrl());
		rootLayout.addView(videoView);

		videoView.setFocusableInTouchMode(true);
		videoView.setFocusable(true);
		videoView.requestFocus();
	}
	
	private void showProgress() {
		// Only one dialog is kept, so a second tap while one is showing reuses it.
		if (progressDialog==null) {
			progressDialog = Utils.showProgress(this);
		}
	}

	private void hideProgress() {
		Utils.hideProgress(progressDialog);
		// Cleared so that the next showProgress creates a fresh dialog.
		progressDialog = null;
	}
	
	private void handleResult() {
		hideProgress();
		
		final String errorMessage = adItem.getErrorMessage();
		// A null error message counts as success: the ad's market link is opened, and the activity
		// finishes once that completes. Otherwise the message is shown, and the activity finishes
		// when the alert's button is pressed.
		if (errorMessage == null) { // 성공
			adItem.gotoMarket(this, rootLayout, new AdLayout.OnCompleteListener() {
				@Override
				public void onSuccess() {
					finish();
				}

				@Override
				public void onFailure() {
				}
			});
		} else { // 실패
			Utils.showAlert(this, "", errorMessage, null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			});
		}
	}
	
	private void requestVideoPay() {
		showProgress();
		// The request runs off the main thread; message 1 then brings the result back to
		// handleResult through the handler.
		new Thread() {
			public void run() {
				((AdItemInfo) adItem).requestPayForVideoView(AdMediaActivity.this);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.d("## AdMediaActivity onCreate()");

		setTheme(16974065);
        // Keeps the screen on while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		int currentOrientation = getRequestedOrientation();
		int extraOrientation = intent.getIntExtra("extra_orientation", 0);
		Logger.d("## AdMediaActivity orientation " + currentOrientation + ", " + extraOrientation);
		// A missing extra gives 0, which matches neither constant, so the current orientation is
		// kept. For example, a PORTRAIT extra while landscape is requested asks for sensor
		// portrait and returns without building the layout on this pass.
		if (extraOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
					&& currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				return;
			}
		} else if (extraOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					&& currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				return;
			}
		}

        initLayout();
	}
}
