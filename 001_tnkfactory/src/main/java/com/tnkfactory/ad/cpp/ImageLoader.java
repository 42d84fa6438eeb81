package com.tnkfactory.ad.cpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the store's and history's images (through ImageCache, from the server when stale) off the
 * main thread and sets them on their views; a view shows only the last image asked for it.
 * pause() holds the queue while a list scrolls, resume() goes on, stop() drops what is left.
 */
public class ImageLoader {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ExecutorService worker = Executors.newSingleThreadExecutor();
	private boolean paused;

	public ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public void loadPohto(final ImageView view, final Object imgId, final long updtMillis, final int imgType) {
		final Object key = imgType + "/" + imgId;
		view.setTag(key);
		Bitmap cached = ImageCache.getInstance().getCacheImage(imgId, imgType);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(null);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				final Bitmap img = ImageCache.getInstance().getImage(context, String.valueOf(imgId), updtMillis, imgType, null);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (img != null && key.equals(view.getTag())) view.setImageBitmap(img);
					}
				});
			}
		});
	}

	private synchronized void waitWhilePaused() {
		while (paused) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	public synchronized void stop() {
		worker.shutdownNow();
		worker = Executors.newSingleThreadExecutor();
		paused = false;
		notifyAll();
	}
}
