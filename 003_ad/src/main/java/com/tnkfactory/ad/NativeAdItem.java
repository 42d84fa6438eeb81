/*
 * Native ad that fetches its data asynchronously, leaves the layout of icon, cover, title and text
 * to the host, and tracks impressions and clicks on a layout the host attaches. prepareAd moves
 * the state from NOT_LOADED to REQUESTING, and serviceCallback moves it to LOADED or back.
 * attachLayout binds a view, records one impression once a loaded ad's layout is visible, either
 * at once or on the next layout change, and routes clicks through onClick. A static weak map keeps
 * at most one ad per layout, and a click lock that clickHandler releases blocks repeated clicks.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tnkfactory.framework.vo.ValueObject;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 화면 내 광고를 표시하기 위한 NativeAd 광고정보객체. 네이티브 형태인 아이콘, 타이틀, 설명, 이미지등을
 * 개별적으로 적합한 형태로 자유롭게 구성하여 출력할 수 있다.
 *  (styles : STYLE_ICON, STYLE_PORTRAIT, STYLE_LANDSCAPE, STYLE_SQUARE)
 * 
 * <pre>
 * attachLayout()으로 광고를 표시할 레이아웃을 연결하면 노출 및 클릭 처리를 해준다.
 * </pre>
 */
public class NativeAdItem extends ImageAdItem implements View.OnClickListener {
	
	/**
	 * Styles are tested as bit masks in loadFields: STYLE_LANDSCAPE 2 & STYLE_SQUARE 3 = 2, so
	 * landscape needs a cover image, while STYLE_ICON 4 & 3 = 0, so icon needs only an icon image.
	 */
	public static final int STYLE_TEXT_ONLY	= 0;
	public static final int STYLE_PORTRAIT = 1;		// 세로형
	public static final int STYLE_LANDSCAPE = 2;	// 가로형
	public static final int STYLE_SQUARE = 3;		// 정사각형
	public static final int STYLE_ICON = 4;
	
	public static final int STYLE_BANNER_LANDSCAPE = 26;
	public static final int STYLE_BANNER_LANDSCAPE_200 = 90;
	public static final int STYLE_LANDSCAPE_1200 = 170;
		
	public static final int SIZE_LARGE = 0;
	public static final int SIZE_MIDDLE = 8;
	public static final int SIZE_SMALL = 16;
	public static final int SIZE_TINY = 24;
	
	public static final int STATE_NOT_LOADED = 0;
	public static final int STATE_REQUESTING = 1;
	public static final int STATE_LOADED = 2;
	
	// 레이아웃과 광고 객체를 약하게 연결하여 하나의 레이아웃에는 하나의 광고만 연결되도록 한다.
	private static final WeakHashMap<View, WeakReference<NativeAdItem>> attachedViews = new WeakHashMap<View, WeakReference<NativeAdItem>>();
	
	/**
	 * Set to REQUESTING by prepareAd, then to LOADED or back to NOT_LOADED by serviceCallback;
	 * detachLayout also resets it to NOT_LOADED, which lets prepareAd run again.
	 */
	private int adState = STATE_NOT_LOADED;

	private int style = STYLE_ICON;
	private Bitmap iconImage = null;
	private String iconImageUrl = null;
	private Bitmap coverImage = null;
	
	/**
	 * Milliseconds timestamp of when the attached layout was last found visible; onClick measures
	 * clickDelay from it.
	 */
	private long lastShownTime = 0;
	
	private Context context = null;
	private NativeAdListener listener = null;
	private AdServiceClient adLoader = null;
	
	private ViewGroup attachedLayout = null;
	
	private View clickTarget = null;
	private LayoutChangeWatcher layoutWatcher = null;
	
	/**
	 * Set when an impression is dispatched, so onAdShown sends at most one per load; it is cleared
	 * again when a new load result arrives.
	 */
	private boolean impressionInProgress = false;
	private boolean clickInProgress = false;
	
	/**
	 * NativeAdItem을 생성한다.
	 * 내부데이터를 로딩하지는 않음.
	 * 
	 * @param context  not null
	 */
	public NativeAdItem(Context context, String logicName, int style, NativeAdListener l) {
		this.adForm = 2;
		this.adState = STATE_NOT_LOADED;
		
		this.context = context;
		this.logicName = logicName;
		this.style = style;
		this.listener = l;
		// The loader comes from the shared AdCore instance; a successful load writes this ad's
		// appId into its requestInfo.
		this.adLoader = AdCore.getInstance(context).getLoader();
	}

	public NativeAdItem(Context context, int style, NativeAdListener l) {
		this(context, null, style, l);
	}
	
    /**
     * Package constructor for data fetched elsewhere: a non-empty vo is loaded at once and marks
     * the item LOADED without any request.
     */
    NativeAdItem(Context context, int style, ValueObject vo, NativeAdListener l, AdServiceClient adLoader) {
		if (vo == null || vo.size() == 0) {
			this.adState = STATE_NOT_LOADED;
		} else {
			loadFields(vo);
			this.adState = STATE_LOADED;
		}
		this.adForm = 2;
		
		this.context = context;
		this.style = style;
		this.listener = l;
		this.adLoader = adLoader;
	}
	
	public void setListener(NativeAdListener l) {
		listener = l;
	}

   /**
	 * 광고 데이터를 요청한다. 요청 후에는 setListener()로 받은 리스너로 결과를 통보받는다.
	 */
	public void prepareAd() {
    	if (logicName == null) {
            prepareAd("__tnk_cpc__");
        } else {
        	prepareAd(logicName);
        }
	}
	
	/**
	 * 광고 데이터를 요청한다. 요청 후에는 setListener()로 받은 리스너로 결과를 통보받는다.
	 * 
	 * @param logicName 광고요청에 사용할 로직 이름
	 */
	public void prepareAd(String logicName) {
		// Only a NOT_LOADED item may request; a call while requesting or loaded is logged and
		// ignored, and the listener is not notified.
		if (this.adState != STATE_NOT_LOADED) {
			Logger.e("NativeAdItem : Ad already requested.");
			return;
		}

		if (!RequestIntervalChecker.isRequestAllowed(this.context, logicName)) {
			Logger.d("NativeAdItem prepareAd() : interval check and canceled.");
        	// RequestIntervalChecker limits how often a logic name is requested; a refusal is
        	// reported as failure code -4, and the state stays NOT_LOADED.
        	if (this.listener != null) this.listener.onFailure(-4);
			return;
		}

		this.adState = STATE_REQUESTING;
		this.logicName = logicName;

        // Removes any watcher from a previous ad, so an old layout change cannot record an
        // impression for the ad now being fetched.
        unwatchLayoutChanges();
        
        // callback via listener
		this.adLoader.requestNativeAdAsync(this.context, logicName, this.style, serviceCallback);
	}
	
    private final ServiceCallback serviceCallback = new ServiceCallback() {

        @Override
        public void onReturn(Context ctx, Object reqData) {
            ValueObject vo = (ValueObject) reqData;
            
            // Cleared first, so the new result, loaded or not, can record its own impression
            // later.
            impressionInProgress = false;

            if (vo == null || vo.size() == 0) {
            	adState = STATE_NOT_LOADED;
            	if (listener != null) listener.onFailure(-1);
            	return;
            }
            
            loadFields(vo);
            
            // 요청된 광고가 없는경우 
            if (errorCode != 0) {
            	adState = STATE_NOT_LOADED;
            	if (listener != null) listener.onFailure(errorCode);
            	return;
            }
            
            adState = STATE_LOADED;
            
            if (listener != null) listener.onLoad(NativeAdItem.this);
            // An attached layout that is already visible counts as shown now; an invisible one
            // waits for its next layout change.
            if (attachedLayout != null) {
	            if (attachedLayout.isShown()) {
	            	lastShownTime = System.currentTimeMillis();
	            	onAdShown(); 
	            } else {
	            	watchLayoutChanges();
	            }
	    	}
            adLoader.requestInfo.lastAppId = appId;
        }
        
        @Override
        public void onError(Context ctx, Throwable t) {
        	Logger.e(t.getMessage() == null ? t.toString() : t.getMessage());
        	if (listener != null) listener.onFailure(-9);
        	adState = STATE_NOT_LOADED;
        }
    };
        
	@Override
	void loadFields(ValueObject vo) { 
		// vo must be non-null here because of the direct vo.get calls; both callers in this class
		// check it first.
		super.loadFields(vo);
		this.iconImage = (Bitmap) vo.get("icon_img");
		this.iconImageUrl = vo.getString("icon_url");
		this.coverImage = (Bitmap) vo.get("fad_img");

		if (this.displayType != 1 &&
			this.displayType != 2) {
        	this.errorCode = -1;
        	
        } else {
			if ((this.style & STYLE_ICON) != 0 && this.iconImage == null) this.errorCode = -2;
			else if ((this.style & STYLE_SQUARE) != 0 && this.coverImage == null) this.errorCode = -2;
		}
		
		// A ntv_clck_dly value overrides the clck_dly read by ImageAdItem; if the key is absent,
		// the earlier value stays.
		this.clickDelay = vo.getInt("ntv_clck_dly", this.clickDelay);
	} 
	
    public void attachLayout(ViewGroup layout) {
    	attachLayout(layout, null);
	}
    
    public void attachLayout(ViewGroup layout, View clickTarget) {
    	
    	if (layout == null) return;
    	
    	// detach previous view of this or other ad 
    	WeakReference<NativeAdItem> oldRef = attachedViews.get(layout);
    	NativeAdItem oldAd = oldRef == null ? null : oldRef.get();
    	if (oldAd != null) {
    		if (oldAd == this) {
    			Log.d("tnkad", "attachLayout() already attached to the same view..");
    			return;
    		} else {
    			oldAd.clearAttachment();
    		}
    	}
  
    	// Also drops this ad's own previous layout, so an ad is attached to at most one layout at
    	// a time.
    	clearAttachment();
    	
    	attachedViews.put(layout, new WeakReference<NativeAdItem>(this)); 	// attach new
    	this.attachedLayout = layout;
    	
		if (clickTarget != null) {
			this.clickTarget = clickTarget;
		} else {
			this.clickTarget = layout;
		}
		this.clickTarget.setOnClickListener(this);
    	
    	if (this.attachedLayout.isShown()) {
    	    Log.d("tnkad", "attachLayout() isShown..");
    	}
    	
    	// Before loading finishes nothing is recorded; serviceCallback does the visibility check
    	// when the data arrives.
    	if (this.adState == STATE_LOADED) {
    		if (this.attachedLayout.isShown()) {
    			this.lastShownTime = System.currentTimeMillis();
                onAdShown();
    		} else {
    			watchLayoutChanges();
    		}	
    	}
    }
    
    private void clearAttachment() {
    	unwatchLayoutChanges();
    	if (this.attachedLayout != null) attachedViews.remove(attachedLayout);  // detach
    	if (this.clickTarget != null) this.clickTarget.setOnClickListener(null);
    	this.attachedLayout = null;
    	this.clickTarget = null;
    }
    
    /**
     * Resetting to NOT_LOADED also makes the getters return their empty values and allows
     * prepareAd to fetch a new ad.
     */
    public void detachLayout() {
    	clearAttachment();
    	adState = STATE_NOT_LOADED;
    }
    
    public ViewGroup getAttachedLayout() {
    	return this.attachedLayout;
    }
	
	@Override
	public void onClick(View v) {
		
		if (adState != STATE_LOADED) {
			Logger.e("NativeAdItem : ad not loaded.");
			return;
		}

		if (this.attachedLayout == null) {
			Logger.e("NativeAdItem : ad not attached.");
			return;
		}
		
		// Example: with clickDelay 1000 and the ad shown at time t, a click at t+400 is dropped
		// silently, while a click at t+1200 proceeds.
		if (System.currentTimeMillis() - this.lastShownTime < this.clickDelay) return;
		// The lock stays set until clickHandler clears it: 500 ms after a navigation, or at once
		// on cancel or error.
		if (this.clickInProgress) return;
		this.clickInProgress = true;
		
		// displayType 1 sends a join request in the background and then opens the market; 2 opens
		// sclickUrl when set, else the market; any other type opens clickUrl unless it starts with
		// "empty".
		if (displayType == 1) {
			requestCpcInBackground();
		} else if (displayType == 2) {
	        if (!AdUtils.isEmpty(this.sclickUrl)) {
	        	try {
		            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sclickUrl));
		            context.startActivity(it);
		        } catch (Exception e) {
		            Logger.e("error while moving on click url : " + sclickUrl + ", exception = " + e.toString());
		        }
		        clickHandler.sendEmptyMessageDelayed(0, 500);
	        } else {
	        	gotoMarketOnClick();
	        }
	    } else if (this.clickUrl != null && !this.clickUrl.startsWith("empty")) {
			try {
	            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
	            context.startActivity(it);
	        } catch (Exception e) {
	            Logger.e("error while moving on click url : " + clickUrl + ", exception = " + e.toString());
	        }
			clickHandler.sendEmptyMessageDelayed(0, 500);
		}
		
		// The listener hears onClick for every accepted click, before any background work
		// completes.
		if (listener != null) listener.onClick();
	}

	public int getStyle() {
		return style;
	}
	
	public int getState() {
		return adState;
	}
	
	public String getLogicName() {
		// Returns null only before a request; while REQUESTING, the requested name is already
		// returned.
		if (adState == STATE_NOT_LOADED) return null;
		else return logicName;
	}
	
	@Override
	public long getAppId() {
	    if (adState != STATE_LOADED) return 0;
		else return appId;
	}
	
	@Override
	public String getIconUrl() {
		if (adState != STATE_LOADED) return null;
		else return iconImageUrl;
	}

	public Bitmap getIconImage() {
		if (adState != STATE_LOADED) return null;
		else return iconImage;
	}

	public String getCoverImageUrl() {
		if (adState != STATE_LOADED) return null;
		else return imageUrl;
	}

	public Bitmap getCoverImage() {
		if (adState != STATE_LOADED) return null;
		else return coverImage;
	}

	public ImageView getWatermark() {
		if (adState != STATE_LOADED) return null;

		// context must be an Activity for this cast; the watermark size is derived from the window
		// size, and tapping the logo goes to AdUtils.handleWatermarkClick.
		int[] windowSize = AdUtils.getWindowSize((Activity)context, TnkStyle.AdInterstitial.useWindowMode);
    	int[] adsize = AdUtils.getWatermarkSize(windowSize[0], windowSize[1]);
    	
    	final int w = adsize[0];
    	final int h = adsize[1];

		ImageView result = new ImageView(context);
		result.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		result.setImageResource(R.drawable.com_tnk_logo_watermark); 
		result.setBackgroundColor(Color.parseColor("#FFFFFF")); 
		result.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AdUtils.handleWatermarkClick(context);	
			}
		});
		return result;
	}

	@Override
	public String getTitle() {
		if (adState != STATE_LOADED) return null;
		else return title;
	}
	
	public String getDescription() {
		if (adState != STATE_LOADED) return null;
		else return description;
	}

	public int getRewardType() {
		if (adState != STATE_LOADED) return -1;
		else return getActionType();
	}
	
	public String getActionText() {
		if (adState != STATE_LOADED) return null;
		else return getActionText(context);
	}
	
	public long getRewardPoint() {
		if (adState != STATE_LOADED) return 0;
		else return getPointAmount();
	}

	public String getPointName() {
		if (adState != STATE_LOADED) return null;
		else return getPointUnit();
	}
	
	private void showProgressDialog(Context context) {
		if (progressDialog == null) {
	    	progressDialog = AdUtils.createProgressDialog(context);
		}
	}
	
	private void dismissProgressDialog() {
		AdUtils.dismissDialog(progressDialog);
	    progressDialog = null;
	}
	
	private void handleMarketClick() {
		dismissProgressDialog();
	    
		// Runs on the ClickHandler's thread after the join request; if getErrorMessage returns a
		// message, it is shown and the click lock is released at once instead of going to the
		// market.
		String errMsg = getErrorMessage();
	    if (errMsg != null) {
	    	AdUtils.showMessage(context, errMsg);
	    	clickHandler.sendEmptyMessage(0);
	    	return;
	    }
	    gotoMarket(context, attachedLayout, new AdLayout.OnCompleteListener() {
            @Override
            public void onComplete() {
            	clickHandler.sendEmptyMessageDelayed(0, 500);
            }
            @Override
            public void onCancel() {
            	clickHandler.sendEmptyMessage(0);
            }
	    });
	}
	
	 /**
		 * 새로운 쓰레드를 생성해서 광고정보의 clickUrl로 참여를 요청한 후 마켓으로 이동한다.
		 */
		private void requestCpcInBackground() {
			
			// The dialog is shown before the thread starts and dismissed in handleMarketClick;
			// ClickHandler is created on the calling thread, so its message is handled there.
			showProgressDialog(context);
			 
			final ClickHandler handler = new ClickHandler(this); 
			 
			 Thread t = new Thread() {
				 public void run() {
					 sendJoinRequest(context, logicId, imgId,
			 		        	clickUrl);
	
			 		 handler.sendEmptyMessage(0); 
				 }
			 };
			 t.start();
		}
		
		private void gotoMarketOnClick() {
			gotoMarket(context, attachedLayout, new AdLayout.OnCompleteListener() {
                @Override
                public void onComplete() {
                	clickHandler.sendEmptyMessageDelayed(0, 500);
                }
                @Override
                public void onCancel() {
                	clickHandler.sendEmptyMessage(0);
                }
			});
		}
		
	/**
	 * Being synchronized makes the check-and-set of impressionInProgress atomic between callers;
	 * the request runs on a new thread, using sshowUrl when present, else the regular impression
	 * request.
	 */
	private synchronized void onAdShown() {
		if (impressionInProgress) return;
		unwatchLayoutChanges();
		impressionInProgress = true;
        new Thread() {
        	public void run() {
                if (!AdUtils.isEmpty(sshowUrl)) {
                    invokeCpcUrl(context, sshowUrl);
                } else {
                    sendImpression(context);
                }
        	}
        }.start();
        if (listener != null) listener.onShow();
	}
	
	private void watchLayoutChanges() {
		// Adds at most one watcher, and none once an impression has been dispatched for this load.
		if (attachedLayout != null && layoutWatcher == null && !impressionInProgress) {
			layoutWatcher = new LayoutChangeWatcher(this);
			attachedLayout.addOnLayoutChangeListener(layoutWatcher);
		}
	}
	
	private void unwatchLayoutChanges() {
		if (attachedLayout != null && layoutWatcher != null) {
			attachedLayout.removeOnLayoutChangeListener(layoutWatcher);
			layoutWatcher = null;
		}
	}
	
	/**
	 * Holds the ad weakly, so a listener left on the view does not keep the ad alive; the first
	 * layout pass counts as the ad becoming visible.
	 */
	private static class LayoutChangeWatcher implements View.OnLayoutChangeListener {
		private final WeakReference<NativeAdItem> itemRef;
		
		public LayoutChangeWatcher(NativeAdItem item) {
			itemRef = new WeakReference<NativeAdItem>(item);
		}
		
		public void onLayoutChange(View v, int left, int top, int right, int bottom, 
									int oldLeft, int oldTop, int oldRight, int oldBottom) {
			NativeAdItem item = itemRef.get(); 
			if (item != null) {
				item.lastShownTime = System.currentTimeMillis();
				item.onAdShown();
			}
		}	
	}

	private Dialog progressDialog = null;
	
	/**
	 * Created on the thread that constructs the item, which therefore needs a Looper; every
	 * message, whatever its what value, just releases the click lock.
	 */
	private Handler clickHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			clickInProgress = false;
			return true;
		}
	});
	
	/**
	 * Static, with a weak reference, so a pending message does not keep a discarded ad alive.
	 */
	private static class ClickHandler extends Handler {
		private final WeakReference<NativeAdItem> itemRef;
		
		public ClickHandler(NativeAdItem item) {
			itemRef = new WeakReference<NativeAdItem>(item);
		}
		
		public void handleMessage(Message msg) {
			NativeAdItem item = itemRef.get(); 
			if (item != null) {
				item.handleMarketClick();
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only state, style and icon URL are added; bitmaps, context, listener, loader and
		// attachment are not written, so they are null in the unparceled copy.
		super.writeToParcel(dest, flags);
		dest.writeInt(adState);
		dest.writeInt(style);
		dest.writeString(iconImageUrl);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		adState = in.readInt();
		style = in.readInt();
		iconImageUrl = in.readString();
	}

	public static final Parcelable.Creator<NativeAdItem> CREATOR
		= new Parcelable.Creator<NativeAdItem>() {
		public NativeAdItem createFromParcel(Parcel in) {
			return new NativeAdItem(in);
		}
		
		public NativeAdItem[] newArray(int size) {
			return new NativeAdItem[size];
		}
	};
	
	private NativeAdItem(Parcel in) {
		readFromParcel(in);
	}
}
