/*
 * Lays out an interstitial popup: a translucent backdrop with a centered panel holding a clickable
 * main image, a sub image and a top-right close button. Index 0 makes the images and panel fill
 * the parent and sizes the button from the height. Any other index scales the main image by index
 * / 1000 and takes portrait or landscape fractions of the height for every size. setMainImage and
 * setImages fill the views later through their fixed ids.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

public abstract class InterstitialLayout extends AdBaseView 
{
	private static final int ID_BUTTON     = 2;
	private static final int ID_MAINIMAGE  = 3;
	private static final int ID_SUBIMAGE   = 4;
	

	InterstitialLayout(Context context, int width, int height, int index) 
	{
		super(context);

		// Alpha 0xA0 leaves the black backdrop partly see-through.
		setBackgroundColor(0xA0000000);

		int[] shapes = null;
		
		if ( index == 0 ) {
			
			// For example, at 720 wide by 1280 high (portrait) the button side is (int)(1280 *
			// 0.0516 + 0.5) = 66 and the margin is (int)(1280 * 0.0516 / 4) = 16. Landscape uses
			// 0.0833 instead.
			shapes = new int[] {
					//mainWidth, mainHeight, subWidth, subHeight, panelWidth, panelHeight, buttonWidth, buttonHeight, margin
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT, 
					height > width ? (int)(height*0.0516f +0.5f) : (int)(height*0.0833f +0.5f),
					height > width ? (int)(height*0.0516f +0.5f) : (int)(height*0.0833f +0.5f),
					height > width ? (int)(height*0.0516f/4) : (int)(height*0.0833f/4)
			};
			
		} 
		else {
			
			// zoomRate scales only the main image; index 1000 gives 1.0 and 500 halves it.
			float zoomRate = (float)index / 1000f;
			
			if ( height > width ) {
				// For example, at height 1280 with zoomRate 1 the main image is 903 by 508 and the
				// button is 59 square, with no margin.
				shapes = new int[] {
						//mainWidth, mainHeight, subWidth, subHeight, panelWidth, panelHeight, buttonWidth, buttonHeight, margin
						(int)(height*0.641f*1.1f*zoomRate +0.5f), (int)(height*0.641f*1.1f*zoomRate*0.563f + 0.5f), 
						(int)(height*0.734f*1.1f +0.5f),          (int)(height*0.734f*1.1f*0.631f + 0.5f), 
						(int)(height*0.75f*1.1f +0.5f),           (int)(height*0.75f*1.1f*0.667f + 0.5f), 
						(int)(height*0.046f+0.5f),                (int)(height*0.046f+0.5f), 
						0
				};
			} else {
				// For example, at height 720 with zoomRate 1 the main image is 500 wide by 751
				// high and the button is 55 square.
				shapes = new int[] {
						(int)(height*0.695f*zoomRate +0.5f),    (int)(height*0.695f*zoomRate*1.501f + 0.5f), 
						(int)(height*0.856f +0.5f),             (int)(height*0.856f*1.394f + 0.5f), 
						(int)(height*0.889f +0.5f),             (int)(height*0.889f*1.5f + 0.5f), 
						(int)(height*0.076f+0.5f),              (int)(height*0.076f+0.5f), 
						0
				};
			}
		}
		
		int mainWidth     = shapes[0];
		int mainHeight    = shapes[1];
		int subWidth      = shapes[2];
		int subHeight     = shapes[3];
		int panelWidth    = shapes[4];
		int panelHeight   = shapes[5];
		int buttonWidth   = shapes[6];
		int buttonHeight  = shapes[7];
		int buttonMargin  = shapes[8];

		/*
		 * panelLayout
		 */
		RelativeLayout.LayoutParams panelParams = 
				new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout panelLayout = new RelativeLayout(context);
		panelLayout.setLayoutParams(panelParams);
		addView(panelLayout);		
		
		
		/*
		 * mainImageView
		 */
		RelativeLayout.LayoutParams mainParams = 
			new RelativeLayout.LayoutParams(mainWidth, mainHeight);
		mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView mainImageView = new ImageView(context);
		mainImageView.setLayoutParams(mainParams);
		mainImageView.setId(ID_MAINIMAGE);
		mainImageView.setScaleType(ScaleType.FIT_XY);
		// Only the main image forwards clicks to this layout; the sub image takes none.
		mainImageView.setOnClickListener( this );
		panelLayout.addView(mainImageView);

		/*
		 * subImageView
		 */
		RelativeLayout.LayoutParams subParams = 
			new RelativeLayout.LayoutParams(subWidth, subHeight);
		subParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView subImageView = new ImageView(context);
		subImageView.setLayoutParams(subParams);
		subImageView.setId(ID_SUBIMAGE);
		subImageView.setScaleType(ScaleType.FIT_XY);
		panelLayout.addView(subImageView);
		
		
		/*
		 * closeButton
		 */
		RelativeLayout.LayoutParams buttonParams = 
			new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		buttonParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
		buttonParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		// Only index 0 produces a non-zero margin; the sized layouts keep the button flush with
		// the corner.
		if ( buttonMargin > 0 ) {
			buttonParams.rightMargin  = buttonMargin;
			buttonParams.topMargin    = buttonMargin;
		}
		ImageButton closeButton = new ImageButton(context);
		closeButton.setLayoutParams(buttonParams);
		closeButton.setId(ID_BUTTON);
		
		closeButton.setOnClickListener( new PopupCloseListener(this) );
		panelLayout.addView(closeButton);		
	}
	
	public final void setMainImage(Bitmap bmpMain) {
		ImageView iv = (ImageView)findViewById(ID_MAINIMAGE);
		if ( iv != null ) iv.setImageBitmap(bmpMain);
	}
	
	public final void setImages(Bitmap bmpLogo, Bitmap bmpClose) {
		ImageView iv = (ImageView)findViewById(ID_SUBIMAGE);
		if ( iv != null ) iv.setImageBitmap(bmpLogo);
		ImageButton btn = (ImageButton) findViewById(ID_BUTTON);
		// The close bitmap becomes the button's background, not its image.
		if(btn!= null) btn.setBackgroundDrawable(new BitmapDrawable(bmpClose));
	}
}
