/*
 * Shows pages in a LinearLayout inside a horizontal or vertical scroll view and snaps to whole
 * pages after each drag, with optional auto-advance. Page k starts at scroll offset k * (pageSize
 * + pageMargin). handleTouch records where a drag starts and ends; on release it picks a page from
 * the scroll offset and the drag direction. scrollToPage then animates there with a Scroller,
 * which scrollTask steps by reposting itself. An attached PageIndicator has its selectedIndex
 * updated on every page change, and the auto-slide task runs from attach until detach or the next
 * touch down.
 */
package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.pub.RoundOutlineProvider;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class PagerLayout extends RelativeLayout {
    /**
     * 0 equals LinearLayout.HORIZONTAL. The constructor sets the real value through initHorizontal
     * or initVertical.
     */
    public int orientation = 0;
    public HorizontalScrollView horizontalScroll = null;
    public ScrollView verticalScroll = null;
    public LinearLayout pageContainer;
    public Scroller scroller;
    public Runnable scrollTask;
    public PageIndicator indicator = null;
    /**
     * -1 marks no drag in progress. The ACTION_UP branch and stopScroll reset both positions to
     * it.
     */
    public float downPosition = -1;
    public float lastPosition = -1;
    public int currentPage = 0;
    public int pageMargin = 50;
    public int pageSize = 800;
    /**
     * Used only to scale animation duration in scrollToPage. setPageMargin refreshes it from the
     * layout params.
     */
    public int viewLength = 1100;
    public RoundOutlineProvider roundClip = null;
    /**
     * 0 disables auto sliding. It must be set before the view is attached, because only
     * onAttachedToWindow reads it.
     */
    public long autoSlideDelay = 0;
    public long autoSlideInterval = 2000;
    public Runnable autoSlideTask = null;
    
    public PagerLayout(Context context, int orientation, int adOrientation) {
        super(context);

        if (orientation == LinearLayout.VERTICAL) {
            initVertical(context, adOrientation);
        } else {
            initHorizontal(context, adOrientation);
        } 
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoSlideDelay > 0) {
            autoSlideTask = new Runnable() {
                @Override
                public void run() {
                    // Wraps to the first page after the last; for example, with 3 pages, page 2
                    // advances to 0. The zero check avoids a modulo by zero when there are no
                    // pages.
                    currentPage = (getPageCount() == 0) ? 0 : (currentPage + 1) % getPageCount();
                    scrollToPage(currentPage);
                    if (indicator != null) {
                        indicator.selectedIndex = currentPage;
                        indicator.invalidate();
                    }
                    // Reschedules itself every autoSlideInterval until removeCallbacks removes it.
                    postDelayed(this, autoSlideInterval);
                }
            };
            postDelayed(autoSlideTask, autoSlideDelay);
        }
        
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoSlideTask != null)
            removeCallbacks(autoSlideTask);
    }
    
    public void setPageClipRound(int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            roundClip = new RoundOutlineProvider(radius);
        }
    }
    
    public void setPageMargin(int margin) {
        pageMargin = margin;
        // Reads getLayoutParams, so layout params must already be assigned when this is called.
        viewLength = (orientation == LinearLayout.VERTICAL) ? getLayoutParams().height : getLayoutParams().width;
    }
    
    /**
     * Replaces any previous indicator. The page count is copied at this moment, so pages added
     * later need another setCount call.
     */
    public void setPageIndicator(PageIndicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        if (indicator != null) {
            indicator.setCount(getPageCount());
            addView(this.indicator);
        }
    }
    
    
    public int getPageCount() {
        return (pageContainer == null) ? 0 : pageContainer.getChildCount();
    }
    
    public int getCurrentPage() {
        return currentPage;
    }
    
    private int getCurrentScrollPosition() {
        return (orientation == LinearLayout.VERTICAL) ? verticalScroll.getScrollY() : horizontalScroll.getScrollX();
    }
    
    /**
     * Returns true only for ACTION_UP, which consumes the release so neither the scroll view nor a
     * child page treats it as its own swipe. Other events return false so the scroll view still
     * follows the finger.
     */
    public static boolean handleTouch(PagerLayout self, MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch down cancels auto sliding, and nothing in the touch handling reposts it.
            if (self.autoSlideTask != null)
                self.removeCallbacks(self.autoSlideTask);
            self.stopScroll();
            float d = (self.orientation == LinearLayout.VERTICAL) ? ev.getY() : ev.getX();
            self.downPosition = d;
            self.lastPosition = d;
            return false;
        
        case MotionEvent.ACTION_MOVE:
            float p = (self.orientation == LinearLayout.VERTICAL) ? ev.getY() : ev.getX();
            self.lastPosition = p;
            // A drag that began on a clickable page gives the scroll view no down event.
            if (self.downPosition == -1)
                self.downPosition = p;
            return false;
            
        case MotionEvent.ACTION_CANCEL:
            self.stopScroll();
            return false;
            
        case MotionEvent.ACTION_UP:
            // A positive diff means the finger moved toward the start (left or up), so the user is
            // advancing.
            float diff = self.downPosition - self.lastPosition;
            self.downPosition = -1;
            self.lastPosition = -1;
            float s = self.getCurrentScrollPosition();
            int currentPage;
            if (diff > 0) {
                // With pageSize 800 and margin 50, a forward drag ending at offset 900 gives
                // (900+800)/850 = 2.0, so page 2. A backward drag ending at 900 gives
                // (900-800)/850 + 1 = 1.1, so page 1. scrollToPage clamps the result to the
                // existing pages.
                currentPage = (int)((s + self.pageSize) / (float)(self.pageSize + self.pageMargin));
            } else {
                currentPage = (int)((s - self.pageSize) / (float)(self.pageSize + self.pageMargin) + 1);
            }
            self.currentPage = currentPage;
            self.scrollToPage(currentPage);

            // move indicator
            if (self.indicator != null) {
                self.indicator.selectedIndex = self.currentPage;
                self.indicator.invalidate();
            }
            
            return true; // To disable a swipe in child view
            
        default:
            return false;
        }
    }
    
    public final void initHorizontal(Context context, int adOrientation) {
        orientation = LinearLayout.HORIZONTAL;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        horizontalScroll = new HorizontalScrollView(context);
        horizontalScroll.setLayoutParams(params);
        horizontalScroll.setVerticalScrollBarEnabled(false);
        horizontalScroll.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sets how the page strip sits inside the scroll view: 1 pins it to the top, 2 to the
        // bottom, and any other value centers it vertically.
        switch (adOrientation) {
        case 1:
            contentParams.gravity = Gravity.LEFT | Gravity.TOP;
            break;
        case 2:
            contentParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            break;
        default:
            contentParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            break;
        }
        
        pageContainer = new LinearLayout(context);
        pageContainer.setLayoutParams(contentParams);
        pageContainer.setOrientation(orientation);
        
        horizontalScroll.addView(pageContainer);
        addView(horizontalScroll);
        
        // The Scroller only computes positions. scrollTask applies each one to the scroll view and
        // posts itself again until the animation finishes.
        scroller = new Scroller(horizontalScroll.getContext(), new DecelerateInterpolator(2));
        scrollTask = new Runnable() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset())
                    horizontalScroll.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                if (!scroller.isFinished())
                    post(this);
            }
        };
        horizontalScroll.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (v != horizontalScroll) ? false : PagerLayout.handleTouch(PagerLayout.this, event);
            }
        });
    }


    public final void initVertical(Context context, int adOrientation) {
        orientation = LinearLayout.VERTICAL;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        verticalScroll = new ScrollView(context);
        verticalScroll.setLayoutParams(params);
        verticalScroll.setVerticalScrollBarEnabled(false);
        verticalScroll.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 1 pins the strip left and 2 pins it right; any other value centers it horizontally.
        switch (adOrientation) {
        case 1:
            contentParams.gravity = Gravity.LEFT | Gravity.TOP;
            break;
        case 2:
            contentParams.gravity = Gravity.RIGHT | Gravity.TOP;
            break;
        default:
            contentParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            break;
        }
        
        pageContainer = new LinearLayout(context);
        pageContainer.setLayoutParams(contentParams);
        pageContainer.setOrientation(orientation);
        
        verticalScroll.addView(pageContainer);
        addView(verticalScroll);
        
        scroller = new Scroller(verticalScroll.getContext(), new DecelerateInterpolator(2));
        scrollTask = new Runnable() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset())
                    verticalScroll.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                if (!scroller.isFinished())
                    post(this);
            }
        };
        verticalScroll.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (v != verticalScroll) ? false : PagerLayout.handleTouch(PagerLayout.this, event);
            }
        });
    }
    
    /**
     * Does nothing when there are no pages, and clamps position into 0..count-1. Duration grows
     * with distance but stays below 1000ms. For example, 850px with viewLength 1100 gives
     * 850/1950*1000 = 435ms.
     */
    public final void scrollToPage(int position) {
        if (getPageCount() == 0) return;
        if (position < 0) {
            position = 0;
        } else if (position >= getPageCount()) {
            position = getPageCount() - 1;
        }

        int s = getCurrentScrollPosition();
        int currentPageScrolling = (pageSize + pageMargin) * position;
        float distance = s - currentPageScrolling;
        float distanceAbs = Math.abs(currentPageScrolling - s);
        int speed = (int) (distanceAbs / (distanceAbs + viewLength) * 1000);
        if (orientation == LinearLayout.VERTICAL) {
            // The delta is target minus current offset, so the scroll ends exactly on the page
            // start.
            scroller.startScroll(0, getCurrentScrollPosition(), 0, (int)(0 - distance), speed);
        } else {
            scroller.startScroll(getCurrentScrollPosition(), 0, (int)(0 - distance), 0, speed);
        }
        post(scrollTask); 
    }
    
    /**
     * Also clears the drag markers, so the next ACTION_MOVE restarts tracking from its own
     * position.
     */
    public final void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            removeCallbacks(scrollTask);
        }
        downPosition = -1;
        lastPosition = -1;
    }

}
