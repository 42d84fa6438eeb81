package com.tnkfactory.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 네이티브 광고에 사용되는 객체 클래스.
 */

public class NativeAdItem extends ImageAdItem implements OnClickListener {
	// 배너 스타일
	public static final int STYLE_TEXT_ONLY = 0;
	public static final int STYLE_PORTRAIT = 1;
	public static final int STYLE_LANDSCAPE = 2;
	public static final int STYLE_SQUARE = 3;
	public static final int STYLE_ICON = 4;

	// 이미지 크기
	public static final int SIZE_LARGE = 0;
	public static final int SIZE_MIDDLE = 8;
	public static final int SIZE_SMALL = 16;
	public static final int SIZE_TINY = 24;

	// 광고 스태이트 : 로드되지 않음, 로딩 중, 로드됨
	public static final int STATE_NOT_LOADED = 0;
	public static final int STATE_REQUESTING = 1;
	public static final int STATE_LOADED = 2;
	
	// 광고 상태와 스타일
	int state = STATE_NOT_LOADED;
	private int style = STYLE_ICON;	
	
	private Bitmap iconImage = null;
	private String iconUrl = null;
	private Bitmap coverImage = null;

	Context context = null;
	NativeAdListener listener = null;
	AdRequestClient adRequester = null;
	
	ViewGroup attachedLayout = null;
	private View attachedView = null;
	
	private boolean shown = false;
	boolean scheduled = false;
	/**
	 * new Handler() binds to the looper of the constructing thread, so an item must be created on
	 * a thread that has one, normally the main thread.
	 */
	private final Handler handler = new Handler();	
	private final Runnable impressionRunnable = new ImpressionCheckRunnable(this);
	
	private final ServiceCallback serviceCallback = new NativeAdServiceCallback(this);
	
	ProgressDialog progressDialog = null;
	
	/**
	 * 네이티브 광고를 위한 새 AdItem을 생성한다.
	 * 
	 * @param context
	 * @param style - 원하는 광고 스타일, STYLE_ICON, STYLE_SQUARE, STYLE_LANDSCAPE, STYLE_PORTRAIT, STYLE_TEXT_ONLY 중 하나를 지정한다.
	 * @param listener
	 */
	public NativeAdItem(Context context, int style, NativeAdListener listener) {
		state = STATE_NOT_LOADED;
		this.context = context; this.style = style; this.listener = listener;
		adRequester = AdManager.getInstance(context).getAdRequester();
	}

	/**
	 * 기본 logicName으로 광고를 요청한다.
	 *
	 * 광고 상태가 STATE_LOADED로 되면 attachLayout()을 호출하여 레이아웃에 부착한다.
	 *
	 */
	public void prepareAd() {
		prepareAd("__tnk_cpc__");
	}
	
	/**
	 * 지정한 logicName으로 광고를 요청한다. 이미 요청한 경우에는 무시된다.
	 *
	 * @param logicName - 광고를 요청할 logicName
	 */
	public void prepareAd(String logicName) {
		// A second call while requesting or loaded is logged and ignored, and the earlier
		// logicName is kept.
		if (state != STATE_NOT_LOADED) {
			Logger.e("NativeAdItem : Ad already requested.");
			return;
		}
		
		state = STATE_REQUESTING;
		this.logicName = logicName;
		
		adRequester.fetchAdByTagAsync(context, logicName, style, serviceCallback);
	}
	
	@Override
	final void applyValues(ValueObject vo) {
		super.applyValues(vo);
		
		iconImage = (Bitmap) vo.get("icon_img");
		iconUrl = vo.getString("icon_url");
		coverImage = (Bitmap) vo.get("fad_img");
		
		// Only types 1 and 2 are usable; any other type sets errorCode -1. Styles are tested as
		// bits. ICON (4) requires an icon image, and any style sharing a bit with 1|2|3 = 3
		// requires a cover image. TEXT_ONLY (0) requires neither.
		if (adType == 1 || adType == 2) {
			// check essential info
			if ((style & STYLE_ICON) != 0 && iconImage == null)
				errorCode = -2;
			else if ((style & (STYLE_LANDSCAPE | STYLE_SQUARE | STYLE_PORTRAIT)) != 0 && coverImage == null)
				errorCode = -2;
		} else {
			errorCode = -1;
		}
	}

	/**
	 * 광고 뷰가 붙여질 대상 레이아웃을 지정
	 * 
	 * @param attachTo
	 */
	public void attachLayout(ViewGroup attachTo) {
		attachLayout(attachTo, null);
	}

	/**
	 * 광고 뷰가 붙여질 대상 레이아웃과 그 레이아웃에 붙여진 뷰 중 클릭 이벤트 처리를 받을 뷰를 지정.
	 * 
	 * @param attachTo - 광고 뷰가 붙여질 대상 레이아웃
	 * @param actionView - 클릭 이벤트를 처리할 뷰. null이면 attachTo가 클릭 이벤트를 처리한다.
	 */
	public void attachLayout(ViewGroup attachTo, View actionView) {
		// A null layout leaves any earlier attachment untouched.
		if (attachTo == null)
			return;
		
		attachedLayout = attachTo;
		if (actionView == null)
			attachedView = attachTo;
		else
			attachedView = actionView;
		attachedView.setOnClickListener(this);
		
		// If the ad has already loaded, the impression check starts right away.
		if (state == STATE_LOADED)
			checkVisibility();
	}

	/**
	 * attachLayout으로 부착된 레이아웃에서 광고를 분리하고 상태를 STATE_NOT_LOADED로 되돌린다.
	 * 새로운 광고를 보이려면 prepareAd()를 다시 호출한다.
	 */
	public void detachLayout() {
		// Does nothing if no layout was ever attached, so the state is left unchanged.
		if (attachedLayout == null)
			return;
		
		cancelScheduledCheck();
		attachedView.setOnClickListener(null);
		attachedLayout = null;
		attachedView = null;
		shown = false;
		
		state = STATE_NOT_LOADED;
	}
	
	public ViewGroup getAttachedLayout() {
		return attachedLayout;
	}
		
	/**
	 * 클릭 이벤트 핸들러. 
	 * 광고 타입에 따라 참여 처리, 마켓 이동 또는 클릭 URL 이동을 수행하고 리스너에 알린다.
	 * @param v
	 */
	public void onClick(View v) {
		// Clicks count only when the ad is loaded and attached. Type 1 rewards in a background
		// thread behind a progress dialog, and type 2 opens the market. Other types open clickUrl
		// unless it starts with "empty". listener.onClick fires in every case, even when no URL is
		// opened.
		if (state != STATE_LOADED) {
			Logger.e("NativeAdItem : ad not loaded.");
			return;
		}
		
		if (attachedLayout == null) {
			Logger.e("NativeAdItem : ad not attached.");
			return;
		}

		if (adType == 1) {
			// 진행 다이얼로그를 띄우고 백그라운드에서 처리
			final NativeAdItem nAdItem = this;
			Context context = this.context;
			if (progressDialog == null) {
				progressDialog = AppLauncher.showProgressDialog(context);
			}
			
			AdRewardHandler mHandler = new AdRewardHandler(nAdItem);
			
			new NativeAdRewardThread(nAdItem, mHandler).start();
		} else if (adType == 2) {
			// 마켓으로 이동
			gotoMarket(context, attachedLayout);
		} else {
			// 그 외에는 클릭 URL로 이동
			if (clickUrl != null && !clickUrl.startsWith("empty")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
					context.startActivity(intent);
				} catch (Exception e) {
					Logger.e("error while moving on click url : " + clickUrl + ", exception = " + e.toString());
				}
			}
		}

		if (listener != null)
			listener.onClick();
	}
	
	/**
	 * 생성자에서 지정한 광고 스타일을 반환한다.
	 * 
	 * @return the styles
	 */
	public int getStyle() {
		return style;
	}
	/**
	 * 네이티브 AdItem의 상태 값을 반환한다.
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * logicName을 반환한다. 
	 * 
	 * @return
	 */
	public String getLogicName() {
		// Returns logicName while the request is still running as well.
		if (state == STATE_NOT_LOADED)
			return null;
		else
			return logicName; 
	}
	
	@Override
	public long getAppId() {
		// Like the getters below, returns a placeholder until STATE_LOADED, so values left over
		// after detachLayout are not exposed.
		if (state != STATE_LOADED)
			return 0;
		else
			return appId;
	}
	
	public String getIconUrl() {
		if (state != STATE_LOADED) {
			return null;
		} else {
			return iconUrl;
		}
	}
	
	public Bitmap getIconImage() {
		if (state != STATE_LOADED) {
			return null;
		} else {
			return iconImage;
		}
	}
	
	public String getCoverImageUrl() {
		if (state != STATE_LOADED) {
			return null;
		} else {
			return imageUrl;
		}
	}
	
	public Bitmap getCoverImage() {
		if (state != STATE_LOADED) {
			return null;
		} else {
			return coverImage;
		}		
	}
	
	@Override
	public String getTitle() {
		if (state != STATE_LOADED) {
			return null;
		} else {
			return title;
		}
	}
	
	public String getDescription() {
		if (state != STATE_LOADED) {
			return null;
		} else {
			return description;
		}
	}
	
	public int getRewardType() {
		if (state != STATE_LOADED) {
			return -1;
		} else {
			return getActionType();
		}
	}
	
	public String getActionText() {
		if (state != STATE_LOADED) {
			return null;
		} else {
			return getActionText(context);
		}
	}

	public long getRewardPoint() {
		if (state != STATE_LOADED) {
			return 0;
		} else {
			return getPointAmount();
		}
	}
	
	public String getPointName() {
		if (state != STATE_LOADED) {
			return null;
		} else {
			return getPointUnit();
		}		
	}

	/**
	 * Only PORTRAIT, LANDSCAPE and SQUARE (mask 3) take part; ICON (4) and TEXT_ONLY (0) never
	 * reach notifyShown from here. More than half the layout area must be on screen. For example,
	 * a 400x300 layout with 400x200 visible gives 80000/120000 = 0.67, which counts as shown.
	 */
	final synchronized void checkVisibility() {
		if (state != STATE_LOADED || attachedLayout == null || shown)
			return;
		
		if ((style & (STYLE_LANDSCAPE | STYLE_SQUARE | STYLE_PORTRAIT)) != 0) {
			// 레이아웃 면적의 절반 이상이 화면에 보이는지 확인
			boolean showing;
			if (attachedLayout != null && attachedLayout.getVisibility() == View.VISIBLE && attachedLayout.getParent() != null) {
				Rect rect = new Rect();
				showing = attachedLayout.getGlobalVisibleRect(rect)
						&& (double)(rect.width() * rect.height()) / (attachedLayout.getWidth() * attachedLayout.getHeight()) > 0.5;
			} else {
				showing = false;
			}
			
			if (showing)
				notifyShown();
			else
				scheduleImpressionCheck();
		}
	}

	/**
	 * shown is set first so that later checks return early. The impression is sent once per
	 * attachment, since detachLayout resets shown.
	 */
	private synchronized void notifyShown() {
		shown = true;

		new NativeImpressionThread(this).start();

		if (listener != null)
			listener.onShow();
	}

	/**
	 * The scheduled flag keeps at most one check pending, which runs again after 1000 ms.
	 */
	private synchronized void scheduleImpressionCheck() {
		if (shown || scheduled)
			return;
		
		scheduled = true;
		handler.postDelayed(impressionRunnable, 1000);
	}
	
	private synchronized void cancelScheduledCheck() {
		scheduled = false;
		handler.removeCallbacks(impressionRunnable);
	}

	/**
	 * Clears the flag from outside the instance so that the next scheduleImpressionCheck can post
	 * again.
	 */
	static void clearScheduled(NativeAdItem item) {
		item.scheduled = false;
	}

	/**
	 * Clearing the field lets the next type 1 click show a fresh dialog.
	 */
	static void dismissProgressDialog(NativeAdItem item) {
		AppLauncher.dismissDialog(item.progressDialog);
		item.progressDialog = null;
	}
}
