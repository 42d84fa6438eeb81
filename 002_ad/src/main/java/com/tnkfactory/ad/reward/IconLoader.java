/*
 * Loads icons into ImageViews on a background thread, showing cached bitmaps at once and batching
 * misses. loadIcon maps the view to a key (a pid string or a URL) in viewKeys. On a miss it posts
 * MESSAGE_REQUEST_LOAD to a handler on the constructing thread's Looper, which starts LoaderThread
 * and sends it MESSAGE_LOAD. The worker marks pending keys as loading, fetches each through
 * IconCache, stores the results in pending, and posts MESSAGE_ICON_LOADED back. applyPending then
 * fills the views and reschedules while any remain. pause discards results and stops the worker,
 * and resume restarts loading for waiting views.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 비동기 스레드로 아이콘을 로드한다.
 *
 */
class IconLoader implements Handler.Callback {

    /**
     * Holds the per-key load status in pending. State 2 with a null bitmapRef means the icon was
     * looked up and not found; the view is shown empty and no further load is made.
     */
    private static class CacheEntry {

        int state; // 0: none, 1: loading, 2: loaded
        SoftReference<Bitmap> bitmapRef;
    }

    private final Handler handler;
    private final ConcurrentHashMap<String, CacheEntry> pending;
    /**
     * Holds the minimum file modification time per pid key, passed to IconCache.loadCachedBitmap
     * so older disk files are skipped.
     */
    private final Map<String, Long> loadTimes;
    private final ConcurrentHashMap<ImageView, String> viewKeys; // view에 key 하나씩 표시가 되는 걸로 로드
    /**
     * Set while a MESSAGE_REQUEST_LOAD is queued, so repeated scheduleLoad calls post only one
     * message; handleMessage clears it.
     */
    private boolean scheduled;
    private boolean paused;

    private Context context = null;

    private LoaderThread loaderThread;

    public IconLoader(Context context) {
        pending = new ConcurrentHashMap<String, CacheEntry>();
        viewKeys = new ConcurrentHashMap<ImageView, String>();
        loadTimes = new ConcurrentHashMap<String, Long>();
        // Handler(this) binds to the constructing thread's Looper, so the loader must be created
        // on a thread that has one, and all view updates then run on that thread.
        handler = new Handler(this);
        this.context = context;
    }


    /**
     * The method makes a best effort to quickly determine whether the
     * requested image has been loaded into memory.
     */
    private boolean applyCached(ImageView view, String key) {

        // A new entry starts at state 0 so that collectPending picks it up. Any outcome other than
        // a usable state-2 entry clears the view and resets the state to 0, even for an entry
        // already at state 1. This makes the key eligible for the next batch.
        CacheEntry entry = pending.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            pending.put(key, entry);

        } else if (entry.state == 2) {

            SoftReference<Bitmap> bitmapRef = entry.bitmapRef;
            if (bitmapRef == null) {
                // cached as not available
                view.setImageDrawable(null);
                return true;
            }

            Bitmap bitmap = bitmapRef.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }

            // The soft reference was cleared, so the entry drops back to state 0 below to force a
            // reload.
            entry.bitmapRef = null;
        }
        view.setImageDrawable(null);
        entry.state = 0;
        return false;
    }

    /**
     * Delays issuing a request to the loader thread, so that if the activity
     * requests images for a bunch of views in quick succession only one batch
     * load operation is started.
     */
    private void scheduleLoad() {
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOAD);
        }
    }

    /**
     * Iterates through all image views, applies the loaded images and
     * schedules another load for the ones still pending.
     */
    private void applyPending() {

        // Views whose icons are now applied are removed; views still missing their icon stay
        // mapped and trigger another load round.
        for (Iterator<ImageView> it = viewKeys.keySet().iterator(); it.hasNext(); ) {
            ImageView view = it.next();
            if (applyCached(view, viewKeys.get(view))) {
                it.remove();
            }
        }

        if (!viewKeys.isEmpty()) {
            scheduleLoad();
        }
    }

    private void storeResult(String key, Bitmap bitmap) {
        // While paused, results are discarded and the entry stays at state 1 until applyCached
        // resets it.
        if (paused) {
            return;
        }

        CacheEntry entry = new CacheEntry();
        entry.state = 2;
        // If wrapping throws OutOfMemoryError, the error is ignored and the entry is left as not
        // available.
        try {
            if (bitmap != null) {
                entry.bitmapRef = new SoftReference<Bitmap>(bitmap);
            }
        } catch (OutOfMemoryError e) { /* ignore */
        }
        pending.put(key, entry);
    }

    private void collectPending(ArrayList<String> keys) {
        // Runs on the loader thread. Each key still at state 0 is flipped to 1 and collected once,
        // so a key shared by two views, e.g. both mapped to "42", is loaded only once.
        keys.clear();
        for (String key : viewKeys.values()) {
            CacheEntry entry = pending.get(key);
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                keys.add(key);
            }
        }
    }

    /**
     * pid 로 아이콘 이미지를 load 한다.
     */
    public void loadIcon(ImageView view, long pid, long lastModifyTime) {

        // A pid of 0 means no icon: the view is cleared and unmapped, so a pending load cannot
        // fill it later.
        if (pid == 0) {
            view.setImageDrawable(null);
            viewKeys.remove(view);
        } else {
            // The pid is used as its decimal string, e.g. 1234 becomes "1234". This matches the
            // IconCache memory key and the Long.parseLong in loadPending.
            loadTimes.put(String.valueOf(pid), lastModifyTime);
            if (applyCached(view, String.valueOf(pid))) {
                viewKeys.remove(view);

            } else {
                viewKeys.put(view, String.valueOf(pid));
                if (!paused) {
                    scheduleLoad();
                }
            }
        }
    }

    /**
     * 게시물은 url 로 아이콘을 불러온다.
     */
    public void loadIcon(ImageView view, String url) {
        if (url == null) {
            view.setImageDrawable(null);
            viewKeys.remove(view);
        } else {
            // The URL itself is the key; loadPending tells it apart from a pid key by its http
            // prefix.
            if (applyCached(view, url)) {
                viewKeys.remove(view);
            } else {
                viewKeys.put(view, url);
                if (!paused) {
                    scheduleLoad();
                }
            }
        }
    }

    public void pause() {
        paused = true;
        // The loader thread is recreated by the next load request after resume.
        if (loaderThread != null) {
            // HandlerThread.quit stops the worker's looper, and any queued loads are dropped.
            loaderThread.quit();
            loaderThread = null;
        }
    }

    public void resume() {
        paused = false;
        if (!viewKeys.isEmpty()) {
            scheduleLoad();
        }
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_REQUEST_LOAD:

                // Cleared first, so a scheduleLoad made after this point can queue the next batch.
                scheduled = false;

                if (!paused) {
                    if (loaderThread == null) {
                        loaderThread = new LoaderThread();
                        loaderThread.start();
                    }
                    loaderThread.requestLoad();
                }
                break;

            case MESSAGE_ICON_LOADED:

                if (!paused) {
                    // Applying results may call scheduleLoad again, starting one more round for
                    // views whose keys were not loaded yet.
                    applyPending();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Thread that performs loading
     */
    private class LoaderThread extends HandlerThread implements Handler.Callback {

        final IconLoader loader;
        private Handler handler;
        private final ArrayList<String> pendingKeys;


        public LoaderThread() {
            super("TnkAdIconLoader");
            loader = IconLoader.this;
            pendingKeys = new ArrayList<String>();
        }

        public void requestLoad() {
            if (handler == null) {
                // getLooper blocks until the started thread has prepared its Looper, so the worker
                // handler can be created lazily on the first request.
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(MESSAGE_LOAD);
        }

        public boolean handleMessage(Message msg) {
            loadPending();
            // Posting back to the owner's handler moves view updates onto its thread after every
            // batch, even an empty one.
            loader.handler.sendEmptyMessage(MESSAGE_ICON_LOADED);
            return true;
        }

        private void loadPending() {

            loader.collectPending(pendingKeys);
            int count = pendingKeys.size();

            if (count == 0) {
                return;
            }

            // The keys are copied because pendingKeys shrinks inside the loop.
            String[] keys = pendingKeys.toArray(new String[pendingKeys.size()]);

            for (int i = 0; i < count; i++) {
                String key = keys[i];
                Bitmap bitmap = null;

                // Keys starting with http are URLs: memory and disk are checked by file name, then
                // the icon is downloaded with pid 0. Other keys are pids: memory and disk are
                // checked with the recorded time, then the stored bytes are decoded.
                if (key.startsWith("http")) {
                    bitmap = IconCache.getInstance().loadBitmap(loader.context, key);

                    if (bitmap == null) {
                        // 게시판 아이콘
                        bitmap = IconCache.getInstance().downloadBitmap(loader.context, 0L, key);
                    }

                } else {
                    long pid = Long.parseLong(key);
                    if (loader.loadTimes != null) {
                        bitmap = IconCache.getInstance().loadCachedBitmap(loader.context, pid, loader.loadTimes.get(key));
                    }

                    if (bitmap == null) {
                        // DB 에 저장된 이미지 있으면 읽는다.
                        bitmap = IconCache.getInstance().loadStoredIcon(loader.context, pid);
                    }
                }
                // Storing a null bitmap marks the key as not available, so its view is cleared and
                // not retried.
                loader.storeResult(key, bitmap);
                pendingKeys.remove(key);
            }

            // 없는 경우도 기록
            for (int i = 0, size = pendingKeys.size(); i < size; i++) {
                // Any key still left in pendingKeys is also stored as not available.
                loader.storeResult(pendingKeys.get(i), null);
            }
        }
    }

    /**
     * MESSAGE_REQUEST_LOAD and MESSAGE_ICON_LOADED go to the owner's handler and MESSAGE_LOAD to
     * the worker's. The worker's handleMessage ignores what, so any message it receives runs a
     * batch.
     */
    private static final int MESSAGE_REQUEST_LOAD = 1;

    private static final int MESSAGE_LOAD = 0;

    private static final int MESSAGE_ICON_LOADED = 2;
}
