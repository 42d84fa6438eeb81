/*
 * Post-processes a fetched offer list. A null result or a captured Throwable is returned untouched
 * so the task can still report it. A real result first updates two entries in the "__tnk_ad__"
 * preferences and then goes to AdTextFormatter.filterOfferList.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.framework.vo.ValueObject;

// 오퍼월 목록조회 결과를 후처리해주는 프로세서
final class OfferListResultHandler implements OfferResultProcessor {

	final TnkApiClient client;
	
	OfferListResultHandler(TnkApiClient client) {
		this.client = client;
	}

	@Override
	public final Object process(final Context context, final Object resultVo) {
		if (resultVo == null) {
			return null;
		}
		else if (resultVo instanceof Throwable) {
			return resultVo;
		}
		else {
			// The preferences are written only on success, so a failed fetch leaves the previous
			// stored flag and timestamp in place; commit() writes them synchronously before the
			// list is filtered.
			SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__", 0).edit();
			editor.putBoolean("__tnk_30006_", false);
			editor.putLong("__tnk_30007_", System.currentTimeMillis()); // 최종 업데이트 시간 설정
			editor.commit();
			return AdTextFormatter.filterOfferList(context, (ValueObject) resultVo);
		}
	}
}
