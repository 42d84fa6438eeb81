/*
 * Abstract ad view that turns an AdResponse into a laid-out content tree and wires up its
 * behaviour. The constructor asks LayoutBuilder for the root view and wraps it in an
 * AdContentLayout. Only if that works does it mark the layout ready, bind the response data
 * (animations, bitmaps, embedded callback view, video, text) and give the content a
 * MessageHandler. Attaching to a window registers layout and scroll watchers, which record the
 * first on-screen time and start item animations. Taps and events then come back as handler
 * messages that open links, send events or clear animations, and once clearAnimations sets ready
 * to false, later messages are dropped.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class AdLayout extends RelativeLayout {

	
    /**
     * Entrance animation picked in bindAd. It is null when the chosen type has no case, and then
     * show2 runs onShown at once. The exit animation comes from AnimationFactory.
     */
    protected Animation inAnimation = null, outAnimation = null;
    protected AdViewListener listener = null;
    protected AdResponse adData = null;
    /**
     * Stays null when construction fails, because the early return skips its creation.
     */
    protected Handler handler = null;
    protected boolean videoStarted = false;
    /**
     * 0 means the layout has not yet been seen on screen. The layout and scroll listeners set it
     * once, and handleClick ignores clicks until it is set and adData.timeout has passed.
     */
    long lastShownTime = 0;
    AdContentLayout contentView = null;
    /**
     * Extra parameters forwarded to EventSender and to the landing URL builder; may be null.
     */
    Map<String, Object> extraParams = null;
    /**
     * Both watchers are created on attach and dropped by removeWatchers, either on detach or after
     * the first visible pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = null;
    
    /**
     * needDI is passed straight to LayoutBuilder. Both optionsJson and extraJson must be non-null,
     * and the builder must yield a layoutJson and a root view. Otherwise contentView stays null
     * and the constructor returns with ready false, leaving adData and handler unset.
     */
    protected AdLayout(Context context, int sWidth, int sHeight, AdResponse adResp, boolean needDI) {
    	super(context);
    	try {
	        JSONArray adItemArray = null;
	        int baseDelay = 0;
    		
    		adItemArray = adResp.items;
    		baseDelay = adResp.delay;
    		
            JSONObject configJson = adResp.optionsJson; 
            JSONObject tagsJson = adResp.extraJson;
            LayoutBuilder xmlLoader = null;
	        if(tagsJson != null && configJson != null) {
	            xmlLoader = new LayoutBuilder(configJson, tagsJson, adItemArray, needDI);
	
	            View view = null;
	            if(xmlLoader.layoutJson != null) {
                	view = xmlLoader.buildView(context, sWidth, sHeight, xmlLoader.layoutJson, -1);
	                if(view == null) {
	                	contentView = null;
	                }
	                else {
		                contentView = new AdContentLayout(context, view, xmlLoader.secondaryViews, xmlLoader.groupViews, xmlLoader.primaryViews, xmlLoader.taggedViews, xmlLoader.tertiaryViews, xmlLoader.timedEvents, xmlLoader.dataById, xmlLoader.viewIds, xmlLoader.descriptionsById, baseDelay);
		                // Full width, with height taken from the content.
		                contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	                }
	            }
	            else {
	            	contentView = null;
	            }
	        }

        	if(contentView == null) {
        		ready = false;
        		return;
        	}
        	
        	// The ready field's initializer runs after super() and before this body, so this
        	// assignment is not overwritten.
        	ready = true;
	        addView(contentView);
        
    	} catch (Exception e) {
    		e.printStackTrace();
        	ready = false;
        	return;
		}

    	// bindAd and the handler both reach into contentView, which the returns above guarantee is
    	// non-null here.
    	bindAd(adResp);

        handler = new MessageHandler(this);
        contentView.setHandler(handler);
    }
    
    public final void setListener(AdViewListener l) {
    	listener = l; 
    }
    
    /**
     * Returns null if no view has that name or it is not a VideoView; expects contentView to be
     * set.
     */
    protected final VideoView getVideoView() {
		View videoView = contentView.findViewByName(StringDecoder.decrypt("c77c179fed549e"));
	    if(videoView instanceof VideoView) {
	    	return (VideoView) videoView;
	    }
	    
    	return null;
    }
    
	/**
	 * Stores the response, picks the in and out animations, then pushes each bitmap, the callback
	 * view, the video, a YouTube id, the rating and text values into the named views of
	 * contentView. Views that are missing or of another type are skipped.
	 */
	private void bindAd(final AdResponse adResp) {
    	adData = adResp;
    	
    	int type = adResp.refreshType;
    	// refreshType 0 means pick from the clock: millis % 9 gives 0 to 8, so type becomes 1 to
    	// 9. For example, millis ending in 12345 gives 12345 % 9 = 6, so type 7, the spin-and-grow
    	// set.
    	if(type == 0) {
    		int ofs = (int) (System.currentTimeMillis() % 9);
    		type = ofs + 1;
    	}
    	
    	// Type 1, or any value outside 2 to 9, matches no case and leaves the entrance animation
    	// null.
    	Animation[] anims = new Animation[2];

    	switch(type) {
    		case 2:
    			AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                alphaAnim.setDuration(200);
        		anims[0] = alphaAnim;
    			break;
    		case 3:
    			anims[0] = AnimationFactory.inAnimationForType3();
    			break;
    		case 4:
    			anims[0] = AnimationFactory.inAnimationForType4();
    			break;
    		case 5:
    			anims[0] = AnimationFactory.inAnimationForType5();
    			break;
    		case 6:
    			anims[0] = AnimationFactory.inAnimationForType6();
    			break;
    		case 7:
    			// Two full turns while growing from nothing to full size about the centre; the
    			// set's 500 ms duration applies to both children.
    			RotateAnimation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
    			ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
    			AnimationSet set = new AnimationSet(false);
    			set.addAnimation(rotate);
    			set.addAnimation(scale);
    			set.setDuration(500);
    			anims[0] = set;
    			break;
    		// Grows from 20% while fading in, over 300 ms.
    		case 8:
    			scale = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
    			alphaAnim = new AlphaAnimation(0, 1);
    			set = new AnimationSet(false);
    			set.addAnimation(scale);
    			set.addAnimation(alphaAnim);
    			set.setDuration(300);
    			anims[0] = set;
    			break;
    		// Shrinks from twice the size while fading in, over 300 ms.
    		case 9:
    			scale = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
    			alphaAnim = new AlphaAnimation(0, 1);
    			set = new AnimationSet(false);
    			set.addAnimation(scale);
    			set.addAnimation(alphaAnim);
    			set.setDuration(300);
    			anims[0] = set;
    			break;
    	}
    	anims[1] = AnimationFactory.outAnimation(type);
		inAnimation = anims[0];
		outAnimation = anims[1];
		
		// Animations are set even without content; everything below needs contentView.
		if(contentView == null) {
 			return;
 		}
 		
    	// Each bitmap key names a view. image1 is the normal image, and image2, when present, is
    	// the pressed or checked one.
    	Set<String> keys = adResp.bitmaps.keySet();
 		for(String name : keys) {
 			BitmapPair bp = adResp.bitmaps.get(name);

 			if(bp == null) {
 				continue;
 			}

 			View imageView = contentView.findViewByName(name);
 			Bitmap bmp = bp.image1;
 			if(imageView instanceof ImageView) {
 				if(bmp != null) {
 			        ImageView iv = (ImageView) imageView;
 			        // Only views left at MATRIX get a scale type chosen here, by comparing the
 			        // bitmap aspect rate1 with the layout-param aspect rate2. For a tall 100x200
 			        // view (rate2 0.5) and a 300x200 bitmap (rate1 1.5), rate1 > rate2 gives
 			        // FIT_CENTER. For a wide 300x100 view (rate2 3) and a 400x100 bitmap (rate1
 			        // 4), it gives CENTER_CROP.
 			        if(iv.getScaleType() == ImageView.ScaleType.MATRIX) {
 						double dbWidth = bmp.getWidth();
 						double dbHeight = bmp.getHeight();
 						double rate1 = dbWidth / dbHeight;
 						double dbTargetWidth = iv.getLayoutParams().width;
 						double dbTargetHeight = iv.getLayoutParams().height;
 						double rate2= dbTargetWidth / dbTargetHeight;
 						if(rate2 <= 1.0) {
 							if(rate1 > rate2) {
 								iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
 							}
 							else {
 								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
 							}
 						}
 						else {
 							if(rate1 > rate2) {
 								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
 							}
 							else {
 								iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
 							}
 						}
 					}
 			        
 					iv.setImageBitmap(bmp);
 					if(StringDecoder.decrypt("c77c089be85694").equals(name)) {
 						contentView.applyPaletteColors(bmp);
 					}
 				}
 			}
 			else {
 				// Non-image views get the bitmap as a background instead, and a null image1 clears
 				// it.
 				if(imageView != null) {
 			        Resources resources = imageView.getContext().getResources();
 			        
 					if(bp.image1 == null) {
 						imageView.setBackground(null);
 					}
 					else if(bp.image2 == null) {
 						imageView.setBackground(new BitmapDrawable(resources, bp.image1));
 					}
 					else {
 						// The specific state must be added before EMPTY, because a
 						// StateListDrawable uses the first matching entry and an empty state set
 						// matches every state. Toggle buttons switch on checked, and other views
 						// switch on pressed.
 						StateListDrawable states = null;
 						if(imageView instanceof ToggleButton) {
 							states = new StateListDrawable();
 							states.addState(new int[] {android.R.attr.state_checked}, new BitmapDrawable(resources, bp.image2));
 							states.addState(EMPTY, new BitmapDrawable(resources, bp.image1));
 						}
 						else {
 							states = new StateListDrawable();
 							states.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(resources, bp.image2));
 							states.addState(EMPTY, new BitmapDrawable(resources, bp.image1));
 						}
 						imageView.setBackground(states);
 					}
 				}
 			}
 		}

 		// The callback view goes into one of two named containers chosen by ad type 4 or 5, and
 		// only if that container is a ViewGroup; any other type adds nothing. For version 3,
 		// iconUrl is passed as the HTML content, with serverUrl as the base URL.
 		if(adResp.callback != null) {
 	 		View imageView = null;
 			if(adResp.type == 4) {
 				imageView = contentView.findViewByName(StringDecoder.decrypt("c77c0982e45d"));
 			}
 			else if(adResp.type == 5) {
 				imageView = contentView.findViewByName(StringDecoder.decrypt("c77c0c84e85895"));
 			}

 			if(imageView instanceof ViewGroup) {
 		        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
 		        adResp.callback.setLayoutParams(lp);
 		        ((ViewGroup) imageView).addView(adResp.callback);
 		        if(adResp.version == 3) adResp.callback.loadDataWithBaseURL(adResp.serverUrl, adResp.iconUrl, "text/html", "utf-8", null);
 			}
 		}
 		
 		VideoView videoView = getVideoView();
 		// landingUrl is used here as the video source. orientation 1 turns on auto-start, skipFlag
 		// 1 marks the video as already started on both this layout and the view, and flag 1 starts
 		// it muted.
 		if(adResp.landingUrl != null && videoView != null) {
	        if(adResp.orientation == 1) {
	        	videoView.setAutoStart(true);
	        }
	        else {
	        	videoView.setAutoStart(false);
	        }
	        
			videoView.setMediaPath(adResp.landingUrl);
			if(adResp.skipFlag == 1) {
 				videoStarted = true;
 				videoView.playing = true;
 			}

			if(adResp.flag == 1) {
				videoView.setMuteOnStart(true);
			}
 		}
 		
 		// clickUrl carries the YouTube id, and the same orientation rule decides auto-start.
 		View imageView = contentView.findViewByName(StringDecoder.decrypt("c77c1899fc458469f6"));
 		if(adResp.clickUrl != null && imageView instanceof YoutubePlayerView) {
 			YoutubePlayerView youtubeView = (YoutubePlayerView) imageView;
		        if(adResp.orientation == 1) {
		        	youtubeView.setAutoStart(true);
		        }
		        else {
		        	youtubeView.setAutoStart(false);
		        }
 				youtubeView.setYoutubeId(adResp.clickUrl);
 		}
 		
 		// A ratio of 0 or less leaves both rating views untouched. Each of the two named views
 		// accepts either a RatingBarView or a TextView.
 		if(adResp.ratio > 0) {
	 			imageView = contentView.findViewByName(StringDecoder.decrypt("c77c1397fd589f6c"));
	 			if(imageView instanceof RatingBarView) {
	 				((RatingBarView) imageView).setRating(adResp.ratio);
	 			}
	 			else if(imageView instanceof TextView) {
	 				((TextView) imageView).setText(String.valueOf(adResp.ratio));
	 			}
	 			
	 			imageView = contentView.findViewByName(StringDecoder.decrypt("c86d0c84e8459865f4"));
	 			if(imageView instanceof TextView) {
	 				((TextView) imageView).setText(String.valueOf(adResp.ratio));
	 			}
	 			else if(imageView instanceof RatingBarView) {
	 				((RatingBarView) imageView).setRating(adResp.ratio);
	 			}
 		}
 		
 		// Each value goes to two named text views, and a null value leaves them as laid out.
 		String secondaryText = adResp.buttonText;
 		setTextById(secondaryText, StringDecoder.decrypt("c77c159ffd5d94"));
 		setTextById(secondaryText, StringDecoder.decrypt("c77c159ffd5d9439"));
 		
 		String url = adResp.pageUrl;
 		setTextById(url, StringDecoder.decrypt("c77c0593fa52"));
 		setTextById(adResp.subPageUrl, StringDecoder.decrypt("c77c0593fa52c3"));
 		
 		String tracking = adResp.trackingUrl;
 		setTextById(tracking, StringDecoder.decrypt("c77c0282e8"));
 		setTextById(tracking, StringDecoder.decrypt("c77c0282e803"));
    }

    /**
     * Stops the animation on every view listed in animationNames and clears ready, after which
     * MessageHandler ignores every message for this layout.
     */
    protected void clearAnimations(int mode, boolean isNormreq){
    	/*
     	* 애니메이션 clear
     	*/
		AdContentLayout full = contentView;
		for(final String key : full.animationNames.keySet()) {
			final View view = full.findViewByName(key);
			if(view != null) {
				final String isBlink = full.animationNames.get(key);
				view.clearAnimation();
			}
		}

		ready = false;
   }
    
    /**
     * Hook run after the entrance animation, or at once without one; empty here, for subclasses to
     * override.
     */
    protected void onShown() {
    }
    
    /**
     * Forwards a close code to the listener, if one is set.
     */
    protected final void notifyListener(int value) {
		if(listener != null) {
			listener.onClose(value);
		}
    }

    /**
     * Can be called repeatedly, since each watcher is removed only while non-null and then nulled.
     */
    void removeWatchers() {
    	if(globalLayoutListener != null) {
    		getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    		globalLayoutListener = null;
    	}
    	if(scrollChangedListener != null) {
    		getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    		scrollChangedListener = null;
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	removeWatchers();
    }

    /**
     * Registers only missing watchers, so repeated attach calls do not stack listeners. Once they
     * have fired and been removed, a new attach registers fresh ones.
     */
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	if(globalLayoutListener == null) {
    		globalLayoutListener = new GlobalLayoutListener(this);
    		getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    	}
    	if(scrollChangedListener == null) {
    		scrollChangedListener = new ScrollChangedListener(this);
    		getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    	}
    }
    
    /**
     * Makes the layout focusable, but focus is not requested for adMode 4. With an entrance
     * animation, focus and onShown are posted for the animation's duration, so they run as it
     * ends.
     */
    protected final void show2() {
     	setFocusableInTouchMode(true);
     	setFocusable(true);
    	if(inAnimation == null) {
	       	if(adData.adMode != 4) {
	       		requestFocus();
	       	}
	       	
        	onShown();
    	}
    	else {
    		postDelayed(new Runnable() {
				@Override
				public void run() {
					if(adData.adMode != 4) {
			       		requestFocus();
			       	}
					
					onShown();
				}
			}, inAnimation.getDuration());

    		startAnimation(inAnimation);
    	}
    }
    

    /**
     * Gate for MessageHandler: true only after a successful construction, and false again after
     * clearAnimations.
     */
    boolean ready = false;
    /**
     * Static, with a weak reference, so a queued message does not keep the layout alive; if the
     * layout is gone, the message is dropped.
     */
    static final class MessageHandler extends Handler {
    	private final WeakReference<AdLayout> layoutRef;
    	
    	MessageHandler(AdLayout view) {
    		layoutRef = new WeakReference<>(view);
    	}
    	
    	@Override
		public final void handleMessage(Message msg) {
           	AdLayout view = layoutRef.get();
           	if(view == null) {
           		return;
           	}

           	if(msg == null || view.ready == false) {
           		return;
           	}

            // Code 1 clicks using the stored description, and 9 clicks using the URL in msg.obj.
            // Code 8 opens reportUrl, passing false where openLink passes true. Codes 2 and 0
            // clear animations, with the exit and simple close codes.
            switch(msg.what) {
            	case 1:
            		view.handleClick(msg.arg1, view.adData.description);
            		break;

               	case 9:
               		view.handleClick(msg.arg1, (String) msg.obj);
                   	break;

               case 8:
            	   if(view.adData.reportUrl != null) {
            		   AdEligibility.openUrl(view.getContext(), view.adData.reportUrl, false);
            	   }
                   break;
            		
               case 2:
            	   view.clearAnimations(AdListener.CLOSE_EXIT, true);
                   break;

               case 0:
            	   view.clearAnimations(AdListener.CLOSE_SIMPLE, true);
                   break;

               default:
                   /******************
                    * 서버요청을 호출하는 부분 명시
                    ******************/
                   int event = msg.what - 100;

                   com.tnkfactory.ad.pub.request.EventSender r = new com.tnkfactory.ad.pub.request.EventSender(view.getContext(), view.adData);

                   if(event == 100) {
                	   r.sendEvent(event, view.extraParams, new EventCallback(view));
                	   view.videoStarted = false;
                   }
                   else {
                	   r.sendEvent(event, view.extraParams, null);
                   }
            }
        }
    }
    
    /**
     * The URL is stored into adData.description before the checks, so a later code-1 message
     * reuses it. A click is ignored until the layout has been seen and adData.timeout ms have
     * passed since then. Shown at t=5000 with timeout 1000, a click at 5500 is dropped and one at
     * 6000 goes through. A null URL is logged and dropped.
     */
    private void handleClick(int type, String url) {
		if(url == null) {
			Logger.e("error #2103");
    		return;
		}

		adData.description = url;
		
		if(lastShownTime == 0) {
 			return;
 		}
 		
 		if(System.currentTimeMillis() - lastShownTime < adData.timeout) {
 			return;
 		}
		
    	// With a ViewCallback set, the link is not opened now. The callback instead gets a new
    	// TextView whose click opens it.
    	if(viewCallback != null) {
        	TextView dummy = new TextView(getContext());
        	dummy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openLink(type);
				}
			});
        	viewCallback.onViewReady(dummy);
    	}
    	else {
    		openLink(type);
    	}
    }
    
    /**
     * Builds the landing URL from the appId, the stored description, the headline, the click type
     * and extraParams, then opens it and reports the click.
     */
    private void openLink(int type) {
		String landingUrl = AdEligibility.buildLandingUrl(adData.appId, adData.description, adData.headline, type, extraParams);
		AdEligibility.openUrl(getContext(), landingUrl, true);
		if(listener != null) {
			listener.onClick();
		}
    }
    
    /**
     * Does nothing for null text, or when the named view is missing or not a TextView.
     */
    private void setTextById(String text, String viewId) {
		if(text == null) return;

		View view = contentView.findViewByName(viewId);
		if(view instanceof TextView) {
			((TextView) view).setText(text);
		}
    }
    
    /**
     * Optional; when set, handleClick hands link opening over to the view it receives.
     */
    ViewCallback viewCallback = null;
    public interface ViewCallback {
	/**
	 * 클릭 시 광고 링크를 여는 대리 뷰를 전달받습니다.
	 */
	void onViewReady(View adView);
    }
    
    /**
     * Empty state set, used as the fallback entry in the StateListDrawables built in bindAd.
     */
    private final static int[] EMPTY = new int[] {};
}
