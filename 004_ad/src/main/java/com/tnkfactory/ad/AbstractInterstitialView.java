/*
 * Builds an interstitial ad whose layout mode comes from spb: 0 selects a compact layout, 2048 and
 * above a wide layout, and any other value the classic layout, where the main image is scaled by
 * spb/1000. The constructor calls buildLayout, which sets the two mode flags, asks computeLayout
 * for eleven pixel sizes and adds child views by id into a centred background RelativeLayout.
 * setImages and setAdImage later fill those views and stretch image heights to the bitmap's aspect
 * ratio, reading the same flags. recycleImages detaches the bitmaps from their views before
 * recycling them.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.tnkfactory.ad.pub.view.ViewUtils;
import com.tnkfactory.ad.reward.Utils;

public abstract class AbstractInterstitialView extends AdLayoutBase {

	/**
	 * True when spb is 0. Set only in buildLayout; setAdImage and computeLayout read it, so it
	 * must be set before computeLayout runs.
	 */
	private boolean compactLayout = false;
	/**
	 * True when spb is 2048 or more; in that mode, bits of spb encode the size and alignment of
	 * the second image.
	 */
	private boolean wideLayout = false;

	/**
	 * Held so recycleImages can recycle the bitmaps given to setImages.
	 */
	private Bitmap imageBitmap = null;
	private Bitmap buttonBitmap = null;

	/**
	 * Takes the screen height, the screen width and spb, in that order.
	 */
	AbstractInterstitialView(Context context, int scrHeight, int scrWidth, int spb) {
		super(context);
		buildLayout(context, scrHeight, scrWidth, spb);
	}

	/**
	 * Puts image on the second image view (id 4) and button on the close button (id 3); a view
	 * that getChildView does not return is skipped. In wide mode the second view's height follows
	 * the bitmap's aspect ratio, e.g. a layout width of 300 with a 600x200 bitmap gives a height
	 * of 100. Both bitmaps are kept so that recycleImages can free them.
	 */
	public void setImages(Bitmap image, Bitmap button) {

		// set ad image
		ImageView imageView = (ImageView) getChildView(4);
		if(imageView != null) {
			imageView.setImageBitmap(image);
			if(wideLayout) {
				float width = image.getWidth();
				float height = image.getHeight();
				int layoutHeight = (int)(imageView.getLayoutParams().width * (height / width));
				imageView.getLayoutParams().height = layoutHeight;
			}
		}
		
		// set close button image
		ImageButton closeBtn = (ImageButton) getChildView(3);
		if(closeBtn != null) {
			closeBtn.setBackgroundColor(Color.TRANSPARENT);
			closeBtn.setImageBitmap(button);
			closeBtn.setScaleType(ScaleType.FIT_XY);
		}

		imageBitmap = image;
		buttonBitmap = button;
	}

	/**
	 * Returns the main ad image view (id 2), not the second image that setImages fills.
	 */
	public ImageView getAdImageView() {
		return (ImageView) getChildView(2);
	}
	
	@Override
	public void setAdImage(Bitmap bitmap) {
		super.setAdImage(bitmap);
		if(compactLayout || wideLayout) {
			ImageView imageView = (ImageView) getChildView(2);
			if(imageView != null) {
				float width = bitmap.getWidth();
				float height = bitmap.getHeight();
				int layoutHeight = (int)(imageView.getLayoutParams().width * (height / width));
				imageView.getLayoutParams().height = layoutHeight;
			}
			
			ViewGroup bgTopView = (ViewGroup) getChildView(16);
			if(bgTopView != null) {
				int bgColor = ViewUtils.getAverageColor(bitmap, 0, 10);
				bgTopView.setBackgroundColor(bgColor);
			}
			ViewGroup bgBottomView = (ViewGroup) getChildView(17);
			if(bgBottomView != null) {
				int bgColor = ViewUtils.getAverageColor(bitmap, 1, 10);
				bgBottomView.setBackgroundColor(bgColor);
			}
		}
	}

	@Override
	protected void recycleImages() {
		super.recycleImages();
		
		ImageView imageView = (ImageView) getChildView(4);
		if(imageView != null) {
			imageView.setImageBitmap(null);
		}
		if(imageBitmap != null) {
			imageBitmap.recycle();
			imageBitmap = null;
		}
		ImageButton closeBtn = (ImageButton) getChildView(3);
		if(closeBtn != null) {
			closeBtn.setImageBitmap(null);
		}
		if(buttonBitmap != null) {
			buttonBitmap.recycle();
			buttonBitmap = null;
		}
	}

	protected void buildLayout(Context ctx, int scrHeight, int scrWidth, int spb) {
		// Translucent black backdrop (alpha 0xA0) behind the dialog.
		setBackgroundColor(0xA0000000);
		// For example, spb 0 gives compact, spb 1000 gives classic at scale 1.0, and spb 2553
		// gives wide.
		if (spb == 0) {
			compactLayout = true;
		} else if (spb >= 2048) {
			wideLayout = true;
		}
		
		// computeLayout branches on the flags just set, so this call must come after them.
		int[] dimensions = computeLayout(scrWidth, scrHeight, spb);

		int imageWidth = dimensions[0]; // AD Image width
		int imageHeight = dimensions[1]; // AD Image height
		int backgroundViewWidth = dimensions[4]; // Dialog background
		int backgroundViewHeight = dimensions[5]; // Dialog background
		int closeButtonWidth = dimensions[6]; // x button width
		int closeButtonHeight = dimensions[7]; // x button height
		int closeButtonMargin = dimensions[8]; // x button margin
		int closeButtonEdgePadding = dimensions[9]; // x button padding on the edge side
		int closeButtonPadding = dimensions[10]; // x button padding on the inner side

		// background relative layout...
		LayoutParams rp = new LayoutParams(backgroundViewWidth, backgroundViewHeight);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Background container with id 1; every other child is added to it.
		RelativeLayout bgLayout = ViewFactory.createRelativeLayout(ctx, rp, 1);

		addView(bgLayout);

		// Ad banner image
		rp = new LayoutParams(imageWidth, imageHeight);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Main ad image, id 2; clicks go to this view's own listener.
		ImageView iv = ViewFactory.createImageView(ctx, rp, 2);
		iv.setScaleType(ScaleType.CENTER_CROP);
		iv.setOnClickListener(this);
		bgLayout.addView(iv);

		// In the classic layout, the second image is centred over the main image. It is added
		// later, so it is drawn on top, and it gets no click listener.
		if (!compactLayout && !wideLayout) {
			int secondImageWidth = dimensions[2]; // AD body Image width
			int secondImageHeight = dimensions[3]; // AD Body Image height
			rp = new LayoutParams(secondImageWidth, secondImageHeight);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv = ViewFactory.createImageView(ctx, rp, 4);
			iv.setScaleType(ScaleType.FIT_XY);
			bgLayout.addView(iv);
		} else {
			// Compact and wide modes add two bands: id 16 runs from the top edge to the top of
			// image 2, and id 17 from the bottom of image 2 to the bottom edge. setAdImage colours
			// them.
			rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rp.addRule(RelativeLayout.ABOVE, 2);
			bgLayout.addView(ViewFactory.createRelativeLayout(ctx, rp, 16));

			rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rp.addRule(RelativeLayout.BELOW, 2);
			bgLayout.addView(ViewFactory.createRelativeLayout(ctx, rp, 17));

			if (wideLayout) {
				// horizontal and vertical alignment of the second image are packed into the low bits
				int horizontalAlign = spb & 3;
				int verticalAlign = spb >> 2 & 3;
				int secondImageWidth = dimensions[2];
				int secondImageHeight = dimensions[3];

				rp = new LayoutParams(secondImageWidth, secondImageHeight);
				switch (horizontalAlign) {
				case 0:
					rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					break;
				case 1:
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					break;
				case 2:
					rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				// The value 3 falls to the default: left horizontally, bottom vertically.
				default:
					rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					break;
				}
				switch (verticalAlign) {
				case 0:
					rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					break;
				case 1:
					rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					break;
				case 2:
					rp.addRule(RelativeLayout.CENTER_VERTICAL);
					break;
				default:
					rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					break;
				}
				// Unlike the classic second image, this one forwards clicks to the view.
				iv = ViewFactory.createImageView(ctx, rp, 4);
				iv.setScaleType(ScaleType.FIT_XY);
				iv.setOnClickListener(this);
				bgLayout.addView(iv);
			}
		}

		//
		// The close button
		//
		rp = new LayoutParams(closeButtonWidth + closeButtonEdgePadding + closeButtonPadding, closeButtonHeight + closeButtonEdgePadding + closeButtonPadding);

		int closeButtonTopPadding;
		int closeButtonBottomPadding;
		if (TnkStyle.AdInterstitial.closeButtonAlignTop) {
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeButtonTopPadding = closeButtonEdgePadding;
			closeButtonBottomPadding = closeButtonPadding;
		} else {
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeButtonTopPadding = closeButtonPadding;
			closeButtonBottomPadding = closeButtonEdgePadding;
		}
		int closeButtonLeftPadding;
		int closeButtonRightPadding;
		if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButtonLeftPadding = closeButtonPadding;
			closeButtonRightPadding = closeButtonEdgePadding;
		} else {
			rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			closeButtonLeftPadding = closeButtonEdgePadding;
			closeButtonRightPadding = closeButtonPadding;
		}
		
		// Responsive layouts offset a top-aligned close button from the screen edge
		if((compactLayout | wideLayout) && TnkStyle.AdInterstitial.closeButtonAlignTop) {
			rp.topMargin = (int)(Utils.getStatusBarHeight(ctx, true) * 0.75f);
			int sideMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
			if(TnkStyle.AdInterstitial.closeButtonAlignRight) {
				rp.rightMargin = sideMargin;
				rp.leftMargin = 0;
			} else {
				rp.leftMargin = sideMargin;
				rp.rightMargin = 0;
			}
			// close button padding
			closeButtonTopPadding = 0;
			closeButtonBottomPadding = closeButtonEdgePadding + closeButtonPadding;
		} else if (closeButtonMargin > 0) {
			// close button margin
			rp.rightMargin = closeButtonMargin;
			rp.topMargin = closeButtonMargin;
		}
		// The close button is added last, so it is drawn above the images and bands.
		ImageButton imgBtn = ViewFactory.createImageButton(ctx, rp, 3);
		imgBtn.setPadding(closeButtonLeftPadding, closeButtonTopPadding, closeButtonRightPadding, closeButtonBottomPadding);
		imgBtn.setOnClickListener(new AdViewCloseListener(this));

		bgLayout.addView(imgBtn);
	}

	/**
	 * Returns eleven pixel sizes: [0,1] main image, [2,3] second image, [4,5] background, [6,7]
	 * close icon, [8] margin, [9] edge padding, [10] inner padding. Each float is rounded by
	 * adding 0.5 before the int cast.
	 */
	private int[] computeLayout(int scrWidth, int scrHeight, int spb) {
		int sz[] = new int[11];

		if (!compactLayout && !wideLayout) {
			// Only the main image is scaled by spb; the second image, the background and the close
			// button ignore it.
			float scale = spb / 1000f;
			float imageWidth, imageHeight;
			float secondImageWidth, secondImageHeight;
			float closeButtonWidth, closeButtonHeight;
			float backgroundViewWidth, backgroundViewHeight;
			if (scrWidth > scrHeight) {
				// Landscape example: scrWidth 1920 and spb 1000 give an image of 1920*0.641*1.1 ≈
				// 1353.8, rounded to 1354, and a height of 1353.8*0.563 ≈ 762. The background is
				// 1584 x 1057.
				imageWidth = scrWidth * 0.641f * 1.1f * scale;
				imageHeight = imageWidth * 0.563f;
				secondImageWidth = scrWidth * 0.734f * 1.1f;
				secondImageHeight = secondImageWidth * 0.631f;
				closeButtonWidth = scrWidth * 0.046f * 1.2f;
				closeButtonHeight = closeButtonWidth;
				backgroundViewWidth = scrWidth * 0.75f * 1.1f;
				backgroundViewHeight = backgroundViewWidth * 0.667f;
			} else {
				// The background is the full width at a 2:3 aspect ratio, capped to the screen
				// height. For 1080x1920 it is 1080x1620. For 1080x1500 the height of 1620 exceeds
				// the screen, so it becomes 1500 tall and about 1000 wide.
				backgroundViewWidth = scrWidth * 1.0f;
				backgroundViewHeight = backgroundViewWidth * 1.5f;
				if (backgroundViewHeight > scrHeight) {
					backgroundViewHeight = scrHeight * 1.0f;
					backgroundViewWidth = backgroundViewHeight * 0.6667f;
				}
				secondImageWidth = backgroundViewWidth * 0.963f;
				secondImageHeight = secondImageWidth * 1.394f;
				imageWidth = backgroundViewWidth * 0.782f * scale;
				imageHeight = imageWidth * 1.501f;
				closeButtonWidth = backgroundViewWidth * 0.085f * 1.2f;
				closeButtonHeight = closeButtonWidth;
			}
			// TnkStyle scaling is applied before the paddings below are derived, so the paddings
			// follow the scaled width.
			closeButtonWidth *= TnkStyle.AdInterstitial.closeButtonWidthScale;
			closeButtonHeight *= TnkStyle.AdInterstitial.closeButtonHeightScale;

			int i = 0;
			sz[i++] = (int) (imageWidth + 0.5f);
			sz[i++] = (int) (imageHeight + 0.5f);
			sz[i++] = (int) (secondImageWidth + 0.5f);
			sz[i++] = (int) (secondImageHeight + 0.5f);
			sz[i++] = (int) (backgroundViewWidth + 0.5f);
			sz[i++] = (int) (backgroundViewHeight + 0.5f);
			sz[i++] = (int) (closeButtonWidth + 0.5f);
			sz[i++] = (int) (closeButtonHeight + 0.5f);
			// The classic layout uses no margin and no edge padding; the inner padding is 0.6 of
			// the icon width, truncated.
			sz[i++] = 0;
			sz[i++] = 0;
			sz[i++] = (int) (closeButtonWidth * 0.6f);
		} else {
			float imageWidth, imageHeight;
			float closeButtonWidth, closeButtonHeight;
			if (scrWidth > scrHeight) {
				// The image spans the full screen width at 16:9 in landscape or 2:3 in portrait.
				// setAdImage later replaces the height using the real bitmap.
				imageWidth = scrWidth;
				imageHeight = imageWidth * 0.5625f;
				closeButtonWidth = scrWidth * 0.0516f * 1.2f;
				closeButtonHeight = closeButtonWidth;
			} else {
				imageWidth = scrWidth;
				imageHeight = imageWidth * 1.5f;
				closeButtonWidth = scrWidth * 0.0833f * 1.2f;
				closeButtonHeight = closeButtonWidth;
			}
			closeButtonWidth *= TnkStyle.AdInterstitial.closeButtonWidthScale;
			closeButtonHeight *= TnkStyle.AdInterstitial.closeButtonHeightScale;

			sz[0] = (int) (imageWidth + 0.5f);
			sz[1] = (int) (imageHeight + 0.5f);
			if (compactLayout) {
				sz[2] = LayoutParams.MATCH_PARENT;
				sz[3] = (int) ((scrHeight - imageHeight) * 0.5f);
			} else {
				// second image size in 1/128 steps of the screen width
				sz[2] = (int) ((((spb >> 4) & 127) + 1f) * scrWidth / 128f);
				sz[3] = sz[2];
			}
			// The background spans the full screen width and matches its parent's height.
			sz[4] = scrWidth;
			sz[5] = LayoutParams.MATCH_PARENT;
			sz[6] = (int) (closeButtonWidth + 0.5f);
			sz[7] = (int) (closeButtonHeight + 0.5f);
			sz[8] = 0;
			// Portrait example: at scrWidth 1080 with style scales of 1, the icon is about 108,
			// the edge padding 10 and the inner padding 53.
			sz[9] = (int) (closeButtonWidth * 0.1f);
			sz[10] = (int) (closeButtonWidth * 0.5f);
		}

		return sz;
	}
}
