/*
 * Drives a rotating image banner inside a host ViewGroup. loadAd asks the ad requester for a list
 * of items, and BannerRequestCallback stores that list and starts BannerRefreshHandler. That
 * handler counts each item's display seconds down once per second and then calls showNextAd to
 * swap in the next item with animations. For sliced items, BannerVisibilityHandler calls rotateAd
 * every 2000 ms to redraw the current item with its next frame. loadState (0 idle, 1 requesting, 2
 * loaded) and lifeState (0 paused, 1 active, 2 destroyed) are shared with these helpers and gate
 * each step, while checkVisible decides whether a tick may proceed or a full reload is due.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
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

import com.tnkfactory.ad.pub.view.ViewUtils;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * 배너광고를 보여주기 위한 Controller
 */
class BannerAdManager {
	
	/** Banner 상태 : 광고 요청 전(0), 요청 중(1), 광고 대기(2) */
	int loadState = 0;
	
	/** 생명주기 */
	int lifeState = 0;
	
	/** 이미지 */
	private static final Bitmap closeBitmap = DrawableFactory.getCloseBitmap();
	
	/** Close 버튼 */
	private ImageButton closeButton = null;

	/** 컨텍스트 */
	Context context = null;

	/** 배너가 들어갈 컨테이너 */
	private ViewGroup container = null;
	
	/** 배너 이벤트 리스너 */
	BannerStateListener listener = null;
	
	/** 프로그램 이벤트 리스너 */
	private BannerAdListener adListener = null;
	
	/** 배너광고를 요청하는 방식 */
	private int requestType = 1;
	
	/** 요청할 지면 ID */
	private String placementId;
	
	/** 새로운 광고로 업데이트 대기중인지 */
	boolean refreshPending = false;
	
	/** Visibility Timer 작동여부 */
	private boolean visibilityCheckScheduled = false;
	
	/** 불러온 광고 데이터 리스트 */
	ValueObject adList = null;
	
	/** 배너교체시 나타날 애니메이션 */
	Animation inAnimation = null;

	/** 배너교체시 사라질 애니메이션 */
	Animation outAnimation = null;
	
	/**
	 * Row of adList that nextAdItem builds next; loadAd resets it to 0 and nextAdItem advances it
	 * only after an item was built.
	 */
	private int adIndex = 0;
	
	/**
	 * Seconds left for the item on screen, set from getDisplaySeconds in showNextAd and lowered by
	 * one on each 1000 ms refresh tick.
	 */
	long remainingTime = 0L;
	/**
	 * Wall-clock time of the last non-empty response, stamped by BannerRequestCallback.
	 */
	long lastLoadTime = 0L;
	/**
	 * Wall-clock time when the banner was paused or first found hidden; 0 means not paused, and
	 * resume and checkVisible compare its age with refreshInterval.
	 */
	private long pauseTime = 0L;
	/**
	 * Milliseconds a banner may stay paused or hidden before it reloads instead of continuing;
	 * loadAd sets 1,800,000 ms and the request callback may replace it with the first item's
	 * reload seconds.
	 */
	long refreshInterval = 0L;
	
	/** 광고 요청 객체 */
	private AdServiceClient adRequester = null;
	
	/**
	 * 리퀘스트 콜백
	 */
	private final ServiceCallback requestCallback = new BannerRequestCallback(this);
	
	/**
	 * Handler : 배너광고 교체주기 관리 핸들러
	 */
	Handler refreshHandler = new BannerRefreshHandler(this);

	/**
	 * Handler : 화면 노출 여부를 확인한 뒤 현재 광고를 다시 그리는 핸들러
	 */
	private Handler visibilityHandler = new BannerVisibilityHandler(this);
	
	
	/**
	 * 생성자
	 * 
	 * @param context
	 * @param container
	 * @param adType
	 */
	public BannerAdManager(final Context context, final ViewGroup container, final int adType) {
		// The banner starts idle and active, so loadAd may be called right after construction; the
		// requester comes from the shared ConfigManager for this context.
		this.context = context;
		this.container = container;
		this.requestType = adType;
		
		loadState = 0;
		lifeState = 1;
		
		adRequester = ConfigManager.getInstance(context).getAdRequester();
	}

	/**
	 * 배너 이벤트 리스너 설정
	 * 
	 * @param listener
	 */
	public void setListener(final BannerStateListener listener) {
		this.listener = listener;
	}

	/**
	 * 배너 클릭 이벤트 리스너 설정
	 * 
	 * @param listener
	 */
	public void setAdListener(final BannerAdListener listener) {
		this.adListener = listener;
	}

	/**
	 * 마지막으로 요청한 지면 ID로 광고를 다시 요청한다.
	 */
	final void reloadAd() {
		// Used by refresh message 1; it reuses the placement stored by the last loadAd, so it
		// needs an earlier loadAd to have one.
		loadAd(this.placementId);
	}

	/**
	 * Public API : 배너 광고 로딩, 광고 정보를 요청한다.
	 */
	public void loadAd(final String placementId) {
		// A destroyed banner never requests again, and a request already in flight is not sent
		// twice.
		if (lifeState == 2) {
			Logger.e("BannerAdManager : Banner has been destroyed.");
			return;
		}

		if (loadState == 1) {
			Logger.e("BannerAdManager : Ad already requested.");
			return;
		}

		// BannerRequestCallback later moves the state on to 0 or 2, which lets resume and the next
		// loadAd run again.
		loadState = 1;

		// Dropping the old list and index makes nextAdItem start from row 0 of the new response.
		adList = null;
		adIndex = 0;
		remainingTime = 0;
		
		this.placementId = placementId;
		// Default reload interval of 30 * 60 * 1000 = 1,800,000 ms until the response supplies its
		// own.
		refreshInterval = 30 * 60 * 1000L;
		
		// Pending visibility and refresh messages are dropped so no tick runs against the list
		// being replaced.
		if (visibilityHandler != null) {
            visibilityHandler.removeCallbacksAndMessages(null);
		}
		
		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
		}
		
		// The result arrives later through requestCallback, which reads the manager's fields
		// directly.
		adRequester.requestBannerAdAsync(context, requestType, placementId, requestCallback);
	}

	/**
	 * Public API : 광고 교체를 다시 시작한다.
	 */
	public void resume() {
		lifeState = 1;

		// Nothing is rescheduled while a swap is pending or a request is in flight. After a pause
		// of at least refreshInterval, for example 31 minutes against the 30 minute default,
		// message 1 reloads the list; otherwise the countdown resumes after 300 ms, plus a
		// visibility check if none is booked.
		if (!refreshPending && loadState != 1 && refreshHandler != null) {
			if (pauseTime > 0L && System.currentTimeMillis() - pauseTime >= refreshInterval) {
				refreshHandler.sendEmptyMessage(1);
			} else {
				refreshHandler.sendEmptyMessageDelayed(0, 300L);

				if (!visibilityCheckScheduled) {
					visibilityCheckScheduled = true;
					if (visibilityHandler != null) {
						visibilityHandler.sendEmptyMessageDelayed(2, 300L);
					}
				}
			}
			// Ends the measured pause so the next pause or hidden period starts a new one.
			pauseTime = 0L;
		}
	}

	/**
	 * Public API : 광고 교체를 멈춘다.
	 */
	public void pause() {
		lifeState = 0;

		// Only the first pause time is kept, so repeated pause calls do not shorten the measured
		// pause.
		if (pauseTime == 0L) {
			pauseTime = System.currentTimeMillis();
		}

		// Clearing both flags lets resume book fresh messages after the queues are emptied below.
		refreshPending = false;
		visibilityCheckScheduled = false;

		if (visibilityHandler != null) {
            visibilityHandler.removeCallbacksAndMessages(null);
		}

		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
		}

		// Child 0 is the frame built by wrapInFrame; its animation is cleared along with the
		// cancelled ticks.
		if (container != null && container.getChildAt(0) != null) {
			container.getChildAt(0).clearAnimation();
		}
	}

	/**
	 * Public API : 배너를 해제한다.
	 */
	public void destroy() {
		// The handlers are nulled after their queues are cleared, so the null checks elsewhere
		// send nothing more; the request callback also ignores results once lifeState is 2.
		lifeState = 2;

		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
			refreshHandler = null;
		}

		if (visibilityHandler != null) {
            visibilityHandler.removeCallbacksAndMessages(null);
			visibilityHandler = null;
		}

		if (listener != null) {
			listener = null;
		}

		if (container != null) {
			container.removeAllViews();
			container = null;
		}
	}

	/**
	 * 가져온 배너 광고 컨텐츠가 있는지 확인한다.
	 */
	public boolean hasAd() {
		if (getAdCount() > 0) return true;
		return false;
	}

	/**
	 * 다음 광고 Item을 가져온다.
	 */
	private BannerAdItem nextAdItem() {
		// Any exception while reading the row or building the item, including a null adList,
		// yields null, which showNextAd treats as the signal to request a new list.
		BannerAdItem adItem = null;
		try {
			ValueObject vo = this.adList.getRowAsVo(this.adIndex);
			adItem = new BannerAdItem(this.context, vo);
			if (adItem != null) this.adIndex++;
		} catch (Exception e) {
			adItem = null;
		}
		return adItem;
	}

	/**
	 * 광고 Item 하나를 가져온다.
	 */
	BannerAdItem getAdItem(final int cursor) {
		// Unlike nextAdItem this leaves adIndex alone; the request callback calls it with cursor 0
		// to read the reload interval.
		ValueObject vo;
		if (adList == null || adList.size() == 0) return null;
		vo = adList.getRowAsVo(cursor);
		return new BannerAdItem(context, vo);
	}

	/**
	 * 가져온 배너 광고 갯수를 확인한다.
	 */
	private int getAdCount() {
		return (adList == null) ? 0 : adList.size();
	}

	/**
	 * 광고가 없을때에는 요청을 보내고, 광고가 있으면 화면에 보여준다.
	 */
	final void showNextAd() {
		// A paused banner only clears the pending flag; resume books the next tick.
		if (lifeState == 0) {
			refreshPending = false;
			return;
		}
		
		// Cancels scheduled visibility checks; one is scheduled again below for a sliced ad.
		visibilityCheckScheduled = false;
        if (visibilityHandler != null) {
            visibilityHandler.removeCallbacksAndMessages(null);
        }

		// Running out of items triggers a new request instead of wrapping back to row 0.
		BannerAdItem adItem = nextAdItem();
		if (adItem == null) {
			loadAd(placementId);
			return;
		}

		BannerImageView adView;
		RelativeLayout adLayout = null;
		RelativeLayout oldAdLayout = null;
		RelativeLayout containerLayout = null;

		long adItemRefreshInterval = 0;
		int animationType = 1;

		Bitmap adCacheImage;
		FrameLayout frameLayout;
		// The container holds one FrameLayout whose RelativeLayout holds the current ad layout;
		// with a child present the old layout is swapped in place, and with none the whole frame
		// is built once.
		if (container != null) {
		    if (container.getChildCount() >= 1) {
				frameLayout = (FrameLayout) container.getChildAt(0);
                if (frameLayout != null) {
                    containerLayout = (RelativeLayout) frameLayout.getChildAt(0);
                    oldAdLayout = (RelativeLayout) containerLayout.getChildAt(0);
                    // The bitmaps of the item being replaced are released before the new one is
                    // drawn.
                    BannerAdItem oldAdItem = ((BannerImageView) oldAdLayout.getChildAt(0)).getAdItem();
                    if (oldAdItem != null) {
                        oldAdItem.recycleBitmaps();
                    }

                    adView = new BannerImageView(context, adItem);
                    // The frame shown now also sets the layout width through its aspect ratio in
                    // createAdLayout.
                    adCacheImage = adItem.nextFrame();

                    adView.setImageBitmap(adCacheImage);
                    adItemRefreshInterval = adItem.getDisplaySeconds();
                    animationType = adItem.getInEffect();

                    adLayout = createAdLayout(adView, adCacheImage);
                    // Tags 2 and 3 are the touch zones from addTouchZones, each tinted with a
                    // color ViewUtils derives from the image for that zone.
                    View adClose = adLayout.findViewWithTag(2);
                    if (adClose != null) {
                        adClose.setBackgroundColor(ViewUtils.getAverageColor(adCacheImage, 2, 10));
                    }

                    View adInfo = adLayout.findViewWithTag(3);
                    if (adInfo != null) {
                        adInfo.setBackgroundColor(ViewUtils.getAverageColor(adCacheImage, 3, 10));
                    }

                    // Effect 1 means no animation; 0 picks one from the clock, so a time of
                    // 1234567 ms gives 7 + 1 = 8.
                    if (animationType != 1) {
                        // 0 이면 1~10 중 임의의 애니메이션
                        if (animationType == 0) {
                            animationType = (int) (System.currentTimeMillis() % 10L) + 1;
                        }

                        // The outgoing layout is emptied by BannerExitAnimationListener when its
                        // animation ends; the incoming one runs 5 ms shorter, for example 495 ms
                        // against 500 ms.
                        outAnimation = AnimationFactory.createOutAnimation(animationType);
                        outAnimation.setAnimationListener(new BannerExitAnimationListener(this, oldAdLayout));

                        oldAdLayout.setAnimation(outAnimation);

                        inAnimation = AnimationFactory.createInAnimation(animationType);
                        inAnimation.setDuration(outAnimation.getDuration() - 5L);
                        inAnimation.setAnimationListener(new BannerEnterAnimationListener(this, adView));
                        adLayout.setAnimation(inAnimation);
                    }

                    // The impression is reported only once the new layout is attached.
                    containerLayout.removeView(oldAdLayout);
                    containerLayout.addView(adLayout);
                    onAdShown(adItem);
                }
            } else {
				// First display: build the layout, wrap it with the frame and close button, and
				// use only an in animation since nothing leaves.
				adView = new BannerImageView(context, adItem);
				adCacheImage = adItem.nextFrame();
				adView.setImageBitmap(adCacheImage);

				adItemRefreshInterval = adItem.getDisplaySeconds();
				animationType = adItem.getInEffect();

				adLayout = createAdLayout(adView, adCacheImage);
				View adClose = adLayout.findViewWithTag(2);
				if (adClose != null) {
					adClose.setBackgroundColor(ViewUtils.getAverageColor(adCacheImage, 2, 10));
				}

				View adInfo = adLayout.findViewWithTag(3);
				if (adInfo != null) {
					adInfo.setBackgroundColor(ViewUtils.getAverageColor(adCacheImage, 3, 10));
				}

				if (animationType != 1) {
					if (animationType == 0) {
						animationType = (int) (System.currentTimeMillis() % 10L) + 1;
					}

					inAnimation = AnimationFactory.createInAnimation(animationType);
					inAnimation.setAnimationListener(new BannerLayoutAnimationListener(this, adLayout));

					adLayout.setAnimation(inAnimation);
				}

				container.addView(wrapInFrame(adLayout));
				onAdShown(adItem);
			}
			
			// The 1000 ms tick booked below counts this value down to the next swap.
			this.remainingTime = adItemRefreshInterval;
			
			if (refreshHandler != null) {
				refreshHandler.sendEmptyMessageDelayed(0, 1000L);
				
				// Only sliced ads get the 2000 ms visibility check that redraws them through
				// rotateAd.
				if (!visibilityCheckScheduled && adItem.isSliced()) {
					visibilityCheckScheduled = true;
					if (visibilityHandler != null) {
					    visibilityHandler.sendEmptyMessageDelayed(2, 2000L);
					}
				}
			}
		}
	}

	/**
	 * 현재 광고Item을 Animation 적용해서 다시 그린다.
	 */
	final void rotateAd() {
		// Reached from BannerVisibilityHandler after checkVisible(true) passed; a paused banner
		// only clears the pending flag.
		if (lifeState == 0) {
			refreshPending = false;
			return;
		}

		BannerAdItem adItem;
		BannerImageView adView;
		RelativeLayout adLayout = null;
		RelativeLayout oldAdLayout = null;
		RelativeLayout containerLayout = null;

		int animationType = 1;
		Bitmap adCacheImage;

		if (container != null && container.getChildCount() >= 1) {
		    FrameLayout frameLayout = (FrameLayout) container.getChildAt(0);
		    if (frameLayout != null) {
		        containerLayout = (RelativeLayout) frameLayout.getChildAt(0);
            	oldAdLayout = (RelativeLayout) containerLayout.getChildAt(0);
            	adView = (BannerImageView) oldAdLayout.getChildAt(0);
            	adItem = adView.getAdItem();
            	// Redraws the item already on screen in a new layout using swap animation type 3.
            	// Items that are not sliced are left untouched.
            	if (adItem.isSliced()) {
            		adView = new BannerImageView(context, adItem);
            		adCacheImage = adItem.nextFrame();
            		adView.setImageBitmap(adCacheImage);
            		animationType = 3;
            		adLayout = createAdLayout(adView, adCacheImage);

            		View adClose = adLayout.findViewWithTag(2);
            		if (adClose != null) {
            			adClose.setBackgroundColor(ViewUtils.getAverageColor(adCacheImage, 2, 10));
            		}

                    View adInfo = adLayout.findViewWithTag(3);
                    if (adInfo != null) {
                        adInfo.setBackgroundColor(ViewUtils.getAverageColor(adCacheImage, 3, 10));
                    }

            		outAnimation = AnimationFactory.createOutAnimation(animationType);
            		outAnimation.setAnimationListener(new BannerSwapExitListener(this, oldAdLayout));
            		oldAdLayout.setAnimation(outAnimation);

            		inAnimation = AnimationFactory.createInAnimation(animationType);
            		inAnimation.setDuration(outAnimation.getDuration() - 5L);
            		inAnimation.setAnimationListener(new BannerSwapEnterListener(this, adLayout));
            		adLayout.setAnimation(inAnimation);

            		containerLayout.removeView(oldAdLayout);
            		containerLayout.addView(adLayout);

            		// While display time remains the next redraw is booked 2000 ms later; at 0 the
            		// flag is cleared so resume or the next showNextAd can book a new check.
            		if (remainingTime > 0L) {
            			if (visibilityHandler != null) {
            			    visibilityHandler.sendEmptyMessageDelayed(2, 2000L);
            			}
            		} else {
            			visibilityCheckScheduled = false;
            		}
            	}
            }
		}
	}

	/**
	 * FrameLayout에 광고Layout을 넣어준 후 닫기버튼을 넣는다.
	 * 
	 * @param adLayout 광고영역
	 * @return
	 */
	private FrameLayout wrapInFrame(RelativeLayout adLayout) {
		// Builds the FrameLayout, RelativeLayout and ad layout nesting that showNextAd and
		// rotateAd unpack through child index 0; the close button becomes a second child of the
		// frame, as tall as the ad.
		FrameLayout frmContainer = new FrameLayout(context);
		FrameLayout.LayoutParams frmParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frmContainer.setLayoutParams(frmParam);
		
		RelativeLayout rel = new RelativeLayout(context);
		RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel.setLayoutParams(relParam);
		rel.addView(adLayout);
		
		frmContainer.addView(rel);
		addCloseButton(frmContainer, adLayout.getLayoutParams().height);
		
		return frmContainer;
	}
	
	/**
	 * 광고를 보여주기 위해 레이아웃을 조정한다 세로/가로보기 지원을 위해 기기의 해상도 단위와 픽셀단위 이용.
	 * 
	 * @param adView   실제 광고이미지를 보여주는 View
	 * @param adBitmap 이미지 비율을 확인하기 위해 필요
	 * @return
	 */
	private RelativeLayout createAdLayout(final BannerImageView adView, final Bitmap adBitmap) {
		// In portrait the height is the screen width times 100/720, for example 150 px on a 1080
		// px screen, capped at the container height; landscape uses 50 dp. The width follows the
		// 720:100 ratio, or the bitmap's ratio when the bitmap is usable, so 150 px high with a
		// 600 by 100 image gives 900 px.
		RelativeLayout adContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adContainer.setLayoutParams(params);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		final int bannerDipWidth = 720;
		final int bannerDipHeight = 100;

		int height;
		int width;
		if (AdUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
			height = (int) ((metrics.widthPixels * bannerDipHeight) / (float)bannerDipWidth);
			// A container that has not been laid out yet reports height 0, which then becomes the
			// banner height.
			if (container.getHeight() > height) {
				adContainer.getLayoutParams().height = height;
			} else {
				adContainer.getLayoutParams().height = container.getHeight();
			}
			width = (int) ((adContainer.getLayoutParams().height * bannerDipWidth) / (float)bannerDipHeight);
			if (adBitmap != null && !adBitmap.isRecycled()) {
				width = adContainer.getLayoutParams().height * adBitmap.getWidth() / adBitmap.getHeight();
			}

			// In portrait the width goes on the image view while the layout stays MATCH_PARENT; in
			// landscape it goes on the layout itself.
			adView.getLayoutParams().width = width;
		} else {
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);  // 배너의 높이 50dp
			if (container.getHeight() > height) {
				adContainer.getLayoutParams().height = height;
			} else {
				adContainer.getLayoutParams().height = container.getHeight();
			}
			width = (int) ((adContainer.getLayoutParams().height * bannerDipWidth) / (float)bannerDipHeight);
			if (adBitmap != null && !adBitmap.isRecycled()) {
				width = adContainer.getLayoutParams().height * adBitmap.getWidth() / adBitmap.getHeight();
			}

			adContainer.getLayoutParams().width = width;
		}

		// The image view must be child 1 so that the touch zones take tags 2 and 3.
		adContainer.addView(adView);					// 광고 보기에 광고 View 추가
		addTouchZones(adContainer);
		addCtaButton(adContainer, adView);

		return adContainer;
	}

	/**
	 * 광고 View 좌우에 영역을 추가하고 추가된 순서를 Tag로 붙인다.
	 */
	private void addTouchZones(final RelativeLayout adContainer) {
	    // Both zones fill the parent and are placed left and right of the view with id 1703271923;
	    // each tag is the child count after its add, 2 and 3 when called from createAdLayout.
	    RelativeLayout view = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.LEFT_OF, 1703271923);
		view.setLayoutParams(params);
		adContainer.addView(view);
		view.setTag(adContainer.getChildCount());

		RelativeLayout v = new RelativeLayout(context);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.RIGHT_OF, 1703271923);
		v.setLayoutParams(p);
		adContainer.addView(v);
		v.setTag(adContainer.getChildCount());
	}
	
    /**
     * For items with isAbzEnabled the image stops taking clicks; the first tap on the layout
     * reveals the hidden green label through CtaClickListener, and taps on the label reach the
     * image view through AdItemClickListener.
     */
    private void addCtaButton(final RelativeLayout adContainer, final BannerImageView adView) {
        if (adView.getAdItem().isAbzEnabled()) {
            adView.setClickable(false);
            TextView ctaButton = new TextView(context);

            RelativeLayout.LayoutParams ctaButtonLayoutParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics()));

            ctaButtonLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ctaButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ctaButtonLayoutParam.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    context.getResources().getDisplayMetrics()), 0);

            ctaButton.setLayoutParams(ctaButtonLayoutParam);
            ctaButton.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()), 0);

            ctaButton.setGravity(Gravity.CENTER);
            ctaButton.setBackgroundColor(0xFF00FF00);
            ctaButton.setText(adView.getAdItem().getActionDesc());
            ctaButton.setVisibility(View.INVISIBLE);
            adContainer.addView(ctaButton);

            adContainer.setOnClickListener(new CtaClickListener(this, ctaButton, adContainer, adView));
            ctaButton.setOnClickListener(new AdItemClickListener(this, adView));
        }
    }
	
	/**
	 * 닫기 버튼 추가
	 * 
	 * @param parent
	 * @param parentHeight
	 */
	private void addCloseButton(final FrameLayout parent, final int parentHeight) {
		// Skipped when the style hides it. The button is 60/720 of the screen width in portrait or
		// 60/1164 in landscape, and 45% of that high; a 1080 px portrait screen gives 89 by 40 px,
		// and the negative margin shifts it 44 px left.
		if (!TnkStyle.AdBanner.closeButtonVisible) return;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int deviceWidth, deviceHeight;
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
		final float defNormalW = 0.0833F;             // 60/720
		final float defLandscapeW = 0.0516F;          // 60/1164
		
		closeButton = new ImageButton(context);
		float btnWidth;
		if (deviceWidth > deviceHeight) {
			btnWidth = deviceWidth * defLandscapeW;
		} else {
			btnWidth = deviceWidth * defNormalW;
		}
		int btnW = (int) btnWidth;
		int btnH = (int) (btnWidth * 0.45F);
		LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(btnW, btnH);
		btnParam.leftMargin = (int) (btnW * -0.5);
		closeButton.setLayoutParams(btnParam);
		AdUtils.setBackground(closeButton, new BitmapDrawable(context.getResources(), closeBitmap));
		closeButton.setOnClickListener(new CloseButtonClickListener(this));
		
		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, parentHeight);
		ll.setLayoutParams(llParam);
		ll.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
		ll.addView(closeButton);
		parent.addView(ll);
	}
	
	/**
	 * 닫기 버튼 보여주기 & 이벤트 다시 설정
	 */
	final void showCloseButton() {
		// Called by CloseButtonClickListener: removing the negative margin brings the button fully
		// into view, and the new listener makes the next tap open the ad info page.
		if (closeButton == null) return;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
		params.leftMargin = 0;
		closeButton.setLayoutParams(params);
		closeButton.setOnClickListener(new BannerInfoClickListener(this));
	}

	/**
	 * 광고 정보 페이지를 연다.
	 */
	final void openAdInfo() {
		// The page URL is the AD_INFO_URL base from BuildInfo followed by the path in the
		// requester settings.
		String docViewUrl = ConfigManager.getInstance(context).getAdRequester().settings.adInfoPath;
		AdUtils.openUrl(context, BuildInfo.get(BuildInfo.AD_INFO_URL) + docViewUrl, false);
	}

	/**
	 * 광고 Item이 사용자에게 보여질때 작업 광고 노출서버로 광고 노출을 알린다
	 */
	public void onAdShown(final BannerAdItem adItem) {
		// Items with image id 0 are neither reported nor passed to onShow.
		if (adItem == null || adItem.imgId == 0) return;

		// sendImpression runs on its own thread, and onShow fires at once without waiting for it.
		new ImpressionThread(this, adItem).start();
		if (adListener != null) adListener.onShow();
	}

	/*
	 * 화면에 보여지는지 체크한다. 보이지 않으면 다음 체크를 예약한다.
	 */
	synchronized boolean checkVisible(final boolean scheduled) {
		// If the screen is not interactive, the pause clock starts and the caller's tick is
		// retried, after 2000 ms on the visibility handler when scheduled is true or after 1000 ms
		// on the refresh handler otherwise. Returning false stops the caller's current step.
		boolean isVisible = false;
		
		Rect rect;
		
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				isVisible = pm.isInteractive();
			} else {
				isVisible = pm.isScreenOn();
			}
			rect = null;
		} catch (Exception e) {
			isVisible = false;
			rect = null;
		}
		
		if (!isVisible) {
			if (pauseTime == 0L) {
				pauseTime = System.currentTimeMillis();
			}

			if (scheduled) {
				if (visibilityHandler != null) {
					visibilityHandler.sendEmptyMessageDelayed(2, 2000L);
				}
			} else {
				if (refreshHandler != null) {
					refreshHandler.sendEmptyMessageDelayed(0, 1000L);
				}
			}
			return isVisible;
		}

		rect = new Rect();
		
		if (container != null && container.getLocalVisibleRect(rect)) {
			isVisible = true;
			
			// After a hidden period of at least refreshInterval, for example 31 minutes against
			// 30, message 1 reloads the list and false stops the normal tick.
			if (pauseTime > 0L && System.currentTimeMillis() - pauseTime >= refreshInterval) {
				isVisible = false;
				refreshHandler.sendEmptyMessage(1);
			}
			pauseTime = 0L;
		} else {
			// A hidden banner whose display time has run out still reports visible, so the refresh
			// tick can move on to showNextAd.
			if (remainingTime == 0L) {
				isVisible = true;    // 남은 노출시간이 없으면 보이는 것으로 처리한다.
			} else {
				isVisible = false;

				if (pauseTime == 0L) {
					pauseTime = System.currentTimeMillis();
				}

				if (scheduled) {
					if (visibilityHandler != null) {
						visibilityHandler.sendEmptyMessageDelayed(2, 2000L);
					}
				} else {
					if (refreshHandler != null) {
						refreshHandler.sendEmptyMessageDelayed(0, 1000L);
					}
				}
			}
		}

		return isVisible;
	}
}
