package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

public class NativeAdItem implements View.OnClickListener {
	/**
	 * ad样式, 只显示文字.
	 */
	public static final int STYLE_TEXT_ONLY = 0;
	/**
	 * ad样式, 竖向形状.
	 */
	public static final int STYLE_PORTRAIT = 1;
	/**
	 * ad样式, 横向形状.
	 */
	public static final int STYLE_LANDSCAPE = 2;
	/**
	 * ad样式, 方形, 几乎等宽高.
	 */
	public static final int STYLE_SQUARE = 3;
	/**
	 * ad样式, 显示图标.
	 */
	public static final int STYLE_ICON = 4;
	

	public static final int SIZE_LARGE = 0;
	public static final int SIZE_MIDDLE = 8;
	public static final int SIZE_SMALL = 16;
	public static final int SIZE_TINY = 24;
	
	public static final int STATE_NOT_LOADED = 0;
	public static final int STATE_REQUESTING = 1;
	public static final int STATE_LOADED = 2;
	
	int state = STATE_NOT_LOADED;
	
	/**
	 * 缺省值为STYLE_ICON.
	 */
	int style = STYLE_ICON;
	int adType = 0;
	long appId = 0;
	String title = null;
	String description = null;
	int rewardType = -1;
	String actionText = null;
	String pointName = null;
	int rewardPoint = 0;
	
	String osType = null;
	int logicId = 0;
	private String logicName = null;
	
	String clickUrl = null;
	
	Bitmap iconImage = null;
	String iconUrl = null;
	Bitmap coverImage = null;
	String coverImageUrl = null;
	
	AppDTO appDto = null;
	
	private Context context = null;
	NativeAdListener listener = null;
	AdApiClient adLoader = null;
	
	ViewGroup attachedLayout = null;
	private View clickView = null;
	
	/**
	 * attach된 후 일정 비율 이상 visible하여 display된 경우 true가 된다.
	 */
	private boolean shown = false;
	boolean requesting = false;
	
	private final Handler handler = new Handler();
	private final Runnable visibilityCheck = new NativeAdRunnable(this);
	private final ServiceCallback loadCallback = new NativeAdCallback(this);
	
	/**
	 * ad 생성자
	 * 
	 * @param context app context.
	 * @param style ad style(icon view, text only 등)
	 * @param listener ad event listener.
	 */
	public NativeAdItem(Context context, int style, NativeAdListener listener) {
		state = STATE_NOT_LOADED;
		
		this.context = context;
		this.style = style;
		this.listener = listener;
		
		this.adLoader = SdkContext.getInstance(context).getApiClient();
	}
	
	/**
	 * An item of NativeAdManager, made from one loaded row: loaded at once (no onLoad). The row is
	 * copied, as setAdInfo takes the icon out of what it reads and other items may share the row.
	 */
	NativeAdItem(Context context, int style, ValueObject value, NativeAdListener listener, AdApiClient service) {
		this.context = context;
		this.style = style;
		this.listener = listener;
		this.adLoader = service;
		ValueObject row = new ValueObject();
		if (value != null && value.size() != 0) {
			row.add(new java.util.HashMap<String, Object>(value.get(0)));
		}
		if (row.size() != 0 && setAdInfo(row) == 0) {
			state = STATE_LOADED;
		}
	}

	/**
	 * 미리 광고를 로드한다. 기본 ad logic name("__tnk_cpc__")을 사용하는 경우.
	 */
	public void prepareAd() {
		prepareAd("__tnk_cpc__");
	}
	
	/**
	 * 미리 광고를 로드한다. ad logic name을 넘겨준다.
	 * 
	 * @param logicName ad logic name
	 * @see #prepareAd()
	 */
	public void prepareAd(String logicName) {
		if (state != STATE_NOT_LOADED) {
			Logger.e("NativeAdItem : Ad already requested.");
			return;
		}
		
		state = STATE_REQUESTING;
		this.logicName = logicName;
		adLoader.loadNativeAd(context, logicName, style, loadCallback);
	}
	
	/**
	 * Attaches the ad to the layout; the whole layout receives clicks.
	 * 
	 * @param layout ad가 등록된 container.
	 * @see #attachLayout(ViewGroup, View)
	 */
	public void attachLayout(ViewGroup layout) {
		attachLayout(layout, null);
	}
	
	/**
	 * ad를 layout에 attach한다.
	 * Once loaded, the visibility of the layout is checked and the ad counts as shown
	 * when more than 50% of it is visible on screen.
	 * 
	 * @param layout ad가 등록된 container.
	 * @param coverImage view that receives clicks. null을 입력하면 layout전체가 click을 받는다.
	 * @see #detachLayout()
	 */
	public void attachLayout(ViewGroup layout, View coverImage) {
		if (layout == null) return;
		
		this.attachedLayout = layout;
		
		if (coverImage == null) {
			clickView = layout;
		} else {
			clickView = coverImage;
		}
		
		clickView.setOnClickListener(this);
		
		if (state == STATE_LOADED) {
			checkVisibility();
		}
	}

	/**
	 * 현재 layout에서 detach한다.
	 * 
	 * @see #attachLayout(ViewGroup, View)
	 */
	public void detachLayout() {
		if (attachedLayout == null) return;
		
		cancelVisibilityCheck();
		
		clickView.setOnClickListener(null);
		
		attachedLayout = null;
		clickView = null;
		
		shown = false;
	}
	
	public ViewGroup getAttachedLayout() {
		return attachedLayout;
	}
	
	@Override
	public void onClick(View v) {
		if (state != STATE_LOADED) {
			Logger.e("NativeAdItem : ad not loaded.");
			return;
		}
			
		if (attachedLayout == null) {
			Logger.e("NativeAdItem : ad not attached.");
			return;
		}

		if (adType == 1) {
			MarketAppCallback callback = new MarketAppCallback(context, appDto, attachedLayout);
			adLoader.requestActionOfType(context, appId, logicId, callback);
		} else if (adType == 2) {
			if (clickUrl != null) {
				if (!clickUrl.startsWith("empty")) {
					try {
						Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
						context.startActivity(webIntent);
					} catch (Exception e) {
						Logger.e("error while moving on click url : " + clickUrl + ", exception = " + e.toString());
					}
				}
			} else {
				CpcClickCallback callback = new CpcClickCallback(context, osType, attachedLayout);
				adLoader.loadPromotionUrlOfType(context, appId, logicId, callback);
			}
		}
		
		if (listener != null) {
			listener.onClick();
		}
	}
	
	
	/**
	 * return ad's visual style.
	 * 
	 * @see #STYLE_TEXT_ONLY
	 * @see #STYLE_PORTRAIT
	 * @see #STYLE_LANDSCAPE
	 * @see #STYLE_SQUARE
	 * @see #STYLE_ICON
	 */
	public int getStyle() {
		return style;
	}
	
	
	/**
	 * return current state of this ad.
	 * 
	 * @see #STATE_NOT_LOADED
	 * @see #STATE_REQUESTING
	 * @see #STATE_LOADED
	 */
	public int getState() {
		return state;
	}

	
	/**
	 * return logic name of this ad.
	 */
	public String getLogicName() {
		if (state == STATE_NOT_LOADED) {
			return null;
		}
		
		return logicName;
	}
	
	/**
	 * return app id of this ad if loaded.
	 * if call is called before loading finished return 0L.
	 */
	public long getAppId() {
		return (state != STATE_LOADED) ? 0 : appId;
	}
	
	/**
	 * return icon url if loaded.
	 * if call is called before loading finished return null.
	 */
	public String getIconUrl() {
		return (state != STATE_LOADED) ? null : iconUrl;
	}
	
	/**
	 * return icon image if loaded.
	 * if call is called before loading finished return null.
	 */
	public Bitmap getIconImage() {
		return (state != STATE_LOADED) ? null : iconImage;
	}
	
	/**
	 * return cover image url if loaded. may return null.
	 * if call is called before loading finished return null.
	 */
	public String getCoverImageUrl() {
		return (state != STATE_LOADED) ? null : coverImageUrl;
	}
	
	/**
	 * return cover image if loaded. may return null.
	 * if call is called before loading finished return null.
	 */
	public Bitmap getCoverImage() {
		return (state != STATE_LOADED) ? null : coverImage;
	}
	
	/**
	 * return title if loaded.
	 * if call is called before loading finished return null.
	 */
	public String getTitle() {
		return (state != STATE_LOADED) ? null : title;
	}
	
	/**
	 * return description if loaded.
	 * if call is called before loading finished return null.
	 */
	public String getDescription() {
		return (state != STATE_LOADED) ? null : description;
	}
	
	/**
	 * return reward type.
	 * if call is called before loading finished return -1.
	 */
	public int getRewardType() {
		return (state != STATE_LOADED) ? -1 : rewardType;
	}
	
	/**
	 * return on-click action text.
	 * if call is called before loading finished return null.
	 * 
	 * @see #getRewardType()
	 */
	public String getActionText() {
		return (state != STATE_LOADED) ? null : actionText;
	}
	
	/**
	 * return reward point.
	 * if call is called before loading finished return 0.
	 */
	public int getRewardPoint() {
		return (state != STATE_LOADED) ? 0 : rewardPoint;
	}
	
	/**
	 * return reward currency name.
	 * if call is called before loading finished return null.
	 */
	public String getPointName() {
		return (state != STATE_LOADED) ? null : pointName;
	}
	
	
	/**
	 * Reports the ad as shown when the attached layout is more than half visible,
	 * otherwise schedules another check.
	 */
	final synchronized void checkVisibility() {
		if ((state != STATE_LOADED) || (attachedLayout == null) || shown) {
			return;
		}
		
		// 화면 visibility를 검사해야 되는 광고의 경우 이미지로 ad가 제공된 경우에만 실행.
		if ((style & (STYLE_PORTRAIT | STYLE_LANDSCAPE | STYLE_SQUARE)) == 0) {
			return;
		}
		
		boolean visible;
		if (attachedLayout != null && attachedLayout.getVisibility() == View.VISIBLE && attachedLayout.getParent() != null) {
			Rect rect = new Rect();
			visible = attachedLayout.getGlobalVisibleRect(rect)
					&& (double) (rect.width() * rect.height()) / (attachedLayout.getWidth() * attachedLayout.getHeight()) > 0.5;
		} else {
			visible = false;
		}

		if (visible) {
			notifyShown();
		} else {
			scheduleVisibilityCheck();
		}
	}

	private synchronized void notifyShown() {
		shown = true;
		
		NativeAdThread thread = new NativeAdThread(this);
		thread.start();
		
		if (listener != null) {
			listener.onShow();
		}
	}
	
	private synchronized void scheduleVisibilityCheck() {
		if (shown || requesting) return;
		
		requesting = true;
		handler.postDelayed(visibilityCheck, 1000);
	}
	
	private synchronized void cancelVisibilityCheck() {
		requesting = false;
		handler.removeCallbacks(visibilityCheck);
	}
	
	/**
	 * Fills this item from the loaded ad data.
	 * Returns 0 on success, -1 for an unsupported ad and -2 when a required image is missing.
	 */
	int setAdInfo(ValueObject object) {
		adType = object.getInt("ad_type", 0);
		appId = object.getLong("app_id");
		title = object.getString("app_nm");
		description = object.getString("corp_desc", "");
		iconImage = (Bitmap) object.get("app_img");
		object.set("app_img", null);
		iconUrl = object.getString("icon_url");
		coverImage = (Bitmap) object.get("fad_img");
		coverImageUrl = object.getString("img_url");
		osType = object.getString("os_type", "A");
		logicId = object.getInt("logic_id", 0);
		
		if ((style & STYLE_ICON) != 0 && iconImage == null) {
			return -2;
		}
		if ((style & (STYLE_PORTRAIT | STYLE_LANDSCAPE | STYLE_SQUARE)) != 0 && coverImage == null) {
			return -2;
		}
		
		if (adType == 1) {
			appDto = new AppDTO(object);
			rewardPoint = object.getInt("pnt_amt");
			pointName = object.getString("pnt_unit");
			rewardType = object.getInt("actn_id");
			String userDesc = object.getString("user_desc");
			if (rewardType == 1) {
				actionText = userDesc != null ? userDesc : AdConfig.getInstance().defaultActionText;
			} else {
				if (rewardType != 2) {
					return -1;
				}
				actionText = userDesc != null ? userDesc : object.getString("actn_desc");
			}
			return 0;
		}
		
		if (adType == 2) {
			rewardType = object.getInt("cpc_type");
			clickUrl = object.getString("clck_url");
			return 0;
		}
		
		return -1;
	}
}
