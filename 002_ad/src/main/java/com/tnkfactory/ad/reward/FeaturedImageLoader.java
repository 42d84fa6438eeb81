/*
 * Fills ImageViews with featured bitmaps per app id, loading missing ones on a background
 * HandlerThread. Each app id has a cache entry whose state moves through 0 (needs loading), 1
 * (claimed by a load round) and 2 (finished, with a soft-referenced bitmap or none).
 * showFeaturedImage shows a cached result or parks the view in pendingViews and posts message 1 to
 * a handler on the constructing thread's looper. That message starts or reuses the loader thread,
 * which loads claimed items, stores the results and posts message 2 back so waiting views are
 * refilled. pause stops the thread, and results that arrive afterwards are discarded.
 */
package com.tnkfactory.ad.reward;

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
    private static class CacheEntry {
        int             state;
        SoftReference<Bitmap> bitmapRef;
    }

    private final ConcurrentHashMap<Long, CacheEntry>    entries;
    /**
     * Each waiting view maps to the item it should show; a reused view is overwritten with its
     * latest item.
     */
    private final ConcurrentHashMap<ImageView, AdItem>   pendingViews; 
    private final Handler           handler;
    private LoaderThread            loaderThread;
    /**
     * Set while a message 1 is queued, so repeated requests collapse into one load round.
     */
    private boolean                 scheduled;
    private boolean                 paused;
    private Context                 context = null;
    
    public FeaturedImageLoader(Context ctx) {
        context = ctx;
        entries = new ConcurrentHashMap<Long, CacheEntry>();
        pendingViews = new ConcurrentHashMap<ImageView, AdItem>();
        handler = new Handler(this);
    }
    
    /**
     * Returns true when the view is settled: either a live cached bitmap, or a finished load with
     * no bitmap, which shows nothing and is not retried. A cleared soft reference, a new entry or
     * any other state, including 1, leaves the view empty and the entry at 0 so the next round
     * loads it.
     */
    private boolean applyCached(ImageView target, long appId) {
        CacheEntry entry = entries.get(appId);
        if (entry == null) { 
            entry = new CacheEntry();
            entries.put(appId, entry);
        }
        else if (entry.state == 2) {
            if (entry.bitmapRef != null) {
                Bitmap bm = entry.bitmapRef.get();
                if (bm != null) {
                    target.setImageBitmap(bm);
                    return true;
                }
                entry.bitmapRef = null;
            } else {
                target.setImageDrawable(null);
                return true;
            }
        }
        target.setImageDrawable(null);
        entry.state = 0;
        return false;
    }

    private void scheduleLoad() {
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(1);
        }
    }
    
    private void flushPending() {
        ImageView view;
        AdItem item;
        // Runs on the handler's thread after a round. Views whose app id is now settled are
        // dropped, and any still waiting trigger another round.
        Iterator<ImageView> it = pendingViews.keySet().iterator();
        while (it.hasNext()) {
            view = it.next();
            item = pendingViews.get(view);
            if (applyCached(view, item.getAppId()))
                it.remove();
        }
        if (!pendingViews.isEmpty()) 
            scheduleLoad();
    }
    
    private void cacheBitmap(long appId, Bitmap bitmap) {
        // Results that arrive after pause are dropped and the entry is left as it was; applyCached
        // later resets it to 0.
        if (paused) return;
        
        CacheEntry entry;
        entry = new CacheEntry();
        // A new entry replaces the old one, so state 2 is set even when no bitmap is kept; a null
        // bitmapRef then means show nothing.
        entry.state = 2;
        if (bitmap != null) {
            try {
                entry.bitmapRef = new SoftReference<Bitmap>(bitmap);
            } catch (OutOfMemoryError e) {
            }
        }
        entries.put(appId, entry);
    }
    
    private void collectPending(ArrayList<AdItem> pendingItems) {
        AdItem item;
        CacheEntry entry;
        pendingItems.clear();
        for (Iterator<AdItem> it = pendingViews.values().iterator(); it.hasNext(); ) {
            item = it.next();
            entry = entries.get(item.getAppId());
            // Only state 0 is claimed and moved to 1, so several views with the same app id cause
            // one load per round.
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                pendingItems.add(item);
            }
        }
    }
    
    /**
     * Begins downloading of the featured image.
     */
    public void showFeaturedImage(ImageView target, AdItem item) {
        // A null item clears the view and stops it waiting.
        if (item == null) {
            target.setImageDrawable(null);
            pendingViews.remove(target);
        }
        else if (applyCached(target, item.getAppId()))
            pendingViews.remove(target);
        else {
            pendingViews.put(target, item);
            if (!paused)
                scheduleLoad();
        }
    }

    public void pause() {
        paused = true;
        if (loaderThread != null) {
            // A message 1 already queued when the thread quits is ignored by handleMessage while
            // paused.
            loaderThread.quit();
            loaderThread = null;
        }
    }
    
    public void resume() {
        paused = false;
        if (!pendingViews.isEmpty())
            scheduleLoad();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Cleared before starting the round, so requests made meanwhile can queue the next
            // one.
            scheduled = false;
            if (!paused) {
                // The loader thread is started on demand and reused for every round until pause.
                if (loaderThread == null) {
                    loaderThread = new LoaderThread();
                    loaderThread.start();
                }
                loaderThread.postLoad();
            }
            return true;
        case 2:
            if (!paused)
                flushPending();
            return true;
        }
        return false;
    }

    /**
     * Loads images on its own looper; pendingItems is only touched from this thread.
     */
    private class LoaderThread extends HandlerThread implements Handler.Callback {
        private final ArrayList<AdItem> pendingItems;
        private Handler             handler;
        
        public LoaderThread() {
            super("TnkAdFeaturedImageLoader");
            pendingItems = new ArrayList<AdItem>(); 
        }
        
        private void loadPendingImages() {
            collectPending(pendingItems);
            int count = pendingItems.size();
            if (count == 0) return;
            
            AdItem[] items = pendingItems.toArray(new AdItem[pendingItems.size()]);
            AdItem item;
            Bitmap bm;
            for (int i = 0; i < count; ++i) {
                item = items[i];
                // Each load blocks this thread until it returns, and its result, even null, marks
                // the app id finished.
                bm = item.loadFeaturedImage(context);
                cacheBitmap(item.getAppId(), bm);
                pendingItems.remove(item);
            }
            // Any item still in the list is marked finished with no bitmap.
            for (int i = 0, len = pendingItems.size(); i < len; ++i) {
                cacheBitmap(pendingItems.get(i).getAppId(), null);
            }
        }
        
        public void postLoad() {
            if (handler == null)
                handler = new Handler(getLooper(), this);
            handler.sendEmptyMessage(0);
        }
        
        @Override
        public boolean handleMessage(Message msg) {
            loadPendingImages();
            // notify the main-thread handler that loading has finished
            FeaturedImageLoader.this.handler.sendEmptyMessage(2);
            return true;
        }
    }
}
