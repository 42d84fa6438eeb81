package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class NativeAdCallback extends ServiceCallback {

	final NativeAdItem item;

	NativeAdCallback(NativeAdItem ad) {
		this.item = ad;
	}

	/**
	 * Null or empty results report -1, a nonzero setAdInfo code is passed through, and errors
	 * report -9. Every failure resets state to 0.
	 */
	@Override
	public final void onReturn(Context context, Object result) {

		ValueObject ad = (ValueObject) result;
		if( ad == null || ad.size() == 0 ) {
			if( item.listener != null ) {
				item.listener.onFailure( -1 );
			}
			item.state = 0;
			return ;
		}

		int errorCode = item.setAdInfo(ad);
		if( errorCode != 0 ) {
			item.state = 0;

			if( item.listener != null ) {
				item.listener.onFailure( errorCode );
			}
			return ;
		}

		// State is set before onLoad so the listener sees the item as loaded. The previous app id
		// (sent with the next request) is updated only on success.
		item.state = 2;

		if( item.listener != null ) {
			item.listener.onLoad(this.item);
		}

		if( item.attachedLayout != null ) {
			item.checkVisibility();
		}

		item.adLoader.info.prevAppId = item.appId;
	}

	@Override
	public final void onError(Context ctx, Throwable error) {
		String msg = error.getMessage();
		if(msg == null) {
			msg = error.toString();
		}
		Logger.e(msg);

		if( item.listener != null ) {
			item.listener.onFailure( -9 );
		}

		item.state = 0;
	}
}
