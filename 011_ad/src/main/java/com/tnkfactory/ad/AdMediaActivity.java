package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.io.File;
import java.text.MessageFormat;

/** 광고 동영상을 보여주는 Activity Class */
public class AdMediaActivity extends Activity implements OnCompletionListener {
	/** Told of a reward video's events by its view (rwd.VideoAdLayout): close, reward request, shown. */
	public interface VideoEventListener {
		void onClose(int reason);
		void onRewardRequested(com.tnkfactory.ad.rwd.ImageAdItem adItem);
		boolean onAdShown(com.tnkfactory.ad.rwd.ImageAdItem adItem);
	}

	/**
	 * Static handoff, set before the activity starts: the host's video listener, and the loader
	 * of a repeat ad (006's VideoAdManager, 003's VideoAdService). onCreate takes them, so the
	 * program's other starts of this activity get none.
	 */
	private static VideoAdListener pendingVideoListener = null;
	private static VideoAdManager pendingAdLauncher = null;
	private static VideoAdService pendingAdCallback = null;

	/** review에 사용할 앱 객체 */
	AppDTO appDTO = null;
	/** 비디오를 cache해둘 Directory */
	private File cacheDir = null;
	/** 비디오를 cache해둘 file 이름 */
	private String videoFileName = null;
	/** 비디오가 위치한 (remote)url */
	private String videoUrl = null;
	/** 가장 처음에 세팅된 parent View */
	RelativeLayout parentView = null;
	/** 비디오 재생을 위한 view object */
	private MediaView videoView = null;
	/** 비디오 재생시 남은 시간을 보여줄 text view */
	private TextView timeView = null;
	/** review가 끝난 이후, 즉 동영상을 보고나서 출력할 포스트 광고를 위한 view */
	private MediaPostView mediaPostView = null;
	private boolean viewCompleted = false;
	private boolean replay = false;
	private Resources resources = null;
	private VideoAdListener videoListener = null;
	private VideoAdManager adLauncher = null;
	private VideoAdService adCallback = null;
	/** "Y" for a repeat ad: when it closes, the next ad of adName is loaded. */
	private String repeatFlag = null;
	private String adName = null;

	public static void setVideoListener(VideoAdListener listener) {
		pendingVideoListener = listener;
	}

	public static void setAdLauncher(VideoAdManager adLauncher) {
		pendingAdLauncher = adLauncher;
	}

	static void setAdCallback(VideoAdService adCallback) {
		pendingAdCallback = adCallback;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//setting full screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window settings come before setContentView, because requestWindowFeature throws
		// once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
																   ViewGroup.LayoutParams.FILL_PARENT);
		parentView = new RelativeLayout(this);
		parentView.setLayoutParams(params);
		
		setContentView(parentView);
		
		resources = Resources.getResources();
		
		//quering review information.
		Intent intent = getIntent();
		// The launching intent must carry an AppDTO under "extra_app_dto"; without it the next
		// line throws.
		appDTO = intent.getParcelableExtra("extra_app_dto");
		repeatFlag = intent.getStringExtra("extra_repeat");
		adName = intent.getStringExtra("extra_name");
		videoListener = pendingVideoListener;
		adLauncher = pendingAdLauncher;
		adCallback = pendingAdCallback;
		pendingVideoListener = null;
		pendingAdLauncher = null;
		pendingAdCallback = null;
		
		//play the review's video from its url.
		if (appDTO.videoUrl != null) {
			videoUrl = appDTO.videoUrl;
			setupMediaView();
		} else {
			// Without an explicit URL, the address is built from the app id; app 123 gives
			// VIDEO_URL + "123.mp4".
			videoUrl = ServerUrl.of(PacketService.VIDEO_URL + String.valueOf(appDTO.appId) + ".mp4");
			setupMediaView();
		}
		
		if (videoListener != null) {
			videoListener.onShow();
		}
	}

	@Override
	public void onBackPressed() {
		tellClose(0);
		super.onBackPressed();
	}

	/**
	 * Tells the host's listener of the close (1: to the store or page) and, for a repeat ad, loads
	 * the next one with the same listener.
	 */
	private void tellClose(int closeType) {
		if (videoListener != null) {
			videoListener.onClose(closeType);
		}
		if ("Y".equals(repeatFlag) && adName != null) {
			if (adLauncher != null) {
				adLauncher.loadVideoAd(this, adName, videoListener, true);
			}
			if (adCallback != null) {
				adCallback.loadAd(this, adName, videoListener, true);
			}
		}
	}

	public void onCompletion(MediaPlayer mp) {
		viewCompleted = true;
		
		// On a replay, the post view is shown as already paid and the server is not asked again.
		if (replay) {
			setupMediaPostView(0, "", true);
			return;
		}
		
		if (videoListener != null) {
			videoListener.onVideoCompleted(false);
		}
		
		ServiceTask serviceTask = TnkCore.getInstance(this).serviceTask();
		serviceTask.payForVideoView(this, appDTO.appId, new ServiceCallback() {
			public void onReturn(Context context, Object retobj) {
				ValueObject retVO = (ValueObject)retobj;
				// A null or empty reply is ignored, and the finished video stays on screen.
				if (retVO == null || retVO.size() == 0) { return; }
				
				int resultCode = retVO.getInt("ret_cd");
				switch (resultCode) {
				// Code 0 means the view was paid. The app is recorded as paid with type 3, and the
				// post view shows the points.
				case 0:
					//해당 앱에 대한 결제 기록.
					Settings.addPayedApp(AdMediaActivity.this, String.valueOf(appDTO.appId),
							            3, "__tnk_video_", null);
					
					//포인트가 지급된 경우 broadcast를 날려준다.
					int payPoint = retVO.getInt("pay_pnt", 0);
					// The broadcast goes out only when points were actually paid. setPackage
					// limits delivery to this app's own receivers.
					if (payPoint > 0) {
						Intent intent = new Intent("com.tnkfactory.ad.PPI_ACTION_COMPLETED");
						intent.putExtra("pay_pnt", payPoint);
						intent.putExtra("actn_id", retVO.getInt("actn_id"));
						intent.putExtra("tr_id", retVO.getLong("tr_id"));
						intent.putExtra("app_id", retVO.getString("app_id"));
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
					}
					
					setupMediaPostView(payPoint, appDTO.pointUnit, false);
					break;
				// Codes 1, 2 and 9 mean the ad is not available, so the activity closes after the
				// alert.
				case 1:
				case 2:
				case 9:
					Utils.showAlert(AdMediaActivity.this, Resources.getResources().error_no_adv);
					finish();				
					return;
				// Code 4 shows the post view in its already-paid form.
				case 4:
					setupMediaPostView(0, "", true);
					break;
				// Codes 3 and 5 show an alert but leave the activity open.
				case 3:
				case 5:
					Utils.showAlert(AdMediaActivity.this, Resources.getResources().error_inconsistent);
					break;
				default:
					Utils.showAlert(AdMediaActivity.this, Resources.getResources().error_system);
					finish();
					break;
				}
			}
			
			// Any request failure alerts and closes the activity.
			public void onError(Context context, Throwable th) {
				super.onError(context, th);
				Utils.showAlert(AdMediaActivity.this, Resources.getResources().error_system);
				finish();
			}
		});
		
	}
	
	private void setupMediaView() {
		RelativeLayout.LayoutParams videoLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoView = new MediaView(this);
		videoView.setLayoutParams(videoLayoutParam);
		videoView.setOnCompletionListener(this);
		
		// The cached file path is used only when no URL is set.
		if (videoUrl != null) {
			videoView.setPath(videoUrl);
		} else {
			File videoFile = new File(cacheDir, videoFileName);
			videoView.setPath(videoFile.getPath());
		}
		
		RelativeLayout.LayoutParams timerLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		timerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		timerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		timeView = new TextView(this);
		timeView.setLayoutParams(timerLayoutParam);
		timeView.setTextColor(Color.WHITE);
		timeView.setTextSize(22.0f);
		// The media view writes the remaining play time into this text view.
		videoView.setTimeTextView(timeView);
		
		// Clearing the parent first lets this method also serve the replay button, swapping the
		// post view for a new player.
		parentView.removeAllViews();
		parentView.addView(videoView);
		parentView.addView(timeView);
	}
	
	/** 동영상 리뷰가 끝났을 때, 추가 정보를 보여줄 post view를 Setting한다. */
	void setupMediaPostView(int payedPoint, String pointUnit, boolean isPrevPayed) {
		// Ids 3, 1, 2, 6, 7 and 8 must exist in the MediaPostView layout. A missing id returns
		// null and the setText or listener call after it throws.
		mediaPostView = MediaPostView.inflate(this);
		
		Bitmap logoImage = AdIconCache.getInstance().getImage(appDTO.appId);
		if (logoImage != null) {
			ImageView logoImageView = (ImageView)mediaPostView.findViewById(AdItemView.ID_LOGO_IMAGE);
			logoImageView.setImageBitmap(logoImage);
		}
		
		TextView appNameView = (TextView)mediaPostView.findViewById(1);
		appNameView.setText(appDTO.appName);
		
		TextView rewardTextView = (TextView)mediaPostView.findViewById(2);
		if (isPrevPayed) {
			rewardTextView.setText(resources.already_paid);
		} else {
			// The pattern gets the paid points as argument {0} and the unit as {1}.
			rewardTextView.setText(MessageFormat.format(resources.just_payed, payedPoint, pointUnit));
		}
		
		//setting up a detail text.
		TextView detailTextView = (TextView)mediaPostView.findViewById(6);
		String descText = Utils.getDescriptionText(appDTO, true);
		detailTextView.setText(Html.fromHtml(descText));
		
		Button replayButton = (Button)mediaPostView.findViewById(7);
		replayButton.setText(resources.video_replay);
		replayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				replay = true;
				setupMediaView();
			}
		});
		
		Button actionButton = (Button)mediaPostView.findViewById(8);
		// Apps with os type "W" get the join label; all others get the install label.
		if ("W".equals(appDTO.osType)) {
			actionButton.setText(resources.join);
		} else {
			actionButton.setText(resources.app_install);
		}
		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tellClose(1);
				Utils.gotoMarketOrWebPage(AdMediaActivity.this, appDTO);
				finish();
			}
		});
		
		parentView.removeAllViews();
		parentView.addView(mediaPostView);
	}
	
}
