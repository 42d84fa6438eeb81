/*
 * Binds each ad's featured image to an ImageView, caching bitmaps softly by campaign sequence and
 * loading them on a background HandlerThread. On the UI thread, load() either binds a cached
 * result or records the view as pending and posts message 1. Handling message 1 starts the thread
 * if needed and asks it to load. The thread takes UNKNOWN entries, marks them LOADING, fetches
 * them via AdItem.loadImage, stores LOADED entries and posts message 2. Message 2 rebinds pending
 * views and reschedules while any remain. pause() stops the thread and discards results; resume()
 * restarts the cycle.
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
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

class FeaturedImageLoader implements Handler.Callback {


	private Context context = null;


	/**
	 * STATE_LOADED with a null bitmapRef means the load produced nothing; the view is cleared and
	 * counts as bound, so no retry is made.
	 */
	private static class CacheEntry {
		static final int STATE_UNKNOWN = 0;
		static final int STATE_LOADING = 1;
		static final int STATE_LOADED  = 2;

		int state;
		SoftReference<Bitmap> bitmapRef;
	}

	/**
	 * Both threads read and write this map and pendingViews, hence the concurrent maps.
	 */
	private final ConcurrentHashMap<Long, CacheEntry> entries =
			new ConcurrentHashMap<Long, CacheEntry>();
	/**
	 * Keyed by view, so reusing a view for another item replaces its earlier request.
	 */
	private final ConcurrentHashMap<ImageView, AdItem> pendingViews =
			new ConcurrentHashMap<ImageView, AdItem>();

	/**
	 * Bound to the looper of the thread that constructs this object, which must therefore have
	 * one.
	 */
	private final Handler handler = new Handler(this);

	private FeaturedLoaderThread loaderThread;
	/**
	 * Prevents posting more than one message 1 until the first has been handled.
	 */
	private boolean scheduled;
	private boolean paused;


	public FeaturedImageLoader(Context context){
		this.context = context;
	}


	/**
	 * A null item clears the view and cancels any pending request for it.
	 */
	public void load(ImageView view, AdItem item) {

		if (item == null) {
			view.setImageDrawable(null);
			pendingViews.remove(view);
			return;
		}

		if (bindCached(view, item.getCampSeq())) {
			pendingViews.remove(view);
		} else {
			pendingViews.put(view, item);

			if (!paused) scheduleLoad();
		}
	}


	/**
	 * Returns true once the view shows its final state. A new entry starts as UNKNOWN so
	 * collectPending will pick it up, and a bitmap reclaimed by the GC drops its reference so it
	 * is loaded again.
	 */
	private boolean bindCached(ImageView view, long id) {
		CacheEntry entry = entries.get(id);

		if (entry == null) {
			entry = new CacheEntry();
			entries.put(id, entry);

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
		// An entry still marked LOADING is also reset to UNKNOWN here, so the next collectPending
		// may queue it again.
		entry.state = CacheEntry.STATE_UNKNOWN;
		return false;
	}


	/**
	 * While paused, cacheBitmap discards results, so entries left LOADING are reset later by
	 * bindCached when processPending or load sees them again.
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
				// Cleared before anything else so that later scheduleLoad calls can post again.
				scheduled = false;

				if (!paused) {
					if (loaderThread == null) {
						loaderThread = new FeaturedLoaderThread();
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
	 * Views whose entry is not LOADED stay pending, and each reschedule runs another load round
	 * until all of them are bound.
	 */
	private void processPending() {

		Iterator<ImageView> iter = pendingViews.keySet().iterator();
		while (iter.hasNext()){
			ImageView view = iter.next();

			AdItem item = pendingViews.get(view);
			if (bindCached(view, item.getCampSeq())) {
				iter.remove();
			}
		}

		if (!pendingViews.isEmpty()) scheduleLoad();
	}


	/**
	 * Replaces the entry with a new LOADED one even for a null bitmap, so that view is cleared
	 * rather than retried.
	 */
	private void cacheBitmap(long id, Bitmap bitmap) {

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

		entries.put(id, entry);
	}


	/**
	 * Runs on the loader thread. Marking an entry LOADING keeps a second view with the same
	 * campSeq from queuing a duplicate load.
	 */
	private void collectPending(ArrayList<AdItem> pending) {
		pending.clear();

		Iterator<AdItem> iter = pendingViews.values().iterator();
		while (iter.hasNext()){
			AdItem item = iter.next();
			CacheEntry entry = entries.get(item.getCampSeq());

			if (entry != null && entry.state == CacheEntry.STATE_UNKNOWN) {
				entry.state = CacheEntry.STATE_LOADING;
				pending.add(item);
			}
		}
	}


	private class FeaturedLoaderThread extends HandlerThread implements Handler.Callback {

		private final ArrayList<AdItem> pending = new ArrayList<AdItem>();
		private Handler threadHandler;


		public FeaturedLoaderThread() {
			super("TnkAdFeaturedImageLoader");
		}

		public void requestLoad() {
			if (threadHandler == null) {
				// getLooper waits until the thread's looper is ready; the handler is built once
				// and then reused.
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

			// Copied to an array because the loop removes items from pending while it runs.
			final AdItem[] items = pending.toArray(new AdItem[pending.size()]);

			for (int i = 0; i < bound; i++) {
				AdItem item = items[i];

				Bitmap bitmap = item.loadImage(context);

				cacheBitmap(item.getCampSeq(), bitmap);
				pending.remove(item);
			}

			// Any item still left in pending is recorded as LOADED without a bitmap.
			for (int i = 0, remaining = pending.size(); i < remaining; i++){
				AdItem item = pending.get(i);
				cacheBitmap(item.getCampSeq(), null);
			}
		}
	}

}
