/*
 * Wraps a given content view in a RelativeLayout and attaches close, click, tap, play and message
 * listeners to the supplied view sets, skipping any view not found in the hierarchy once the
 * content is added. String keys are resolved to views through viewIdMap, which drives toggleView,
 * setViewBackground and the video and carousel progress hooks. Events leave as Messages on
 * eventHandler, installed by setHandler2, which also passes it to the contained web views. Until
 * then sendEvent, dispatchTagEvent and both progress hooks drop their events. hideViews is shared
 * by hideAfter and showViews, which hide views and later restore them.
 */
package com.tnkfactory.ad.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.error.MraidView;
import com.tnkfactory.ad.pub.view.TimedToggleEvent;
import com.tnkfactory.ad.pub.view.AdWebView;
import com.tnkfactory.ad.pub.view.AnimationUtils;
import com.tnkfactory.ad.pub.view.PrimaryClickListener;
import com.tnkfactory.ad.pub.view.SecondaryClickListener;
import com.tnkfactory.ad.pub.view.StringTable;
import com.tnkfactory.ad.pub.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 광고레이아웃 컨테이너
 * <br>
 * 전달받은 content view를 포함하고 각 view에 이벤트 리스너를 연결한다.
 */
@SuppressLint("ViewConstructor")
public class AdContainerLayout extends RelativeLayout {
    /**
     * The last view from selectBackgroundViewIds found in the layout, in the Set's iteration
     * order; delayedShowHandler makes it visible.
     */
    public View firstView;

    /**
     * Field initializers run after super(context) and before bindViews, so delayedShowHandler
     * exists and the null defaults of the key lists are set before bindViews fills them.
     */
    public AdContainerLayout(Context context, View contentView,
                             Set<View> selectBackgroundViewIds, Set<View> clearViewIds, Set<View> clickActionViewIds,
                             Set<View> clickPlayViewIds, Set<View> clickMessageViewIds, Set<TimedToggleEvent> viewGroups,
                             Map<String, String> animationDirections, Map<String, Integer> viewIds, Map<String, String> autoHides,
                             AdResponse ad) {
        super(context);

        bindViews(contentView, selectBackgroundViewIds, clearViewIds, clickActionViewIds,
                clickPlayViewIds, clickMessageViewIds, viewGroups, animationDirections, viewIds,
                autoHides, ad);
    }

    /**
     * Runs on the main looper and ignores the message contents: any message it receives makes
     * firstView visible if it is set.
     */
    public Handler delayedShowHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != firstView) {
                firstView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * These four lists are built only when autoHides is non-empty; otherwise they stay null.
     */
    public List<String> leftKeys = null;
    public List<String> rightKeys = null;
    public List<String> topKeys = null;
    public List<String> bottomKeys = null;
    public Set<TimedToggleEvent> slideViews = null;
    /**
     * findViewByKey reads this map directly, so it must be non-null before any key lookup or
     * toggle.
     */
    public Map<String, Integer> viewIdMap = null;
    public Map<String, String> animationDirections = null;

    /**
     * 이벤트 발생 시 호출할 핸들러
     */
    public Handler eventHandler = null;

    /**
     * hideAfter 호출 시 숨겼다가 다시 보여줄 View를 담는다.
     */
    public ArrayList<View> hideViews = null;

    /**
     * content view를 추가하고 각 view에 리스너를 바인딩한다.
     *
     * @param contentView             top layout
     * @param selectBackgroundViewIds 보이게 설정하고 닫기 리스너를 연결할 view 목록
     * @param clearViewIds            종료 닫기 리스너를 연결할 view 목록
     * @param clickActionViewIds      클릭 액션을 연결할 view 목록
     * @param clickPlayViewIds        플레이 액션을 연결할 view 목록
     * @param clickMessageViewIds     메시지 클릭 리스너를 연결할 view 목록
     * @param viewGroups              컨테이너
     * @param animationDirections     key별 애니메이션 방향
     * @param viewIds                 key별 view id
     * @param autoHides               key별 방향 (l, r, t, b)
     * @param ad                      광고 정보
     */
    public final void bindViews(View contentView,
                           Set<View> selectBackgroundViewIds, Set<View> clearViewIds, Set<View> clickActionViewIds,
                           Set<View> clickPlayViewIds, Set<View> clickMessageViewIds, Set<TimedToggleEvent> viewGroups,
                           Map<String, String> animationDirections, Map<String, Integer> viewIds, Map<String, String> autoHides,
                           AdResponse ad) {
        // The maps and set are kept as the same objects the caller passed in.
        this.viewIdMap = viewIds;
        this.animationDirections = animationDirections;
        this.slideViews = viewGroups;

        // Taken from the full set before the presence checks below, so hideViews can include views
        // that are not in this layout.
        this.hideViews = new ArrayList<>(selectBackgroundViewIds);
        // The content view must be added first, because every loop below uses findViewById on this
        // layout to skip views that are not in it.
        addView(contentView);

        for (View v : selectBackgroundViewIds) {
            if (findViewById(v.getId()) == null) {
                continue;
            }
            // Each found view is shown and closes the ad on click; firstView is overwritten on
            // each pass, so it ends as the last one found.
            v.setVisibility(View.VISIBLE);
            firstView = v;
            v.setOnClickListener(new CloseSimpleListener(this));
            // A delayed message is queued for each found view, so two found views give two
            // messages, both acting on the same firstView.
            if (ad.iconUrls == null) {
                // 10초 후 firstView를 다시 보이게 한다
                delayedShowHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }

        for (View btnSkip : clearViewIds) {
            if (findViewById(btnSkip.getId()) == null) {
                continue;
            }
            // Skip views that are present get the exit-close listener.
            btnSkip.setOnClickListener(new CloseExitListener(this));
        }

        int rewardAmount = ad.rewardAmount;
        for (View v : clickActionViewIds) {
            if (findViewById(v.getId()) == null) {
                continue;
            }

            // With no reward a plain click listener is used; with any reward, for example 50, the
            // view gets a touch listener that reports single taps as tag events.
            if (rewardAmount == 0) {
                v.setOnClickListener(new PrimaryClickListener(this));
            } else {
                v.setOnTouchListener(new TapTouchListener(v));
            }
        }

        for (View v : clickPlayViewIds) {
            if (findViewById(v.getId()) == null) {
                continue;
            }
            // A video view receives a video action listener instead of a click listener.
            if (v instanceof VideoAdView) {
                ((VideoAdView) v).setVideoActionListener(new VideoEventListener(this));

            } else {
                v.setOnClickListener(new SecondaryClickListener(this));
            }
        }

        for (View v : clickMessageViewIds) {
            if (findViewById(v.getId()) == null) {
                continue;
            }
            // Message views report clicks through ActionClickListener.
            v.setOnClickListener(new ActionClickListener(this));
        }


        // 방향 값의 첫 글자로 key를 분류한다
        if (autoHides.size() > 0) {
            // Only the first letter counts, and it is case-sensitive: {a:"right", b:"left",
            // c:"Top", d:""} gives rightKeys=[a] and leftKeys=[b], while c and d go into no list.
            leftKeys = new ArrayList<>();
            rightKeys = new ArrayList<>();
            topKeys = new ArrayList<>();
            bottomKeys = new ArrayList<>();

            for (String k : autoHides.keySet()) {
                String direction = autoHides.get(k);
                if (direction == null || direction.length() == 0) {
                    continue;
                }
                if (direction.startsWith("l")) {
                    leftKeys.add(k);
                } else if (direction.startsWith("r")) {
                    rightKeys.add(k);
                } else if (direction.startsWith("t")) {
                    topKeys.add(k);
                } else if (direction.startsWith("b")) {
                    bottomKeys.add(k);
                }
            }
        }

        // Only a VideoAdView found under this key gets the progress adapter; any other view or a
        // missing key is ignored.
        final View videoV = findViewByKey(StringTable.decrypt("c77c179fed549e"));
        if (videoV instanceof VideoAdView) {
            ((VideoAdView) videoV).setVideoProgressListener(new VideoProgressAdapter(this));
        }

        View carouselV = findViewByKey(StringTable.decrypt("c77c1899fc458469f6"));
        // The carousel's progress uses the same encoding as VideoProgressAdapter: progress 25
        // becomes message what 125.
        if (carouselV instanceof YoutubePlayerView) {
            ((YoutubePlayerView) carouselV).setVideoProgressListener(new YoutubePlayerView.VideoProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // eventHandler is read when progress arrives, so a handler installed later
                    // through setHandler2 still receives these events.
                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessage(100 + progress);
                    }
                }
            });
        }
    }

    /**
     * key값을 가지고 view를 찾음
     *
     * @param key 찾고자 하는 key값
     * @return key가 매핑된 view
     */
    public View findViewByKey(String key) {
        // An unknown key gives null, and a known id that is not inside this layout also gives null
        // from findViewById.
        Integer id = viewIdMap.get(key);
        if (id != null) {
            return findViewById(id);
        }
        return null;
    }


    /**
     * 해당 키워드가 포함된 View를 on/off 한다.
     *
     * @param identKey 보여주거나 숨겨줄 View key
     */
    public final void toggleView(String identKey) {
        View v = findViewByKey(identKey);
        if (v == null) {
            return;
        }
        // A video view is paused rather than hidden: its listener hears onPause only if it was
        // playing, it is marked as paused by the user, and the play button is checked with the
        // panel hidden after 700 ms.
        if (v instanceof VideoAdView) {
            VideoAdView vv = (VideoAdView) v;
            if (vv.videoPlayer != null) {
                if (vv.videoActionListener != null && vv.playing) {
                    vv.videoActionListener.onPause(vv);
                }
                vv.paused = true;
                vv.pausedByUser = true;
                vv.videoPlayer.pause();
                if (vv.playButton != null) {
                    vv.playButton.setChecked(true);
                    vv.postHidePanel(700);
                }

            }
            return;
        }
        Animation anim = null;
        // Only INVISIBLE and VISIBLE are toggled; a GONE view matches neither branch, so anim
        // stays null and nothing happens.
        if (v.getVisibility() == View.INVISIBLE) { // on
            v.setVisibility(VISIBLE);
            anim = AnimationUtils.getSlideAnimation(animationDirections.get(identKey));

        } else if (v.getVisibility() == View.VISIBLE) { // off
            v.setVisibility(INVISIBLE);
            // The trimmed direction picks the slide-out, so " left " slides left; a missing or
            // unmatched direction hides the view with no animation.
            String directions = animationDirections.get(identKey);
            if (directions != null) {
                switch (directions.trim()) {
                    case "top":
                        anim = AnimationUtils.slideOutToTop();
                        break;
                    case "bottom":
                        anim = AnimationUtils.slideOutToBottom();
                        break;
                    case "left":
                        anim = AnimationUtils.slideOutToLeft();
                        break;
                    case "right":
                        anim = AnimationUtils.slideOutToRight();
                        break;
                }
            }
        }

        // Reached with null when no direction matched, so the visibility change stands without an
        // animation.
        if (anim == null) {
            return;
        }
        v.startAnimation(anim);
    }

    /**
     * 백그라운드 색상 설정
     *
     * @param identKey 설정된 id
     * @param color    색상
     */
    public final void setViewBackground(String identKey, int color) {
        // An unknown key or a view outside the layout is ignored without error.
        View v = findViewByKey(identKey);
        if (v == null) {
            return;
        }
        v.setBackgroundColor(color);
    }

    private void showViews() {
        // Restores every view in hideViews, including ones that were never found in the layout.
        for (View v : hideViews) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the AdWebView and MraidView children returned at this call get the handler;
     * eventHandler itself is used later by every event path in this class.
     */
    public void setHandler2(Handler handler) {
        eventHandler = handler;
        // The cast goes through the raw ArrayList type to change the element type; it is
        // unchecked.
        ArrayList<AdWebView> webviews = (ArrayList<AdWebView>) (ArrayList) ViewUtils.findChildrenOfType(this, AdWebView.class);
        for (AdWebView wv : webviews) {
            wv.setHandler(eventHandler);
        }

        ArrayList<MraidView> mraidviews = (ArrayList<MraidView>) (ArrayList) ViewUtils.findChildrenOfType(this, MraidView.class);
        for (MraidView wv : mraidviews) {
            ((AdWebView) wv).setHandler(eventHandler);
        }
    }

    /**
     * 메세지 전송
     *
     * @param container 메시지를 보낼 컨테이너
     * @param msg       전송할 메시지 what 값
     */
    public static void sendEvent(AdContainerLayout container, int msg) {
        // With no handler installed the event is dropped.
        if (container.eventHandler != null) {
            container.eventHandler.sendEmptyMessage(msg);
        }
    }

    /**
     * 특정 뷰를 숨기고 일정 시간 후 다시 표시한다.
     *
     * @param sec 숨겨둘 시간(초), 음수이면 아무것도 하지 않는다
     */
    public void hideAfter(long sec) {
        // A negative value does nothing; zero still hides the views for one second.
        if (sec < 0) {
            return;
        }
        // One extra second is added: sec 3 gives 4000 ms and sec 0 gives 1000 ms.
        long hideMillis = (sec + 1) * 1000;
        for (View v : hideViews) {
            // GONE also frees the views' layout space while they are hidden.
            v.setVisibility(View.GONE);
        }
        // Each call posts its own restore, so overlapping calls each call showViews when their own
        // delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(this::showViews, hideMillis);
    }


    /**
     * 이벤트 발생시 연결된 메시지를 전송하거나 콘트롤한다.
     *
     * @param container 메시지를 보낼 컨테이너
     * @param label     클릭된 view 태그
     */
    public static void dispatchTagEvent(AdContainerLayout container, View label) {
        int msg = 0;
        if (null != label) {
            String tag = (String) label.getTag();
            try {
                // A tag of "7" gives 7; a null tag makes parseInt throw NumberFormatException,
                // which is caught, so msg stays 0.
                msg = Integer.parseInt(tag);
            } catch (Exception e) {
                // 숫자가 아닌 태그는 0으로 보낸다
            }
        }

        if (container.eventHandler != null) {
            // Always sent as what 1 with the parsed tag in arg1; for tag "7" that is what=1,
            // arg1=7, arg2=0.
            Message m = container.eventHandler.obtainMessage(1, msg, 0);
            container.eventHandler.sendMessage(m);
        }
    }

    public static void onTagClicked(AdContainerLayout container, View label) {
        // The tag is used as a viewIdMap key, so a null tag does nothing and an unknown key is
        // ignored by toggleView.
        String identKey = (String) label.getTag();
        if (identKey != null) {
            container.toggleView(identKey);
        }
    }

    /** The video's progress (per cent) as event what = 100 + progress for the layout's handler. */
    public static class VideoProgressAdapter implements VideoAdView.VideoProgressListener {
        public final AdContainerLayout container;

        public VideoProgressAdapter(AdContainerLayout container) {
            this.container = container;
        }

        @Override
        public void onProgress(int progress) {
            // Logs every progress callback, whether or not a handler is installed.
            Logger.d("##### on Progress " + progress);
            // Progress 40 becomes what 140; with no handler the event is dropped.
            if (container.eventHandler != null) {
                container.eventHandler.sendEmptyMessage(100 + progress);
            }
        }
    }

    public class TapTouchListener implements OnTouchListener {

        public GestureDetector gestureDetector;
        public final AdContainerLayout owner;

        public TapTouchListener(View v) {
            // The enclosing layout whose eventHandler receives the tap events.
            owner = AdContainerLayout.this;
            // The detector does not claim ACTION_DOWN, so a clickable view must take it for later
            // MOVE and UP events to reach this listener and a tap to be seen.
            if (!v.isClickable()) {
                v.setClickable(true);
            }
            // A single tap-up dispatches the tag of the view given to the constructor, not the
            // view passed to onTouch.
            this.gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    dispatchTagEvent(owner, v);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result, so only events it handles, such as the tap-up, count
            // as consumed here.
            return gestureDetector.onTouchEvent(event);
        }
    }
}
