/*
 * Shows server-supplied banner ads inside a caller's container view, swapping and replaying them
 * on timers and re-requesting ads when the batch runs out or goes stale. loadAds2 asks the ad
 * service for a batch, and responseCallback stores the rows and starts the loader thread's
 * countdown. Two HandlerThreads keep time: the loader counts down rollCount once a second and then
 * asks for the next ad, and the roller replays the current ad every two seconds. Both send message
 * codes 0, 1 and 2 to this object's handler, whose handleMessage runs showAd, loadAds2 or
 * rollBanner. Those fields are shared with the worker threads, and displayState 2 after destroy
 * makes late callbacks and messages return early.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

/**
 *
 * Banner Ad 관리자. <br>
 * loadAds2() 호출로 광고 요청을 한다. <br>
 * resume()과 pause()를 이용하여 로테이션을 제어한다. <br>
 * destroy() 를 호출하여 Resource garbage 처리를 해 주어야 한다. <br>
 * <br>
 *
 */
class BannerAdManager implements Handler.Callback {
	/**
	 * loadState 1 blocks a second loadAds2 until a response arrives. Both response paths set it
	 * back to 0 on failure or to 2 on success.
	 */
	private int loadState = 0; // 광고 요청 상태 : 0 – 요청 가능, 1 – 요청 중, 2 – 요청 완료, 롤링,
                               // 교체 필요
	private int displayState = 0; // 노출 상태 : 0 – Opt Out, Background, 1 – 노출 필요, 롤링 중, 2 – Clean up

	/**
	 * Decoded once for the class and shared by every close button this manager creates.
	 */
	private static final Bitmap closeIcon = BitmapFactory.decodeByteArray(ImageData.closeIconBytes, 0, ImageData.closeIconBytes.length);
	/**
	 * Holds only the most recently created close button, which expandCloseButton changes.
	 */
	private ImageButton closeButton = null;

	private Context context = null;
	private ViewGroup container = null;

	private BannerLoadCallback loadCallback = null;
	private BannerAdListener adListener = null;

	/**
	 * Worker thread whose handler turns countdown ticks into show or reload requests. It is
	 * started in the constructor and quit in destroy.
	 */
	private BannerLoaderThread loaderThread = null;
	private BannerRollerThread rollerThread = null;

	/**
	 * Created with the looper of the thread that runs the constructor. showAd, loadAds2 and
	 * rollBanner run there after the worker threads post codes 0, 1 and 2.
	 */
	private Handler handler = null;

	/**
	 * Ad type code passed to the ad service. Value 26 is the only format resume may restart
	 * rolling for, and loadAds2 stops the roller thread for 90.
	 */
	private int adFormat = 26;
	private String zoneId;
	private boolean pendingRoll = false; // 화면에 보이지 않고 있다가 이후 다시 보여질 때 갱신을 위한 플래그. 로딩이 완료되지 않은 롤링 명령을
	                                     // 보유한다.
	private boolean rolling = false; // 교체중
	private ValueObject adRows = null; // 광고 데이터 묶음
	private Animation enterAnimation = null; // 광고 등장 애니메이션
	private Animation exitAnimation = null; // 광고 퇴장 애니메이션
	/**
	 * Index of the next row nextItem will turn into an item. loadAds2 resets it to 0 for each new
	 * batch.
	 */
	private int rowIndex = 0;
	/**
	 * Seconds-style countdown. showAd sets it from the item, the loader thread decrements it once
	 * per tick, and rollBanner keeps replaying while it is above 2.
	 */
	private long rollCount = 0;
	private long lastLoadTime = 0; // 마지막으로 광고 로드 완료된 시간. 광고로드에 실패한 경우 광고를 삭제해야 할지 판단하기 위함
	/**
	 * Time the banner was first seen hidden or paused, or 0 while visible. resume and
	 * isVisibleToUser compare it with refreshInterval to decide on a fresh request.
	 */
	private long hiddenTime = 0;
	/**
	 * Kept in milliseconds. The server value is in seconds: 60 becomes 60000 ms.
	 */
	private long refreshInterval = 30 * 60 * 1000l; // default 30m

	private AdService adService = null; // 광고 API 서비스 객체

	/**
	 * 생성자
	 * 
	 * @param context
	 * @param container 배너를 추가할 컨테이너 뷰
	 */
	public BannerAdManager(Context context, ViewGroup container) {
		// The worker thread is started here before any schedule call, because its lazily created
		// handler needs getLooper, which waits until the thread is running.
		this.context = context;
		this.container = container;

		loadState = 0;
		// Starts in the shown state, so the first loaded ad can appear without a resume call.
		displayState = 1;

		this.adService = ServiceProvider.getInstance(context).getAdService();

		loaderThread = new BannerLoaderThread();
		handler = new Handler(this);
		loaderThread.setPriority(6);
		loaderThread.start();
	}

	/**
	 * 로딩 콜백 설정
	 * 
	 * @param loadCallback
	 */
	public void setLoadCallback(BannerLoadCallback loadCallback) {
		this.loadCallback = loadCallback;
	}

	/**
	 * 광고 리스너 설정
	 * 
	 * @param adListener
	 */
	public void setAdListener(BannerAdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * 광고 로드
	 * 
	 * @param zoneId
	 * @param adType
	 */
	public void loadAds2(String zoneId, int adType) {
		// Stored before the destroyed and in-flight checks so that later reload messages reuse
		// this zone and format.
		this.zoneId = zoneId; // 롤링을 위한 광고 요청 정보 저장
		this.adFormat = adType;

		if (displayState == 2) {
			Logger.e("BannerAdManager : Banner has been destroyed.");
			return;
		}
		if (loadState == 1) {
			Logger.e("BannerAdManager : Ad already requested.");
			return;
		}

		// When the interval check refuses, a reload is tried again in 20 seconds and the caller
		// gets error code -4. loadState stays as it was.
		if (!AdIntervalChecker.isRequestAllowed(context.getApplicationContext(), zoneId)) {
			Logger.d("BannerAdManager loadAds() : interval check and canceled.");

			if (loaderThread != null) {
				loaderThread.scheduleReloadDelayed(20 * 1000l);
			}
			if (loadCallback != null) {
				loadCallback.onFail(-4);
			}
			return;
		}

		// Everything below prepares for a fresh batch. Old rows, position, countdown and refresh
		// interval are dropped so stale timers cannot show an item from the previous batch.
		loadState = 1;

		adRows = null;
		rowIndex = 0;
		rollCount = 0;
		refreshInterval = 30 * 60 * 1000l; // default 30m

		// 로딩 중 타이머 해제
		if (rollerThread != null) {
			rollerThread.cancelRoll();
		}
		if (loaderThread != null) {
			loaderThread.cancelLoad();
		}

		if (adType == 90) {
			stopRollerThread();
		}

		// The result arrives at responseCallback, which moves loadState out of 1.
		adService.requestBannerAds(context, adType, zoneId, this.responseCallback);
	}

	/**
	 * 광고를 재개하고 로테이션을 시작
	 */
	public void resume() {
		// A destroyed manager stays destroyed. Only pause, resume and loadAds2 check for it, and
		// none of them revive it.
		if (displayState == 2) {
			Logger.e("BannerAdManager : Banner has been destroyed.");
			return;
		}

		displayState = 1;

		// Nothing is rescheduled while a show is already pending or a request is in flight,
		// because either path will restart the timers itself.
		if (!pendingRoll && loadState != 1 && loaderThread != null) {
			// Example with the default 30-minute interval: hidden for 31 minutes means a new
			// request, and hidden for 5 minutes resumes the countdown 300 ms later.
			if (hiddenTime > 0 && (System.currentTimeMillis()-hiddenTime) >= refreshInterval) {
				loaderThread.scheduleReload();
			}
			else {
				loaderThread.scheduleLoadDelayed(300);
				// Rolling restarts only for format 26 with more than 3 ticks left, so a nearly
				// expired ad is not replayed just before it is replaced.
				if (rollerThread != null && adFormat == 26 && !rolling && rollCount > 3) {
					rolling = true;
					rollerThread.scheduleRoll(300);
				}
				else {
					rolling = false;
				}
			}
			// Clearing the hidden time here means the next hide starts a new measurement.
			hiddenTime = 0;
		}
	}

	/**
	 * 광고를 일시 정지 시킨다.
	 */
	public void pause() {
		if (displayState == 2) {
			Logger.e("BannerAdManager : Banner has been destroyed.");
			return;
		}

		displayState = 0;

		// Keeps the earliest hide time if isVisibleToUser has already recorded one, so repeated
		// pauses do not shorten the measured hidden period.
		if (hiddenTime == 0) {
			hiddenTime = System.currentTimeMillis();
		}

		pendingRoll = false;
		rolling = false;

		// 실행 예정인 광고타이머 해제
		if (rollerThread != null) {
			// Pending ticks are removed from both worker queues. resume must schedule them again,
			// since nothing else restarts them while displayState is 0.
			rollerThread.cancelRoll();
		}
		if (loaderThread != null) {
			loaderThread.cancelLoad();
		}

		// Stops any enter or exit animation on the current banner while it is off screen.
		if (container != null && container.getChildAt(0) != null) {
			container.getChildAt(0).clearAnimation();
		}
	}

	/**
	 * Clean up all resources.
	 */
	public void destroy() {
		// Set first so that responses or messages arriving during teardown see state 2 and return.
		displayState = 2;

		// 쓰래드 삭제
		stopLoaderThread();
		stopRollerThread();

		if (handler != null) {
			// Drops queued show, reload and roll requests that the worker threads already posted
			// to this handler.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (loadCallback != null) {
			loadCallback = null;
		}

		if (container != null) {
			container.removeAllViews();
			container = null;
		}
	}

	/**
	 * 광고를 보유 여부 확인
	 * 
	 * @return true – 광고를 가지고 있는 경우
	 */
	public boolean hasAds() {
		// Counts rows in the current batch, not views on screen, so it stays true after the last
		// row has been shown until loadAds2 clears adRows.
		if (getItemCount() > 0)
			return true;
		return false;
	}

	/**
	 * 일시정지 상태 확인
	 * 
	 * @return true – 광고가 노출을 멈춘 상태
	 */
	public boolean isPaused() {
		// True both while paused (0) and after destroy (2).
		return displayState != 1;
	}

	/**
	 * 로더 쓰레드 중지
	 */
	private void stopLoaderThread() {
		if (loaderThread != null) {
			// On API 18 and later quitSafely lets messages already due run before the looper
			// stops, while quit drops every pending message.
			if (Build.VERSION.SDK_INT >= 18) {
				loaderThread.quitSafely();
			}
			else {
				loaderThread.quit();
			}
			loaderThread = null;
		}
	}

	/**
	 * 교체 쓰레드 중지
	 */
	private void stopRollerThread() {
		if (rollerThread != null) {
			if (Build.VERSION.SDK_INT >= 18) {
				rollerThread.quitSafely();
			}
			else {
				rollerThread.quit();
			}
			rollerThread = null;
		}
	}

	/**
	 * 다음 광고 데이터를 리턴한다.
	 * 
	 * @return
	 */
	private BannerAdItem nextItem() {
		// The index advances only when an item was built. A failure leaves rowIndex in place, and
		// showAd treats the null as the end of the batch.
		try {
			BannerAdItem item = getItem(rowIndex);
			if (item != null) {
				rowIndex++;
			}
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 
	 * @param index
	 * @return
	 */
	private BannerAdItem getItem(int index) {
		try {
			// Any failure building the item, including an index past the last row, is turned into
			// null by the catch below.
			if (adRows == null || adRows.size() == 0) {
				return null;
			}
			ValueObject vo = adRows.getRowAsVo(index);
			return new BannerAdItem(context, vo);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 광고 데이터 개수를 반환한다.
	 * 
	 * @return
	 */
	private int getItemCount() {
		return adRows == null ? 0 : adRows.size();
	}

	/**
	 * 광고를 컨테이너에 추가한다. <br>
	 * 현재 보이는 광고 화면 위에 새 광고를 위치시킨 후 기존 화면을 밀어낸다.
	 */
	private void showAd() {
		// While hidden nothing is shown. The pending flag is cleared so that resume may reschedule
		// the countdown.
		if (displayState == 0) {
			pendingRoll = false;
			return;
		}

		this.rolling = false;
		// The roller thread is quit for every new ad and is recreated below only if the new item
		// can roll.
		stopRollerThread();

		BannerAdItem adItem = nextItem();
		if (adItem == null) {
			// The batch is used up or unreadable, so a new request is made. Its response restarts
			// the countdown.
			loadAds2(zoneId, adFormat);
			return;
		}

		long rc = 0;
		int at = 0;
		if (container != null) {
			// A child means a banner is already on screen. The new one is swapped into the
			// existing wrapper built by wrapLayout instead of adding a second frame.
			if (container.getChildCount() >= 1) {
				View bannerContainer = container.getChildAt(0);
				if (bannerContainer != null) {
					// Expects the structure built by wrapLayout: frame, then a RelativeLayout
					// wrapper, then banner layouts carrying the id set in createBannerLayout.
					RelativeLayout wrapper = (RelativeLayout) ((FrameLayout) bannerContainer).getChildAt(0);

					// 안전장치 – 기존 광고 제거
					while (wrapper.getChildAt(0).getId() != 1803082113) {
						wrapper.removeViewAt(0);
					}

					final RelativeLayout oldLayout = (RelativeLayout) wrapper.getChildAt(0);

					// The outgoing item is released before the new view is built, and only the old
					// layout's views stay until its exit animation ends.
					BannerAdView oldAdView = (BannerAdView) oldLayout.getChildAt(0);
					BannerAdItem oldAdItem = oldAdView.getAdItem();
					if (oldAdItem != null) {
						oldAdItem.release();
						oldAdItem = null;
					}

					final BannerAdView adView = new BannerAdView(context, adItem, adListener);

					Bitmap image = adItem.getImage();

					adView.setImageBitmap(image);

					rc = adItem.getRollCount();
					at = adItem.getAnimationType();

					final RelativeLayout layout = createBannerLayout(adItem, adView, image);
					// Tags 2 and 3 are the two click areas added by addClickAreas. They are tinted
					// from the image's edge colors so that the area beside a narrow image blends
					// in.
					View view = layout.findViewWithTag(2);
					if (view != null) {
						view.setBackgroundColor(UiUtils.getSideColor(image, 2, 10));
					}
					view = layout.findViewWithTag(3);
					if (view != null) {
						view.setBackgroundColor(UiUtils.getSideColor(image, 3, 10));
					}

					// Animation type 1 means no animation. Type 0 picks one of 1 to 10 from the
					// clock: a time ending in 7 gives type 8.
					if (at != 1) {
						if (at == 0) {
							at = (int) (System.currentTimeMillis() % 10) + 1;
						}

						exitAnimation = AnimationFactory.createOutAnimation(at);
						exitAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								oldLayout.removeAllViews(); // 퇴장 애니메이션이 끝난 후에는 기존 광고 제거
								exitAnimation = null;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						oldLayout.setAnimation(exitAnimation);

						enterAnimation = AnimationFactory.createInAnimation(at);
						// Example: a 500 ms exit gives a 495 ms enter, so the new banner settles
						// before the old one is emptied.
						enterAnimation.setDuration(exitAnimation.getDuration() - 5); // 안전장치:
	                                                                                 // 퇴장에니가
	                                                                                 // 끝나기 전에
	                                                                                 // 진입
	                                                                                 // 애니 종료
						enterAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								adView.clearAnimation();
								enterAnimation = null;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						layout.setAnimation(enterAnimation);
					}

					// The old layout leaves the wrapper right away, and its exit animation
					// listener empties it later.
					wrapper.removeView(oldLayout);
					wrapper.addView(layout);

					onAdShown(adItem);
				}
			}
			else {
				// First ad for this container. The layout is wrapped with a frame and close
				// button, and only an enter animation runs since nothing leaves.
				final BannerAdView adView = new BannerAdView(context, adItem, adListener);

				Bitmap image = adItem.getImage();

				adView.setImageBitmap(image);

				rc = adItem.getRollCount();
				at = adItem.getAnimationType();

				final RelativeLayout layout = createBannerLayout(adItem, adView, image);
				View view = layout.findViewWithTag(2);
				if (view != null) {
					view.setBackgroundColor(UiUtils.getSideColor(image, 2, 10));
				}
				view = layout.findViewWithTag(3);
				if (view != null) {
					view.setBackgroundColor(UiUtils.getSideColor(image, 3, 10));
				}

				if (at != 1) {
					if (at == 0) {
						at = (int) (System.currentTimeMillis() % 10) + 1;
					}

					enterAnimation = AnimationFactory.createInAnimation(at);
					enterAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							layout.clearAnimation();
							enterAnimation = null;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					layout.setAnimation(enterAnimation);
				}

				container.addView(wrapLayout(layout));

				onAdShown(adItem);
			}
			// Stays 0 when the existing child was null. The next tick then moves straight to
			// another ad.
			rollCount = rc;

			if (this.loaderThread != null) {
				// Starts the once-per-second countdown that leads to the next showAd when
				// rollCount reaches 0.
				this.loaderThread.scheduleLoadDelayed(1 * 1000l);
			}

			// rolling was cleared at the top of this method, so a rollable item always gets a
			// fresh roller thread with its first replay 2 seconds later.
			if (!this.rolling && adItem.isRollable()) {
				if (rollerThread == null) {
					rollerThread = new BannerRollerThread();
					rollerThread.start();
				}
				this.rolling = true;
				rollerThread.scheduleRoll(2 * 1000l);
			}
		}
	}

	/**
	 * 배너 교체
	 */
	private void rollBanner() {
		// Like showAd, a hidden banner drops the roll. The pending flag is cleared so that resume
		// can restart the timers.
		if (displayState == 0) {
			pendingRoll = false;
			return;
		}

		// Nothing to replay once the countdown is spent, because the loader thread will show the
		// next ad.
		if (rollCount <= 0) {
			this.rolling = false;
			return;
		}

		int at = 0;
		if (container != null && container.getChildCount() >= 1) {
			View bannerContainer = container.getChildAt(0);
			if (bannerContainer == null) {
				return;
			}

			RelativeLayout wrapper = (RelativeLayout) ((FrameLayout) bannerContainer).getChildAt(0);

			// 안전장치 – 기존 광고 제거
			while (wrapper.getChildAt(0).getId() != 1803082113) {
				wrapper.removeViewAt(0);
			}

			final RelativeLayout oldLayout = (RelativeLayout) wrapper.getChildAt(0);

			BannerAdView oldAdView = (BannerAdView) oldLayout.getChildAt(0);
			// Rolling reuses the item already on screen. It builds a new view for the same ad and
			// plays animation type 3, rather than advancing rowIndex.
			BannerAdItem adItem = oldAdView.getAdItem();

			if (!adItem.isRollable()) {
				return;
			}

			final BannerAdView adView = new BannerAdView(context, adItem, adListener);

			Bitmap image = adItem.getImage();

			adView.setImageBitmap(image);

			at = 3;
			final RelativeLayout layout = createBannerLayout(adItem, adView, image);
			View view = layout.findViewWithTag(2);
			if (view != null) {
				view.setBackgroundColor(UiUtils.getSideColor(image, 2, 10));
			}
			view = layout.findViewWithTag(3);
			if (view != null) {
				view.setBackgroundColor(UiUtils.getSideColor(image, 3, 10));
			}

			exitAnimation = AnimationFactory.createOutAnimation(at);
			exitAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					oldLayout.removeAllViews(); // 퇴장 애니메이션이 끝난 후에는 기존 광고 제거
					exitAnimation = null;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			oldLayout.setAnimation(exitAnimation);

			enterAnimation = AnimationFactory.createInAnimation(at);
			enterAnimation.setDuration(exitAnimation.getDuration() - 5); // 안전장치: 퇴장에니가 끝나기
                                                                         // 전에 진입 애니 종료
			enterAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					layout.clearAnimation();
					enterAnimation = null;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			layout.setAnimation(enterAnimation);

			wrapper.removeView(oldLayout);
			wrapper.addView(layout);

			// Rolls continue every 2 seconds only while more than 2 ticks remain, so the last
			// replay does not collide with the switch to the next ad.
			if (rollCount > 2) {
				if (rollerThread != null) {
					this.rolling = true;
					rollerThread.scheduleRoll(2 * 1000l);
				}
				else {
					this.rolling = false;
				}
			}
			else {
				this.rolling = false;
			}
		}
	}

	/**
	 * 배너를 버튼과 함께 감싸는 FrameLayout를 생성하여 리턴
	 * 
	 * @param layout
	 * @return
	 */
	private FrameLayout wrapLayout(RelativeLayout layout) {
		// The frame lets the close button's bottom strip overlap the banner. The wrapper holds the
		// banner layouts that showAd and rollBanner swap.
		FrameLayout containerView = new FrameLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		containerView.setLayoutParams(layoutParams);

		RelativeLayout wrapperView = new RelativeLayout(context);
		RelativeLayout.LayoutParams wrapperViewParam = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		wrapperView.setLayoutParams(wrapperViewParam);
		wrapperView.addView(layout);
		containerView.addView(wrapperView);

		// The banner's computed height sets the height of the close button strip, so the button
		// sits at the banner's bottom edge.
		addCloseButton(containerView, layout.getLayoutParams().height);

		return containerView;
	}

	/**
	 * 광고 보여주기위한 뷰 생성
	 * 
	 * @param adItem
	 * @param adView
	 * @param image
	 * @return
	 */
	private RelativeLayout createBannerLayout(final BannerAdItem adItem, final BannerAdView adView, Bitmap image) {
		RelativeLayout.LayoutParams layoutParams;
		RelativeLayout layout = new RelativeLayout(context);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		// showAd and rollBanner look for this id to find the current banner layout inside the
		// wrapper.
		layout.setId(1803082113);

		// 화면비 값
		float bw = 100f;
		float bh = 50f;
		// bw and bh are the banner height against a 720-wide reference and its height in dp: 100
		// and 50, or 200 and 100 for type 90.
		if (adItem.getAdType() == 90) {
			bw = 200.f;
			bh = 100.f;
		}

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		// When UiUtils.getOrientation returns 1, the height scales with screen width: a
		// 1080-pixel-wide screen with bw 100 gives 1080×100/720 = 150 px, capped at the
		// container's height.
		if (UiUtils.getOrientation(context) == 1) {
			int targetHeight = (int) (displayMetrics.widthPixels * bw / 720f);
			if (container.getHeight() > targetHeight) {
				layout.getLayoutParams().height = targetHeight;
			}
			else {
				layout.getLayoutParams().height = container.getHeight();
			}

			int targetWidth = (int) (layout.getLayoutParams().height * 720f / bw);
			if (image != null && !image.isRecycled()) {
				// The width keeps the image's aspect ratio using integer math: height 150 with a
				// 640×100 image gives 150×640/100 = 960. Without a usable image it is 150×720/100
				// = 1080.
				targetWidth = layout.getLayoutParams().height * image.getWidth() / image.getHeight();
			}
			adView.getLayoutParams().width = targetWidth;
		}
		else {
			// In the other case the height is a fixed dp size: 50 dp at density 2 is 100 px, again
			// capped at the container height. The width here is applied to the whole layout.
			int targetHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bh, displayMetrics);
			if (container.getHeight() > targetHeight) {
				layout.getLayoutParams().height = targetHeight;
			}
			else {
				layout.getLayoutParams().height = container.getHeight();
			}

			int targetWidth = (int) (layout.getLayoutParams().height * 720f / bw);
			if (image != null && !image.isRecycled()) {
				targetWidth = layout.getLayoutParams().height * image.getWidth() / image.getHeight();
			}
			layout.getLayoutParams().width = targetWidth;
		}

		// The ad view must be added before the click areas, because their tags come from the child
		// count and showAd relies on them being 2 and 3.
		layout.addView(adView);

		// Add ClickArea
		addClickAreas(layout);

		// Add Click Label
		addClickLabel(layout, adView);

		return layout;
	}

	/**
	 * 클릭 영역 추가
	 * 
	 * @param rl
	 */
	private void addClickAreas(RelativeLayout rl) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.LEFT_OF, 1703271923);
		relativeLayout.setLayoutParams(layoutParams);
		rl.addView(relativeLayout);
		// The child count after adding is 2 here (ad view plus this area), and 3 for the second
		// area.
		relativeLayout.setTag(rl.getChildCount());

		RelativeLayout relativeLayout2 = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, 1703271923);
		relativeLayout2.setLayoutParams(layoutParams2);
		rl.addView(relativeLayout2);
		relativeLayout2.setTag(rl.getChildCount());
	}

	/**
	 * 클릭 라벨 (optional) 추가
	 * 
	 * @param rl
	 * @param adView
	 */
	private void addClickLabel(RelativeLayout rl, final BannerAdView adView) {
		// With a label, the first tap on the banner only reveals the label, and the label's own
		// tap forwards the click to the ad view.
		if (adView.getAdItem().hasLabel()) {
			adView.setClickable(false);// 광고 클릭하지못하게한다

			final TextView label = new TextView(context);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
			llp.addRule(RelativeLayout.CENTER_VERTICAL);
			llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			label.setLayoutParams(llp);
			label.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
				context.getResources().getDisplayMetrics()), 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
					context.getResources().getDisplayMetrics()), 0);
			label.setGravity(Gravity.CENTER);
			// Single line, marquee ellipsis, at most 7 ems wide. Marquee scrolling starts once
			// setSelected(true) runs after the reveal animation.
			label.setMaxEms(7);
			label.setSingleLine(true);
			label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			label.setTextColor(UiUtils.createColorStateList(Color.parseColor("#FFFFFF"), Color
				.parseColor("#006B00")));

			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			label.setText(adView.getAdItem().getLabelText());

			GradientDrawable gd = new GradientDrawable();
			// A ColorStateList fill for GradientDrawable needs API 21, so older versions get only
			// the normal green.
			if (Build.VERSION.SDK_INT >= 21) {
				gd.setColor(UiUtils.createColorStateList(Color.parseColor("#00BF00"), Color.parseColor("#008F00")));
			}
			else {
				gd.setColor(Color.parseColor("#00BF00"));
			}

			if (Build.VERSION.SDK_INT >= 16) {
				label.setBackground(gd);
			}
			else {
				label.setBackgroundDrawable(gd);
			}

			label.setVisibility(View.INVISIBLE);
			rl.addView(label);

			final RelativeLayout layout = rl;

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The layout's listener removes itself after the first reveal, so later taps
					// on the banner area do nothing more.
					if (label.getVisibility() != View.VISIBLE) {
						Animation animation = AnimationFactory.createInAnimation(6);
						animation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								label.clearAnimation();
								label.setSelected(true);
							}
						});
						label.setAnimation(animation);
						label.setVisibility(View.VISIBLE);
						layout.setOnClickListener(null);

						// 라벨이 보이면 교체 취소
						if (rollerThread != null) {
							// A revealed label cancels pending replays so the label is not
							// replaced mid-read. The loader countdown still runs.
							rollerThread.cancelRoll();
						}
					}

				}
			});

			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adView != null) {
						adView.performClick();
					}
				}
			});
		}
	}

	/**
	 * 버튼을 추가한다.
	 * 
	 * @param layout
	 */
	private void addCloseButton(FrameLayout layout, int height) {
		// A global style switch, read each time a wrapper is built.
		if (TnkStyle.AdBanner.showCloseButton == false) {
			return;
		}

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height2 = displayMetrics.heightPixels;

		closeButton = new ImageButton(context);

		float desiredSize;

		// Example on a 1080-wide portrait screen: 8.33% gives 89 px wide and (int)(89.96×0.45) =
		// 40 px tall. Landscape uses 5.16% of the width.
		if (width > height2) {
			desiredSize = width * 0.0516f;
		}
		else {
			desiredSize = width * 0.0833f;
		}

		int desiredWidth = (int) desiredSize;
		int desiredHeight = (int) (desiredSize * 0.45f);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(desiredWidth, desiredHeight);
		// The negative margin of half the width pulls the button partly out of its strip until
		// expandCloseButton sets it to 0.
		layoutParams.leftMargin = (int) (desiredWidth * -0.5);
		closeButton.setLayoutParams(layoutParams);

		UiUtils.setBackground(closeButton, new BitmapDrawable(context.getResources(), closeIcon));

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap only expands the button, and the listener set in expandCloseButton
				// makes a second tap open the info page.
				expandCloseButton();
			}
		});

		LinearLayout bottomView = new LinearLayout(context);
		LinearLayout.LayoutParams buttonViewLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, height);
		bottomView.setLayoutParams(buttonViewLayoutParams);
		// The strip is as tall as the banner, so bottom-right gravity pins the button to the
		// banner's lower right corner.
		bottomView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

		bottomView.addView(closeButton);

		layout.addView(bottomView);
	}

	/**
	 * 버튼 확장
	 */
	private void expandCloseButton() {
		if (closeButton == null) {
			return;
		}

		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) closeButton
			.getLayoutParams();
		layoutParams.leftMargin = 0;
		closeButton.setLayoutParams(layoutParams);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openLandingPage();
			}
		});
	}

	/**
	 * 랜딩 페이지 호출
	 */
	private void openLandingPage() {
		// The path comes from the ad service settings and is appended to the base info URL string.
		String url = ServiceProvider.getInstance(context).getAdService().settings.bannerInfoPath;

		UiUtils.openUrl(context, AdStrings.get(AdStrings.BANNER_INFO_URL) + url, false);
	}

	/**
	 * 광고 데이터가 화면에 노출될 때 호출
	 * 
	 * @param adItem 광고 데이터
	 */
	public void onAdShown(final BannerAdItem adItem) {
		// Items with adId 0 are shown without an impression report or listener call.
		if (adItem == null || adItem.adId == 0) {
			return;
		}

		// 비동기로 처리
		new Thread() {
			@Override
			public void run() {
				adItem.sendImpression(context);
			}
		}.start();

		if (adListener != null) {
			adListener.onShow();
		}
	}

	/*--------------------------------------------------------------------------
	 * 광고 로드 콜백
	 *--------------------------------------------------------------------------*/

	private final ServiceCallback responseCallback = new ServiceCallback() {
		@Override
		public void onReturn(Context mContext, Object output) {
			// Runs whenever the ad service delivers a result. A null or empty batch counts as no
			// fill.
			ValueObject voAdBanner = (ValueObject) output;

			if (displayState == 2) { // 광고 뷰가 사라진 이후
				return;
			}

			if (voAdBanner == null || voAdBanner.size() == 0) { // no fill

				loadState = 0;
				// Example: lastLoadTime starts at 0, so a first no fill always clears the
				// container. After a success, views stay until refreshInterval has passed since
				// it.
				if (System.currentTimeMillis() - lastLoadTime >= refreshInterval) {
					if (container != null && container.getChildCount() > 0) {
						container.removeAllViews();
						container.invalidate();
					}
				}

				if (loaderThread != null) {
					// After no fill, the next request waits a fixed 30 minutes, whatever interval
					// the last batch gave.
					loaderThread.scheduleReloadDelayed(30 * 60 * 1000l); // default
                                                                         // 30m
				}

				if (loadCallback != null) {
					loadCallback.onFail(-1);
				}
			}
			else {
				lastLoadTime = System.currentTimeMillis();
				adRows = voAdBanner;

				// 갱신시간
				BannerAdItem item = getItem(0);
				if (item != null) {
					refreshInterval = item.getRefreshInterval() > 0 ? item.getRefreshInterval() * 1000l : 30 * 60 * 1000l; // default
                                                                                         // 30m
				}

				// 로드완료
				loadState = 2;

				// 배너 교체 예약
				if (loaderThread != null) {
					// Sends an immediate tick. With rollCount reset to 0 by loadAds2 it leads at
					// once, if visible, to showAd for the first row.
					loaderThread.scheduleLoad();
				}

				if (loadCallback != null) {
					loadCallback.onLoad();
				}
			}
		}

		@Override
		public void onError(Context mContext, Throwable e) {
			// Errors retry after 20 seconds with code -9, sooner than the 30-minute wait after no
			// fill.
			Logger.e((e.getMessage() == null) ? e.toString() : e.getMessage());

			if (displayState == 2) { // 광고 뷰가 사라진 이후
				return;
			}

			loadState = 0;
			if (System.currentTimeMillis() - lastLoadTime >= refreshInterval) {
				if (container != null && container.getChildCount() > 0) {
					container.removeAllViews();
					container.invalidate();
				}
			}

			if (loaderThread != null) {
				loaderThread.scheduleReloadDelayed(20 * 1000l);
			}

			if (loadCallback != null) {
				loadCallback.onFail(-9);
			}
		}
	};

	/**
	 * 백그라운드 쓰레드 – 광고 로드<br>
	 * <br>
	 * 1. 광고 요청<br>
	 * 2. 롤링 시작
	 */
	private class BannerLoaderThread extends HandlerThread implements Handler.Callback {

		/**
		 * Created lazily on this thread's looper, so ticks and reload checks run off the manager's
		 * own thread.
		 */
		private Handler handler;

		public BannerLoaderThread() {
			super("BannerAdLoader");
		}

		/**
		 * 로딩이력 및 인터벌 체크만 하고 곧바로 로드 시작
		 */
		public void scheduleLoad() {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessage(0); // 로딩이력체크 곧바로 호출
		}

		/**
		 * 지정된 시간 이후 로딩이력 및 인터벌 체크 시작
		 * 
		 * @param delayMillis
		 */
		public void scheduleLoadDelayed(long delayMillis) {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessageDelayed(0, delayMillis); // 로딩이력체크 지정된 시간
                                                             // 이후 호출
		}

		/**
		 * Code 1 skips the countdown and asks the manager's handler for a new request.
		 */
		public void scheduleReload() {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessage(1); // 재로드 시작
		}

		public void scheduleReloadDelayed(long delayMillis) {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessageDelayed(1, delayMillis); // 지정된 시간 이후 재로드 시작
		}

		/**
		 * 예약된 로딩 중지
		 */
		public void cancelLoad() {
			// Removes both pending ticks and reloads on this thread's queue.
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0: { // 로딩이력 및 인터벌 체크
					// Returning without rescheduling ends the tick chain while paused. resume
					// restarts it.
					if (displayState == 0) {
						return true;
					}
					// When not visible, isVisibleToUser has already rescheduled the next tick, so
					// this just stops the current one.
					if (!BannerAdManager.this.isVisibleToUser(false)) {
						return true;
					}

					// 노출 카운트 확인
					if (rollCount > 0) {
						rollCount--;

						scheduleLoadDelayed(1 * 1000l); // 1초 뒤 다시 체크
						return true;
					}
					// 롤 카운트 다 됐으면
					else {
						// Marks a pending show so resume does not start a second countdown before
						// showAd runs.
						pendingRoll = true;
						// 가져온 광고가 있으면 화면에 보이게 한다.
						if (BannerAdManager.this.handler != null) {
							BannerAdManager.this.handler.sendEmptyMessage(0);
						}
						return true;
					}
				}
				case 1: { // 재로드
					// A reload is dropped while paused. resume decides on a reload from
					// hiddenTime.
					if (displayState == 0) {
						return true;
					}

					// 다시 로드
					if (BannerAdManager.this.handler != null) {
						BannerAdManager.this.handler.sendEmptyMessage(1);
					}
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 백그라운드 쓰레드 – 배너 교체 예약
	 */
	private class BannerRollerThread extends HandlerThread implements Handler.Callback {
		/**
		 * Created on first scheduleRoll. showAd starts the thread just before that call, as
		 * getLooper needs.
		 */
		private Handler handler;

		public BannerRollerThread() {
			super("BannerAdRoller");
		}

		/**
		 * 배너 교체
		 * 
		 * @param delayMillis
		 */
		public void scheduleRoll(long delayMillis) {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessageDelayed(2, delayMillis);
		}

		/**
		 * 예약된 배너 교체 취소
		 */
		public void cancelRoll() {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 2: { // 배너 교체 진행
					// Hidden or off-screen replays are skipped. isVisibleToUser reschedules the
					// roll itself after 2 seconds.
					if (displayState == 0) {
						return true;
					}
					if (!BannerAdManager.this.isVisibleToUser(true)) {
						return true;
					}
					if (BannerAdManager.this.handler != null) {
						BannerAdManager.this.handler.sendEmptyMessage(2);
					}

					return true;
				}
			}

			return false;
		}
	}

	/**
	 * 노출 가능 상태인지 체크. 화면이 꺼져 있거나 배너가 화면에 보이지 않으면 노출하지 않고<br>
	 * 잠시 후 다시 체크하도록 예약한다. 가려진 후 갱신 시간이 지났다면 광고를 새로 요청한다.
	 * 
	 * @param isRoll 로테이션 명령인지 여부
	 * @return 배너 타이머 동작 가능 상태이면 true
	 */
	private synchronized boolean isVisibleToUser(boolean isRoll) {
		// Synchronized because both worker threads call this, and it reads and writes hiddenTime
		// and schedules timers.
		boolean result = false;

		try {
			// If the power service query throws, result stays false and the banner is treated as
			// not visible.
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (Build.VERSION.SDK_INT >= 21) {
				result = powerManager.isInteractive();
			}
			else {
				result = powerManager.isScreenOn();
			}
		} catch (Exception e) {
		}

		if (result == false) { // 노출 불가 상태라면 일시 중지
			if (hiddenTime == 0) {
				hiddenTime = System.currentTimeMillis();
			}
			// The retry goes to whichever thread asked: a roll 2 seconds later or a tick 1 second
			// later.
			if (isRoll) {
				if (rollerThread != null) {
					rollerThread.scheduleRoll(2 * 1000l);
				}
			}
			else {
				if (this.loaderThread != null) {
					this.loaderThread.scheduleLoadDelayed(1 * 1000l);
				}
			}
			return result;
		}

		if (result) { // 노출 가능 상태
			Rect bounds = new Rect();
			// getLocalVisibleRect reports whether any part of the container is on screen.
			if (container != null && container.getLocalVisibleRect(bounds)) {
				result = true;

				// 가려진 후 갱신 시간이 지난 경우 새로 불러온다.
				if (hiddenTime > 0 && (System.currentTimeMillis()-hiddenTime) >= refreshInterval) {
					result = false;
					if (this.loaderThread != null) {
						this.loaderThread.scheduleReload();
					}
				}
				hiddenTime = 0;
			}		
			else {
				// Hidden but with the countdown at 0, the next ad is shown anyway, so a hidden
				// banner still advances once it expires.
				if (rollCount == 0) { // 허용 노출 수가 0인 경우 그냥 보여주고
					result = true;
				}
				else { // 가려졌으므로 잠시 후 재시도
					result = false;
					if (hiddenTime == 0) {
						hiddenTime = System.currentTimeMillis();
					}
					if (isRoll) {
						if (rollerThread != null) {
							rollerThread.scheduleRoll(2 * 1000l);
						}
					}
					else {
						if (this.loaderThread != null) {
							this.loaderThread.scheduleLoadDelayed(1 * 1000l);
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the thread of the manager's own handler. The codes match those posted by the
		// loader (0, 1) and roller (2) threads.
		switch (msg.what) {
			case 0: { // 가져온 광고 있으면 화면에 보이게 한다.
				showAd();
				return true;
			}
			case 1: { // 광고 재요청
				loadAds2(zoneId, adFormat);
				return true;
			}
			case 2: { // 배너 새로운 광고로 변경
				rollBanner();
				return true;
			}
		}
		return false;
	}
}
