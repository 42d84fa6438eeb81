/*
 * Paged carousel. Pages are added in order to a LinearLayout inside a vertical or horizontal
 * scroll view. A touch listener lets the scroll view drag freely and, when the finger lifts, picks
 * a page from the scroll offset and drag direction. scrollToPage animates there with a Scroller
 * driven by a runnable that reposts itself. Optional auto-scroll advances one page per interval
 * while the view is attached, and the first touch or detach stops it. currentPage is shared by
 * touch, auto-scroll and the optional PageIndicatorView. Call order matters: addPage sets
 * pageSize, which setPageMargin then uses.
 */
package com.tnkfactory.ad.pub;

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

/**
 * 스크롤 가능한 페이지 레이아웃. 수직 또는 수평.
 */
public final class PagerLayout extends RelativeLayout {
    private int orientation = LinearLayout.HORIZONTAL;

    private RoundOutlineProvider outlineProvider = null;

    private HorizontalScrollView horizontalScrollView = null;

    private ScrollView verticalScrollView = null;

    private LinearLayout contentLayout;

    private PageIndicatorView pageIndicator = null;

    private Scroller scroller;
    /**
     * -1 means no gesture in progress; a MOVE without a preceding DOWN takes its own position as
     * the start.
     */
    private float touchDownPosition = -1;
    private float touchLastPosition = -1;
    private int currentPage = 0; // 0 시작

    /**
     * Pixel defaults until addPage and setPageMargin replace them; totalSize is 800 + (50 + 100) *
     * 2 = 1100 by default.
     */
    private int pageMargin = 50;
    private int sidePadding = 100;
    private int pageSize = 800;
    private int totalSize = pageSize + (pageMargin + sidePadding) * 2;

    /**
     * A delay of 0 leaves auto-scroll off.
     */
    private long autoScrollDelay = 0;
    private long autoScrollInterval = 2000;
    private Runnable autoScrollRunnable = null;

    public PagerLayout(Context context, int orientation, int indicatorsMode) {
        super(context);
        if (orientation == LinearLayout.VERTICAL) {
            this.orientation = LinearLayout.VERTICAL;

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            verticalScrollView = new ScrollView(context);
            verticalScrollView.setLayoutParams(lp);
            verticalScrollView.setVerticalScrollBarEnabled(false);
            verticalScrollView.setHorizontalScrollBarEnabled(false);

            FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // indicatorsMode places the content column: 1 at the top-left, 2 at the top-right,
            // anything else top-centred.
            switch (indicatorsMode) {
                case 1 :
                    contentLp.gravity =  Gravity.TOP | Gravity.LEFT;
                    break;
                case 2 :
                    contentLp.gravity =  Gravity.TOP | Gravity.RIGHT;
                    break;
                default :
                    contentLp.gravity =  Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }

            contentLayout = new LinearLayout(context);
            contentLayout.setLayoutParams(contentLp);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            verticalScrollView.addView(contentLayout);
            this.addView(verticalScrollView);

            scroller = new Scroller(verticalScrollView.getContext(),
                    new DecelerateInterpolator(2));

            // Steps the Scroller, applies its position to the scroll view, and reposts itself
            // until the animation finishes.
            scrollRunnable = new Runnable() {
                public void run() {
                    if (scroller.computeScrollOffset()) {
                        verticalScrollView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                    }

                    if (!scroller.isFinished()) {
                        post(this);
                    }
                }
            };

            verticalScrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v != verticalScrollView)
                        return false;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN :
                            // A touch stops auto-scroll, and only a later attach starts it again;
                            // the touch also halts any running snap.
                            stopAutoScroll();
                            cancelScroll();
                            touchDownPosition = getTouchPosition(event);
                            touchLastPosition = touchDownPosition;
                            break;
                        case MotionEvent.ACTION_MOVE :
                            touchLastPosition = getTouchPosition(event);
                            if (touchDownPosition == -1) {
                                touchDownPosition = touchLastPosition;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL :
                            cancelScroll();
                            break;
                        case MotionEvent.ACTION_UP :
                            final float diff = touchDownPosition - touchLastPosition;
                            touchDownPosition = -1;
                            touchLastPosition = -1;

                            // 좌측으로 가는 것과 우측으로 가는 것을 다르게 적용
                            final float currentScrollPos = getCurrentScrollPosition();
                            // Direction biases the rounding. With pitch 850, a forward drag to
                            // offset 950 gives (950+800)/850 = 2.06, so page 2; a backward drag to
                            // offset 750 gives (750-800)/850+1 = 0.94, so page 0.
                            if (diff > 0) {
                                currentPage = (int) ((currentScrollPos + pageSize) / (pageSize + pageMargin));
                            } else {
                                currentPage = (int) ((currentScrollPos - pageSize) / (pageSize + pageMargin) + 1);
                            }
                            scrollToPage(currentPage);
                            if (pageIndicator != null) {
                                pageIndicator.setCurrentPage(currentPage);
                            }
                            // Returning true keeps the UP from reaching the scroll view's own
                            // handling, so its fling does not compete with the snap.
                            return true;
                    }
                    return false;
                }
            });
        } else {
            this.orientation = LinearLayout.HORIZONTAL;

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            horizontalScrollView = new HorizontalScrollView(context);
            horizontalScrollView.setLayoutParams(lp);
            horizontalScrollView.setVerticalScrollBarEnabled(false);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);

            FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // indicatorsMode places the content row: 1 at the top-left, 2 at the bottom-left,
            // anything else vertically centred at the left.
            switch (indicatorsMode) {
                case 1:
                    contentLp.gravity =  Gravity.TOP | Gravity.LEFT;
                    break;
                case 2:
                    contentLp.gravity =  Gravity.BOTTOM | Gravity.LEFT;
                    break;
                default:
                    contentLp.gravity =  Gravity.CENTER_VERTICAL | Gravity.LEFT;
            }

            contentLayout = new LinearLayout(context);
            contentLayout.setLayoutParams(contentLp);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            horizontalScrollView.addView(contentLayout);
            this.addView(horizontalScrollView);

            scroller = new Scroller(horizontalScrollView.getContext(),
                    new DecelerateInterpolator(2));

            scrollRunnable = new Runnable() {
                public void run() {
                    if (scroller.computeScrollOffset()) {
                        horizontalScrollView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                    }

                    if (!scroller.isFinished()) {
                        post(this);
                    }
                }
            };

            horizontalScrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v != horizontalScrollView)
                        return false;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            stopAutoScroll();
                            cancelScroll();
                            touchDownPosition = getTouchPosition(event);
                            touchLastPosition = touchDownPosition;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchLastPosition = getTouchPosition(event);
                            if (touchDownPosition == -1) {
                                touchDownPosition = touchLastPosition;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            cancelScroll();
                            break;
                        case MotionEvent.ACTION_UP:
                            final float diff = touchDownPosition - touchLastPosition;
                            touchDownPosition = -1;
                            touchLastPosition = -1;

                            // 좌측으로 가는 것과 우측으로 가는 것을 다르게 적용
                            final float currentScrollPos = getCurrentScrollPosition();
                            // Same direction-biased page choice as the vertical branch, using the
                            // horizontal offset.
                            if (diff > 0) {
                                currentPage = (int) ((currentScrollPos + pageSize) / (pageSize + pageMargin));
                            } else {
                                currentPage = (int) ((currentScrollPos - pageSize) / (pageSize + pageMargin) + 1);
                            }

                            scrollToPage(currentPage);
                            if (pageIndicator != null) {
                                pageIndicator.setCurrentPage(currentPage);
                            }
                            return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Read only in onAttachedToWindow, so changes apply from the next attach; intervals of 1000 ms
     * or less keep the previous interval.
     */
    public final void setAutoScroll(long delay, long interval) {
        autoScrollDelay = delay;
        if (interval > 1000) {
            autoScrollInterval = interval;
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollDelay > 0) {
            autoScrollRunnable = new Runnable() {
                public void run() {
                    if (getPageCount() == 0) {
                        currentPage = 0;
                    } else {
                        // Wraps after the last page; with 3 pages starting at 0, the order is 1,
                        // 2, 0, 1 and so on.
                        currentPage = (currentPage+1) % getPageCount();
                    }
                    scrollToPage(currentPage);
                    if (pageIndicator != null) {
                        pageIndicator.setCurrentPage(currentPage);
                    }
                    postDelayed(this, autoScrollInterval);
                }
            };
            postDelayed(autoScrollRunnable, autoScrollDelay);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    private void stopAutoScroll() {
        if (autoScrollRunnable != null) {
            removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * 페이지 둥근 모서리 적용.
     */
    public final void setPageClipRound(int rounded) {
        // Stored only on API 21 and above; only pages added after this call receive the outline.
        if (Build.VERSION.SDK_INT >= 21) {
            outlineProvider = new RoundOutlineProvider(rounded);
        }
    }

    /**
     * 페이지 추가. 추가하는 순서대로 페이지 인덱스 적용.
     */
    final void addPage(final View view) {
        if (view == null) {
            return;
        }

        // 가로세로 스왑
        if (orientation == LinearLayout.VERTICAL) {
            // Each page overwrites pageSize, so the last page's layout params set the pitch for
            // all pages; a page without layout params fails here.
            pageSize = view.getLayoutParams().height;
        } else {
            pageSize = view.getLayoutParams().width;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (outlineProvider != null) {
                view.setOutlineProvider(outlineProvider);
            }
        }
        contentLayout.addView(view);
    }

    /**
     * 페이지간 간격 지정.
     */
    final void setPageMargin(int pageDipMargin) {
        pageMargin = pageDipMargin;
        // 가로세로 스왑
        if (orientation == LinearLayout.VERTICAL) {
            // Requires this view's layout params to be set already; its extent along the scroll
            // axis becomes totalSize.
            totalSize = getLayoutParams().height;
        } else {
            totalSize = getLayoutParams().width;
        }
        // For example, a 1000-wide view with 800-wide pages and a 50 margin gives (1000 - 900) / 2
        // = 50.
        sidePadding = (int) ((totalSize - (pageSize + pageMargin * 2)) / 2f);
    }

    /**
     * 페이지 인디케이터 지정.
     */
    final void setPageIndicator(PageIndicatorView pageIndicator) {
        if (this.pageIndicator != null) {
            removeView(this.pageIndicator);
        }
        this.pageIndicator = pageIndicator;
        if (this.pageIndicator != null) {
            // The count is taken now, and pages added later do not update it, so pages should be
            // added before the indicator is set.
            this.pageIndicator.setCount(getPageCount());
            addView(this.pageIndicator);
        }
    }

    private Runnable scrollRunnable;

    private float getTouchPosition(final MotionEvent ev) {
        if (orientation == LinearLayout.VERTICAL) {
            return ev.getY();
        } else {
            return ev.getX();
        }
    }

    private void scrollToPage(int pageIndex) {
        if (getPageCount() == 0)
            return;
        // Out-of-range indexes are clamped to the first or last page.
        if (pageIndex < 0) {
            pageIndex = 0;
        } else if (pageIndex >= getPageCount()) {
            pageIndex = getPageCount() - 1;
        }

        // 현재 스크롤 위치
        int currentPos = getCurrentScrollPosition();

        // 이동해야 할 상대 위치
        int relScrollP = (pageSize + pageMargin) * pageIndex - currentPos;
        float relScan = Math.abs(relScrollP);
        // 이동하는 거리에 따라 duration 다르게
        int scrollDuration = (int) (maxScrollDuration * (relScan / (totalSize + relScan)));
        // 가로세로 스왑
        if (orientation == LinearLayout.VERTICAL) {
            scroller.startScroll(0, getCurrentScrollPosition(), 0, relScrollP,
                    scrollDuration);
        } else {
            scroller.startScroll(getCurrentScrollPosition(), 0, relScrollP, 0,
                    scrollDuration);
        }

        post(scrollRunnable);
    }

    /**
     * Stops a running snap without reaching its end, and resets the touch tracking.
     */
    private void cancelScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            removeCallbacks(scrollRunnable);
        }
        touchDownPosition = -1;
        touchLastPosition = -1;
    }

    public final int getPageCount() {
        if (contentLayout == null)
            return 0;
        return contentLayout.getChildCount();
    }

    private int getCurrentScrollPosition() {
        if (orientation == LinearLayout.VERTICAL) {
            return verticalScrollView.getScrollY();
        } else {
            return horizontalScrollView.getScrollX();
        }
    }

    private final float maxScrollDuration = 1000;

    public final int getCurrentPage() {
        return currentPage;
    }

}
