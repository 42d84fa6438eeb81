package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds ImageViews to icons keyed by package id or URL. Loading runs on IconLoaderThread; binding
 * happens on the thread that created this object.
 */
public final class AdImageLoader implements Callback {

	Context context = null;
	
	public AdImageLoader(Context context) {
		this.context = context;
	}

	public void load(ImageView view, long packageId, long packageTime) {
		// Id 0 means no icon. Dropping the view from pendingViews keeps a later draw from
		// overwriting the cleared image.
		if (packageId == 0) {
			view.setImageDrawable(null);
			pendingViews.remove(view);
			return;
		}

		String key = String.valueOf(packageId);

		// IconLoaderThread reads this time for the key, so the last load call for a key decides
		// it.
		pendingTimes.put(key, packageTime);

		if (applyCached(view, key)) {
			pendingViews.remove(view);
		} else {
			// Keyed by view, so a reused view keeps only its latest request.
			pendingViews.put(view, key);
			if (!paused) {
				requestLoad();
			}
		}
	}
	
	public void load(ImageView view, String urlStr) {
		if (urlStr == null) {
			view.setImageDrawable(null);
			pendingViews.remove(view);
			return;
		}
		if (applyCached(view, urlStr)) {
			pendingViews.remove(view);
		} else {
			pendingViews.put(view, urlStr);
			if (!paused) {
				requestLoad();
			}
		}
	}

	/**
	 * Checks if the image is available in the cache. If it is cached, sets
	 * the cached bitmap on the view and returns true. Otherwise clears the
	 * view and marks the key as waiting to be loaded.
	 * 
	 * @param view
	 *            the view to set the bitmap on
	 * @param key
	 *            the package id or url of the image
	 * @return true if the image was loaded from cache, false otherwise
	 */
	private boolean applyCached(ImageView view, String key) {

		// Status values: 0 waiting, 1 loading, 2 loaded.
		IconState state = states.get(key);

		if (state == null) {
			state = new IconState();
			states.put(key, state);
		} else if (state.status == 2) { // loaded
			// Loaded with no reference means the load failed. It counts as done with an empty
			// image and is not retried.
			if (state.bitmapRef == null) {
				view.setImageDrawable(null);
				return true;
			} else {
				Bitmap bitmap = state.bitmapRef.get();
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
					return true;
				}
				// The bitmap was reclaimed, so fall through and load again.
				state.bitmapRef = null;
			}
		}
		
		// unavailable
		view.setImageDrawable(null);
		state.status = 0; // waiting to be loaded

		return false;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (!pendingViews.isEmpty()) {
			requestLoad();
		}
	}

	/**
	 * Sends the handler a message to start loading images, if it is not already
	 * there. No need to request it multiple times.
	 */
	private void requestLoad() {
		if (!messagePending) {
			messagePending = true;
			handler.sendEmptyMessage(REQUEST_LOAD);
		}
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REQUEST_LOAD: {
			// Cleared first so a new request can be posted while this one is being handled.
			messagePending = false;
			if (!paused) {
				if (loaderThread == null) {
					loaderThread = new IconLoaderThread(this);
					loaderThread.start();
				}
				loaderThread.loadImages();
			}
			return true;
		}

		case REQUEST_DRAW: {
			if (!paused) {
				Iterator<ImageView> iter = pendingViews.keySet().iterator();
				while (iter.hasNext()) {
					ImageView view = iter.next();
					// Views whose icon is now available are bound and dropped. Any left over
					// trigger another load pass.
					if (applyCached(view, pendingViews.get(view))) {
						iter.remove();
					}
				}
				if (!pendingViews.isEmpty()) {
					requestLoad();
				}
			}
			return true;
		}
		}
		return false;
	}

	final ConcurrentHashMap<String, IconState> states = new ConcurrentHashMap<String, IconState>();
	final ConcurrentHashMap<ImageView, String> pendingViews = 
		new ConcurrentHashMap<ImageView, String>();
	final Map<String, Long> pendingTimes = new ConcurrentHashMap<String, Long>();
	/**
	 * Bound to the Looper of the constructing thread, which must have one.
	 */
	final Handler handler = new Handler(this);

	private static final int REQUEST_LOAD = 1;
	static final int REQUEST_DRAW = 2;

	private IconLoaderThread loaderThread;
	private boolean messagePending;
	boolean paused;

}
