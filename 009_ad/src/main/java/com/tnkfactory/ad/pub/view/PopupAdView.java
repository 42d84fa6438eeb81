/*
 * A popup form of AdLayout that closes on the back key or on a change of orientation.
 * stopAnimations is the single close path. While pendingLoad is set and a video view is present,
 * it pauses the video and asks first. Otherwise it cancels pendingTask and clears the hosting
 * StatusBarOverlay's background. It then either plays the exit animation with a deferred callback,
 * or dismisses the overlay and calls onClose at once, and finally pings the skip and close event
 * URLs.
 */
package com.tnkfactory.ad.pub.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdMediaView;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.VideoAdView;
import com.tnkfactory.ad.pub.ping.UrlPinger;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class PopupAdView extends AdLayout {

    public int pendingIndex;
    public Runnable pendingTask = null;
    public boolean backPressed = false;
    public static int instanceCount; 
    
    public PopupAdView(Context context, int viewWidth, int viewHeight, AdResponse adData) {
        super(context, viewWidth, viewHeight, adData, true);
        // onKeyUp uses this as the close reason. A negative value makes the back key be consumed
        // without closing.
        pendingIndex = adData.delay;
    }
    
    @Override
    public void onShown() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldl, int oldt, int oldr, int oldb) {
                // Orientation is 1 when the view is taller than wide, else 0. A mismatch with
                // adData.format closes the popup, and clearing pendingLoad first skips the video
                // dialog.
                int orientation = (right - left < bottom - top) ? 1 : 0;
                if (adData.format != orientation) { // 방향 전환이 일어난 경우
                    pendingLoad = false;
                    stopAnimations(AdListener.CLOSE_SIMPLE, false);
                }
            }
        });
    }
    
    @Override
    public void stopAnimations(final int reason, final boolean fadeout) {
        // dialog show.
        // 동영상일때 중지할것인지 물어본다.
        if (pendingLoad) {
            VideoAdView media = null;
            // Only a VideoAdView under this key triggers the confirmation dialog. Any other view,
            // or none, falls through to closing.
            View v = adViews.findViewByKey(StringTable.decrypt("c77c179fed549e"));
            if (v instanceof VideoAdView) {
                media = ((VideoAdView)v);
            }
            if (media != null) {
                final VideoAdView videoAdView = media;
                videoAdView.stopPlayback();
                
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(Html.fromHtml(LocaleStrings.getInstance().closeVideoMessage));
                builder.setMessage(LocaleStrings.getInstance().rewardLostMessage);
                builder.setNegativeButton(Html.fromHtml(LocaleStrings.getInstance().closeVideoLabel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing pendingLoad before re-entering makes the second call skip the
                        // dialog and actually close.
                        pendingLoad = false;
                        stopAnimations(reason, fadeout);
                    }
                });
                builder.setPositiveButton(Html.fromHtml(LocaleStrings.getInstance().resumeVideoLabel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Resumes playback but leaves pendingLoad set, so a later close asks
                        // again.
                        videoAdView.playRequested = true;
                        if (videoAdView.playButton != null)
                            videoAdView.playButton.setChecked(true);
                        if (videoAdView.videoPlayer != null) {
                            videoAdView.videoPlayer.start();
                            videoAdView.postHidePanel(700);
                        }
                    }
                });
                // The dialog cannot be cancelled, so one of the two buttons must be chosen before
                // anything else happens.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
        }

        // 나머지
        super.stopAnimations(reason, fadeout);
        if (pendingTask != null) {
            _handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        
        // Background 삭제
        StatusBarOverlay temp = findOwnerLayout(getParent());
        // With no StatusBarOverlay ancestor the method ends here, so neither onClose nor the event
        // URL pings happen.
        if (temp == null) return;
        temp.setBackgroundColor(0x00000000);

        // The animated exit is used only for fade-out closes that have an exitAnimation and a
        // reason other than CLOSE_EXIT.
        if (fadeout && this.exitAnimation != null && reason != AdListener.CLOSE_EXIT) { 
            
            // hide video player if playing.
            ArrayList<View> temp2 = new ArrayList<View>(ViewUtils.findChildrenOfType(this, AdMediaView.class));
            for (View child : temp2) {
                child.setVisibility(View.GONE);
            }
        
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    // 비젼을 GONE으로 만들고 이벤트를 실행중지하기까지 밀리는 문제를 처리하기 위해 함 (간헐적으로 어른어른 거리는).
                    // 지연처리
                    PopupAdView self = PopupAdView.this;
                    final int fReason = reason;
                    
                    // DeferredCallback carries the close reason and runs once the exit animation's
                    // duration has elapsed.
                    postDelayed(new DeferredCallback(self, fReason), exitAnimation.getDuration());
                    startAnimation(exitAnimation);
                }
            });
    
        } else {
            StatusBarOverlay o = findOwnerLayout(getParent());
            if (o != null)
                o.dismiss();
    
            if (_callback != null) {
                _callback.onClose(reason);
            }
        }

        // The pings are sent right away in both branches, not after the animation.
        if (adData != null) {
            if (adData.eventUrls != null && !adData.eventUrls.skip.isEmpty()) 
                UrlPinger.getInstance().pingAll(adData.eventUrls.skip);
            if (adData.eventUrls != null && !adData.eventUrls.close.isEmpty())
                UrlPinger.getInstance().pingAll(adData.eventUrls.close);
        }        
    }
    
    // 시스템로 보둔 뒤로 가기 키 사용 가능하게. (기본 뒤로 가기 키, 뷰 자동 닫힘 오류 처리).
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Down only arms the flag and is consumed. The close happens on the matching up, so a back
        // release whose down went elsewhere is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backPressed = true;
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressed) {
                backPressed = false;
                if (pendingIndex >= 0) {
                    stopAnimations(pendingIndex, true);
                }
                return true;
            }
            return false;
        }
        return false;
    }    

    /**
     * Walks up the parent chain recursively to the nearest StatusBarOverlay, returning null if
     * there is none.
     */
    public final StatusBarOverlay findOwnerLayout(ViewParent parent) {
        if (parent != null) {
            if (parent instanceof StatusBarOverlay) {
                return (StatusBarOverlay) parent;
            } else {
                return findOwnerLayout(parent.getParent());
            }
        }
        return null;
    }

    
}
