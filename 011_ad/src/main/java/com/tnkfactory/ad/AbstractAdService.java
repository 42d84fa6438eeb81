/*
 * Base for ad services: it holds the service task, the session, the parent activity and the
 * caller's listener for its subclasses. Subclasses report events through internalListener, which
 * forwards each of its four callbacks to userListener only when userListener is set, so callers
 * need no null checks and userListener can be assigned or swapped later. getPopupSize and
 * getOrientation both derive their results from the default display's width and height.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * AD 서비스 추상클래스.
 */
abstract class AbstractAdService {

	protected ServiceTask serviceTask = null;

	protected SessionInfo sessionInfo = null;

	protected Activity parentActivity = null;

	protected TnkAdListener userListener = null;

	protected TnkAdListener internalListener = new TnkAdListener() {
		@Override
		public void onClose( int type ) {
			if( userListener != null ) {
				userListener.onClose( type );
			}
		}

		@Override
		public void onShow() {
			if( userListener != null ) {
				userListener.onShow();
			}
		}
		
		@Override
		public void onFailure( int errCode ) {
			if( userListener != null ) {
				userListener.onFailure( errCode );
			}
		}

		@Override
		public void onLoad() {
			if( userListener != null ) {
				userListener.onLoad();
			}
		}
	};

	/**
	 * The context argument is not stored, and parentActivity and userListener stay null until a
	 * subclass or caller assigns them.
	 */
	AbstractAdService( Context context, ServiceTask serviceTask, SessionInfo session ) {
		this.serviceTask = serviceTask;
		this.sessionInfo = session;
	}

	/**
	 * Returns {popupWidth, popupHeight, screenWidth, screenHeight}; bvertical only matters when
	 * the screen is portrait.
	 */
	protected int[] getPopupSize( Context context, boolean bvertical ) {
		WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics( metrics );
		
		int sw = display.getWidth();
		int sh = display.getHeight();

		// 세로 사이즈 (가로폭)
		int w = 0;
		int h = 0;
		
		
		// Portrait takes the full screen width, for example sw=720 gives w=720 and h=936 when
		// vertical or 720 when not. Landscape or square takes 92% of the height and widens it by
		// 10%, for example sh=720 gives h=662 and w=728.
		if( (sw < sh) ) {
			w = (int) (sw * 1.0);
			if( bvertical == true ) {
				h = (int) (w * 1.3);
			}
			else {
				h = (int) (w * 1.0);
			}
		}
		else {
			h = (int) (sh * 0.92);
			w = (int) (h * 1.1);
		}
		return new int[] { w, h, sw, sh };
	}
	
	protected int getOrientation( Context context ) {
	    
	    WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
	    Display display = wm.getDefaultDisplay();
	    
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics( metrics );

	    int sw = display.getWidth();
	    int sh = display.getHeight();

	    // A square display has sw equal to sh, so it falls through and counts as portrait.
	    if( sw > sh ) {
	        return Configuration.ORIENTATION_LANDSCAPE;
	    }
	    else {
	        return Configuration.ORIENTATION_PORTRAIT;
	    }
	}
}
