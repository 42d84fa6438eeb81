/*
 * Loads ad icons on a background thread for an AdIconManager. requestLoad lazily builds a Handler
 * on this thread's looper and posts message 0, so the thread must already be started or getLooper
 * returns null. handleMessage collects pending ids from the owner and tries ImageCache's memory
 * and file copy for each. If neither has it, it fetches the bytes through the API client, decodes
 * them and saves them. Each result, or null on failure, is handed back to the owner.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

final class IconLoader extends HandlerThread implements Handler.Callback {
	private Handler handler;
	final AdIconManager owner;

	public IconLoader(AdIconManager aim) {
		super("TnkAdIconLoader");
		this.owner = aim;
	}

	/** 이미지 로드를 요청한다 */
	public final void requestLoad() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}
	
	/** 이미지 로드 요청 */
	private final ArrayList pendingIds = new ArrayList();
	/** {@inheritDoc} */
	public boolean handleMessage(Message message) {
		// 이미지 로드의 대기 중인 요청을 가져온다.
		AdIconManager.collectPending(owner, pendingIds);

		// 이미지를 로드한다.
		int cntPendings = pendingIds.size();
		if (cntPendings != 0) {
			Long[] appIds = new Long[pendingIds.size()];
			appIds = (Long[])pendingIds.toArray(appIds);
			for (int i = 0; i < cntPendings; i++) {
				Long appId = appIds[i];

				// Assumes the owner holds an update date for every pending id.
				Bitmap bitmap = ImageCache.getInstance().loadCachedBitmap(owner.context, appId.longValue(), owner.updateDates.get(appId).longValue());
				if (bitmap == null) {
					// 캐시에 이미지가 없다. 이미지를 새로 로드해야 한다.
					try {
						AdApiClient apiClient = AdEnvironment.getInstance(owner.context).getApiClient();
						byte[] image = (byte[])apiClient.invoke("ad.p", "getLogoImage", new Object[]{appId.longValue()});
						
						if (image != null) {
							bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, null);
							ImageCache.getInstance().saveBitmap(owner.context, appId.longValue(), bitmap);
						}
					} catch (Exception ex) {
						Log.e("tnkad", ex.toString());
					}
				}

				AdIconManager.deliverBitmap(owner, appId, bitmap);
				pendingIds.remove(appId);
			}

			int cntDeliver = pendingIds.size();
			for (int i = 0; i < cntDeliver; i++) {
				AdIconManager.deliverBitmap(owner, (Long)pendingIds.get(i), null);
			}
		}
		
		// Message 2 tells the owner's UI handler that this batch is finished, even when nothing
		// was pending.
		owner.uiHandler.sendEmptyMessage(2);

		return true;
	}
}
