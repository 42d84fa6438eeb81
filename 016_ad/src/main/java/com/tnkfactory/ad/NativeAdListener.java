package com.tnkfactory.ad;

/** Events of a NativeAdItem: loaded (or failed with a code), shown on screen, clicked. */
public interface NativeAdListener {

	void onLoad(NativeAdItem item);

	void onFailure(int errCode);

	void onShow();

	void onClick();
}
