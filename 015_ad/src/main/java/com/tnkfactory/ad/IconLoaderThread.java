/*
 * Background worker for ImageLoader. Each message collects the app ids of waiting views whose
 * entry is in state 0 and marks them as loading. It then fetches each bitmap from IconCache or,
 * failing that, from the API's getLogoImage call. Results are stored as new state-2 entries unless
 * the loader is paused, and message 2 then tells the UI handler to rebind its views.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

final class IconLoaderThread extends HandlerThread implements Handler.Callback {

	final ImageLoader manager;
	private Handler handler;
	private final ArrayList queue = new ArrayList();

	/////////////////////////////////////////////////////////////////////

	public IconLoaderThread(ImageLoader manager) {
		super("TnkAdIconLoader");
		this.manager = manager;
	}

	public final void requestLoad() {
		if (this.handler == null) {
			// The handler uses this thread's looper, so requestLoad must be called after start();
			// each call queues one more run of handleMessage.
			this.handler = new Handler(getLooper(), this);
		}
		this.handler.sendEmptyMessage(0);
	}

	/////////////////////////////////////////////////////////////////////

	@Override
	public final boolean handleMessage(Message msg) {
		this.queue.clear();

		// create requests

		for (Iterator it = this.manager.pendingViews.values().iterator(); it.hasNext(); ) {
			Long appId = (Long) it.next();
			IconEntry entry = null;

			entry = (IconEntry) this.manager.entries.get(appId);
			// Ids that are loading or already loaded are skipped; when several views share an id,
			// it is queued once because its state becomes 1.
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				this.queue.add(appId);
			}
		}

		// fetch icons

		long appId = 0;
		Bitmap bitmap = null;
		IconEntry entry = null;
		Long idObj = null;

		int count = this.queue.size();
		if (count != 0) {
			Long[] queueObj = (Long[]) this.queue.toArray(new Long[this.queue.size()]);
			for (int i = 0; i < count; i++) {
				idObj = queueObj[i];
				appId = idObj.longValue();

				// requestTimes holds the rstamp passed to setIcon, so a cached file older than
				// that stamp is ignored and fetched again.
				bitmap = IconCache.getInstance().loadBitmap(this.manager.context, appId, ((Long) this.manager.requestTimes.get(idObj)).longValue());
				if (bitmap == null) {
					try {						
						TnkApiClient client = AdManager.getInstance(this.manager.context).getApiClient();
						byte[] dataArray = (byte[]) client.callService("ad.p", "getLogoImage", new Object[] { appId });
						if (dataArray != null) {
							bitmap = BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length, null);
							IconCache.getInstance().saveBitmap(this.manager.context, ((Long) idObj).longValue(), bitmap);
						}
					} catch (Exception e) {
						Log.e("tnkad", e.toString());
					}
				}

				// While paused, no entry is written, so the entry stays in state 1 until
				// applyCachedIcon resets it to 0 on the next bind.
				if (!this.manager.paused) {
					entry = new IconEntry();
					entry.state = 2;
					if (bitmap != null) {
						try {
							entry.bitmapRef = new SoftReference(bitmap);
						} catch (OutOfMemoryError err) {
						}
					}
					this.manager.entries.put(idObj, entry);
				}
				this.queue.remove(idObj);
			}
	
			count = this.queue.size();
			for (int i = 0; i < count; i++) {
				idObj = (Long) this.queue.get(i);
				if (!this.manager.paused) {
					entry = new IconEntry();
					entry.state = 2;
					this.manager.entries.put(idObj, entry);
				}
			}
		}
		// This message is sent even when nothing was fetched, and ImageLoader's case 2 then
		// rebinds the pending views.
		this.manager.handler.sendEmptyMessage(2);
		return true;
	}
}
