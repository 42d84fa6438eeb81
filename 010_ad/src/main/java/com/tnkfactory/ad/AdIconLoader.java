/*
 * Shows ad logo icons in ImageViews and does the loading off the UI thread. loadPhoto records the
 * logo each view wants in viewRequests and the logo's file time in loadTimes. applyCached then
 * either shows an already fetched bitmap or resets the logo's state to idle. scheduleLoad posts a
 * single MSG_LOAD_SCHEDULE to this object's Handler, which starts an IconLoaderThread if needed
 * and asks it to load. The thread posts MSG_ICON_LOADED back, and that message retries applyCached
 * for each waiting view and schedules another round while views still wait.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdIconLoader implements Handler.Callback
{
	final ConcurrentHashMap iconStates;
	final ConcurrentHashMap viewRequests;
	final Map loadTimes;

	private boolean scheduled;

	final Handler handler;
	private IconLoaderThread loaderThread;
	boolean paused;

	Context context = null;
	
	public AdIconLoader(Context context) 
	{
		this.context = context;

		iconStates  = new ConcurrentHashMap();
		viewRequests = new ConcurrentHashMap();
		loadTimes   = new HashMap();
		handler     = new Handler(this);
	}

	public final void loadPhoto(ImageView imageView, long logoId, long fileTime) 
	{	
		// A zero id blanks the view and drops its pending request, so a reused view does not later
		// receive an earlier logo.
		if ( logoId == 0 ) {
			imageView.setImageDrawable(null);
			viewRequests.remove(imageView);
			return;
		}
		
		loadTimes.put(logoId, fileTime);
		
		if ( applyCached( imageView, logoId ) ) {
			viewRequests.remove(imageView);
			return;
		}
		viewRequests.put(imageView, logoId);
		if ( ! paused ) scheduleLoad();
	}

	/**
	 * Returns true when the view is settled: the logo was fetched with no bitmap (shown blank), or
	 * its soft-referenced bitmap is still alive. Otherwise the view is blanked and the state set
	 * to idle so the loader thread picks it up again, including when the soft reference was
	 * cleared.
	 */
	private boolean applyCached(ImageView view, long logoId) 
	{
		IconState state = (IconState)iconStates.get(logoId);

		if(state == null) {
			state = new IconState();
			iconStates.put(logoId, state);
		}
		else if ( state.state == IconState.STATE_FETCHED ) {
			if ( state.bitmapRef == null ) {
				view.setImageDrawable(null);
				return true;
			}
			Bitmap bmp = (Bitmap)state.bitmapRef.get();
			if ( bmp != null ) {
				view.setImageBitmap(bmp);
				return true;
			}
			state.bitmapRef = null;
		}
		// first display, move to idle state
		view.setImageDrawable(null);
		state.state = IconState.STATE_IDLE;
		return false;
	}

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
		if ( ! viewRequests.isEmpty() ) scheduleLoad();
	}

	/** Pauses and ends the loader thread; after resume() a request starts a new one. */
	public final void stop() {
		paused = true;
		if ( loaderThread != null ) loaderThread.quit();
		loaderThread = null;
	}

	private void scheduleLoad() 
	{
		// The flag folds repeated calls into one pending message until handleMessage clears it.
		if ( ! scheduled ) {
			scheduled = true;
			handler.sendEmptyMessage(IconState.MSG_LOAD_SCHEDULE);
		}
	}


	public final boolean handleMessage(Message msg) 
	{
		switch (msg.what) 
		{
    		case IconState.MSG_LOAD_SCHEDULE: 
    		{
    			scheduled = false;
    			if ( ! paused ) {
    				if ( loaderThread == null ) {
    					loaderThread = new IconLoaderThread(this);
    					loaderThread.start();
    				}
    				loaderThread.requestLoad();
    			}
    			return true;
    		}
    		case IconState.MSG_ICON_LOADED:
    		{
    			// While paused, fetched states stay in iconStates and are applied on the first
    			// round after resume.
    			if ( paused ) return true;
    			
    			for(Iterator i = viewRequests.keySet().iterator(); i.hasNext();) 
    			{
    				ImageView view = (ImageView)i.next();
    				long logoId = (Long)viewRequests.get(view);
    				
    				if ( applyCached(view, logoId) ) {
    					i.remove();
    				}
    			}

    			// Views still waiting, such as those whose state went back to idle, start another
    			// load round.
    			if ( ! viewRequests.isEmpty() ) scheduleLoad();

    			return true;
    		}
		}
		return false;
	}
}
