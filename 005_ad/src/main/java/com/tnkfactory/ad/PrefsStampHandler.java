package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 오퍼 목록 수신 시각을 SharedPreferences에 기록한 뒤 결과를 변환하는 핸들러
 */
final class PrefsStampHandler implements ResultProcessor {

    final AdApiClient adClient;
    PrefsStampHandler(AdApiClient adClient) {
        this.adClient = adClient;
    }

    @Override
    public Object process(Context context, Object result) {
        if (result instanceof Throwable) {
            return result;
        }
        // 수신 시각 기록
        SharedPreferences prefs = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
        // The flag and timestamp are written before parsing, so they update whenever the call
        // succeeds, even if parsing fails afterwards.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("__tnk_30006_", false);
        editor.putLong("__tnk_30007_", System.currentTimeMillis());
        // commit() returns only after the write has finished.
        editor.commit();

        return AdDialogHelper.parseOfferList(context, (ValueObject) result);
    }
}
