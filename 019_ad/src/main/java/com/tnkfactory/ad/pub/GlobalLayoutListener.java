/*
 * Runs the first-visibility work for an AdLayout after a layout pass. On the first pass in which
 * ViewUtils.isVisibleOnScreen reports the layout visible, it removes both watchers and records the
 * first shown time with one impression. It then schedules each item's ToggleTask on the content
 * view after that item's delay, starts the named attention animations and calls the listener's
 * onShow.
 */
package com.tnkfactory.ad.pub;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final AdLayout adLayout;
    
    GlobalLayoutListener(AdLayout v) {
    	adLayout = v;
    }

	@Override
	final
	public void onGlobalLayout() {
		if(ViewUtils.isVisibleOnScreen(adLayout, true)) {
			// Removing both watchers first makes this block run at most once per attachment,
			// whichever watcher gets there first.
			adLayout.removeWatchers();

			// lastShownTime guards the impression, so a later attach does not send a second one.
			if(adLayout.lastShownTime == 0) {
				adLayout.lastShownTime = System.currentTimeMillis();
				com.tnkfactory.ad.pub.request.ImpressionTask task = new com.tnkfactory.ad.pub.request.ImpressionTask(adLayout.getContext(), adLayout.adData);
				task.send();
			}
			
		     /*
             * 항목별 지연 시간 후 작업 실행
             */
			for(AdPageItem item : adLayout.contentView.adItems) {
   				adLayout.contentView.postDelayed(adLayout.contentView.new ToggleTask(adLayout.contentView, item), item.delay);
            }

			// Views that are not VISIBLE right now get no animation. Values other than the three
			// cases below leave the view still.
			for(final String key : adLayout.contentView.animationNames.keySet()) {
				final View view = adLayout.contentView.findViewByName(key);
		        if(view != null) {
		        	if(view.getVisibility() != View.VISIBLE) {
		        		continue;
		        	}
		        	
		        	final String isBlink = adLayout.contentView.animationNames.get(key);
		        	Animation animation = null;
		        	if(isBlink != null) {
			        	switch(isBlink.trim()) {
				        	// Fades out over 500 ms, jumping back on each repeat, forever, after a
				        	// 2 s delay.
				        	case "blink":{
				                AlphaAnimation as = new AlphaAnimation(1, 0);
				                as.setDuration(500);
				                as.setRepeatCount(Animation.INFINITE);
				                as.setFillAfter(true);
				                as.setStartOffset(2000);
				                as.setInterpolator(new AccelerateInterpolator(2.0f));
				                animation = as;
				        		break;
				        	}
				        	// Shrinks to half size about the centre and back, 1000 ms each way,
				        	// forever.
				        	case "shrink":{
				                ScaleAnimation sa = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				                sa.setDuration(1000);
				                sa.setRepeatCount(Animation.INFINITE);
				                sa.setRepeatMode(Animation.REVERSE);
				                sa.setInterpolator(new AccelerateInterpolator(4.0f));
				                animation = sa;
				        		break;
				        	}
				        	// CycleInterpolator(7) makes each 700 ms pass swing seven times
				        	// through about ±10 px, back and forth forever, starting after 2 s.
				        	case "shake":{
				                TranslateAnimation ta = new TranslateAnimation(0, 10, 0, 0);
				                ta.setDuration(700);
				                ta.setRepeatCount(Animation.INFINITE);
				                ta.setRepeatMode(Animation.REVERSE);
				                ta.setInterpolator(new CycleInterpolator(7));
				                ta.setFillAfter(true);
				                ta.setStartOffset(2000);
				                animation = ta;
				        		break;
				        	}
				        	}
		        		}
		        	final Animation anim = animation;

		        	if(anim != null) {
					    view.startAnimation(anim);
		        	}
				}
			}
			
			if(adLayout.listener != null) {
				adLayout.listener.onShow();
			}
		}
	}

}
