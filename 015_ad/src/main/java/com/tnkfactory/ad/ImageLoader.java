/*
 * Binds app icons to ImageViews on the UI thread while IconLoaderThread fetches them in the
 * background. entries maps each app id to an IconEntry, pendingViews maps each waiting view to its
 * app id, and requestTimes keeps a freshness stamp per id. setIcon either shows a cached bitmap or
 * parks the view and schedules message 1, which starts or wakes the thread. The thread's message 2
 * reply rebinds the parked views.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader implements Handler.Callback {

	final ConcurrentHashMap entries = new ConcurrentHashMap();
	final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
	final Map requestTimes = new HashMap();
	/**
	 * The handler is bound to the looper of the thread that builds the loader, so the loader must
	 * be constructed on a looper thread such as the UI thread.
	 */
	final Handler handler = new Handler(this);

	private boolean scheduled;
	private IconLoaderThread loaderThread;

	Context context = null;
	boolean paused;

	/////////////////////////////////////////////////////////////////////

	public ImageLoader(Context context) {
		this.context = context;
	}

	public final void setIcon(ImageView imageView, long appId, long rstamp) {
        // App id 0 clears the image and drops any pending load for that view.
        if (appId == 0) {
            imageView.setImageDrawable(null);
            pendingViews.remove(imageView);
            return;
        }

		this.requestTimes.put(appId, rstamp);

        if (applyCachedIcon(imageView, appId)) {
            pendingViews.remove(imageView);
        } else {
            // Views are the keys here, so binding a view to a new id replaces its old request.
            pendingViews.put(imageView, appId);
            if (!this.paused) {
            	scheduleLoad();
            }
        }
	}

	///////////////////////////////////////////////////////////////////

	private boolean applyCachedIcon(ImageView imageView, long appId) {
		IconEntry entry = (IconEntry) this.entries.get(appId);

        if (entry == null) {
            entry = new IconEntry();
            this.entries.put(appId, entry);
        } else if (entry.state == 2) {
            if (entry.bitmapRef == null) {
            	imageView.setImageDrawable(null);
                return true;
            }

            Bitmap bitmap = (Bitmap) entry.bitmapRef.get();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return true;
            } else {
                // The collector has cleared the soft reference; falling through resets the state
                // to 0 so the icon is fetched again.
                entry.bitmapRef = null;
            }
        }

        imageView.setImageDrawable(null);
        entry.state = 0;
        return false;
	}

	public final void pause() {
		this.paused = true;
	}

	public final void resume() {
		this.paused = false;
		if (!this.pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	///////////////////////////////////////////////////////////////
	
	private void scheduleLoad() {
		// The scheduled flag keeps at most one message 1 in the queue at a time.
		if (!this.scheduled) {
			this.scheduled = true;
			this.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		// called by view
		case 1:
			this.scheduled = false;

			if (!this.paused) {
				if (this.loaderThread == null) {
					this.loaderThread = new IconLoaderThread(this);
					this.loaderThread.start();
				}
				this.loaderThread.requestLoad();
			}
			return true;
		case 2:
			// called by icon loader
			if (!this.paused) {				
				for (Iterator it = this.pendingViews.keySet().iterator(); it.hasNext(); ) {
					ImageView imageView = (ImageView) it.next();

					long appId = (Long) this.pendingViews.get(imageView);
					if (applyCachedIcon(imageView, appId)) {
						// Views still without an icon stay in the map, and the reschedule below
						// repeats until each one has a state-2 entry.
						it.remove();
					}
				}

				if (!this.pendingViews.isEmpty()) {
					scheduleLoad();
				}
			}
			return true;
		}
		return false;
	}
}
