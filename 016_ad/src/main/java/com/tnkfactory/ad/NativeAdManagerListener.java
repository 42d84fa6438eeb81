package com.tnkfactory.ad;

/** Events of a NativeAdManager: its ads loaded, or failed with a code. */
public interface NativeAdManagerListener {

	void onLoad();

	void onFailure(int errCode);
}
