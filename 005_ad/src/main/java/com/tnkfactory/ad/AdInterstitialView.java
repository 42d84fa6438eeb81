/*
 * Builds a dimmed overlay with a centered container that holds a main image, a title image drawn
 * over it, and a close button pinned to one corner. The constructor works out every pixel size
 * from the height and the orientation, and gives the child views the ids 3, 4 and 2. setMainImage
 * and setImages later find the views by those ids and fill them with bitmaps. Clicks on the main
 * image go to this view as listener, and the close button gets an AdViewCloseListener bound to
 * this view.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class AdInterstitialView extends AdBaseView {
	
	/**
	 * Finds the main image by the id 3 given in the constructor; if no such view is found, the
	 * bitmap is ignored.
	 */
	public final void setMainImage(Bitmap mainImage) {
		ImageView imageView = (ImageView) findViewById(3);
		if (imageView != null) {
			imageView.setImageBitmap(mainImage);
		}
	}
	
	/**
	 * The title bitmap goes into the view with id 4. The button bitmap becomes the background of
	 * the close button (id 2), so it is stretched to the button's computed size.
	 */
	public final void setImages(Bitmap titleImage, Bitmap buttonImage) {
		ImageView titleImageView = (ImageView) findViewById(4);
		if (titleImageView != null) {
			titleImageView.setImageBitmap(titleImage);
		}
		ImageButton buttonView = (ImageButton) findViewById(2);
		if (buttonView != null) {
			buttonView.setBackgroundDrawable(new BitmapDrawable(buttonImage));
		}
	}
	
	/**
	 * The width is used only to decide the orientation (h > w is portrait), and every size is a
	 * fraction of the height. For example, with a scale of 0 and a height of 1280 in portrait,
	 * closeSize is 1280 * 0.0516 = 66.05 and the margin is 66.05 / 4 + 0.5, which is 17 after
	 * truncation.
	 */
	AdInterstitialView(Context context, int width, int height, int mainImageScale) {
		super(context);
		int w = width;
		int h = height;
		
		//dimmed background
		this.setBackgroundColor(0xa0000000);
		
		int mainImageWidth;
		int mainImageHeight;
		int titleImageWidth;
		int titleImageHeight;
		int containerWidth;
		int containerHeight;
		int closeImageWidth;
		int closeImageHeight;
		int closeMargin;
		
		// A scale of 0 makes the images fill the container. Any other value scales only the main
		// image, in thousandths: 1000 keeps the computed size and 500 halves it.
		if (mainImageScale == 0) {
			//images fill the container, only the close button is sized
			mainImageWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
			mainImageHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
			titleImageWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
			titleImageHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
			containerWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
			containerHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
			float closeSize;
			// Only the close button depends on orientation here, because everything else fills the
			// parent.
			if (h > w) {
				closeSize = h * 0.0516f;
			} else {
				closeSize = h * 0.0833f;
			}
			closeImageWidth = (int)(closeSize * TnkStyle.AdInterstitial.closeButtonWidthScale + 0.5f);
			closeImageHeight = (int)(closeSize * TnkStyle.AdInterstitial.closeButtonHeightScale + 0.5f);
			closeMargin = (int)(closeSize / 4.0f + 0.5f);
		} else {
			//scale of the main image, given in thousandths
			float weight = mainImageScale / 1000.0f;
			float mainW;
			float mainH;
			float titleW;
			float titleH;
			float closeSize;
			float containerW;
			float containerH;
			if (h > w) {
				mainW = h * 0.641f * 1.1f * weight;
				// Each height is derived from its width, so every box keeps a fixed aspect ratio.
				// The title box is larger than the main image box in both orientations.
				mainH = mainW * 0.563f;
				titleW = h * 0.734f * 1.1f;
				titleH = titleW * 0.631f;
				closeSize = h * 0.046f;
				containerW = h * 0.75f * 1.1f;
				containerH = containerW * 0.667f;
			} else {
				mainW = h * 0.695f * weight;
				mainH = mainW * 1.501f;
				titleW = h * 0.856f;
				titleH = titleW * 1.394f;
				closeSize = h * 0.076f;
				containerW = h * 0.889f;
				containerH = containerW * 1.5f;
			}
			// Adding 0.5f before the int cast rounds non-negative sizes to the nearest pixel, for
			// example 902.53 becomes 903.
			mainImageWidth = (int)(mainW + 0.5f);
			mainImageHeight = (int)(mainH + 0.5f);
			titleImageWidth = (int)(titleW + 0.5f);
			titleImageHeight = (int)(titleH + 0.5f);
			containerWidth = (int)(containerW + 0.5f);
			containerHeight = (int)(containerH + 0.5f);
			closeImageWidth = (int)(closeSize * TnkStyle.AdInterstitial.closeButtonWidthScale + 0.5f);
			closeImageHeight = (int)(closeSize * TnkStyle.AdInterstitial.closeButtonHeightScale + 0.5f);
			// A margin of 0 makes the block that applies margins below skip this layout.
			closeMargin = 0;
		}
		
		//Main View
		RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
		mainViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout mainView = new RelativeLayout(context);
		mainView.setLayoutParams(mainViewParams);
		this.addView(mainView);
		
		//Main Image
		RelativeLayout.LayoutParams mainImageParams = new RelativeLayout.LayoutParams(mainImageWidth, mainImageHeight);
		mainImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView mainImage = new ImageView(context);
		mainImage.setLayoutParams(mainImageParams);
		mainImage.setId(3);
		// FIT_XY stretches the bitmap to exactly the computed size, ignoring the bitmap's own
		// aspect ratio.
		mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only the main image forwards clicks to this view's listener. The title image gets no
		// listener.
		mainImage.setOnClickListener(this);
		mainView.addView(mainImage);
		
		//Title Image
		RelativeLayout.LayoutParams titleImageParams = new RelativeLayout.LayoutParams(titleImageWidth, titleImageHeight);
		titleImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView titleImage = new ImageView(context);
		titleImage.setLayoutParams(titleImageParams);
		titleImage.setId(4);
		titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// It is added after the main image, so the RelativeLayout draws it on top.
		mainView.addView(titleImage);
		
		//Close Button
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(closeImageWidth, closeImageHeight);
		// The alignment flags are static style values read once here, so changing them later does
		// not move the button of a view that is already built.
		if (TnkStyle.AdInterstitial.closeButtonAlignTop) {
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		// Only the scale 0 layout has a margin. It is applied to all sides, so it takes effect on the aligned edges.
		if (closeMargin > 0) {
			buttonParams.topMargin = closeMargin;
			buttonParams.rightMargin = closeMargin;
			buttonParams.bottomMargin = closeMargin;
			buttonParams.leftMargin = closeMargin;
		}
		ImageButton closeButton = new ImageButton(context);
		closeButton.setLayoutParams(buttonParams);
		closeButton.setId(2);
		closeButton.setOnClickListener(new AdViewCloseListener(this));
		// It is added last so the button is drawn above both images.
		mainView.addView(closeButton);
		
	}

}
