/*
 * Shows a VAST video ad by building a media player, overlay controls and tracking pings inside a
 * container that can have rounded corners. The AdMediaView reports start and completion through a
 * VideoPlayListener. On start, a self-rescheduling progressTask runs every 200 ms: it updates the
 * progress bar, countdown and skip-offset text, and fires each quartile callback and ping once.
 * Play, pause, click-through and skip all go through shared flags (playing, playRequested,
 * panelVisible), which handlePlayState and the attached layout and scroll listeners work with.
 * setAdData must be called before playback or any button tap, because those paths read adData
 * without a null check.
 */
package com.tnkfactory.ad.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.ping.UrlPinger;
import com.tnkfactory.ad.pub.view.AnimationUtils;
import com.tnkfactory.ad.pub.view.LayoutListener;
import com.tnkfactory.ad.pub.view.ScrollListener;

import java.util.ArrayList;

/**
 * 
 * VAST 동영상 광고를 표시하는 View (뷰)
 *
 */
@SuppressLint("ViewConstructor")
public class VideoAdView extends RelativeLayout {

	/**
	 * Replaced in buildLayout with MATCH_PARENT params and given to the container;
	 * setVideoFrameLayoutParams afterwards only reassigns this field.
	 */
	public RelativeLayout.LayoutParams layoutParams = null;

	public RelativeLayout container;
	public AdMediaView videoPlayer;
	public ToggleButton playButton;
	public ToggleButton volumeButton;
	public ImageView linkButton;
	public ImageView skipButton;
	public ImageView progressBar;
    public TextView countdownText;
    public TextView remainingText;

	/**
	 * Video length in ms, taken from the player's onStart. progressTask does nothing while it is
	 * 0, which also keeps its division from running on zero.
	 */
	public int duration = 0;
	public boolean looping;
	public boolean autoStart = false;
	public boolean keepRatio = true;
	public boolean panelVisible = true;
	public boolean muted = false;
	public boolean playing = false;
	public boolean paused = false;
	public boolean pausedByUser = false;
	/**
	 * Set when playback is wanted (loop mode, auto-start or a play tap). handlePlayState only
	 * starts the player while this is true and nothing is playing.
	 */
	public boolean playRequested = false;
	public VideoActionListener videoActionListener = null;
	public VideoProgressListener videoProgressListener = null;
	
	public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
	public ViewTreeObserver.OnScrollChangedListener scrollChangedListener = null;

	public String clickUrl;
	public ArrayList<String> clickTrackUrls;

	public interface VideoActionListener {
		void onPlay(View v);

		void onPause(View v);
	}

	public interface VideoProgressListener {
		void onProgress(int progress);
	}

	public interface VideoPlayListener {
		void onStart(int duration);

		void onComplete();
	}

	public boolean ended = false;
	
	/**
	 * Each quartile is reported once until its flag is cleared; progressTask sets them and the
	 * static setters below can reset them.
	 */
	public boolean firstQuartileSent = false;
	public boolean midpointSent = false;
	public boolean thirdQuartileSent = false;

	public boolean skippable = false;
	public boolean showTime = false;

	public AdResponse adData;
    /**
     * 비디오 광고(VAST) 재생을 위한 뷰
     * @param context
     * @param playOption
     * @param loop
     * @param showTimePercent
     */
	public VideoAdView(Context context, int playOption, boolean loop, int showTimePercent) {
		super(context);
		this.looping = loop;
		// Loop mode counts as a request to play, so handlePlayState can start it without a tap.
		if(this.looping) {
			playRequested = true;
		}
		buildLayout(context, playOption, showTimePercent);
	}

	public Runnable progressTask = new Runnable() {

		// 0.2초 단위로 프로그레스를 업데이트
		public void run() {
			// Nothing runs until onStart has stored a duration.
			if (duration > 0) {
				int timeLeft = videoPlayer.getPlayTimeLeft();
				long currentPosition = videoPlayer.getPlayCurrentTime();

				if (remainingText != null) {
					long skipOffsetSec = 0;

					// Parses an HH:MM:SS(.mmm) or MM:SS offset into seconds, e.g. "00:00:05.500"
					// drops the fraction and gives 5, and "01:30" gives 90. A malformed number
					// falls back to 0.
					if (adData.skipOffset != null) {
						final String[] skipOffset = adData.skipOffset.split(":");

						try {
							if (skipOffset.length == 3) {

								int idx = skipOffset[2].indexOf(".");
								if (idx != -1) {
									skipOffset[2] = skipOffset[2].substring(0, idx);
								}

								skipOffsetSec = skipOffsetSec + Integer.parseInt(skipOffset[0]) * 3600 +
										Integer.parseInt(skipOffset[1]) * 60 +
										Integer.parseInt(skipOffset[2]);
							}
							else if (skipOffset.length == 2) {
								skipOffsetSec = skipOffsetSec + Integer.parseInt(skipOffset[0]) * 60 +
										Integer.parseInt(skipOffset[1]);
							}
						} catch (NumberFormatException e) {
							skipOffsetSec = 0;
						}
					}

					// Reuses currentPosition as the seconds left before skipping is allowed, with
					// ms truncated, e.g. offset 5 at 2300 ms gives 5 - 2 = 3.
					currentPosition = skipOffsetSec - (currentPosition / 1000);

					// The text is cleared while not playing, when no offset is given, or once the
					// offset has passed.
					if (!playing || TextUtils.isEmpty(adData.skipOffset) || currentPosition < 0) {
						remainingText.setText("");
					} else {
						remainingText.setText(currentPosition + " 초 남았습니다.");
					}

				}

				// A negative time left ends this run without rescheduling, so the loop stops until
				// onStart posts it again.
				if (timeLeft < 0) {
					return;
				}

				// Fraction played, e.g. duration 20000 with 15000 ms left gives 0.25.
				float progress = (float)(duration - timeLeft) / duration;

				// 프로그레스 진행 (Play 중에만).
				if (progressBar != null) {
					ClipDrawable progressDrawable = (ClipDrawable)progressBar.getDrawable();
					if (playing) {
						if (progressDrawable != null) {
							// ClipDrawable levels span 0 to 10000, so 0.25 becomes level 2500 and
							// reveals a quarter of the bar.
							int level = (int)(progress * 10000);
							progressDrawable.setLevel(level);
						}
					} else {
						if (progressDrawable != null) {
							progressDrawable.setLevel(0);
						}
					}
				}

				// 카운트다운
				if (countdownText != null) {
					// Shows whole seconds left, e.g. 4800 ms shows "4"; the last 300 ms show
					// nothing.
					if (playing && timeLeft > 300) {
						int seconds = timeLeft / 1000;
						countdownText.setText(String.valueOf(seconds));
					} else {
						countdownText.setText("");
					}
				}

				// playing 중이면 자신을 0.2 초 후에 스케줄.
				if (playing) {
					// Rescheduled only while playing; pausePlayback and onComplete also remove
					// pending runs.
					postDelayed(this, 200);
				}

				// Quartiles are reported only when a progress listener is set, and the cast
				// requires it to be an AdContainerLayout.VideoProgressAdapter. The three checks
				// are independent, so a jump from 0.2 to 0.8 fires 25, 50 and 75 in the same run.
				if(videoProgressListener != null) {
					if(progress >= 0.25 && !firstQuartileSent) {
						firstQuartileSent = true;
						((AdContainerLayout.VideoProgressAdapter) videoProgressListener).onProgress(25);
						if(adData.eventUrls != null && adData.eventUrls.firstQuartile != null) {
							UrlPinger.getInstance().pingAll(adData.eventUrls.firstQuartile);
						}
					}

					if(progress >= 0.5 && !midpointSent) {
						midpointSent = true;
						((AdContainerLayout.VideoProgressAdapter) videoProgressListener).onProgress(50);
						if(adData.eventUrls != null && adData.eventUrls.midpoint != null) {
							UrlPinger.getInstance().pingAll(adData.eventUrls.midpoint);
						}
					}


					if(progress >= 0.75 && !thirdQuartileSent) {
						thirdQuartileSent = true;
						((AdContainerLayout.VideoProgressAdapter) videoProgressListener).onProgress(75);
						if(adData.eventUrls != null && adData.eventUrls.thirdQuartile != null) {
							UrlPinger.getInstance().pingAll(adData.eventUrls.thirdQuartile);
						}
					}
				}
			}
		}
	};

    /**
     * 패널 (재생/일시정지 버튼, 음량 버튼) 을 잠시후 사라지게 한다.
     */
	public Runnable hidePanelTask = new Runnable() {

		public void run() {
			// visible 일때만 처리.
			if (panelVisible && videoPlayer.getPlayTimeLeft() > 0) {
				setPanelVisible(false);
			}
		}
	};

	/**
	 * When eventUrls exist, the play button is hidden rather than toggled. The fade animation
	 * plays only when a visible button is being hidden. With showTime the countdown stays visible
	 * whatever the panel state.
	 */
	private void setPanelVisible(boolean isVisible) {
		panelVisible = isVisible;
		int vis = isVisible ? View.VISIBLE : View.INVISIBLE;

		if (playButton != null) {
			if(adData.eventUrls != null) {
				playButton.setVisibility(View.INVISIBLE);
			}
			else if(playButton.getVisibility() != vis) {
				playButton.setVisibility(vis);
				if (vis == View.INVISIBLE) {
					playButton.startAnimation(AnimationUtils.getAnimation(2));
				}
			}
		}
		if (volumeButton != null) {
			volumeButton.setVisibility(vis);
		}
		if (countdownText != null) {
			if (showTime) {
				countdownText.setVisibility(View.VISIBLE);
			}
			else {
				countdownText.setVisibility(vis);
			}
		}
	}

	/**
	 * 광고 데이터(VAST) 설정
	 * @param response
	 */
	public void setAdData(AdResponse response) {
		this.adData = response;
	}

	/**
	 * 비디오 동작 리스너 설정
	 * @param listener
	 */
	public void setVideoActionListener(VideoActionListener listener) {
		videoActionListener = listener;
	}

	/**
	 * 비디오 플레이어 위치조정을 위한 레이아웃 세팅
	 * @param lp
	 */
	public void setVideoFrameLayoutParams(RelativeLayout.LayoutParams lp) {
		this.layoutParams = lp;
	}

	/**
	 * 재생 진행 상황 리스너 설정
	 * @param listener
	 */
	public void setVideoProgressListener(VideoProgressListener listener) {
		videoProgressListener = listener;
	}

	/**
	 * 재생 요청 여부에 따라 재생을 시작하거나 일시정지한다.
	 */
	public static void handlePlayState(VideoAdView view, boolean wannaPlay) {

		if (wannaPlay == true) {
			// play를 원하고 play을 요청했고 재생중이 아닌경우
			if (view.playRequested && !view.playing) {
				if (view.playButton != null) {
					// Checks the button so its state matches playback, then schedules the panel to
					// hide 700 ms after play starts.
					view.playButton.setChecked(true);
				}
				if (view.videoPlayer != null) {
					view.videoPlayer.play();
					view.postHidePanel(700);
				}
			}
		}
		else {
			// play 을 원치 않는데 플레이 중이면 pause
			if (view.playing) {
				// Pausing here keeps playRequested, so a later call with wannaPlay true resumes
				// playback.
				view.pausePlayback();
			}
		}
	}

	public void setMediaPath(String path) {
		videoPlayer.setMediaPath(path);
	}

	/**
	 * A checked volume button means muted, and setSelected mirrors it for the drawable state. Only
	 * the field and the button change here; the player volume is untouched.
	 */
	public void setMuteOnStart(boolean muteOnStart) {
		this.muted = muteOnStart;
		if (volumeButton != null) {
			volumeButton.setChecked(muteOnStart);
			volumeButton.setSelected(muted);
		}
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
		// Passing false leaves playRequested as it was.
		if(this.autoStart == true) {
			playRequested = true;
		}
	}

	/**
	 * 비디오 재생비율의 유지 여부 설정
	 * @param keepRatio
	 */
	public void setKeepRatio(boolean keepRatio) {
		this.keepRatio = keepRatio;
	}
	
	/**
	 * API >= 21 Lollipop 이상에서 사용 가능한 기능으로써
	 * 영상이 표시되는 View 를 Round 화
	 * 
	 * @param round
	 */
	public void setVideoClipRound(int round) {
		// Outline providers need API 21, so on older versions this call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			container.setOutlineProvider(new RoundOutlineProvider(round));
		}
	}

	public static void handleError(VideoAdView view, int errorType, String errorData) {
		// Maps MediaPlayer error codes to the numeric codes sent with errorData through
		// postTrackingUrl; any other code sends nothing.
		switch(errorType) {
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				view.postTrackingUrl(errorData, 403);
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				view.postTrackingUrl(errorData, 405);
				break;
			case MediaPlayer.MEDIA_ERROR_IO:
				view.postTrackingUrl(errorData, 401);
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				view.postTrackingUrl(errorData, 402);
				break;
		}
	}
	
	/**
	 * 동영상 재생을 중지한다.
	 */
	public void stopPlayback() {
		// Unlike a plain pause, clearing playRequested stops handlePlayState from restarting
		// playback later.
		playRequested = false;
		pausePlayback();
	}

	/**
	 * 일시정지 처리
	 */
	public final void pausePlayback() {
		if (playButton != null) {
			playButton.setChecked(false);
		}
		// Only acts while playing, so a pause with nothing playing only unchecks the button.
		if (videoPlayer != null && playing) {

			MediaPlayer mediaPlayer = videoPlayer.mediaPlayer;
			if (mediaPlayer != null) {
				// The player's playState is set to 4 before pausing, even if the MediaPlayer is no
				// longer playing.
				videoPlayer.playState = 4;
				if (mediaPlayer.isPlaying()) {
					videoPlayer.mediaPlayer.pause();
					videoPlayer.onPaused();
				}
				// The playing flag, the progress loop and the pause ping are handled only when the
				// player has a play listener, which buildLayout installs.
				if (videoPlayer.playListener != null) {
					videoPlayer.mediaPlayer.getCurrentPosition();
					// 재생 리스너의 일시정지 처리
					setPlaying(this, false);
					removeCallbacks(progressTask);
					if (adData.eventUrls != null && !adData.eventUrls.pause.isEmpty()) {
						UrlPinger.getInstance().pingAll(adData.eventUrls.pause);
					}
				}
				videoPlayer.getPlayCurrentTime();
			}

			// After a pause the panel is shown and any pending hide is cancelled, since -1 only
			// cancels.
			setPanelVisible(true);
			postHidePanel(-1);
		}
	}

	/**
	 * 패널을 delay 후 사라지게 한다. delay 가 0 이하이면 예약만 취소한다.
	 *
	 * @param delay ms
	 */
	public final void postHidePanel(long delay) {
		// Removing first keeps at most one pending hide, so a new delay replaces an older one.
		removeCallbacks(hidePanelTask);
		if(delay > 0) {
			postDelayed(hidePanelTask, delay);
		}
	}

	public final void buildLayout(final Context context, final int playOption, int showTimePercent) {
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		container = new RelativeLayout(context);
		container.setLayoutParams(layoutParams);
		this.addView(container);

		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoPlayer = new AdMediaView(context);
		videoPlayer.setLayoutParams(lp);
		videoPlayer.setVideoPlayListener(new VideoPlayListener() {
			@Override
			public void onStart(int duration) {
				// the progress loop runs while playing; it sends the quartiles
				VideoAdView.this.duration = duration;
				setPlaying(VideoAdView.this, true);
				removeCallbacks(progressTask);
				post(progressTask);
			}

			@Override
			public void onComplete() {
				setPlaying(VideoAdView.this, false);
				setEnded(VideoAdView.this, true);
				removeCallbacks(progressTask);
				// Completion pings the complete URLs and reports 100 directly, without the
				// VideoProgressAdapter cast used for quartiles.
				if (adData != null && adData.eventUrls != null && !adData.eventUrls.complete.isEmpty()) {
					UrlPinger.getInstance().pingAll(adData.eventUrls.complete);
				}
				if (videoProgressListener != null) {
					videoProgressListener.onProgress(100);
				}
			}
		});
		container.addView(videoPlayer);

		// Loop mode gets only the muted, looping player and none of the controls. Those fields
		// stay null, which is why other methods check them for null.
		if (this.looping) {
			videoPlayer.setLooping(true);
			videoPlayer.setMute(true);
			return;
		}

		// Converts 50 dp to pixels for the current screen density.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		playButton = new ToggleButton(context);
		playButton.setLayoutParams(params);
		playButton.setText(null);
		playButton.setTextOn(null);
		playButton.setTextOff(null);
		playButton.setBackgroundResource(R.drawable.btn_video_play);
		playButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ToggleButton btn = (ToggleButton) v;
				if (videoPlayer != null) {
					// The toggle has already flipped when onClick runs, so checked means the user
					// asked to play.
					if (btn.isChecked()) {
						playRequested = true;
						videoPlayer.play();
						postHidePanel(700);
					}
					else {
						stopPlayback();
					}
				}
			}
		});

		container.addView(playButton);

		size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		params = new LayoutParams(size, size);
		// Bit 1 of showTimePercent puts the volume button on the left and bit 2 at the bottom,
		// e.g. 3 gives bottom-left and 0 gives top-right.
		if ((showTimePercent & 1) == 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		if ((showTimePercent & 2) == 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		// Margins are a quarter of the 20 dp button size.
		params.bottomMargin = params.topMargin = params.rightMargin = params.leftMargin = size / 4;
		volumeButton = new ToggleButton(context);
		volumeButton.setLayoutParams(params);
		volumeButton.setText(null);
		volumeButton.setTextOn(null);
		volumeButton.setTextOff(null);
		volumeButton.setBackgroundResource(R.drawable.btn_video_volume);
		volumeButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (v != null) {
					ToggleButton btn = (ToggleButton) v;

					muted = btn.isChecked();
					if (muted) {
						if (adData.eventUrls != null && !adData.eventUrls.mute.isEmpty()) {
							UrlPinger.getInstance().pingAll(adData.eventUrls.mute);
						}
					} else {
						if (adData.eventUrls != null && !adData.eventUrls.unmute.isEmpty()) {
							UrlPinger.getInstance().pingAll(adData.eventUrls.unmute);
						}
					}
					// The player volume follows the toggle, and the matching mute or unmute ping
					// is sent first.
					videoPlayer.setVolumeOn(!muted);
				}

			}
		});
		container.addView(volumeButton);
		// Applies any mute state already stored in muted.
		volumeButton.setChecked(muted);
		volumeButton.setSelected(muted);

		// Bit 1 of playOption adds a 2 dp green progress bar. The bar is added to this view rather
		// than the container, so the container's rounded outline does not clip it. Bit 2 adds the
		// countdown text.
		if ((playOption & 1) != 0) {
			size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
			params = new LayoutParams(LayoutParams.MATCH_PARENT, size);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			progressBar = new ImageView(context);
			progressBar.setLayoutParams(params);
			progressBar.setBackgroundColor(0);
			progressBar.setScaleType(ImageView.ScaleType.FIT_XY);
			@SuppressWarnings("deprecation")
			ClipDrawable clip = new ClipDrawable(new ColorDrawable(0xff00bb00), Gravity.LEFT, android.graphics.drawable.ClipDrawable.HORIZONTAL);
			clip.setLevel(0);
			progressBar.setImageDrawable(clip);
			addView(progressBar);
		}

		if ((playOption & 2) != 0) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = 10;
			params.bottomMargin = 10;
			countdownText = new TextView(context);
			countdownText.setLayoutParams(params);
			countdownText.setTextColor(0xffffffff);
			countdownText.setTextSize(14);
			container.addView(countdownText);
		}

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = 10;
		params.topMargin = 10;
		remainingText = new TextView(context);
		remainingText.setLayoutParams(params);
		remainingText.setTextColor(0xffffffff);
		remainingText.setTextSize(18);
		container.addView(remainingText);

		
		// click 버튼 완성.
		size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		params = new LayoutParams(size, size);
		linkButton = new ImageView(context);
		linkButton.setLayoutParams(params);
		linkButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Clicks count only while playing. After opening the browser, playback stops but
				// playRequested is set back to true, so handlePlayState(view, true) can resume on
				// return.
				if (videoPlayer != null && playing) {
					if (clickTrackUrls != null && !clickTrackUrls.isEmpty()) {
						UrlPinger.getInstance().pingAll(clickTrackUrls);
					}
					if (!TextUtils.isEmpty(clickUrl)) {
						try {
							Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(clickUrl));
							browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
							// The browser application id extra tells the browser which app opened
							// the link, so it can reuse that app's tab.
							browserIntent.putExtra("com.android.browser.application_id", context.getApplicationContext().getPackageName());
							context.startActivity(browserIntent);
						} catch (Throwable t) {
							t.printStackTrace();
						}

						stopPlayback();
						playRequested = true;
					}
				}
			}
		});
		container.addView(linkButton);

		skipButton = new ImageView(context);
		skipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (videoPlayer != null && playing) {
					if (adData != null && adData.eventUrls != null && !adData.eventUrls.skip.isEmpty()) {
						UrlPinger.getInstance().pingAll(adData.eventUrls.skip);
					}
					if (videoProgressListener != null) {
						// Skipping closes the ad through AdContainerLayout.sendEvent on the
						// adapter's container, which needs videoProgressListener to be a
						// VideoProgressAdapter.
						AdContainerLayout.sendEvent(((AdContainerLayout.VideoProgressAdapter) videoProgressListener).container, AdListener.CLOSE_SIMPLE);
					}
				}
			}
		});
		// setOnClickListener makes a view clickable, so this line must come after it for the skip
		// button to start disabled.
		skipButton.setClickable(false);
		container.addView(skipButton);
	}

	/**
	 * Sends the request on a new thread to keep network work off the UI thread; a failure to start
	 * the thread is only logged.
	 */
	public final void postTrackingUrl(final String url, final int errorType) {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					UrlPinger.getInstance().requestUrl(url, errorType);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Nulling these fields lets onAttachedToWindow register fresh listeners on the next
		// attach.
		if (globalLayoutListener != null) {
			getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
			globalLayoutListener = null;
		}
		if (scrollChangedListener != null) {
			getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
			scrollChangedListener = null;
		}
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The null checks stop a second listener being registered if the view is attached again
		// without a detach in between.
		if (globalLayoutListener == null) {
			globalLayoutListener = new LayoutListener(this);
			getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		}
		if (scrollChangedListener == null) {
			scrollChangedListener = new ScrollListener(this);
			getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
		}
	}

	/**
	 * Always consumes the touch; while playing, a press shows the panel and hides it again after 2
	 * s.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN && playing) {
			setPanelVisible(true);
			postHidePanel(2000);
		}
		return true;
	}

	/**
	 * Lets outside callers reach the private setPanelVisible.
	 */
	public static void updatePanelVisible(VideoAdView view, boolean isVisible) {
		view.setPanelVisible(isVisible);
	}

	/**
	 * Each of these static setters only stores a flag, starts or stops nothing, and returns the
	 * value it stored so it can be used inside expressions.
	 */
	public static boolean setFirstQuartileSent(VideoAdView view, boolean sent) {
		view.firstQuartileSent = sent;
		return sent;
	}

	public static boolean setMidpointSent(VideoAdView view, boolean sent) {
		view.midpointSent = sent;
		return sent;
	}

	public static boolean setThirdQuartileSent(VideoAdView view, boolean sent) {
		view.thirdQuartileSent = sent;
		return sent;
	}

	public static boolean setPlaying(VideoAdView view, boolean isPlaying) {
		view.playing = isPlaying;
		return isPlaying;
	}

	public static boolean setAutoStarted(VideoAdView view, boolean autoStarted) {
		view.autoStart = autoStarted;
		return autoStarted;
	}

	public static boolean setEnded(VideoAdView view, boolean ended) {
		view.ended = ended;
		return ended;
	}

	public static boolean setPlayRequested(VideoAdView view, boolean playRequested) {
		view.playRequested = playRequested;
		return playRequested;
	}

	public static boolean setSkippable(VideoAdView view, boolean skippable) {
		view.skippable = skippable;
		return skippable;
	}
}
