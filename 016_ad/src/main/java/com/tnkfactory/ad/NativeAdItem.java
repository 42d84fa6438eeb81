package com.tnkfactory.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 네이티브 광고 아이템. 직접 생성하거나 NativeAdManager로부터 NativeAdItem 객체를 얻는다.
 */
public class NativeAdItem extends ImageAdItem implements View.OnClickListener {
	
	/** 스타일 : 텍스트 광고 */
    public static final int STYLE_TEXT_ONLY = 0;

    /** 스타일 : 세로형 이미지 광고 */
    public static final int STYLE_PORTRAIT = 1;
    
    /** 스타일 : 가로형 이미지 광고 */
    public static final int STYLE_LANDSCAPE = 2;

    /** 스타일 : 정사각 이미지 광고 */
    public static final int STYLE_SQUARE = 3;

    /** 스타일 : 아이콘 + 텍스트 광고(DEFAULT) */
    public static final int STYLE_ICON = 4;

    /** 스타일 : 가로형 배너 광고 */
    public static final int STYLE_BANNER_LANDSCAPE = 26;

    /** 스타일 : 가로형 배너 광고(200) */
    public static final int STYLE_BANNER_LANDSCAPE_200 = 90;

    /** 이미지 크기 : 대 */
    public static final int SIZE_LARGE = 0;

    /** 이미지 크기 : 중 */
    public static final int SIZE_MIDDLE = 8;

    /** 이미지 크기 : 소 */
    public static final int SIZE_SMALL = 16;

    /** 이미지 크기 : 영 */
    public static final int SIZE_TINY = 24;

    /** 광고가 로딩 중이지 않은 상태(초기 상태) */
    public static final int STATE_NOT_LOADED = 0;

    /** 광고를 로딩 중인 상태 */
    public static final int STATE_REQUESTING = 1;

    /** 광고가 로딩 된 상태 */
    public static final int STATE_LOADED = 2;

    /**
     * Maps each attached view to the one item that owns its click listener. Keys are weak, so a
     * view the app drops leaves the map without an explicit detach (the item, which holds its view,
     * is held weakly too).
     */
    private static final WeakHashMap<View, WeakReference<NativeAdItem>> attachedItems = new WeakHashMap<View, WeakReference<NativeAdItem>>();
    
    /** 광고 상태. STATE_NOT_LOADED, STATE_REQUESTING, STATE_LOADED */
    private int state = STATE_NOT_LOADED;

    /** 광고 스타일. STYLE_TEXT_ONLY, STYLE_PORTRAIT, STYLE_LANDSCAPE, STYLE_SQUARE, STYLE_ICON */
    private int style = STYLE_ICON;

    /** 광고 아이콘 이미지 */
    private Bitmap iconImage = null;

    /** 광고 아이콘 이미지 URL */
    private String iconUrl = null;

    /** 광고 이미지 */
    private Bitmap coverImage = null;

    /** 광고 표시 시간 */
    private long shownTime = 0;

    private Context context = null;
    private NativeAdListener listener = null;
    private AdRequestService service = null;
    private ViewGroup attachedLayout = null;
    private View clickTarget = null;
    private LayoutChangeListener layoutListener = null;
    private boolean impressionSent = false;

    private boolean clickPending = false;

    /**
     * Result of prepareAd(). An empty response reports -1, and a nonzero errorCode set by
     * bindValues is passed through. On success the impression is recorded now if the attached view
     * is visible, otherwise at the next layout pass.
     */
    private final ServiceCallback serviceCallback = new ServiceCallback() {
        @Override
        public void onReturn(Context context, Object object) {
            ValueObject value = (ValueObject) object;
            // Cleared for every response so a freshly loaded ad can record its own impression.
            impressionSent = false;
            if (value == null || value.size() == 0) {
                state = STATE_NOT_LOADED;
                if (listener != null) {
                    listener.onFailure(-1);
                }
            } else {
                bindValues(value);
                if (errorCode != 0) {
                    state = STATE_NOT_LOADED;
                    if (listener != null) {
                        listener.onFailure(errorCode);
                    }
                } else {
                    state = STATE_LOADED;
                    if (listener != null) {
                        listener.onLoad(NativeAdItem.this);
                    }
                    if (attachedLayout != null) {
                        if (attachedLayout.isShown()) {
                            shownTime = System.currentTimeMillis();
                            recordImpression();
                        } else {
                            registerLayoutListener();
                        }
                    }
                    // remember the loaded app id on the service
                    service.session.appId = appId;
                }
            }
        }

        @Override
        public void onError(Context context, Throwable throwable) {
            Logger.e(throwable.getMessage() == null ? throwable.toString() : throwable.getMessage());
            // State is reset only after onFailure returns, so the listener still sees
            // STATE_REQUESTING here and a prepareAd() call from inside it is rejected.
            if (listener != null) {
                listener.onFailure(-9);
            }
            state = STATE_NOT_LOADED;
        }
    };

    private Dialog progressDialog = null;
    /**
     * Handler(Callback) binds to the looper of the constructing thread, so the item must be
     * created on a thread that has one. Any message, immediate or delayed, re-enables clicks.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            clickPending = false;
            return true;
        }
    });


    /**
     * 네이티브 광고 아이템 생성자
     *
     * @param logicName     광고서버 로직명
     * @param context       Context
     * @param style         광고 스타일. {@link #STYLE_TEXT_ONLY}, {@link #STYLE_PORTRAIT}, {@link #STYLE_LANDSCAPE}, {@link #STYLE_SQUARE}, {@link #STYLE_ICON}
     * @param listener      callback 리스너
     */
    public NativeAdItem(Context context, String logicName, int style, NativeAdListener listener) {
        this.itemType = 2;
        this.state = NativeAdItem.STATE_NOT_LOADED;
        this.context = context;
        this.logicName = logicName;
        this.style = style;
        this.listener = listener;
        this.service = ServiceProvider.getInstance(context).getAdRequestService();
    }

    /**
     * 네이티브 광고 아이템 생성자
     *
     * @param context       Context
     * @param style         광고 스타일
     * @param listener      callback 리스너
     */
    public NativeAdItem(Context context, int style, NativeAdListener listener) {
        this(context, null, style, listener);
    }

    /** NativeAdManager에서 사용되는 생성자 */
    NativeAdItem(Context context, int style, ValueObject value, NativeAdListener listener, AdRequestService service) {
        // Items built from a manager row start out loaded and never pass through serviceCallback,
        // so no onLoad fires for them.
        if (value == null || value.size() == 0) {
            this.state = NativeAdItem.STATE_NOT_LOADED;
        } else {
            bindValues(value);
            this.state = NativeAdItem.STATE_LOADED;
        }

        this.itemType = 2;
        this.context = context;
        this.style = style;
        this.listener = listener;
        this.service = service;
    }

    /** 이벤트 리스너 설정 */
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * 광고 요청. 오류시는 onFailure 호출.<br/>
     *
     * @see #setListener(NativeAdListener listener)
     */
    public void prepareAd() {
        // A null logic name falls back to "__tnk_cpc__". The name used is stored only once the
        // request actually starts.
        if (logicName == null) {
            prepareAd("__tnk_cpc__");
        } else {
            prepareAd(logicName);
        }
    }

    /**
     * 광고 요청. 오류시는 onFailure 호출.<br/>
     *
     * @param logicName	광고 로직명
     * @see #setListener(NativeAdListener listener)
     */
    public void prepareAd(String logicName) {
        // One request per item. A requesting or loaded item must be detachLayout()ed first, which
        // puts it back to STATE_NOT_LOADED.
        if (this.state != NativeAdItem.STATE_NOT_LOADED) {
            Logger.e("NativeAdItem : Ad already requested.");
            return;
        }

        // A throttled request reports -4 and leaves the state untouched.
        if (!AdIntervalChecker.isRequestAllowed(context, logicName)) {
            Logger.d("NativeAdItem prepareAd() : interval check and canceled.");
            if (listener != null) {
                listener.onFailure(-4);
            }
            return;
        }

        this.state = NativeAdItem.STATE_REQUESTING;
        this.logicName = logicName;
        // Drops the layout listener left from the previous ad so it cannot record an impression
        // while the new one loads.
        unregisterLayoutListener();

        // request ad
        this.service.requestAd(context, logicName, style, this.serviceCallback);
    }

    @Override
    void bindValues(ValueObject value) {
        super.bindValues(value);

        this.iconImage = (Bitmap)value.get("icon_img");
        this.iconUrl = value.getString("icon_url");

        this.coverImage = (Bitmap)value.get("fad_img");

        // only click types 1 and 2 are supported by native ads
        if (clickType == 1 || clickType == 2) {
            // Style checks are bit tests. STYLE_ICON (4) needs an icon bitmap. Any style with bit
            // 1 or 2 set needs a cover bitmap, e.g. STYLE_PORTRAIT 1 & 3 = 1 and
            // STYLE_BANNER_LANDSCAPE 26 & 3 = 2. STYLE_TEXT_ONLY (0) needs neither. The cover is
            // checked only if the icon check passed.
            if ((style & NativeAdItem.STYLE_ICON) != 0 && iconImage == null) {
                errorCode = -2;
            } else if ((style & (NativeAdItem.STYLE_SQUARE)) != 0 && coverImage == null) {
                errorCode = -2;
            }
        } else {
            // Any other click type makes the ad unusable (-1), whatever images it has.
            errorCode = -1;
        }

        // The server value overrides the inherited click delay. If the key is absent, the current
        // value is kept.
        clickDelay = value.getInt("ntv_clck_dly", clickDelay);
    }

    /**
     * 클릭 이벤트 처리를 위한 광고 연결.
     *
     * @param layout Activity나 ListView getView() 메소드 등에 전달된 ViewGroup
     */
    public void attachLayout(ViewGroup layout) {
        attachLayout(layout, null);
    }

    /**
     * 클릭 이벤트 처리를 위한 광고 연결. 이미지 클릭과 같이 광고 링크를 표시하는 View와 실제 클릭을 처리하는 View가 다른 경우에는 두번째 파라미터로 쓰인다.
     *
     * @param parent Activity나 ListView getView() 메소드 등에 전달된 ViewGroup
     * @param clickTarget 클릭 Event를 캐치할 View
     */
    public void attachLayout(ViewGroup parent, View clickTarget) {
        // A null parent is ignored without a callback.
        if (parent == null) {
            return;
        }

        // A view hosts only one item. Another item already on this view is unbound first, then
        // this item leaves any view it held before.
        WeakReference<NativeAdItem> prevRef = attachedItems.get(parent);
        NativeAdItem prev = prevRef == null ? null : prevRef.get();
        if (prev != null) {
            if (prev == this) {
                Log.d("tnkad", "attachLayout() already attached to the same view..");
                return;
            } else {
                prev.unbindLayout();
            }
        }
        unbindLayout();

        attachedItems.put(parent, new WeakReference<NativeAdItem>(this));
        this.attachedLayout = parent;
        // Without a separate click target, the whole parent layout takes the clicks.
        this.clickTarget = clickTarget != null ? clickTarget : parent;
        this.clickTarget.setOnClickListener(this);

        if (this.attachedLayout.isShown()) {
            Log.d("tnkad", "attachLayout() isShown..");
        }

        // The impression is recorded at once only when the item is loaded and the view is visible.
        // An item attached before loading records it when the request callback finishes.
        if (state == NativeAdItem.STATE_LOADED) {
            if (this.attachedLayout.isShown()) {
                shownTime = System.currentTimeMillis();
                recordImpression();
            } else {
                registerLayoutListener();
            }
        }
    }

    /**
     * Undoes attachLayout but leaves the load state as it is.
     */
    private void unbindLayout() {
        unregisterLayoutListener();

        if (attachedLayout != null) {
            attachedItems.remove(attachedLayout);
        }

        if (clickTarget != null) {
            clickTarget.setOnClickListener(null);
        }

        attachedLayout = null;
        clickTarget = null;
    }

    /** 광고와 layout의 binding을 해제하고 상태를 STATE_NOT_LOADED로 되돌린다. */
    public void detachLayout() {
        unbindLayout();
        // Going back to STATE_NOT_LOADED lets prepareAd() run again and makes the getters return
        // null or 0.
        this.state = NativeAdItem.STATE_NOT_LOADED;
    }

    /** attach된 layout 반환 */
    public ViewGroup getAttachedLayout() {
        return this.attachedLayout;
    }

    /**
     * OnClickListener 구현.<br/>
     * app 설치의 경우는 중복클릭 방지를 위해 프로그레스 다이얼로그가 나타나며 처리 후 오류 메시지를 표시하거나 마켓으로 이동한다.
     */
    @Override
    public void onClick(View view) {
        // ready check
        if (state != NativeAdItem.STATE_LOADED) {
            Logger.e("NativeAdItem : ad not loaded.");
            return;
        }
        if (this.attachedLayout == null) {
            Logger.e("NativeAdItem : ad not attached.");
            return;
        }

        // Clicks that come sooner than clickDelay ms after the ad was shown are ignored. For
        // example, with clickDelay 1000 a tap 400 ms after display does nothing.
        long delay = System.currentTimeMillis() - shownTime;
        if (delay < clickDelay) {
            return;
        }

        // click pended already
        if (clickPending) {
            return;
        }
        // Stays set until the handler gets a message. That happens 500 ms after a successful
        // market or URL launch, and at once on a market failure.
        clickPending = true;

        // Type 1 runs install preparation on a worker thread behind a progress dialog. Type 2
        // opens the market directly. Anything else follows clickUrl, unless it is null or starts
        // with "empty".
        if (clickType == 1) {
            startInstall();
        } else if (clickType == 2) {
            launchMarket();
        } else if (clickUrl == null || clickUrl.startsWith("empty")) {
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                context.startActivity(intent);
            } catch(Exception ex) {
                Logger.e("error while moving on click url : " + clickUrl + ", exception = " + ex.toString());
            }
            handler.sendEmptyMessageDelayed(0, 500);
        }

        // callback
        if (listener != null) {
            // Fires for every click that passed the checks above, including one that opens
            // nothing.
            listener.onClick();
        }
    }

    /**
     * 광고 스타일 반환
     */
    public int getStyle() {
        return this.style;
    }

    /**
     * 광고 상태 (STATE_NOT_LOADED / STATE_REQUESTING / STATE_LOADED)
     *
     * @return 상태값 (STATE_NOT_LOADED / STATE_REQUESTING / STATE_LOADED)
     */
    public int getState() {
        return this.state;
    }

    /**
     * 광고 로직명 반환 STATE_NOT_LOADED 상태에서는 null
     *
     * @return 광고 로직명 반환
     */
    public String getLogicName() {
        // The name is reported once a request has started, so it is also returned during
        // STATE_REQUESTING.
        return this.state == NativeAdItem.STATE_NOT_LOADED ? null : logicName;
    }

    /**
     * 광고 앱 ID 반환 STATE_LOADED 상태에서만 사용 가능
     *
     * @return appId 값
     */
    @Override
    public long getAppId() {
        return this.state != NativeAdItem.STATE_LOADED ? 0 : this.appId;
    }

    /**
     * 광고 아이콘 URL. STATE_LOADED 상태에서만 사용가능
     *
     * @return 광고 아이콘 URL
     */
    public String getIconUrl() {
        return this.state != NativeAdItem.STATE_LOADED ? null : this.iconUrl;
    }

    /**
     * 광고 아이콘 Bitmap. STATE_LOADED 상태에서만 사용가능
     * 
     * @return 광고 아이콘 이미지
     */
    public Bitmap getIconImage() {
        return this.state != NativeAdItem.STATE_LOADED ? null : this.iconImage;
    }

    /**
     * 광고용 이미지 URL. STATE_LOADED 상태에서만 사용가능
     *
     * @return 광고용 이미지 URL
     */
    public String getCoverImageUrl() {
        return this.state != NativeAdItem.STATE_LOADED ? null : coverImageUrl;
    }

    /**
     * 광고용 Bitmap. STATE_LOADED 상태에서만 사용가능
     * 
     * @return 광고용 이미지
     */
    public Bitmap getCoverImage() {
        return this.state != NativeAdItem.STATE_LOADED ? null : coverImage;
    }

    /**
     * 광고명. STATE_LOADED 상태에서만 사용가능
     * 
     * @return 광고명
     */
    @Override
    public String getTitle() {
        return this.state != NativeAdItem.STATE_LOADED ? null : title;
    }

    /**
     * 광고 설명. STATE_LOADED 상태에서만 사용가능
     * 
     * @return 광고 설명
     */
    public String getDescription() {
        return this.state != NativeAdItem.STATE_LOADED ? null : description;
    }

    /**
     * 리워드 타입. STATE_LOADED 상태에서만 사용가능
     *
     * @return 리워드 타입. STATE_LOADED 상태가 아니면 -1
     */
    public int getRewardType() {
        return this.state != NativeAdItem.STATE_LOADED ? -1 : getActionType();
    }

    /**
     * 액션명. STATE_LOADED 상태에서만 사용가능
     *
     * @return 액션명. STATE_LOADED 상태가 아니면 null
     */
    public String getActionText() {
        return this.state != NativeAdItem.STATE_LOADED ? null : getActionText(context);
    }

    /**
     * 리워드 수량. STATE_LOADED 상태에서만 사용가능
     *
     * @return 리워드 수량
     */
    public long getRewardPoint() {
        return this.state != NativeAdItem.STATE_LOADED ? 0 : getPointAmount();
    }

    /**
     * 포인트 단위명. STATE_LOADED 상태에서만 사용가능
     *
     * @return 포인트 단위
     */
    public String getPointName() {
        return this.state != NativeAdItem.STATE_LOADED ? null : getPointUnit();
    }

    /**
     * Reuses an open dialog so that repeated calls show only one.
     */
    private void ensureProgressDialog(Context context) {
        if (this.progressDialog == null) {
            this.progressDialog = DialogHelper.showProgress(context);
        }
    }

    private void dismissDialog() {
        DialogHelper.dismiss(progressDialog);
        this.progressDialog = null;
    }

    // shows the error message if any, otherwise moves to the market
    private void showErrorOrMarket() {
        // The dialog is closed before either branch so it never stays over the message or the
        // market.
        dismissDialog();

        String msg = getErrorMessage();
        if (msg != null) {
            DialogHelper.showMessage(context, msg);
            handler.sendEmptyMessage(0);
        } else {
            gotoMarket(context, attachedLayout, new AdLayout.OnCompleteListener() {
                @Override
                public void onSuccess() {
                    handler.sendEmptyMessageDelayed(0, 500);
                }

                @Override
                public void onFailure() {
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    // 백그라운드에서 클릭을 처리한 뒤 UI 스레드에서 결과를 표시한다
    private void startInstall() {
        // The completion handler is created here on the clicking thread. That makes
        // showErrorOrMarket run back on this thread after prepareInstall finishes.
        ensureProgressDialog(context);
        final Handler completion = new CompletionHandler(this);

        new Thread() {
            @Override
            public void run() {
                prepareInstall(context, packageName, campaignKey, clickUrl);
                completion.sendEmptyMessage(0);
            }
        }.start();
    }

    private void launchMarket() {
		AdLayout.OnCompleteListener listener = new AdLayout.OnCompleteListener() {
			@Override
			public void onSuccess() {		// success
                handler.sendEmptyMessageDelayed(0, 500);
			}

			@Override
			public void onFailure() {		// fail
                handler.sendEmptyMessage(0);
			}
		};
		
		gotoMarket(context, attachedLayout, listener);
    }

    /**
     * At most one impression per load: impressionSent stays set until the next response clears it.
     * sendImpression runs on its own thread, and onShow fires without waiting for it.
     */
    private synchronized void recordImpression() {
        if (impressionSent) {
            return;
        }
        unregisterLayoutListener();
        impressionSent = true;

        new Thread() {
	        @Override
	        public void run() {
	        	sendImpression(context);
	        }
        }.start();

        // notify shown
        if (listener != null) {
            listener.onShow();
        }
    }

    private void registerLayoutListener() {
        // check conditions
        if (attachedLayout == null || layoutListener != null || impressionSent) {
            return;
        }

        layoutListener = new LayoutChangeListener(this);
        attachedLayout.addOnLayoutChangeListener(layoutListener);
    }

    private void unregisterLayoutListener() {
        // check conditions
        if (attachedLayout == null || layoutListener == null) {
            return;
        }

        attachedLayout.removeOnLayoutChangeListener(layoutListener);
        layoutListener = null;
    }

    /**
     * Android Parcelable interface 구현.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android Parcelable interface 구현.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match readFromParcel. Only state, style and iconUrl are added to the
        // base fields. Bitmaps are not carried, and context, listener and service are null after
        // unparcelling.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.state);
        dest.writeInt(this.style);
        dest.writeString(this.iconUrl);
    }

    /**
     * Parcel로부터 값을 읽어온다.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.state = source.readInt();
        this.style = source.readInt();
        this.iconUrl = source.readString();
    }

    public static final Parcelable.Creator<NativeAdItem> CREATOR = new Parcelable.Creator<NativeAdItem>() {
        // readItem and createArray are helpers; Android itself calls createFromParcel and
        // newArray.
        public NativeAdItem readItem(Parcel source) {
            return new NativeAdItem(source);
        }

        public NativeAdItem[] createArray(int size) {
            return new NativeAdItem[size];
        }

        public NativeAdItem[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public NativeAdItem createFromParcel(Parcel parcel) {
            return readItem(parcel);
        }
    };

    private NativeAdItem(Parcel source) {
        readFromParcel(source);
    }

    // records the impression once the attached layout is laid out
    private static class LayoutChangeListener implements View.OnLayoutChangeListener {
        /**
         * Weak, so a view that outlives the item does not keep it alive.
         */
        private final WeakReference<NativeAdItem> itemRef;

        public LayoutChangeListener(NativeAdItem item) {
            itemRef = new WeakReference<NativeAdItem>(item);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            NativeAdItem item = itemRef.get();
            if (item != null) {
                // Any layout pass counts as shown and stamps the time that the click-delay check
                // uses. recordImpression then removes this listener.
                item.shownTime = System.currentTimeMillis();
                item.recordImpression();
            }
        }
    }

    // handle a message running in UI thread(Handler)
    private static class CompletionHandler extends Handler {
        /**
         * Weak, so the item can be collected while the install thread still runs; the result is
         * then dropped.
         */
        private final WeakReference<NativeAdItem> itemRef;

        public CompletionHandler(NativeAdItem item) {
            itemRef = new WeakReference<NativeAdItem>(item);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeAdItem item = itemRef.get();
            if (item != null) {
                item.showErrorOrMarket();
            }
        }
    }

}
