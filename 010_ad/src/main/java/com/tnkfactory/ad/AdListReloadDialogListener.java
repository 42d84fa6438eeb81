package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 확인 시 저장 정보를 초기화하고 광고 목록을 다시 불러오는 dialog action listener
 */
final class AdListReloadDialogListener implements DialogInterface.OnClickListener {
    final AdListView adListView;

    private Context context;

    AdListReloadDialogListener(AdListView adListView) {
        this.adListView = adListView;
        this.context = null;
    }

    /**
     * Must be called before the button is clicked, because the reset uses this context.
     */
    public final DialogInterface.OnClickListener withContext(final Context c) {
        this.context = c;
        return this;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Stored data is cleared before the list reloads, so loading starts from the reset state.
        HiddenAdStore.clear(context);
        adListView.loadAdList();
    }
}
