package com.tnkfactory.ad.pub;

import android.content.Context;
import com.tnkfactory.ad.AdListener;

/**
 * Shared contract for banner, feed and interstitial ads. The view classes implement show and close
 * as empty methods.
 */
public interface AdItem {
	// Methods
	// 광고 로딩 호출
	void load();

	// 광고 재생 호출
	void show();

	// 광고 재생 호출
	void show(Context context);

	// 전면 광고를 닫아준다.
	void close();

	// 광고의 로딩 -> 재생 과정에서 필요한 key, value를 저장한다.
	void setValue(String key, Object value);

	// 광고의 로딩 -> 재생 과정에 필요한 데이터를 가져온다.
	Object getValue(String key);

	// 광고 지면 아이디를 가져온다.
	String getPlacementId();

	// 광고 로딩 거래 아이디를 가져온다.
	String getTransactionId();

	// 광고가 비어 있는 상태인지 확인한다.
	boolean isEmpty();

	// 광고가 로딩되었는지 상태를 흭득한다.
	boolean isLoaded();

	// 광고가 사용할 수 없는 상태인지 상태를 흭득한다.
	boolean isInvalidated();

	// 광고 리스너 객체를 설정한다.
	void setListener(AdListener listener);
}
