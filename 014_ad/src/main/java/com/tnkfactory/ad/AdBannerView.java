/*
 * Builds a full-screen ad banner with a scaled cover image at the top, an info panel at the bottom
 * and two square image buttons in the top corners. The info panel holds an app icon, a two-line
 * title, a subtitle and a video button. The panel starts invisible. When a handler is set,
 * attaching posts hideTask after one second, and hideTask calls hide(), which fades the panel in.
 * A tap while the panel is shown fades it out and schedules it again after two seconds; a tap
 * while it is hidden shows it at once.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdBannerView extends AdLayout {
	/**
	 * True from hide() until the next tap, that is while the info panel (id 12) is shown or fading
	 * in; it keeps hide() from restarting the animation.
	 */
	private boolean hiding = false;
	/**
	 * Null until setHandler; while null, nothing is scheduled on attach or after a tap, so the
	 * panel appears only on a tap.
	 */
	private Handler handler = null;
	
	/**
	 * One shared Runnable, so removeCallbacks cancels exactly what postDelayed scheduled.
	 */
	private Runnable hideTask = new BannerHideTask(this); 

	@Override
	public final AdLayout parentLayout() {
		return null;
	}

	/**
	 * Callers reach the private constructor only through here; the banner fills its parent on a
	 * dark background and receives the screen width and height through updateSize.
	 */
	public static AdBannerView create(Context context) {
		AdBannerView adView = new AdBannerView(context);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		adView.setLayoutParams(layoutParams);
		adView.setBackgroundColor(0xFF101010);
		
		int[] screenSize = ViewUtils.getScreenSize(context);
		adView.updateSize(screenSize[0], screenSize[1]);
		
		return adView;
	}
	
	private AdBannerView(Context context) {
		super(context);
		int layoutType = 0;

		// Density converts the fixed 12 dip margins below into pixels.
		float density = SdkSession.getInstance(context).getConfig().density;
		int[] displaySize = ViewUtils.getScreenSize(context);
		int width = displaySize[0];
		int height = displaySize[1];

		float fWidth = width;
		float fHeight = height;
			
		float coverHeight, coverWidth, infoWidth, infoHeight, appIconWidth, appIconHeight, videoWidth, videoHeight, authorMarginLeft, titleMarginLeft, titleHeight, subtitleHeight;
		
		// landscape
		if (fWidth > fHeight) {
			// Worked example for a 1920x1080 screen after rounding: cover 1080 high and 1651 wide,
			// info 324 by 259, video button 363 by 254, corner size 115 and button 69.
			coverHeight	= fWidth * 9.0f/16;
			coverWidth		= fWidth * 0.86f;
			infoWidth		= fHeight * 0.3f;
			infoHeight		= fHeight * 0.24f;
			appIconWidth	= infoHeight;
			appIconHeight	= infoHeight;
			videoWidth		= infoHeight * 1.4f;
			videoHeight	= videoWidth * 0.7f;
			authorMarginLeft	= fWidth * 0.06f;		
			titleMarginLeft 	= authorMarginLeft;			
			titleHeight		= authorMarginLeft * 0.6f;
			subtitleHeight	= titleHeight;
			layoutType = 2;
		}
		// portrait
		else {
			// Also taken when width equals height. For 1080x1920: cover 1620 high and 1080 wide,
			// info 540 by 216, video button 864 by 173, corner size 130 and button 78.
			coverHeight	= fWidth * 3.0f/2;
			coverWidth		= fWidth;
			infoWidth		= fWidth * 0.5f;
			infoHeight		= infoWidth * 0.4f;
			appIconWidth	= infoHeight;
			appIconHeight	= infoHeight;
			videoWidth		= width * 0.8f;
			videoHeight	= videoWidth * 0.2f;
			authorMarginLeft	= fWidth * 0.12f;		
			titleMarginLeft 	= authorMarginLeft;			
			titleHeight		= authorMarginLeft * 0.6f;
			subtitleHeight	= titleHeight;
			layoutType = 1;
		}

		// layoutType is 2 for landscape and 1 for portrait; it travels through the array as entry
		// [16] and selects the rules guarded by type == 1 below.
		int typeInt = layoutType;

		// Adding 0.5 before the cast rounds each non-negative size to the nearest pixel, e.g.
		// 259.2 becomes 259 and 172.8 becomes 173.
		int member0	= (int)(fWidth+0.5f);
		int member1	= (int)(fWidth+0.5f);
		int member2	= (int)(coverHeight+0.5f);
		int member3	= (int)(coverWidth+0.5f);
		int member4	= (int)(infoWidth+0.5f);
		int member5	= (int)(infoHeight+0.5f);
		int member6	= (int)(appIconHeight+0.5f);
		int member7	= (int)(videoWidth+0.5f);
		int member8	= (int)(videoHeight+0.5f);
		int member9	= (int)(authorMarginLeft+0.5f);
		int member10	= (int)(titleMarginLeft+0.5f);
		int member11	= (int)(titleHeight+0.5f);
		int member12	= (int)(subtitleHeight+0.5f);
		// Fixed text sizes in dip that do not scale with the screen: the video label and title use
		// 20, the subtitle 15.
		int member13	= 20;
		int member14	= 20;
		int member15	= 15;
		int member16	= typeInt;
		int[] sizeUnitArr = {member0, member1, member2, member3, member4, member5, member6,
		member7, member8, member9, member10, member11, member12, member13, member14, member15, member16};
		
		int[] sizeUnit = sizeUnitArr;
		
		int smallTextSize					= sizeUnit[13];
		int mediumTextSize				= sizeUnit[14];
		int largeTextSize 				= sizeUnit[15];
		int type							= sizeUnit[16];
		
		// Each local takes the entry at its own index, so the views are sized by the view width
		// [1] and cover height [2] for the image, cover width [3] by info width [4] for the info
		// panel, info height [5] and [6] for the app icon, and [9] to [12] for the corner boxes
		// and their buttons.
		int coverWidthInt2			= sizeUnit[1];
		int coverHeightInt2		= sizeUnit[2];
		int infoWidthInt2 				= sizeUnit[3];
		int infoHeightInt2			= sizeUnit[4];
		int appIconWidthInt2		= sizeUnit[5];
		int appIconHeightInt2		= sizeUnit[6];
		int videoWidthInt2		= sizeUnit[7];
		int videoHeightInt2	= sizeUnit[8];
		int authorMarginLeftInt2		= sizeUnit[9];
		int titleMarginLeftInt2  		= sizeUnit[10];
		int titleHeightInt2      		= sizeUnit[11];
		int subtitleHeightInt2      		= sizeUnit[12];
		
		// Screen-wide column pinned to the top and centred horizontally; it holds the cover image
		// and the info panel.
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(sizeUnit[0], ViewGroup.LayoutParams.FILL_PARENT);
		lp0.addRule(10);
		lp0.addRule(14);
		RelativeLayout view0 = new RelativeLayout(context);
		view0.setLayoutParams(lp0);
		this.addView(view0);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(coverWidthInt2, coverHeightInt2);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView view1 = new ImageView(context);
		// getImageView finds this image by id 6; FIT_XY stretches the bitmap to the computed box
		// without keeping its aspect ratio.
		view1.setId(6);
		view1.setLayoutParams(lp1);
		view1.setScaleType(ImageView.ScaleType.FIT_XY);
		view0.addView(view1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(infoWidthInt2, infoHeightInt2);
		// Pinned to the bottom and centred; id 12 is the view that hide() and onTouchEvent
		// animate.
		lp2.addRule(12);
		lp2.addRule(14);
		RelativeLayout view3 = new RelativeLayout(context);
		view3.setId(12);
		view3.setLayoutParams(lp2);
		view3.setBackgroundColor(0xFFFFFFFF);
		view0.addView(view3);

		RelativeLayout.LayoutParams lp3				= new RelativeLayout.LayoutParams(appIconWidthInt2, appIconHeightInt2);	
		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Portrait puts the icon at the top left with a 12 dip top margin, leaving the bottom for
		// the video button; landscape centres it vertically, with the button on the right.
		if (type == 1) {
			lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp3.topMargin = (int)(density * 12.0f);
		} else {
			lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		lp3.leftMargin	= (int)(density * 12.0f);
		lp3.rightMargin = (int)(density * 12.0f);
		ImageView view4 = new ImageView(context);
		view4.setLayoutParams(lp3);
		view4.setId(3);

		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(videoWidthInt2, videoHeightInt2);
		if (type == 1) {
			lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// 1.5 times the usual margin, e.g. 36 px at density 2.
			lp4.bottomMargin = (int)(density * 12.0f * 1.5);
		} else {
			lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp4.addRule(RelativeLayout.CENTER_VERTICAL);
			lp4.leftMargin = (int)(density * 12.0f);
			lp4.rightMargin = (int)(density * 12.0f);
		}
		RelativeLayout view5 = new RelativeLayout(context);
		view5.setLayoutParams(lp4);
		view5.setId(4);

		// small square icon on the left of the video button, sized from the button height
		int iconSize = (int)(videoHeightInt2 / 2.2f);
		// For the 1920x1080 case, 254 / 2.2 gives 115 px, with a left margin of 57.
		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(iconSize, iconSize);
		lp8.addRule(9);
		lp8.addRule(15);
		lp8.leftMargin = iconSize / 2;
		ImageView view6 = new ImageView(context);
		view6.setLayoutParams(lp8);
		view6.setId(10);
		view5.addView(view6);

		RelativeLayout.LayoutParams lp5         = new RelativeLayout.LayoutParams(-2, videoHeightInt2);
		lp5.addRule( 13 );
		// Centred in the video button and placed right of the icon (id 10); setTitle hides that
		// icon and writes into this label (id 11).
		lp5.addRule(1, 10 );
		TextView view7 = new TextView(context);
		view7.setLayoutParams(lp5);
		view7.setLines(1);
		view7.setId(11);
		view7.setGravity(17);
		view7.setTextColor(0xFFFFFFFF);
		view7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize );
		view7.setTypeface(Typeface.DEFAULT_BOLD);
		view5.addView(view7);

		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(appIconHeightInt2 * 0.45f));
		// The title (id 1) aligns its top with the app icon (id 3) and sits to its right. Portrait
		// stretches it to the panel's right edge, and landscape stops it left of the video button
		// (id 4). It takes 45% of the icon height, and the subtitle below it takes 55%.
		lp6.addRule(6, 3);
		lp6.addRule(1, 3);
		if (type == 1) {
			lp6.addRule(11);
			lp6.rightMargin = (int)(density * 12.0f);
		} else {
			lp6.addRule(0, 4);
		}
		TextView view8 = new TextView(context);
		view8.setLayoutParams(lp6);
		view8.setLines(2);
		view8.setId(1);
		view8.setGravity(16);
		view8.setTextColor(0xFF000000);
		view8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mediumTextSize );
		view8.setTypeface(Typeface.DEFAULT_BOLD);
		
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(appIconHeightInt2 * 0.55f));
		// The subtitle (id 2) goes below the title and follows the same horizontal rules.
		lp7.addRule(3, 1);
		lp7.addRule(1, 3);
		if (type == 1) {
			lp7.addRule(11);
			lp7.rightMargin = (int)(density * 12.0f);
		} else {
			lp7.addRule(0, 4);
		}
		TextView view9 = new TextView(context);
		view9.setLayoutParams(lp7);
		view9.setGravity(16);
		view9.setId(2);
		view9.setMaxLines(2);
		view9.setGravity(48);
		view9.setTextColor(0xFF808080);
		view9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize );
		view3.addView(view4);
		view3.addView(view5);
		view3.addView(view8);
		view3.addView(view9);

		// Square corner boxes at the top left (view11) and top right (view13), each centring a
		// transparent image button of button size.
		RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(authorMarginLeftInt2, titleMarginLeftInt2);
		lp10.addRule(10);
		lp10.addRule(9);
		RelativeLayout view11 = new RelativeLayout(context);
		view11.setLayoutParams(lp10);
		
		RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(titleHeightInt2, subtitleHeightInt2);
		lp11.addRule(13);
		ImageButton view12 = new ImageButton(context);
		view12.setLayoutParams(lp11);
		view12.setBackgroundColor(0x00000000);
		view12.setScaleType(ImageView.ScaleType.FIT_XY);
		view12.setPadding(0, 0, 0, 0);
		view12.setId(7);
		this.addView(view11);
		view11.addView(view12);
		
		RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams(authorMarginLeftInt2, titleMarginLeftInt2);
		lp12.addRule(10);
		lp12.addRule(11);
		RelativeLayout view13 = new RelativeLayout(context);
		view13.setLayoutParams(lp12);
		RelativeLayout.LayoutParams lp13 = new RelativeLayout.LayoutParams(titleHeightInt2, subtitleHeightInt2);
		lp13.addRule(13);
		ImageButton view14 = new ImageButton(context);
		view14.setLayoutParams(lp13);
		view14.setBackgroundColor(0x00000000);
		view14.setScaleType(ImageView.ScaleType.FIT_XY);
		view14.setPadding(0, 0, 0, 0);
		view14.setId(8);
		this.addView(view13);
		view13.addView(view14);
		
		// Bitmaps come from AdImageProvider: the top-right button gets the secondary image and the
		// top-left button the primary one.
		view14.setImageBitmap(AdImageProvider.getSecondaryButtonImage());
		view12.setImageBitmap(AdImageProvider.getPrimaryButtonImage());		
		ViewUtils.setBackgroundImage(view5, AdImageProvider.getBackgroundImage(context));
		
		view6.setImageBitmap(AdImageProvider.getIconImage());		
		
		// The info panel starts hidden; only hide() makes it visible.
		view3.setVisibility(View.INVISIBLE);
	}

	/**
	 * Must be called before attaching for the first delayed show to be scheduled.
	 */
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(null != handler) {
			// Shows the info panel one second after attach.
			handler.postDelayed(hideTask, 1000);
		}
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(null != handler) {
			// Cancels a pending hideTask so it cannot run on a detached banner.
			handler.removeCallbacks(hideTask);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action claims the whole gesture; only the down event toggles
		// the panel.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(hiding) {
				if(hiding) {
					// Clearing the flag first lets the next tap, or the rescheduled hideTask, call
					// hide() again.
					hiding = false;
					View hideTarget = findViewById(12);
					Animation anim = AnimationFactory.createFadeOut(3);
					// HideOnAnimationEnd sets the panel INVISIBLE once this animation finishes.
					anim.setAnimationListener(new HideOnAnimationEnd(this, hideTarget));
					if(null != hideTarget) {
						hideTarget.startAnimation(anim);
					}
					if(null != handler) {
						// The panel returns two seconds after it is tapped away, unless an earlier
						// tap calls hide(), which cancels this post.
						handler.postDelayed(hideTask, 2000);
					}
				}
			}
			else {
				hide();
			}
			break;
		}
		return true;
	}

	@Override
	public final void removeFromParent() {
		// The banner must be attached; getParent() returns null otherwise and this throws.
		ViewGroup parent = (ViewGroup)getParent();
		parent.removeView(this);
	}

	public final ImageView getImageView() {
		return (ImageView)findViewById(6);
	}

	public final void setTitle(String title)
	{
		// GONE removes the video-button icon (id 10) from the layout, then the title goes into the
		// button label (id 11).
		View view = findViewById(10); 
		if(null != view)
			view.setVisibility(View.GONE);

		TextView textView = (TextView)findViewById(11);
		if(null != textView)
			textView.setText(title);
	}

	public final void hide() {
		// Returns at once while the panel is already shown or fading in, so repeated calls from
		// hideTask and taps do not restart the fade.
		if(hiding)
			return;

		hiding = true;
		if(null != handler) {
			// Drops any pending hideTask because the panel is being shown now.
			handler.removeCallbacks(hideTask);
		}
		View showTarget = findViewById(12);
		Animation inAnim = AnimationFactory.createFadeIn(3);
		// ShowOnAnimationEnd makes the panel VISIBLE when the animation ends, after the
		// constructor left it INVISIBLE.
		inAnim.setAnimationListener(new ShowOnAnimationEnd(this, showTarget));
		if(null != showTarget) {
			showTarget.startAnimation(inAnim);
		}
	}
}
