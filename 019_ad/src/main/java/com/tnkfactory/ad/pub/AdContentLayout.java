/*
 * Wraps one inflated ad view and wires its interactive children. Close, tag, video, action and
 * toggle buttons get listeners, and named views get palette backgrounds, show/hide animations and
 * video pausing. Views are looked up by content name through viewIds, a name-to-id map stored
 * during construction. Clicks, taps and video progress reach the shared Handler as messages, but
 * only after setHandler has been called; until then those messages are dropped. toggleView is the
 * common entry point for the toggle and video listeners.
 */
package com.tnkfactory.ad.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.mraid.MraidView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Banner and Interstitial Ad Layout (including animation)
 * 
 */
@SuppressLint("ViewConstructor")
final class AdContentLayout extends RelativeLayout {

	/** Key list for setting left background */
	private List<String> leftKeys = null;
	/** Key list for setting right background */
	private List<String> rightKeys = null;
	/** Key list for setting top background */
	private List<String> topKeys = null;
	/** Key list for setting bottom background */
	private List<String> bottomKeys = null;
	/** Page items */	
	Set<AdPageItem> adItems = null;
	/** View ids by content name */
	Map<String, Integer> viewIds = null;
	/** Animation name */
	Map<String, String> animationNames = null;
	/** handler */
	Handler handler = null;
	
	
	/**
	 * All wiring happens here, so the button sets and maps must be complete when the layout is
	 * built.
	 */
	AdContentLayout(Context context, View view, Set<View> closeSimpleButtons, Set<View> closeExitButtons, Set<View> tagButtons, Set<View> videoButtons, Set<View> actionButtons, Set<AdPageItem> adItems, Map<String, String> animationNames, Map<String, Integer> viewIds, Map<String, String> bgColorTags, int clickMode) {
		super(context);
		
		setupViews(view, closeSimpleButtons, closeExitButtons, tagButtons, videoButtons, actionButtons, adItems, animationNames, viewIds, bgColorTags, clickMode);
	}
	
	
	/**
	 * Stores the handler and pushes it to every AdCallback and MraidView descendant found at call
	 * time. Descendants added after this call do not receive it.
	 */
	final void setHandler(Handler handler) {
		this.handler = handler;
		
		List<AdCallback> callbackViews = ViewUtils.findChildrenOfType(this, AdCallback.class);
		for (AdCallback view : callbackViews) {
			view.setHandler(this.handler);
		}
		
		List<MraidView> mraidViews = ViewUtils.findChildrenOfType(this, MraidView.class);
		for (MraidView view : mraidViews) {
			view.setHandler(this.handler);
		}		
	}
	
	
	/**
	 * Add View (with event)
	 */
	private void setupViews(View view, Set<View> closeSimpleButtons, Set<View> closeExitButtons, Set<View> tagButtons, Set<View> videoButtons, Set<View> actionButtons, Set<AdPageItem> adItems, Map<String, String> animationNames, Map<String, Integer> viewIds, Map<String, String> bgColorTags, int clickMode) {
		
		// viewIds must be set before findViewByName runs at the end of this method, because the
		// video lookups read it.
		this.viewIds = viewIds;
		this.animationNames = animationNames;
		this.adItems = adItems;
		
		// add View
		addView(view);
		
		// setup Close Simple Button ------------------------------
		for (View v : closeSimpleButtons) {
			// A button is wired only if its id resolves inside this layout after addView; a view
			// outside the added tree is skipped.
			View childView = findViewById(v.getId());
			if (childView != null) {
				v.setOnClickListener(new CloseSimpleListener(this));
			}
		}
		
		
		// setup Close Exit Button ------------------------------
		for (View v : closeExitButtons) {
			View childView = findViewById(v.getId());
			if (childView != null) {
				v.setOnClickListener(new CloseExitListener(this));
			}
		}


		// Event handling when clicking a tagged view -----------------
		for (View v : tagButtons) {
			View tagView = findViewById(v.getId());
			if (tagView != null) {
				// clickMode 0 uses a plain click listener and any other value uses a gesture
				// detector. Both paths send message 1 with the parsed tag as arg1.
				if (clickMode == 0) {
					v.setOnClickListener(new TagClickListener(this));
				} else {
					v.setOnTouchListener(new TapTouchListener(v));			
				}
			}
		}

		// Event handling when clicking Video ----------------
		for (View v : videoButtons) {
			View videoView = findViewById(v.getId());
			if (videoView != null) {
				// A VideoView gets play/pause callbacks instead of a click listener. Every other
				// video button toggles the view named by its tag.
				if (v instanceof VideoView) {
					((VideoView)v).setVideoActionListener(new VideoEventListener(this));
				} else {
					v.setOnClickListener(new ToggleClickListener(this));
				}	
			}
		}

		// Action Button -----------------
		for (View view2 : actionButtons) {
			View actionView = findViewById(view2.getId());
			if (actionView != null) {
				view2.setOnClickListener(new ActionClickListener(this));
			}
		}
		
		// Background color setting -----------------------
		if (bgColorTags.size() > 0) {
			this.leftKeys = new ArrayList<String>();
			this.rightKeys = new ArrayList<String>();
			this.topKeys = new ArrayList<String>();
			this.bottomKeys = new ArrayList<String>();
			
			for (String key : bgColorTags.keySet()) {
				String value = bgColorTags.get(key);
				if (value != null && value.length() != 0) {
					if (value.startsWith("l")) {
						this.leftKeys.add(key);
					} else if (value.startsWith("r")) {
						this.rightKeys.add(key);
					} else if (value.startsWith("t")) {
						this.topKeys.add(key);
					} else if (value.startsWith("b")) {
						this.bottomKeys.add(key);
					}
				}
			}
		}
		
		// The content name comes from a decoded constant, and the progress callback is set only if
		// the named view is a VideoView.
		View videoView = this.findViewByName(StringDecoder.decode("c77c179fed549e"));
		if (videoView instanceof VideoView) {
			((VideoView)videoView).setVideoProgressListener(new VideoView.VideoProgressListener() {
				@Override
				public final void onProgress(int progress) {
					if (AdContentLayout.this.handler != null) {
						// Progress is offset by 100 in the message code, so progress 25 is sent as
						// what 125. Progress reported before setHandler is lost.
						AdContentLayout.this.handler.sendEmptyMessage(100 + progress);
					}
				}				
			});
		}
		
		// Same wiring for a YoutubePlayerView found under a second decoded name, using the same
		// 100 + progress code.
		View youtubeView = this.findViewByName(StringDecoder.decode("c77c1899fc458469f6"));
		if (youtubeView instanceof YoutubePlayerView) {
			((YoutubePlayerView)youtubeView).setVideoProgressListener(new com.tnkfactory.ad.pub.YoutubePlayerView.VideoProgressListener() {
				@Override
				public final void onProgress(int progress) {
					if (AdContentLayout.this.handler != null) {
						AdContentLayout.this.handler.sendEmptyMessage(100 + progress);
					}
				}
			});			
		}
	}
	

	/**
	 * Set background color (extracted from Palette)
	 * 
	 * @param bitmap Extracted image (Palette)
	 */
	final void applyPaletteColors(Bitmap bitmap) {
		// Each edge color is computed once per non-empty key list and applied to every view in
		// that list. The edge codes passed are 2 for left, 3 for right, 0 for top and 1 for
		// bottom.
		if (this.leftKeys != null && this.leftKeys.size() > 0) {
			int color = ViewUtils.getEdgeColor(bitmap, 2);
			for (String key : this.leftKeys) {
				setViewBackground(key, color);
			}
		}
		
		if (this.rightKeys != null && this.rightKeys.size() > 0) {
			int color = ViewUtils.getEdgeColor(bitmap, 3);
			for (String key : this.rightKeys) {
				setViewBackground(key, color);
			}
		}
		
		if (this.topKeys != null && this.topKeys.size() > 0) {
			int color = ViewUtils.getEdgeColor(bitmap, 0);
			for (String key : this.topKeys) {
				setViewBackground(key, color);
			}
		}
		
		if (this.bottomKeys != null && this.bottomKeys.size() > 0) {
			int color = ViewUtils.getEdgeColor(bitmap, 1);
			for (String key : this.bottomKeys) {
				setViewBackground(key, color);
			}
		}
	}
	
	
	/**
	 * Search View (based on content name)
	 * 
	 * @param keyName Content name
	 * @return View
	 */
	final View findViewByName(String keyName) {
		// Returns null when the name has no id in viewIds or the id is not found under this
		// layout; viewIds itself must be non-null.
		View view = null;
		Integer value = ((Integer)this.viewIds.get(keyName));
		if (value != null) {
			int viewId = value.intValue();
			view = findViewById(viewId);
		}
		
		return view;
	}
		
	
	private void setViewBackground(String keyName, int color) {
		View view = findViewByName(keyName);
		if (view != null) {
			view.setBackgroundColor(color);
		}			
	}
	
	/**
	 * Toggle View (based on content name)
	 * 
	 * @param contentName
	 */
	final void toggleView(String contentName) {
		
		// Names that resolve to no view are ignored.
		View view = findViewByName(contentName);
		if (view == null) {
			return;
		}
		
		// A VideoView is never hidden. A toggle only pauses it, and only when a player exists,
		// setting both paused and userPaused.
		if (view instanceof VideoView) {
			// Pause the video
			VideoView videoView = (VideoView)view;
			if (videoView.player != null) {
				// The action listener hears the pause only while the video is playing, so toggling
				// an already paused video does not repeat the callback.
				if (videoView.actionListener != null && videoView.playing) {
					videoView.actionListener.onPause(videoView);
				}
				videoView.paused = true;
				videoView.userPaused = true;
				videoView.player.pause();
				if (videoView.playToggle != null) {
					// The play toggle is set checked and the controls are hidden 700 ms later.
					videoView.playToggle.setChecked(true);
					videoView.hideControlsDelayed(700L);
				}
			}
			return;
		}
		
		// Visibility changes before the animation starts. A GONE view matches neither branch and
		// is left unchanged.
		if (view.getVisibility() == VISIBLE) {
			view.setVisibility(INVISIBLE);
			
			String name = (String)this.animationNames.get(contentName);
			Animation convergence = null;
			if (name != null) {
				// The animation name is trimmed, so " left" still matches. An unknown or absent
				// name hides the view with no animation.
				switch (name.trim()) {
				case "left":
					convergence = AnimationFactory.hideToLeft();
					break;
				case "right":
					convergence = AnimationFactory.hideToRight();
					break;
				case "top":
					convergence = AnimationFactory.hideToTop();
					break;
				case "bottom":
					convergence = AnimationFactory.hideToBottom();
					break;
				default:
					break;
				}
			}
			if (convergence != null) {
				view.startAnimation(convergence);
			}
			
		} else if (view.getVisibility() == INVISIBLE) {
			view.setVisibility(VISIBLE);
			// Showing passes the raw name, possibly null, to the factory, and no animation runs
			// when it returns null.
			Animation divergence = AnimationFactory.showAnimation((String)this.animationNames.get(contentName));
			if (divergence != null) {
				view.startAnimation(divergence);
			}
		}
	}
	
	/**
	 * Gesture Detector
	 * 
	 * 
	 */
	final class TapTouchListener implements View.OnTouchListener
	{		
		private GestureDetector gestureDetector;
				
		public TapTouchListener(View view) {
			
			// A non-clickable view returns false from its own onTouchEvent on ACTION_DOWN, so it
			// would not receive the rest of the gesture and onSingleTapUp would never fire.
			if (!view.isClickable()) {
				view.setClickable(true);
			}
			
			this.gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public final boolean onSingleTapUp(MotionEvent event) {
					// A null or non-numeric tag leaves index 0. For example, tag "2" sends message
					// 1 with arg1 2, the same message TagClickListener sends.
					int index = 0;
					if (view != null) {
						String tag = (String)view.getTag();
						try {
							index = Integer.parseInt(tag);
						} catch (Exception e) {};
					}
					
					// The outer layout's handler is read at tap time, so taps before setHandler
					// are dropped.
					if (handler != null) {
						Message msg = handler.obtainMessage(1, index, 0);
						handler.sendMessage(msg);
					}
										
					return true;
				}				
			});
		}
		 
		public final boolean onTouch(View view, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	
	}
	
}
