package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

/*****
 * 네이티브 광고 매니저.<br />
 */
public class NativeAdManager {
	/** 광고가 아직 로딩되지 않은 상태(초기값) */
	private int state = NativeAdItem.STATE_NOT_LOADED;
	
	/** 스타일 */
	private int style = NativeAdItem.STYLE_ICON;
	
	/** 광고 로직명 */
	private String placementName;

	/** 로드할 광고 갯수 */
	private int adCount = 3;
	
	/** context */
	private Context context = null;
	
	/** 이벤트 리스너 */
	private NativeAdManagerListener managerListener = null;
	
	/** 이벤트 리스너 */
	private NativeAdListener adListener = null;
	
	/** 서버에서 로딩한 광고 데이터 */
	private ValueObject loadedAds = null;
	
	/** 아이템 캐쉬 */
	private Map<Integer, NativeAdItem> itemCache = new HashMap<Integer, NativeAdItem>();

	/** 다음 아이템 index */
	private int nextIndex = 0;

	/** 로딩 완료 시간 */
	private long loadedTime = 0;

	/** 광고 요청 서비스 */
	private AdApiClient service = null;

	/**
	 * On success the raw rows are kept, and items are built lazily by getAdItemAt(). An empty
	 * response reports -1 and an exception reports -9.
	 */
	private final ServiceCallback serviceCallback = new ServiceCallback() {

		@Override
		public void onReturn(Context context, Object object) {
			ValueObject all = (ValueObject) object;

			if (all == null || all.size() == 0) {
				state = NativeAdItem.STATE_NOT_LOADED;
				if (managerListener != null) {
					managerListener.onFailure(-1);
				}
			} else {
				loadedTime = System.currentTimeMillis();

				// 여기서 리스트를 먼저 넣어두어야 getUniqueAdCount()가 동작함
				loadedAds = all;

				state = NativeAdItem.STATE_LOADED;
				if (managerListener != null) {
					managerListener.onLoad();
				}
			}
		}

		@Override
		public void onError(Context context, Throwable throwable) {
			Logger.e(throwable.getMessage() == null ? throwable.toString() : throwable.getMessage());
			state = NativeAdItem.STATE_NOT_LOADED;
			if (managerListener != null) {
				managerListener.onFailure(-9);
			}
		}
	};

			
	/**
	 * 생성자.
	 * 
	 * @param context Context
	 * @param logicName	광고 생성용 로직명
	 * @param style	광고 스타일
	 * @param count	로드할 아이템 수
	 */
	public NativeAdManager(Context context, String logicName, int style, int count) {
		this.context = context;
		this.state = NativeAdItem.STATE_NOT_LOADED;
		this.style = style;
		this.placementName = logicName;
		this.adCount = count;

		this.service = SdkContext.getInstance(context).getApiClient();
	}

	/** 매니저 리스너 설정(optional) */
	public void setManagerListener(NativeAdManagerListener l) {
		this.managerListener = l;
	}

	/** 광고 아이템 리스너 설정(optional). 개별 아이템의 이벤트 리스너를 공통으로 처리한다. */
	public void setAdListener(NativeAdListener l) {
		this.adListener = l;
	}
	
	/**
	 * 광고 요청. 오류시는 NativeAdManagerListener.onFailure(int errCode) 호출.<br/>
	 * 성공시는 NativeAdManagerListener.onLoad() 호출.
	 * 
	 * @see #setManagerListener(NativeAdManagerListener)
	 */
	public void prepareAds() {
		// Only an in-flight request blocks. A loaded manager can reload, which drops cached items
		// and restarts nextIndex at 0.
		if (state == NativeAdItem.STATE_REQUESTING) {
			Logger.e("NativeAdManager : Ad already requested.");
			return;
		}

		// A throttled request reports -4 and keeps the previously loaded ads.
		if (!AdIntervalChecker.isRequestAllowed(context, placementName)) {
			Logger.d("NativeAdManager prepareAds() : interval check and canceled.");
			if (managerListener != null) {
				managerListener.onFailure(-4);
			}
			return;
		}

		state = NativeAdItem.STATE_REQUESTING;
		loadedAds = null;
		// Items handed out before stay with the callers holding them but are no longer returned by
		// index.
		itemCache.clear();
        nextIndex = 0;

        // request ads
        service.requestAds(context, placementName, style, adCount, serviceCallback);
	}

	/** 모든 광고를 detach한다. {@link NativeAdItem#attachLayout(android.view.ViewGroup)} */
	public void detachAll() {
		for(NativeAdItem item : itemCache.values()) {
			item.detachLayout();
		}
		// After clearing, getAdItemAt() builds fresh items for the same rows.
		itemCache.clear();
	}

	/** 다음 광고를 순서대로 반환 */
    public NativeAdItem nextAdItem() {
        // Advances only when an item exists. Once ads are loaded one always does, because indexes
        // wrap.
        NativeAdItem item = getAdItemAt(nextIndex);
        if (item != null) {
            ++nextIndex;
        }
        return item;
    }

	/** 지정한 index의 광고 아이템 반환 */
	public NativeAdItem getAdItemAt(int index) {
		if (loadedAds == null || loadedAds.size() == 0) {
			return null;
		}
		
		NativeAdItem item = itemCache.get(index);
		if (item == null) {
			// Indexes wrap over the loaded rows: with 3 rows, index 4 uses row 1. Each index
			// caches its own item, so indexes 1 and 4 are separate items showing the same ad.
			item = new NativeAdItem(context, style, loadedAds.getRowAsVo(index % loadedAds.size()), adListener, service);
			
			itemCache.put(index, item);
		}
		return item;
	}

	/** 로딩된 unique 광고 수 반환 */
	public int getUniqueAdCount() {
		// Counts loaded rows, not items handed out.
		return loadedAds == null ? 0 : loadedAds.size();
	}
}
