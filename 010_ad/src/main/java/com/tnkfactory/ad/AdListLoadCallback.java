package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * AdList 를 loading 하는 callback. 결과 ValueObject 가 callback 에 전달됨.
 */
final class AdListLoadCallback extends ServiceCallback {
    final AdListView adListView;

    AdListLoadCallback(AdListView adListView) {
        this.adListView = adListView;
    }

    @Override
    public final void onReturn(Context context, final Object result) {
        // The result must be a ValueObject or null. Any other type throws ClassCastException here.
        AdListView.onLoadAdList(adListView, (ValueObject) result);
    }
}
