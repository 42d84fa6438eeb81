/*
 * Shows a full-screen video for the AppDTO passed in the "extra_app_dto" intent extra, then
 * switches to a result panel. onCreate reads the DTO and calls prepareVideo, which puts a
 * VideoPlayerView and a title overlay into the shared container. When playback ends, onCompletion
 * either shows the result directly or reports completion through MediaCompletionCallback.
 * showResult replaces the container's contents with a MediaResultView.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;

public class AdMediaActivity extends Activity implements MediaPlayer.OnCompletionListener
{
	/**
	 * Must be present in the starting intent, because onCreate dereferences it straight away.
	 */
	AppDTO app = null;
	private String videoUrl = null;
	RelativeLayout container = null;
	private VideoPlayerView videoView = null;
	private TextView titleView = null;
	private MediaResultView resultView = null;

	/**
	 * Set to true when playback finishes.
	 */
	private boolean completed = false;
	private boolean finishOnComplete = false;
	private Strings strings = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		container = new RelativeLayout(this);
		container.setLayoutParams(params);
		setContentView(container);
		strings = Strings.getInstance();
		Intent it = getIntent();
		app = (AppDTO)it.getParcelableExtra("extra_app_dto");
		// The DTO's vdoUrl is used when it is set; otherwise the URL is built from the app id.
		if (app.vdoUrl != null) {
			videoUrl = app.vdoUrl;
			prepareVideo();
		} else {
			videoUrl = "http://media.adserver.example/ad/vdo/" + String.valueOf(app.appId) + ".mp4";
			prepareVideo();
		}
	}
	
    public void onCompletion(MediaPlayer m) {
    	completed = true;
		if (finishOnComplete) {
			showResult(0, "", true);
		} else {
			TnkApiClient client = AdManager.getInstance(this).getApiClient();
			MediaCompletionCallback cb = new MediaCompletionCallback(this);
			client.sendVideoCompletion(this, app.appId, cb);
		}
    }
	
	/**
	 * The container is cleared before the views are added, so calling this again replaces the
	 * previous player rather than stacking a second one.
	 */
	final void prepareVideo() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		videoView = new VideoPlayerView(this);
		videoView.setLayoutParams(params);
		videoView.setCompletionListener(this);
		videoView.setVideoUrl(videoUrl);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleView = new TextView(this);
		titleView.setLayoutParams(titleParams);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setTextSize(22);
		
		// The title view is handed to the player, which then manages its content.
		videoView.setTitleView(titleView);
		
		container.removeAllViews();
		container.addView(videoView);
		container.addView(titleView);
	}
	
	/**
	 * Fills a MediaResultView found by ids 1, 2, 3, 6, 7 and 8. The icon is set only when
	 * IconCache holds one for the app. With install true the message is the completion text;
	 * otherwise {0} is the count and {1} the message in the reward text.
	 */
	final void showResult(final int count, final String message, final boolean install) {
		this.resultView = MediaResultView.create(this);
		Bitmap cached = IconCache.getInstance().getCached(app.appId);
		
		if (cached != null) {
			((ImageView)resultView.findViewById(3)).setImageBitmap(cached);
		}
		
		((TextView)resultView.findViewById(1)).setText(app.appName);
		TextView resultMessageView = (TextView)resultView.findViewById(2);
		if (install) {
			resultMessageView.setText(strings.completedMessage);
		} else {
			MessageFormat format = new MessageFormat(strings.rewardMessage);
			String u = format.format(new Object[] {count, message});
			resultMessageView.setText(u);
		}
		String w = SdkUtils.getActionHtml(app);
		((TextView)resultView.findViewById(6)).setText(Html.fromHtml(w));
	
		Button firstButton = (Button)resultView.findViewById(7);
		firstButton.setText(strings.actionButtonLabel);
		firstButton.setOnClickListener(new MediaInstallListener(this));
		
		Button secondButton = (Button)resultView.findViewById(8);
		// An osType of "W" gives the second button the web label; any other value, including null,
		// gives the app label.
		if ("W".equals(app.osType)) {
			secondButton.setText(strings.webButtonLabel);
		} else {
			secondButton.setText(strings.appButtonLabel);
		}
		secondButton.setOnClickListener(new MediaSecondaryListener(this));
		container.removeAllViews();
		container.addView(this.resultView);
	}
}
