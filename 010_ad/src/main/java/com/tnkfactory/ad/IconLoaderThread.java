/*
 * Background worker that fetches logo bitmaps for AdIconLoader. Each requestLoad posts a message
 * to this thread's looper. handleMessage moves each idle icon wanted by a view to queued, then
 * tries AdIconCache and, failing that, the server's getLogoImage call, and caches any decoded
 * bitmap. Unless the owner is paused, it replaces each icon's state with a fetched one holding a
 * soft reference. It ends by posting MSG_ICON_LOADED to the owner's handler.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

final class IconLoaderThread extends HandlerThread implements Callback 
{
	final AdIconLoader owner;
	
	public IconLoaderThread(AdIconLoader owner) {
		
		super("TnkAdIconLoader");
		this.owner = owner;
	}

	private Handler workerHandler;
	private final ArrayList pendingIds = new ArrayList();
	
	public final void requestLoad() 
	{
		// The handler is created on first use; getLooper waits for the started thread's looper, so
		// start must be called before this.
		if ( workerHandler == null ){
			workerHandler = new Handler( getLooper(), this );
		}
		// send message to thread's queue
		workerHandler.sendEmptyMessage(0);
	}


	public final boolean handleMessage(Message msg) 
	{
		// 대기 상태의 아이콘을 요청 목록으로 옮긴다.
		pendingIds.clear();

		for(Iterator i = owner.viewRequests.values().iterator(); i.hasNext();) {
			long logoId = (Long)i.next();
			IconState state = (IconState)owner.iconStates.get(logoId);
			// Only idle icons are taken, so an icon already queued or fetched is not requested
			// twice.
			if(state != null && state.state == IconState.STATE_IDLE) {
				state.state = IconState.STATE_QUEUED;
				pendingIds.add(logoId);
			}
		}

		int size = pendingIds.size();
		// With nothing idle the owner still gets MSG_ICON_LOADED, so it can apply current states
		// and decide whether to reschedule.
		if ( size == 0 ) {
			owner.handler.sendEmptyMessage(IconState.MSG_ICON_LOADED);
			return true;
		}
		
		Long [] ids = (Long[])pendingIds.toArray(new Long[pendingIds.size()]);
        
		for(int i = 0; i < size; i++)
		{
			Long logoId = ids[i];

			Bitmap bmp = AdIconCache.getInstance().getImage(owner.context, logoId, (Long)owner.loadTimes.get(logoId));
			// A cache miss falls through to the server; a failed call only logs, leaving bmp null.
			if ( bmp == null ) {
				
				try
				{
					PacketService apiClient = TnkCore.getInstance(owner.context).serviceTask().packetService;
					byte[] imageBytes = (byte[])apiClient.invoke("ad.p", "getLogoImage", new Object[]{logoId});
					
					if ( imageBytes != null ) {
						bmp = BitmapFactory.decodeByteArray( imageBytes, 0, imageBytes.length, null );
						AdIconCache.getInstance().setImage(owner.context, logoId, bmp);
					}
				}
	            catch (Exception e)
	            {
	                Log.e("tnkad", e.toString() );
	            }
			}
			
			// When bmp is null the fetched state has no reference, and applyCached then shows a
			// blank view and stops retrying that view.
			if ( ! owner.paused ) 
			{
				IconState state = new IconState();
				state.state = IconState.STATE_FETCHED;
				
				if ( bmp != null ) {
					// The soft reference lets the system reclaim the bitmap under memory pressure;
					// applyCached then sets the icon back to idle for a new fetch.
					try { state.bitmapRef = new SoftReference(bmp); } catch(OutOfMemoryError e) {
					}
				}
				owner.iconStates.put(logoId, state);
			} 
			pendingIds.remove(logoId);
		}
		
		for ( int i = 0, c = pendingIds.size(); i < c; i++ ) 
		{
			Long logoId = (Long)pendingIds.get(i);

			if ( ! owner.paused ) 
			{
				IconState state = new IconState();
				state.state = IconState.STATE_FETCHED;
				owner.iconStates.put(logoId, state);
			}
		}
		
		owner.handler.sendEmptyMessage(IconState.MSG_ICON_LOADED);
		return true;
	}

}
