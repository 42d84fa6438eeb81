/*
 * Full-screen activity that plays a video ad for the AdItem passed in the launching intent and,
 * for ad types other than 1, swaps the player for a promotional end card when playback ends.
 * onCreate reads the item and its video parameters and copies the static listener and manager into
 * instance fields. It then either builds the player with buildVideoLayout or shows the end card
 * straight away. Completion, back presses and the end-card buttons all act on the same root layout
 * and the endCardShown flag. close and closeAndGotoMarket notify the listener, may request another
 * ad when the repeat flag is "Y", and finish.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class AdMediaActivity extends Activity implements MediaPlayer.OnCompletionListener{
	/**
	 * Static slots copied into adListener and adLauncher in onCreate, so setVideoAdListener and
	 * setAdLauncher must be called before the activity starts; later calls affect only activities
	 * created afterwards.
	 */
	private static VideoAdListener globalVideoAdListener = null;
	private static VideoAdManager globalAdLauncher = null;
	AdItem adItem = null;
	/**
	 * Defaults kept when the intent item is not a VideoAdItem; videoMode is later passed to
	 * PromoCardView.create.
	 */
	int videoSubId = 1;
	int videoImgId = 0;
	private int videoMode = 1;
	private String videoClickUrl = null;
	String videoViewUrl = null;
	/**
	 * Only the exact value "Y" makes close and closeAndGotoMarket request another ad with adName.
	 */
	String repeatFlag = "N";
	String adName = null;
	private String videoUrl = null;			// 비디오 컨텐츠 URL
	RelativeLayout rootLayout = null;
	VideoPlayerView videoView = null;	
	private TextView bottomTextView = null;
	private ImageButton replayButton = null;
	private ImageButton closeButton = null;
	PromoCardView endCardView = null;
	Bitmap featureImage = null;
	/**
	 * Set once the video has been completed or the ad was already completed before; from then on
	 * completion and back press return to the end card instead of re-reporting.
	 */
	private boolean endCardShown = false;

	VideoAdListener adListener = null;
	VideoAdManager adLauncher = null;
	
	ProgressDialog progressDialog = null;
	AdRequestClient adRequester = null;
	
	int topBarColor = 0xff101010;
	int bottomBarColor = 0xff101010;
	
	Handler handler = new Handler();
	
	public static void setVideoAdListener(VideoAdListener listener) {
		globalVideoAdListener = listener;
	}
	
	public static void setAdLauncher(VideoAdManager adLauncher) {
		globalAdLauncher = adLauncher;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Activity Theme 설정
 		if (Build.VERSION.SDK_INT > 11) {
			this.setTheme(16974065);
		} else {
			this.setTheme(16973834);
		}
 		
 		// Keeps the display on while the video plays, for as long as this window is shown.
 		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

 		// 최외곽 RelativeLayout으로 FILL_PARENT 높이 설정
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(params);
		rootLayout.setBackgroundColor(0xff101010);

		// 최외곽 레이아웃을 RootView 아래에 붙임
		setContentView(rootLayout);
		
		// intent에서 넘어온 광고 아이템을 꺼냄
		Intent intent = getIntent();
		adItem = intent.getParcelableExtra("extra_aditem");
		repeatFlag = intent.getStringExtra("extra_repeat");
		adName = intent.getStringExtra("extra_name");
		
		// 광고 아이템에서 각종 광고 파라미터들을 꺼냄
		if (adItem instanceof VideoAdItem) {
			VideoAdItem videoAdItem = (VideoAdItem)adItem;
			videoSubId = videoAdItem.logicId;
			videoImgId = videoAdItem.imgId;
			videoClickUrl = videoAdItem.clickUrl;
			videoViewUrl = videoAdItem.viewUrl;
			videoMode = videoAdItem.orientation;
		}

		// With no video data there is nothing to play, so the activity ends before any thread
		// starts or onShow fires.
		if (adItem.videoData == null) {
			finish();
			return;
		}

		adListener = globalVideoAdListener;
		adLauncher = globalAdLauncher;
		adRequester = AdManager.getInstance(this).getAdRequester();
		
		videoUrl = adItem.getVideoUrl();
		
		// Type 1 plays the video directly, with no start thread, saved ad name, repeat check or
		// featured image; every other type goes through the end-card flow below.
		if (adItem.adType == 1) {
			
			buildVideoLayout();
			
		} else {
			new MediaAdStartThread(this).start();

			// 마지막 광고 이름을 저장
			if (adName != null) {
				AdPreferences.setLastAdName(this, adName);
			}
			
			// 직전에 끝까지 재생한 광고와 같은 광고는 재생하지 않고 엔드카드만 보여줌, 다른 경우에만 광고를 재생
			if (adItem.getAppId() == this.getSharedPreferences("__tnk_ad__", 0).getLong("__tnk_40019_", 0)) {
				endCardShown = true;
				
				showEndCard();
			} else {
				buildVideoLayout();
			}

			// 대표이미지
			loadFeaturedImage(this, adItem);
		}
		
		// Fires in both branches, including when only the end card is shown.
		if (adListener != null)
			adListener.onShow();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * For type 1 back always closes. Otherwise, once the end card state is reached, a present view
	 * with id 200 (the player from buildVideoLayout) means a replay is running, so back returns to
	 * the card; with the card on screen back closes. During the first play back closes only when
	 * the noClose style flag is off.
	 */
	public void onBackPressed() {
		if (adItem.adType == 1) {
			close();
		} else {
			if (endCardShown) {
				if (findViewById(200) != null) {
					showEndCard();
				} else {
					close();
				}
			} else {
				if (!TnkStyle.AdVideo.noClose)
					close();
			}
		}
	}
	
	/**
	 * Type 1 shows one progress dialog and hands completion to AdMediaLoadThread. For other types
	 * a replay just returns to the card. The first completion stores the app id, starts the
	 * completion thread, shows the card and reports onVideoCompleted(false), in that order.
	 */
	public void onCompletion(MediaPlayer player){
		if (adItem.adType == 1) {
			
			// The null check stops a second dialog from stacking; dismissProgressDialog clears the
			// field so a later completion can show a new one.
			if (progressDialog == null) {
				progressDialog = AppLauncher.showProgressDialog(this);
			}
			
			final AdMediaHandler mHandler = new AdMediaHandler(this);
			
			new AdMediaLoadThread(this, mHandler).start();
			return;
		}
		
		if (endCardShown) {
			showEndCard();
			return;
		}
		
		endCardShown = true;
		AdPreferences.setLastAppId(this, adItem.getAppId());	// 끝까지 재생한 광고의 앱 아이디를 저장

		new MediaAdCompleteThread(this).start();
		
		showEndCard();
		
		if (adListener != null)
			adListener.onVideoCompleted(false);
	}
	
	/**
	 * Reports onClose(0), whereas closeAndGotoMarket reports onClose(1). For non-type-1 ads it may
	 * request the next ad and resets the stored last app id to 0 before finishing.
	 */
	final void close() {
		
		if (adListener != null)
			adListener.onClose(0);
		
		if (adItem.adType != 1) {
			if ("Y".equals(repeatFlag) && adName != null && adLauncher != null)
				adLauncher.loadVideoAd(this, adName, adListener, true);

			AdPreferences.setLastAppId(this, 0);	// 저장된 마지막 광고 앱 아이디를 초기화 함
		}
		
		finish();
	}

	/**
	 * Landscape screens with an aspect ratio under 1.5 get a player at full width and 9/16 of that
	 * height, for example 1024x768 gives 1024x576. Wider landscape screens keep FILL_PARENT.
	 * Portrait screens use full width at 9/16, for example 1080x1920 gives 1080x607. The button
	 * box is 6% of the width in landscape and 12% in portrait, and the icon is 0.6 of the box.
	 */
	final void buildVideoLayout() {
		// Clears the end card or an earlier player so that a replay rebuilds the layout from
		// scratch.
		rootLayout.removeAllViews();
		
		float density = AdManager.getInstance(this).getDeviceInfo().density;

		int[] deviceScreenSize = AppLauncher.getScreenSize(this);
		float deviceHeight = (float)deviceScreenSize[1];
		float deviceWidth = (float)deviceScreenSize[0];

		int rwidth, rheight;
		float vwidth, vheight;
		rwidth = rheight = LayoutParams.FILL_PARENT;

		if (deviceWidth > deviceHeight) {
			if (deviceWidth / deviceHeight < 1.5f) {
				rwidth = (int) deviceWidth;
				rheight = (int) (rwidth * 9.0f / 16);
			}
			vwidth = deviceWidth * 0.06f;
			vheight = vwidth * 0.6f;
		} else {
			rwidth = (int)deviceWidth;
			rheight = (int)(rwidth * 9.0f / 16);
			vwidth = deviceWidth * 0.12f;
			vheight = vwidth * 0.6f;
		}

		// Only slots 0 to 5 are used: the button box, the icon size and the player size. Adding
		// 0.5 rounds to the nearest pixel, so portrait 1080 gives a box of 129.6, stored as 130,
		// and an icon of 77.76, stored as 78.
		int[] playerSize = new int[20];
		playerSize[0] = (int)(vwidth + 0.5f);
		playerSize[1] = (int)(vwidth + 0.5f);
		playerSize[2] = (int)(vheight + 0.5f);
		playerSize[3] = (int)(vheight + 0.5f);
		playerSize[4] = rwidth;
		playerSize[5] = rheight;

		
		LayoutParams vlp = new LayoutParams(playerSize[4], playerSize[5]);
		vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		videoView = new VideoPlayerView(this);		
		// onBackPressed looks up id 200 to tell whether a replay is on screen.
		videoView.setId(200);
		videoView.setLayoutParams(vlp);
		// Playback end comes back to onCompletion in this activity.
		videoView.setOnCompletionListener(this);

		videoView.setVideoPath(videoUrl);
		videoView.layoutBounds(deviceScreenSize[0], deviceScreenSize[1]);
		
		vlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		vlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		vlp.leftMargin = 5;

		bottomTextView = new TextView(this);
		bottomTextView.setLayoutParams(vlp);
		bottomTextView.setTextColor(0xffffffff);
		bottomTextView.setTextSize(14.0f);
		
		videoView.setTimeView(bottomTextView);
		
		int btnWidth = playerSize[0];
		int btnHeight = playerSize[1];
		int iconSize = playerSize[2];
		int closeSize = playerSize[3];

		LayoutParams rlp = new LayoutParams(btnWidth, btnHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout replayLayout = new RelativeLayout(this);
		replayLayout.setLayoutParams(rlp);

		rlp = new LayoutParams(iconSize, closeSize);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		replayButton = new ImageButton(this);
		replayButton.setLayoutParams(rlp);				// 리플레이/일시정지 버튼 위치 및 크기 설정
		replayButton.setBackgroundColor(Color.TRANSPARENT);	// 버튼 배경색 설정.
		replayButton.setScaleType(ImageView.ScaleType.FIT_XY);
		replayButton.setPadding(0, 0, 0, 0);

		replayButton.setTag(1);

		replayButton.setImageBitmap(AdImages.getSplashBitmap());

		// 클릭 이벤트 리스너 설정.
		replayButton.setOnClickListener(new ToggleButtonListener(this));
		replayLayout.addView(replayButton);
		
		videoView.setFirstButton(replayButton);
		
		// The player is added first so the time text and buttons are drawn over it.
		rootLayout.addView(videoView);
		rootLayout.addView(bottomTextView);
		rootLayout.addView(replayLayout);
		// The same noClose flag also blocks back press during the first play, so with it set the
		// ad cannot be dismissed until it completes.
		if (!TnkStyle.AdVideo.noClose) {
			rlp = new LayoutParams(btnWidth, btnHeight);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
	
			RelativeLayout closeLayout = new RelativeLayout(this);
			closeLayout.setLayoutParams(rlp);
	
			rlp = new LayoutParams(iconSize, closeSize);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			closeButton = new ImageButton(this);
			closeButton.setLayoutParams(rlp);				// 닫기 버튼 위치 및 크기 설정
			closeButton.setBackgroundColor(Color.TRANSPARENT);	// 버튼 배경색 설정.
			closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
			closeButton.setPadding(0, 0, 0, 0);
	
			closeButton.setImageBitmap(AdImages.getIconBitmap());
	
			// 클릭 이벤트 리스너 설정.
			closeButton.setOnClickListener(new BackPressListener(this));
			closeLayout.addView(closeButton);
			
			videoView.setSecondButton(closeButton);
			
			rootLayout.addView(closeLayout);
		}
	}

	/**
	 * Builds a new card on every call, fills the child views it finds by id (title 1, subtitle 2,
	 * bars 16 and 17), wires the replay, install and retry listeners, then replaces the root
	 * layout's content.
	 */
	private void showEndCard() {
		// 미디어 광고의 엔드카드를 보여준다
		
		endCardView = PromoCardView.create(this, videoMode, adItem.cardLayoutType);
		endCardView.setId(300);

		ImageButton replayButton = (ImageButton)endCardView.findViewById(7);
		if (replayButton != null) {
			replayButton.setOnClickListener(new AdMediaPlayListener(this));
		}

		ImageButton installButton = (ImageButton)endCardView.findViewById(8);
		if (installButton != null) {
			installButton.setOnClickListener(new AdMediaActionListener(this));
		}		
		
		// Uses whatever featureImage holds at this moment.
		endCardView.getImageView().setImageBitmap(featureImage);
		endCardView.setRating(AdCacheManager.getInstance().getRating(this, adItem.getAppId(), 0L));		

		String title = adItem.getTitle();
		TextView titleView = (TextView)endCardView.findViewById(1);
		if (titleView != null) titleView.setText(title);

		String subtitle = adItem.subtitle;
		TextView subtitleView = (TextView)endCardView.findViewById(2);
		if (subtitleView != null) subtitleView.setText(subtitle);

		endCardView.setRating(adItem.rating);
		String joinText = adItem.getActionText(this);
		// A non-empty action text is used as given. Otherwise the config's web or default action
		// text is chosen according to isWebContents.
		if (!AdUtils.isEmpty(joinText)) {
			if (adItem.isWebContents()) {
				endCardView.updateLabel(joinText, false);
			} else {
				// The second argument is true only for texts under 11 characters, so a
				// 10-character text passes true and an 11-character one passes false.
				endCardView.updateLabel(joinText, joinText.length() < 11);
			}
		} else {
			if (adItem.isWebContents())
				endCardView.updateLabel(AdConfig.getInstance().webActionText, false);
			else
				endCardView.updateLabel(AdConfig.getInstance().defaultActionText, true);
			
		}

		// 상단/하단 바 배경색 설정
		View topBar = endCardView.findViewById(16);
		if (topBar != null) topBar.setBackgroundColor(topBarColor);

		View bottomBar = endCardView.findViewById(17);
		if (bottomBar != null) bottomBar.setBackgroundColor(bottomBarColor);
		
		// 엔드카드 클릭 리스너 설정
		AdMediaRetryListener replayListener = new AdMediaRetryListener(this);
		
		View replayView = endCardView.findViewById(4);
		if (replayView != null) replayView.setOnClickListener(replayListener);

		replayView = endCardView.findViewById(6);
		if (replayView != null) replayView.setOnClickListener(replayListener);

		replayView = endCardView.findViewById(3);
		if (replayView != null) replayView.setOnClickListener(replayListener);

		replayView = endCardView.findViewById(1);
		if (replayView != null) replayView.setOnClickListener(replayListener);

		replayView = endCardView.findViewById(2);
		if (replayView != null) replayView.setOnClickListener(replayListener);

		replayView = endCardView.findViewById(19);
		if (replayView != null) replayView.setOnClickListener(replayListener);

		// Removing the player means findViewById(200) returns null, so the next back press closes.
		rootLayout.removeAllViews();
		rootLayout.addView(endCardView);
	}
	
	private void loadFeaturedImage(AdMediaActivity activity, AdItem adItem) {
		if (adItem.getFeatureImageUrl() != null) {
			new FeaturedImageLoadThread(activity, adItem).start();
		}
	}

	/**
	 * Static helper for the thread and handler classes that hold the activity; nulling the field
	 * lets the next completion create a fresh dialog.
	 */
	static void dismissProgressDialog(AdMediaActivity activity) {
		AppLauncher.dismissDialog(activity.progressDialog);
		activity.progressDialog = null;
	}

	/**
	 * Opens the market from the card without notifying onClose or calling finish here.
	 */
	static void gotoMarketFromEndCard(AdMediaActivity activity) {
		activity.adItem.gotoMarket(activity, activity.rootLayout, new EndCardMarketCallback(activity));
	}

	/**
	 * Reports onClose(1). Type 1 ads just finish without the market. Others reset the stored app
	 * id, may request the next ad, and open the market with CloseMarketCallback.
	 */
	static void closeAndGotoMarket(AdMediaActivity activity) {
		if (activity.adListener != null)
			activity.adListener.onClose(1);

		if (activity.adItem.adType == 1) {
			activity.finish();
			return;
		}

		AdPreferences.setLastAppId(activity, 0);

		if ("Y".equals(activity.repeatFlag) && activity.adName != null && activity.adLauncher != null)
			activity.adLauncher.loadVideoAd(activity, activity.adName, activity.adListener, true);

		activity.adItem.gotoMarket(activity, activity.rootLayout, new CloseMarketCallback(activity));
	}
		
}
