/*
 * Does the same first-visibility work as the layout watcher, but triggers on scroll changes, so an
 * ad that only comes into view by scrolling is still counted as shown. When
 * ViewUtils.isVisibleOnScreen first reports the layout visible, it drops both watchers and stamps
 * the first shown time with one impression. It then queues each item's ToggleTask after its delay,
 * starts the named animations and calls onShow.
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

final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

	final AdLayout adLayout;
    
    ScrollChangedListener(AdLayout v) {
    	adLayout = v;
    }

	@Override
	public final void onScrollChanged() {
		if(ViewUtils.isVisibleOnScreen(adLayout, true)) {
			// Dropping both watchers here means the layout watcher will not repeat this work for
			// the same attachment.
			adLayout.removeWatchers();

			// The impression goes out only while no shown time is recorded.
			if(adLayout.lastShownTime == 0) {
				adLayout.lastShownTime = System.currentTimeMillis();
				com.tnkfactory.ad.pub.request.ImpressionTask task = new com.tnkfactory.ad.pub.request.ImpressionTask(adLayout.getContext(), adLayout.adData);
				task.send();
			}
			
		     /*
             * 항목별 지연 시간 후 작업 실행
             */
			for(AdPageItem item : adLayout.contentView.adItems) {
   				// Each ToggleTask runs on the content view's queue, item.delay ms from now.
   				adLayout.contentView.postDelayed(adLayout.contentView.new ToggleTask(adLayout.contentView, item), item.delay);
            }

			// Views that are currently hidden are skipped. A name value outside the three cases
			// below starts no animation.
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
				        	// Fades to invisible in 500 ms and restarts, endlessly, after waiting
				        	// 2 s.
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
				        	// Pulses between full and half size about the centre, 1000 ms per leg.
				        	case "shrink":{
				                ScaleAnimation sa = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				                sa.setDuration(1000);
				                sa.setRepeatCount(Animation.INFINITE);
				                sa.setRepeatMode(Animation.REVERSE);
				                sa.setInterpolator(new AccelerateInterpolator(4.0f));
				                animation = sa;
				        		break;
				        	}
				        	// A 10 px horizontal shake: seven swings per 700 ms pass, repeating
				        	// forever after 2 s.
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
