/*
 * Binds icons to ImageViews using the same cycle as the featured image loader, keyed by a string
 * that is either a decimal ad id or an icon URL. On the loader thread, a key starting with "http"
 * is tried first in IconCache's URL disk cache and then downloaded. Any other key is parsed as an
 * ad id and tried on disk, subject to its expiry time, and then in the tracker database. Results
 * are kept as soft-referenced entries, and pause() or resume() stop and restart the background
 * thread.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class IconLoader implements Handler.Callback {


	private Context context = null;


	private static class CacheEntry {
		static final int STATE_UNKNOWN = 0;
		static final int STATE_LOADING = 1;
		static final int STATE_LOADED  = 2;

		int state;
		SoftReference<Bitmap> bitmapRef;
	}

	private final ConcurrentHashMap<String, CacheEntry> entries =
			new ConcurrentHashMap<String, CacheEntry>();
	private final ConcurrentHashMap<ImageView, String> pendingViews =
			new ConcurrentHashMap<ImageView, String>();
	/**
	 * Maps the decimal ad id to the expiryTime from its latest load call. It is passed to
	 * IconCache.loadFromDisk as wallTime, so a cached file older than that value is ignored.
	 */
	private final Map<String, Long> expiry = new ConcurrentHashMap<String, Long>();

	private final Handler handler = new Handler(this);

	private IconLoaderThread loaderThread;
	private boolean scheduled;
	private boolean paused;


	public IconLoader(Context context){
		this.context = context;
	}


	/**
	 * An adId of 0 means no icon. The expiry is stored before binding, but a bitmap already in
	 * entries is bound without regard to it.
	 */
	public void load(ImageView view, long adId, long expiryTime) {

		if (adId == 0) {
			view.setImageDrawable(null);
			pendingViews.remove(view);
			return;
		}
		
		expiry.put(String.valueOf(adId), expiryTime);

		if (bindCached(view, String.valueOf(adId))) {
			pendingViews.remove(view);
		} else {
			pendingViews.put(view, String.valueOf(adId));

			if (!paused) scheduleLoad();
		}
	}

	
	/**
	 * A null URL clears the view. A string not starting with "http" is later parsed as a numeric
	 * ad id on the loader thread.
	 */
	public void load(ImageView view, String adIcon) {
		if (adIcon == null) {
			view.setImageDrawable(null);
			pendingViews.remove(view);
			return;
		}

		if (bindCached(view, adIcon)) {
			pendingViews.remove(view);
		} else {
			pendingViews.put(view, adIcon);

			if (!paused) scheduleLoad();
		}
	}
	
	/**
	 * Returns true once the view shows its final state; a reclaimed soft reference resets the
	 * entry to UNKNOWN so it is loaded again.
	 */
	private boolean bindCached(ImageView view, String iconUrl) {
		CacheEntry entry = entries.get(iconUrl);

		if (entry == null) {
			entry = new CacheEntry();
			entries.put(iconUrl, entry);

		} else if (entry.state == CacheEntry.STATE_LOADED) {

			if (entry.bitmapRef == null) {
				view.setImageDrawable(null);
				return true;
			}

			Bitmap bitmap = entry.bitmapRef.get();

			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return true;
			}

			entry.bitmapRef = null;
		}

		view.setImageDrawable(null);
		// An entry still LOADING is reset as well, so collectPending may queue it again.
		entry.state = CacheEntry.STATE_UNKNOWN;
		return false;
	}


	/**
	 * While paused, cacheBitmap drops results; entries left LOADING are reset by bindCached on the
	 * next pass.
	 */
	public void pause(){
		paused = true;

		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}
	}


	public void resume(){
		paused = false;

		if (!pendingViews.isEmpty()) scheduleLoad();
	}


	/**
	 * The scheduled flag allows at most one message 1 in flight at a time.
	 */
	private void scheduleLoad() {

		if (!scheduled){
			scheduled = true;
			handler.sendEmptyMessage(1);
		}
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

			case 1: // MSG_REQUEST_LOAD (from UI thread)
				// Cleared first so later requests can post again.
				scheduled = false;

				if (!paused) {
					if (loaderThread == null) {
						loaderThread = new IconLoaderThread();
						loaderThread.start();
					}

					loaderThread.requestLoad();
				}

				return true;

			case 2: // MSG_BIND_VIEW (from background thread)
				if (!paused) processPending();
				return true;
		}

		return false;
	}


	/**
	 * Unbound views stay pending and trigger another load round.
	 */
	private void processPending() {

		Iterator<ImageView> iter = pendingViews.keySet().iterator();
		while (iter.hasNext()){
			ImageView view = iter.next();

			String iconUrl = pendingViews.get(view);
			if (bindCached(view, iconUrl)) {
				iter.remove();
			}
		}

		if (!pendingViews.isEmpty()) scheduleLoad();
	}


	/**
	 * A null bitmap is still stored as LOADED, so the view is cleared instead of retried.
	 */
	private void cacheBitmap(String iconUrl, Bitmap bitmap) {

		if (paused) return;

		CacheEntry entry = new CacheEntry();
		entry.state = CacheEntry.STATE_LOADED;

		if (bitmap != null){
			try {
				entry.bitmapRef = new SoftReference<Bitmap>(bitmap);
			}
			catch (OutOfMemoryError e){
			}
		}

		entries.put(iconUrl, entry);
	}


	/**
	 * Marking LOADING keeps views that share a key from queuing duplicate loads.
	 */
	private void collectPending(ArrayList<String> pending) {
		pending.clear();

		Iterator<String> iter = pendingViews.values().iterator();
		while (iter.hasNext()){
			String url = iter.next();
			CacheEntry entry = entries.get(url);

			if (entry != null && entry.state == CacheEntry.STATE_UNKNOWN) {
				entry.state = CacheEntry.STATE_LOADING;
				pending.add(url);
			}
		}
	}


	private class IconLoaderThread extends HandlerThread implements Handler.Callback {

		private final ArrayList<String> pending = new ArrayList<String>();
		private Handler threadHandler;


		public IconLoaderThread() {
			super("TnkAdIconLoader");
		}

		public void requestLoad() {
			if (threadHandler == null) {
				threadHandler = new Handler(getLooper(), this);
			}

			threadHandler.sendEmptyMessage(0); // MSG_DECODE_BITMAP
		}

		@Override
		public boolean handleMessage(Message msg) {
			loadPending();
			handler.sendEmptyMessage(2); // MSG_BIND_VIEW
			return true;
		}

		private void loadPending() {
			collectPending(pending);

			final int bound = pending.size();
			if (bound == 0) return;

			// Copied because pending shrinks inside the loop.
			final String[] urlList = pending.toArray(new String[pending.size()]);

			for (int i = 0; i < bound; i++) {
				Bitmap bitmap = null;
				String iconUrl = urlList[i];

				if (iconUrl.startsWith("http")){
			        bitmap = IconCache.getInstance().loadUrlFromDisk(context, iconUrl);
		            if (bitmap == null){
		                // Passing 0L makes downloadImage store the image under the URL's file
		                // name.
		                bitmap = IconCache.getInstance().downloadImage(context, 0L, iconUrl);
		            }
		        }
		        else {
		            long adId = Long.parseLong(iconUrl);
		        	if (expiry != null) {
			            // The expiry comes from load(view, adId, expiryTime).
			            bitmap = IconCache.getInstance().loadFromDisk(context, adId, expiry.get(iconUrl));
		        	}
		            if (bitmap == null){
		                // Falls back to the database when the file is missing or older than the
		                // expiry.
		                bitmap = IconCache.getInstance().loadFromDatabase(context, adId);
		            }
				}

				cacheBitmap(iconUrl, bitmap);
				pending.remove(iconUrl);
			}

			// Keys still pending after the loop are recorded as LOADED without a bitmap.
			for (int i = 0, remaining = pending.size(); i < remaining; i++){
				String url = pending.get(i);
				cacheBitmap(url, null);
			}
		}
	}

}
