/*
 * Full-screen activity that plays an ad video for the AppDTO passed in the intent, then replaces
 * the player with an end card. onCreate picks a remote URL or a local file as the video source,
 * and initVideoView builds the player with a title overlay. On completion the end card is shown at
 * once when endRequested is already set; otherwise the API client is asked for the video-view pay
 * and VideoReturnCallback, which holds this activity, handles the result. showEndCard fills the
 * end view from the DTO, the cached icon and ServerConfig texts, and wires its two buttons.
 */
package com.tnkfactory.ad;

import android.app.Activity;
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

/**
 * 광고 미디어를 플레이하는 Activity 화면
 */
public class AdMediaActivity extends Activity implements MediaPlayer.OnCompletionListener {
	AppDTO				app				= null;
	private String		videoPath		= null;
	RelativeLayout		rootLayout		= null;

	private AdVideoView			videoView		= null;
	private TextView	titleView		= null;
	private AdWallDetailView			endView			= null;

	/**
	 * Set once the video finishes; endRequested is read at completion to skip the pay request.
	 */
	private boolean		completed		= false;
	private boolean		endRequested	= false;

	private ServerConfig texts = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView below, or the platform throws.
		this.requestWindowFeature( (int)Window.FEATURE_NO_TITLE );
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		this.rootLayout = new RelativeLayout(this);
		this.rootLayout.setLayoutParams(lp);

		this.setContentView(this.rootLayout);

		this.texts = ServerConfig.getInstance();

		// get app information
		this.app = (AppDTO) this.getIntent().getParcelableExtra("extra_app_dto");

		if (this.app.videoUrl != null) {
			this.videoPath = this.app.videoUrl;
			this.initVideoView();
		}
		else {
			// Without a URL the video is read from local storage: appId 123 gives videoDir
			// followed by 123.mp4.
			this.videoPath = ServiceBase.videoDir + this.app.appId + ".mp4";
			this.initVideoView();
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// callback from video view
	//

	/**
	 * 광고 미디어가 끝났을때 호출
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		this.completed = true;

		// When the end was already requested, the success end card is shown with code 0 and no pay
		// request is sent.
		if (this.endRequested) {

			this.showEndCard(0, "", true);

		}
		else {

			SdkContext svc = SdkContext.getInstance(this);
			AdApiClient api = svc.getApiClient();

			api.requestVideoViewPay( this, this.app.appId, new VideoReturnCallback(this) );

		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////

	final void initVideoView() {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT
			);

		this.videoView = new AdVideoView(this);
		this.videoView.setLayoutParams(lp);

		this.videoView.setCompletionListener(this);
		this.videoView.setVideoPath(this.videoPath);

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		this.titleView = new TextView(this);
		this.titleView.setLayoutParams(lp);
		this.titleView.setTextColor(-1);
		this.titleView.setTextSize(22f);

		this.videoView.setTitleView(this.titleView);

		// Clearing first means calling this again replaces the player and title instead of
		// stacking them.
		this.rootLayout.removeAllViews();
		this.rootLayout.addView(this.videoView);
		this.rootLayout.addView(this.titleView);
	}

	final void showEndCard(int resultCode, String errorMsg, boolean success) {

		// The end view's ids used below are 3 icon, 1 name, 2 info text, 6 description, 7 OK
		// button and 8 action button.
		this.endView = AdWallDetailView.create(this);

		// 이미지 설정은 먼저 처리
		Bitmap bm = ImageCache.getInstance().getBitmap(this.app.appId);

		// The icon is set only when ImageCache already holds it; otherwise the end view keeps its
		// default image.
		if (bm != null) {

			ImageView iconView = (ImageView)this.endView.findViewById(3);
			iconView.setImageBitmap(bm);

		}

		TextView appNameView = (TextView)this.endView.findViewById(1);
		appNameView.setText(this.app.appName);

		TextView appInfoView = (TextView)this.endView.findViewById(2);

		if (success) {

			appInfoView.setText(this.texts.videoCompletedMessage);

		}
		else {

			// resultCode fills {0} and errorMsg fills {1}; an Integer goes through number
			// formatting, so 1234 shows as 1,234 in an English locale.
			final Object[] params = {	Integer.valueOf(resultCode), errorMsg	};
			String message = MessageFormat.format(this.texts.videoErrorFormat, params);
			appInfoView.setText(message);

		}

		TextView desc_tv = (TextView)this.endView.findViewById(6);
		String description = AdUtils.getDescriptionHtml(this.app);
		desc_tv.setText( Html.fromHtml(description) );


		// Set button event handler
		Button okBtn = (Button) this.endView.findViewById(7);
		okBtn.setText(texts.okLabel);
		okBtn.setOnClickListener(new EndCardOkListener(this));

		// Only action type W gets the install label; any other value, null included, gets the
		// download label, and both use the same listener.
		if ("W".equals(this.app.actionType)) {

			Button installBtn = (Button) this.endView.findViewById(8);
			installBtn.setText(texts.installLabel);
			installBtn.setOnClickListener(new EndCardActionListener(this));

		}
		else {

			Button downloadBtn = (Button) this.endView.findViewById(8);
			downloadBtn.setText(texts.downloadLabel);
			downloadBtn.setOnClickListener(new EndCardActionListener(this));

		}

		this.rootLayout.removeAllViews();
		this.rootLayout.addView(this.endView);
	}

}
