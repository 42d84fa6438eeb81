/*
 * A GestureDetector wired to its own DoubleTapListener, which is exposed as tapListener so callers
 * can set a TapCallback and poll consumeRecentTap. onSingleTapUp records the tap time and fires
 * the callback; onDown clears the recorded time.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 탭 제스처 인식
 */
public final class TapGestureDetector extends GestureDetector {
    public DoubleTapListener tapListener;

    public TapGestureDetector(Context context) {
        this(context, new DoubleTapListener());
    }

    private TapGestureDetector(Context context, DoubleTapListener listener) {
        super(context, listener);
        this.tapListener = listener;
    }

    public static final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        private long lastTapTime = 0;

        DoubleTapListener() {
            super();
        }

        TapCallback tapCallback = null;

        /**
         * 직전(500ms 이내)에 탭이 있었는지 여부 반환.
         */
        public final boolean consumeRecentTap() {
            long now = System.currentTimeMillis();
            long elapsed = now - lastTapTime;
            // Every call resets the recorded time, so one tap is consumed once; a tap 300 ms ago
            // returns true and one 700 ms ago returns false.
            lastTapTime = 0;
            return elapsed < 500;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            long now = System.currentTimeMillis();
            // The callback runs, and the time is recorded, only when more than 1500 ms separate
            // now from the recorded time.
            if (now - lastTapTime > 1500) {
                lastTapTime = now;
                if (tapCallback != null) {
                    tapCallback.onTap();
                }
            }
            return false;
        }
        @Override
        public final boolean onDown(MotionEvent e) {
            lastTapTime = 0;
            return false;
        }

    }

    public interface TapCallback {
        void onTap();
    }

}
