/*
 * Full-screen activity that plays a video ad taken from its launch intent and, when the video asks
 * for a reward, requests payment off the main thread and then shows the outcome. Launch extras
 * supply the ad item, a name and the wanted orientation. A listener set beforehand through the
 * static setter is copied when views are built and then receives close and show events.
 * VideoAdLayout reports its events to VideoEventHandler. A reward request starts a worker thread
 * that posts message 1 to the handler, which calls onVideoFinished back on the main thread.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.rwd.AdItem;
import com.tnkfactory.ad.rwd.AdLayout;
import com.tnkfactory.ad.rwd.AdUtils;
import com.tnkfactory.ad.rwd.ImageAdItem;
import com.tnkfactory.ad.rwd.VideoAdLayout;
import com.tnkfactory.ad.rwd.VideoAdListener;

import java.lang.ref.WeakReference;

public class AdMediaActivity extends Activity {

	public interface VideoEventListener {
		void onClose(int reason);
		void onRewardRequested(ImageAdItem adItem);
		boolean onAdShown(ImageAdItem adItem);
	}

	/**
	 * Static, so it is shared by every instance; it must be set before views are built, because
	 * initViews copies it once into activeListener.
	 */
	private static VideoAdListener globalListener = null;

	public static void setVideoListener(VideoAdListener listener) {
		globalListener = listener;
	}

	private Dialog loadingDialog = null;
	private RelativeLayout rootLayout = null;
	private AdItem adItem = null;
	private String adName = null;
	private VideoAdListener activeListener = null;

	/**
	 * Holds the activity weakly so a queued message does not keep a closed activity alive; a
	 * message that arrives after the activity is collected is dropped.
	 */
	private final Handler handler = new WeakActivityHandler(this);

	private static class WeakActivityHandler extends Handler {
		private final WeakReference<AdMediaActivity> activityRef;

		public WeakActivityHandler(AdMediaActivity activity) {
			this.activityRef = new WeakReference<AdMediaActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final AdMediaActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}

			// Only what 1, sent by the worker thread in requestPayForVideo, is handled; other
			// codes are ignored.
			switch (msg.what) {
			case 1:
				activity.onVideoFinished();
				break;
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.d("## AdMediaActivity onCreate()");

		// Theme ids are applied by raw value: one for API levels above HONEYCOMB and another for
		// older ones.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			setTheme(16974065);
		}else {
			setTheme(16973834);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		int orientation = getRequestedOrientation();
		int _orientation = intent.getIntExtra("extra_orientation", Configuration.ORIENTATION_UNDEFINED);

		Logger.d("## AdMediaActivity orientation " + orientation + ", " + _orientation);

		// If the intent asks for portrait but the current request is not one of the four portrait
		// modes, it requests sensor portrait and returns without building views. The landscape
		// branch does the same. An undefined extra skips both checks, so views are built at once.
		if(_orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(!(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT 
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				return;
			}
		}else if(_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(!(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				return;
			}
		}

		initViews();
	}

	private void initViews() {
		this.activeListener = AdMediaActivity.globalListener;

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(params);
		rootLayout.setBackgroundColor(0xff101010);

		setContentView(rootLayout);

		Intent intent = getIntent();
		// The launcher must supply extra_aditem, since addVideoView, onVideoFinished and the pay
		// request all use adItem directly.
		adItem = intent.getParcelableExtra("extra_aditem");
		adName = intent.getStringExtra("extra_name");

		addVideoView(new VideoEventHandler());
	}

	private void addVideoView(VideoEventListener listener) {
		int screenSize[] = AdUtils.getScreenSize(this);
		int screenWidth = screenSize[0];
		int screenHeight = screenSize[1];

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		VideoAdLayout videoAdLayout = new VideoAdLayout(this, adItem, screenWidth, screenHeight, listener);
		videoAdLayout.setLayoutParams(params);

		rootLayout.addView(videoAdLayout);

		videoAdLayout.setFocusableInTouchMode(true);
		videoAdLayout.setFocusable(true);
		videoAdLayout.requestFocus();
	}

	private void showLoadingDialog() {
		// Guarded so repeated reward requests do not stack dialogs; dismissLoadingDialog clears
		// the field, so a later call creates a new one.
		if(loadingDialog == null) {
			this.loadingDialog = AdUtils.createLoadingDialog(this);
		}
	}

	private void dismissLoadingDialog() {
		AdUtils.dismissDialog(loadingDialog);
		loadingDialog = null;
	}

	private void onVideoFinished() {
		dismissLoadingDialog();

		String alertMsg = adItem.getAlertMessage();
		// A null alert message means the normal path: showResult draws the reward screen into
		// rootLayout, and the activity finishes when that completes. Otherwise the message is
		// shown, and finishing waits for its button.
		if(alertMsg == null) {
			// 리워드 결과창
			adItem.showResult(this, rootLayout, new AdLayout.OnCompleteListener() {

				@Override
				public void onFailure() {
					// do nothing
				}

				@Override
				public void onComplete() {
					AdMediaActivity.this.finish();
				}

			});
		}else {
			AdUtils.showAlert(this, "", alertMsg, null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AdMediaActivity.this.finish();
				}
			});
		}
	}

	private void requestPayForVideo() {
		showLoadingDialog();
		// The pay request runs on a plain thread; message 1 brings control back to the main thread
		// so onVideoFinished can safely touch dialogs and views.
		new Thread() {
			public void run() {
				adItem.requestPayForVideoView(AdMediaActivity.this);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private class VideoEventHandler implements VideoEventListener {
		@Override
		public void onClose(int reason) {
			// The outside listener hears the close reason before the activity finishes.
			if (AdMediaActivity.this.activeListener != null) {
				AdMediaActivity.this.activeListener.onClose(reason);
			}
			AdMediaActivity.this.finish();
		}

		@Override
		public boolean onAdShown(ImageAdItem adItem) {
			if(AdMediaActivity.this.activeListener != null) {
				AdMediaActivity.this.activeListener.onShow();
			}
			return false;
		}

		@Override
		public void onRewardRequested(ImageAdItem adItem) {
			requestPayForVideo();
		}
	}
	
}
