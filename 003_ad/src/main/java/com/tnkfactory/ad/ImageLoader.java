/*
 * Loads ad images off the UI thread and binds them to ImageViews, caching results by product id.
 * display binds a cached bitmap at once, or records the view's AdInfo in viewRequests and posts
 * message 1. Handling message 1 starts or reuses a LoaderThread, which marks waiting entries,
 * loads each image, stores it with putCache and posts message 2 back. Message 2 rebinds every
 * waiting view and schedules another round while any view is still unbound. Both messages run on
 * the looper of the thread that constructed the loader.
 */
package com.tnkfactory.ad;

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

class ImageLoader implements Handler.Callback {

	/**
	 * state 0 means not yet queued, 1 means picked up by the loader thread, and 2 means a load
	 * finished. In state 2 a null bitmap field means the load gave no image.
	 */
	private static class CacheEntry {
		int                    state;
		SoftReference<Bitmap>  bitmap;
	}

	//
	// Loader Thread
	//
	private class LoaderThread extends HandlerThread implements Handler.Callback {

		private       Handler         handler;
		private final ArrayList<AdInfo> pending = new ArrayList<AdInfo>();

		//----------------------------------------------------------------------

		public LoaderThread() {
			super( "TnkAdFeaturedImageLoader" );
		}

		//----------------------------------------------------------------------

		public void enqueue() {
			// The handler is created on first enqueue, after start, because getLooper waits until
			// the thread's looper exists.
			if ( handler == null ) {
				handler = new Handler( getLooper(), this );
			}
			handler.sendEmptyMessage( 0 );
		}

		//----------------------------------------------------------------------

		@Override
		public boolean handleMessage( Message msg ) {
			loadPending();
			// trigger refreshing at UI thread
			ImageLoader.this.handler.sendEmptyMessage( 2 );
			return true;
		}

		//----------------------------------------------------------------------

		private void loadPending() {
			collectPending( pending );
			final int count = pending.size();
			if ( count == 0 ) {
				return;
			}

			// The loop removes from pending as it goes, so it walks an array copy instead.
			final AdInfo[] list = pending.toArray( new AdInfo[pending.size()] );
			// load images
			for ( int i = 0; i < count; i++ ) {
				final AdInfo  info = list[i];
				final Bitmap bmp  = info.loadImage( context );

				putCache( info.getProductId(), bmp );
				pending.remove( info );
			}

			// reset pending
			final int remains = pending.size();
			for ( int i = 0; i < remains; i++ ) {
				putCache( pending.get(i).getProductId(), null );
			}
		}
	}


	//
	// Image Loader
	//
	private final ConcurrentHashMap<Long, CacheEntry>  entries      = new ConcurrentHashMap<Long, CacheEntry>();
	/**
	 * Keyed by view, so a view rebound to another ad replaces its earlier request instead of
	 * adding a second one.
	 */
	private final ConcurrentHashMap<ImageView, AdInfo> viewRequests = new ConcurrentHashMap<ImageView, AdInfo>();

	private LoaderThread         loaderThread;
	private final Handler        handler;
	/**
	 * Stays set until message 1 is handled, so repeated scheduleLoad calls post only one message.
	 */
	private boolean              scheduled;
	private boolean              paused;
	private Context              context = null ;

	//--------------------------------------------------------------------------

	public ImageLoader( Context context ) {
		this.context = context ;
		this.handler = new Handler( this );
	}

	//--------------------------------------------------------------------------

	public void display( final ImageView view, AdInfo info ) {
		if ( info == null ) {
			view.setImageDrawable( null );
			viewRequests.remove( view );
			return;
		}
		final boolean bound = bindCachedBitmap( view, info.getProductId() );
		if ( bound ) {
			viewRequests.remove( view );
		}
		else {
			viewRequests.put( view, info );
			if ( !paused ) {
				scheduleLoad();
			}
		}
	}

	//--------------------------------------------------------------------------

	private boolean bindCachedBitmap( ImageView view, long key ) {
		CacheEntry entry = entries.get( key );
		if ( entry == null ) {
			entry = new CacheEntry();
			entries.put( key, entry );
		}
		else if ( entry.state == 2) {
			// A state-2 entry with no bitmap counts as bound: the view is cleared and no reload is
			// requested.
			if ( entry.bitmap == null ) {
				view.setImageDrawable( null );
				return true;
			}
			final Bitmap bmp = entry.bitmap.get();
			if ( bmp != null ) {
				view.setImageBitmap( bmp );
				return true;
			}
			else {
				entry.bitmap = null; // already spoiled by GC
			}
		}

		view.setImageDrawable( null );
		// Reached for a new entry, a state-0 or state-1 entry, or a state-2 entry whose soft
		// reference was cleared. Each is reset to 0 so the next collectPending picks it up again.
		entry.state = 0; // init or pending
		return false;
	}

	//--------------------------------------------------------------------------

	public void pause() {
		this.paused = true;
		// Quitting stops later messages, but a load already running still finishes; putCache then
		// drops its result because paused is set.
		if ( loaderThread != null ) {
			loaderThread.quit();
			loaderThread = null;
		}
	}

	//--------------------------------------------------------------------------

	public void resume() {
		this.paused = false;
		if ( viewRequests.isEmpty() ) {
			return;
		}
		else {
			scheduleLoad();
		}
	}

	//--------------------------------------------------------------------------

	private void scheduleLoad() {
		if ( scheduled ) {
			return;
		}
		else {
			scheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	//--------------------------------------------------------------------------

	@Override
	public boolean handleMessage(Message msg) {
		switch ( msg.what ) {
			case 1: // enqueue
				scheduled = false;
				if ( !paused ) {
					if ( loaderThread == null ) {
						loaderThread = new LoaderThread();
						loaderThread.start();
					}
					loaderThread.enqueue();
				}
				return true;

			case 2: // refresh
				if ( !paused ) {
					refreshViews();
				}
				return true;
		}
		return false;
	}

	//--------------------------------------------------------------------------

	private void refreshViews() {
		Iterator<ImageView> iter = viewRequests.keySet().iterator();
		while ( iter.hasNext() ) {
			ImageView view = iter.next();
			final boolean bound = bindCachedBitmap( view, viewRequests.get(view).getProductId() );
			if ( bound ) {
				iter.remove();
			}
		}

		// Views still unbound, for example after a soft reference was cleared, trigger another
		// load round.
		if ( !viewRequests.isEmpty() ) {
			scheduleLoad();
		}
	}

	//--------------------------------------------------------------------------

	private void putCache( long key, Bitmap bitmap ) {
		// double check
		if ( paused ) {
			return;
		}

		CacheEntry entry = new CacheEntry();
		entry.state = 2;
		if ( bitmap != null ) {
			// If wrapping fails for lack of memory, the entry still lands in state 2 without a
			// bitmap, so the view is cleared rather than retried.
			try {
				entry.bitmap = new SoftReference<Bitmap>( bitmap );
			}
			catch ( OutOfMemoryError e ) {
				// ignore
			}
		}
		entries.put( key, entry );
	}

	//--------------------------------------------------------------------------

	private void collectPending( ArrayList<AdInfo> list ) {
		list.clear();
		for ( AdInfo info: viewRequests.values() ) {
			// Runs on the loader thread. Only state-0 entries are taken and marked 1, so a product
			// shown in several views is loaded once per round.
			final CacheEntry entry = entries.get( info.getProductId() );
			if ( entry != null && entry.state == 0 ) {
				entry.state = 1; // mark pending
				list.add( info );
			}
		}
	}

	//--------------------------------------------------------------------------

}
