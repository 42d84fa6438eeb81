/*
 * Runs icon loading on a background looper for one AdImageLoader. Each LOAD message takes the
 * owner's pending keys whose state is waiting (status 0), marks them as loading, and resolves each
 * through AdCacheManager, trying memory or disk first and then the network. Results go back into
 * the owner's shared states map as loaded entries holding soft references, except while the owner
 * is paused. A REQUEST_DRAW message to the owner's handler then lets the main thread apply them to
 * views.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class IconLoaderThread extends HandlerThread implements Callback {

	public IconLoaderThread(AdImageLoader parent) {
		super("TnkAdIconLoader");
		this.owner = parent;
	}

	/**
	 * Sends a message to this thread to load requested images.
	 */
	public void loadImages() {
		// getLooper waits until the thread's looper exists, so start must be called first, as the
		// owner does. The handler is built once and reused.
		if (threadHandler == null) {
			threadHandler = new Handler(getLooper(), this);
		}

		threadHandler.sendEmptyMessage(LOAD);
	}

	/**
	 * Receives the above message, loads the images, then sends a message to the
	 * main thread to redraw the screen.
	 */
	public boolean handleMessage(Message msg) {

		// The list is reused for every message, so clearing it drops keys left over from the
		// previous run.
		pending.clear();

		for (String key : owner.pendingViews.values()) {
			IconState state = owner.states.get(key);
			// Only waiting keys are taken. Marking them 1 keeps a second LOAD message queued
			// behind this one from fetching the same key again.
			if (state != null && state.status == 0) {
				state.status = 1; // loading
				pending.add(key);
			}
		}

		int N = pending.size();
		if (N != 0) {

			String[] keys = pending.toArray(new String[pending.size()]);

			for (int i = 0; i < N; i++) {

				Bitmap bitmap = null;

				String key = keys[i];
				
				// Keys starting with http are image addresses from load(view, urlStr). All other
				// keys are decimal package ids.
				if (key.startsWith("http")) {
					bitmap = AdCacheManager.getInstance().getBitmap(owner.context, key);
					if (bitmap == null) {
						bitmap = AdCacheManager.getInstance().fetchIcon(owner.context, 0, key);
					}
				} else {
					// pendingTimes holds the packageTime given to load for this key, which decides
					// whether the disk copy is fresh enough.
					long packageId = Long.parseLong(key);
	
					// 마지막 수정시간 검사
					long packageTime = owner.pendingTimes.get(key);
	
					// 이미지 로딩
					bitmap = AdCacheManager.getInstance().getBitmap(owner.context, packageId, packageTime);
					if (bitmap == null) {
						bitmap = AdCacheManager.getInstance().downloadIcon(owner.context, packageId);
					}
				}
				
				// While paused nothing is published and the state stays at 1. The owner's
				// applyCached later resets it to 0, so the key is loaded again after resume,
				// usually from memory or disk.
				if (!owner.paused) {
					IconState state = new IconState();

					state.status = 2; // loaded
					try {
						if (bitmap != null) {
							// A null bitmap still yields status 2 with no reference. applyCached
							// treats that as loaded but empty and does not retry it.
							state.bitmapRef = new SoftReference<Bitmap>(bitmap);
						}
					} catch (OutOfMemoryError e) {
						// nothing.
					}

					owner.states.put(key, state);
				}

				pending.remove(key);
			}

			// The remaining drawables encountered errors
			N = pending.size();
			// Keys still in pending are marked loaded without a bitmap, so their views stop
			// waiting.
			for (int i = 0; i < N; i++) {
				if (!owner.paused) {
					IconState state = new IconState();

					state.status = 2; // loaded
					state.bitmapRef = null;

					owner.states.put(pending.get(i), state);
				}
			}
		}

		// This is sent even when nothing was loaded, so the main thread applies the states again
		// and requests another load if views are still waiting.
		owner.handler.sendEmptyMessage(AdImageLoader.REQUEST_DRAW);

		return true;
	}

	private final ArrayList<String> pending = new ArrayList<String>();
	private Handler threadHandler;
	private static final int LOAD = 0;
	
	final AdImageLoader owner;
}
