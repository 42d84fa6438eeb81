/*
 * Service callback that casts the result to a ValueObject and shows its hdr_msg entry in the list
 * header when the result is non-empty. It then passes the result, even when null or empty, to the
 * adapter.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 결과의 header message 를 표시하고 결과를 list 에 전달하는 callback.
 */
final class AdListResponseCallback extends ServiceCallback {
    final AdListView adListView;

    AdListResponseCallback(AdListView adListView) {
        this.adListView = adListView;
    }

    @Override
    public final void onReturn(Context context, final Object result) {
        ValueObject vo = (ValueObject) result;
        // A null or empty result leaves the previous header message in place.
        if (vo != null && vo.size() > 0) {
            final String msg = vo.getString("hdr_msg");
            adListView.header.setMessage(msg);
        }
        adListView.adapter.setData(vo);
    }
}
