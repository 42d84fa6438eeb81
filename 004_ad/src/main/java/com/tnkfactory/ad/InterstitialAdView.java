/*
 * Builds a full-screen interstitial popup from code-created views, each with an id that the
 * setters look up through getChildView. The constructor first gets eighteen pixel sizes from
 * computeLayout, which picks landscape or portrait from the viewport shape, then buildLayout
 * unpacks them by position. In that layout, image 2 is centred with the body image 4 and a label
 * layer stacked over it; the layer holds the close button 3, the action button 10 and the text
 * views 7 and 5. setImages keeps the bitmaps it receives so that recycleImages can detach and
 * recycle them.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

// 전면 광고 팝업
class InterstitialAdView extends AdLayoutBase {
	
	/**
	 * Held only so recycleImages can recycle the bitmaps given to setImages.
	 */
	private Bitmap adImage = null;
	private Bitmap closeImage = null;
	
	/**
	 * Builds the popup as a full-size view with id 99. The constructor takes height before width,
	 * so the arguments are swapped to match. The no-op listener makes the root clickable, so taps
	 * on the backdrop are consumed by it.
	 */
	public static InterstitialAdView create(Context ctx, int screenWidth, int screenHeight) {
		ViewGroup.LayoutParams rp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		InterstitialAdView dialogView = new InterstitialAdView(ctx, screenHeight, screenWidth, 99);
		dialogView.setLayoutParams(rp);
		dialogView.setOnClickListener(new NoOpClickListener());
		dialogView.setScreenSize(screenWidth, screenHeight);
		
		return dialogView;
	}
	
	/**
	 * computeLayout must run before buildLayout, which only unpacks the array it returns.
	 */
	public InterstitialAdView(Context context, int viewPortHeight, int viewPortWidth, int id) {
		super(context);
		int[] dimensions = computeLayout(viewPortWidth, viewPortHeight);
		this.setId(id);
		buildLayout(context, viewPortHeight, viewPortWidth, dimensions);
	}

	/**
	 * Writes to the view with id 5, which buildLayout creates as the two-line text beside or under
	 * the action button. The view with id 7 holds the TnkStyle title label.
	 */
	public void setTitle(String title) {
		TextView titleTv = (TextView) getChildView(5);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}
	
	public void setButtonText(String text) {
		Button actionBtn = (Button) getChildView(10);

		if(actionBtn != null) {
			actionBtn.setText(text);
		}
	}
	
	/**
	 * The bitmap ai goes to the full-size view 4, cropped to fill it, and ci goes to the close
	 * button over a transparent background. Both are kept for recycleImages.
	 */
	public void setImages(Bitmap ai, Bitmap ci) {

		// set ad image
		ImageView imageView = (ImageView) getChildView(4);
		if (imageView != null) {
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageBitmap(ai);
		}
		// set close button image
		ImageButton closeBtn = (ImageButton) getChildView(3);
		if(closeBtn != null) {
			closeBtn.setBackgroundColor(Color.TRANSPARENT);
			closeBtn.setScaleType(ScaleType.FIT_XY);
			closeBtn.setImageBitmap(ci);
		}

		adImage = ai;
		closeImage = ci;
	}

	@Override
	protected void recycleImages() {
		super.recycleImages();
		
		ImageView imageView = (ImageView) getChildView(4);
		if(imageView != null) {
			imageView.setImageBitmap(null);
		}
		if(adImage != null) {
			adImage.recycle();
			adImage = null;
		}
		ImageButton closeBtn = (ImageButton) getChildView(3);
		if(closeBtn != null) {
			closeBtn.setImageBitmap(null);
		}
		if(closeImage != null) {
			closeImage.recycle();
			closeImage = null;
		}
	}
	
	private void buildLayout(Context ctx, int viewPortHeight, int viewPortWidth, int[] sz) {
		int i = 0;
		int viewWidth = sz[i++];
		int viewHeight = sz[i++];
		int imageWidth = sz[i++];
		int imageHeight = sz[i++];
		int titleWidth = sz[i++];
		int titleHeight = sz[i++];
		int titleMargin = sz[i++];
		int bodyWidth = sz[i++];
		int bodyHeight = sz[i++];
		int bodyMargin = sz[i++];
		int buttonWidth = sz[i++];
		int buttonHeight = sz[i++];
		int buttonMargin = sz[i++];
		int buttonPadding = sz[i++];
		int closeButtonWidth = sz[i++];
		int closeButtonHeight = sz[i++];
		int closeMargin = sz[i++];
		int closePadding = sz[i++];
		// True in the landscape branch of computeLayout, where the image is 0.5624 as tall as it
		// is wide. The portrait branch makes the image taller than wide.
		boolean vertical = imageWidth > imageHeight;
		
		int titleTextColor = Color.WHITE;
		int buttonTextColor = 0xFF808080;
		float titleFontSize, bodyFontSize;
		
		setBackgroundColor(0xA0000000);
		
		// Medium- and high-density screens use smaller sizes. Tablets get the largest sizes in
		// either case, and landscape phones slightly smaller ones.
		switch(getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			titleFontSize = 13.5f;
			bodyFontSize = 12.5f;
			if(AdViewUtils.isTablet(ctx)) {
				titleFontSize = 21f;
				bodyFontSize = 18f;
			} else {
				if(vertical) {
					titleFontSize = 13f;
					bodyFontSize = 11.9f;
				}
			}
			break;
		default:
			titleFontSize = 18f;
			bodyFontSize = 14f;
			if(AdViewUtils.isTablet(ctx)) {
				titleFontSize = 24f;
				bodyFontSize = 20f;
			} else {
				if(vertical) {
					titleFontSize = 17.5f;
					bodyFontSize = 15f;
				}
			}
			break;
		}
		
		//
		// set title
		//
		String title = "";
		if(TnkStyle.AdInterstitial.ppiTitleLabel != null) {
			title = TnkStyle.AdInterstitial.ppiTitleLabel;
		}
		
		// [0] Background
		LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout bgLayout = new RelativeLayout(ctx);
		bgLayout.setLayoutParams(rp);
		
		addView(bgLayout);
		
		// [1] Ad Image View
		rp = new LayoutParams(imageWidth, imageHeight);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ScaleType scaleType = ScaleType.CENTER_CROP;
		ImageView iv = AdViewFactory.createImageView(ctx, rp, 2);
		iv.setScaleType(scaleType);
		iv.setOnClickListener(this);
		bgLayout.addView(iv);
		
		// [2] Ad Body Image View
		rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		iv = AdViewFactory.createImageView(ctx, rp, 4);
		iv.setScaleType(ScaleType.CENTER_CROP);
		bgLayout.addView(iv);
		
		// [3] Ad Label Layout Relative
		rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout labelLayout = new RelativeLayout(ctx);
		labelLayout.setLayoutParams(rp);
		bgLayout.addView(labelLayout);
		
		// [3] Ad Close Button
		rp = new LayoutParams(closeButtonWidth + closeMargin + closePadding, closeButtonHeight + closeMargin + closePadding);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rp.setMargins(0, (int)(AdViewUtils.getStatusBarHeight(ctx, true) * 0.75f), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()), 0);
		ImageButton img = AdViewFactory.createImageButton(ctx, rp, 3);
		img.setPadding(closePadding, closeMargin, closeMargin, closePadding);
		AdViewUtils.setBackgroundCompat(img, null);
		img.setOnClickListener(new CloseClickListener(this));
		
		labelLayout.addView(img);
		
		// [4] Ad Action Button
		GradientDrawable actionBtnDrawable = new GradientDrawable();
		actionBtnDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
		actionBtnDrawable.setStroke((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, 
			getResources().getDisplayMetrics())), Color.WHITE);
		// GradientDrawable only accepts a ColorStateList from Lollipop onward, so this fill turns
		// dark grey when pressed. Older versions get a plain transparent fill.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			actionBtnDrawable.setColor(buttonTextColors(0x00000000, 0xFF444444));
		} else {
			actionBtnDrawable.setColor(0x00000000);
		}
		// This LayoutParams object is kept and given more rules below, after the button is added;
		// they take effect at the next layout pass.
		LayoutParams buttonRp = new LayoutParams(buttonWidth, buttonHeight);
		buttonRp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		Button actionBtn = AdViewFactory.createButton(ctx, buttonRp, 10);
		actionBtn.setGravity(Gravity.CENTER);
		actionBtn.setTextColor(buttonTextColors(titleTextColor, buttonTextColor));
		actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
		actionBtn.setPadding(0, 0, 0, 0);
		if (Build.VERSION.SDK_INT >= 16) {
			actionBtn.setBackground(actionBtnDrawable);
		} else {
			actionBtn.setBackgroundDrawable(actionBtnDrawable);
		}
		actionBtn.setOnClickListener(this);

		labelLayout.addView(actionBtn);
		
		// Portrait: the button is centred horizontally, and its bottom margin places its centre
		// halfway through the band below the image.
		if(!vertical) {
			buttonRp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonRp.setMargins(0, 0, 0, buttonPadding);
			
			// [5] Ad Title
			rp = new LayoutParams(titleWidth, titleHeight);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rp.setMargins(0, (int)(AdViewUtils.getStatusBarHeight(ctx, true) * 0.75f), 0, 0);
			TextView titleTv = AdViewFactory.createTextView(ctx, rp, 7);
			titleTv.setMaxLines(1);
			titleTv.setPadding(titleMargin, 0, titleMargin, 0);
			titleTv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
			titleTv.setTextColor(titleTextColor);
			titleTv.setText(title);
			titleTv.setEllipsize(TruncateAt.END);
			
			labelLayout.addView(titleTv);
			
			// [6] Ad Body
			rp = new LayoutParams(bodyWidth, bodyHeight);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rp.setMargins(0, bodyMargin, 0, 0);
			TextView bodyTv = AdViewFactory.createTextView(ctx, rp, 5);
			bodyTv.setMaxLines(2);
			bodyTv.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0);
			bodyTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			bodyTv.setTextColor(0xFFC0C0C0);
			bodyTv.setEllipsize(TruncateAt.END);
			bodyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyFontSize);
			
			labelLayout.addView(bodyTv);
		} else {
			// Landscape: the button sits at the right, inset by buttonMargin, with the body text
			// laid out to its left.
			buttonRp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonRp.setMargins(0, 0, buttonMargin, buttonPadding);
			
			// [5] Ad Title
			rp = new LayoutParams(titleWidth, titleHeight);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Centres the title in the band above the image. For example, vph 1080 and imageHeight
			// 600 give a band of 240 and a centre of 120; minus half of a title height of 86 (43),
			// the margin is 77.
			rp.setMargins(0, (int)(((viewPortHeight - imageHeight) / 2f) / 2f - titleHeight / 2f), 0, 0);
			TextView titleTv = AdViewFactory.createTextView(ctx, rp, 7);
			titleTv.setMaxLines(1);
			// Side padding as wide as the close button keeps the centred title text clear of the
			// button.
			titleTv.setPadding(closeButtonWidth, 0, closeButtonWidth, 0);
			titleTv.setGravity(Gravity.CENTER);
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
			titleTv.setTextColor(titleTextColor);
			titleTv.setText(title);
			
			labelLayout.addView(titleTv);
			
			// [6] Ad Body, left of the action button
			rp = new LayoutParams(bodyWidth, bodyHeight);
			rp.addRule(RelativeLayout.ALIGN_TOP, 10);
			rp.addRule(RelativeLayout.LEFT_OF, 10);
			rp.setMargins(0, 0, 0, 0);
			TextView bodyTv = AdViewFactory.createTextView(ctx, rp, 5);
			bodyTv.setMaxLines(2);
			bodyTv.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()), 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
			bodyTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			bodyTv.setTextColor(0xFFC0C0C0);
			bodyTv.setEllipsize(TruncateAt.END);
			bodyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyFontSize);
			
			labelLayout.addView(bodyTv);
		}
	
	}
	
	/**
	 * Returns eighteen pixel sizes in the order that buildLayout unpacks them. Positive floats are
	 * rounded by adding 0.5 before the cast.
	 */
	private int[] computeLayout(int vpw, int vph) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float imageWidth, imageHeight;
		float titleWidth, titleHeight, titleMargin;
		float buttonWidth, buttonHeight, buttonMargin, buttonPadding;
		float bodyWidth, bodyHeight, bodyMargin;
		float closeButtonWidth, closeButtonHeight;
		
		int[] sz = new int[18];
		
		if(vpw >  vph) {
			// landscape mode layout
			float s = 2960f / dm.widthPixels;
			
			// s cancels out: bmSize equals round(1700*vph/1440), about 1.18 times the viewport
			// height, whatever the display width.
			float percent = vph / (1440f / s);
			float bmSize = Math.round(1700f / s * percent);
			float bmHeight = bmSize * 0.5624f;
			imageWidth = bmSize * 1.075f;
			imageHeight = imageWidth * 0.5624f;
			
			titleWidth = imageWidth;
			titleHeight = vph * 0.08f;
			titleMargin = (vpw - imageWidth) / 2f;

			buttonWidth = bmSize * 0.25f;
			buttonHeight = buttonWidth * 0.35f;
			buttonMargin = (vpw - bmSize) / 2f + buttonWidth * 0.035f;
			// Puts the button's centre halfway through the band below the image.
			buttonPadding = (vph - bmHeight) / 2f / 2f - buttonHeight / 2f;
			
			bodyWidth = bmSize - buttonWidth;
			bodyHeight = buttonHeight;
			bodyMargin = 0;
			
			closeButtonWidth = vph * 0.07f;
			closeButtonHeight = closeButtonWidth;
		} else {
			// portrait mode layout
			float s = 2960f / dm.heightPixels;
			float percent = vpw / (1440f / s);
			// s cancels here too, so the height is round(1712*vpw/1440). For vpw 1080 this gives
			// 1284, and the width is 856.
			imageHeight = Math.round(1712f / s * percent);
			imageWidth = imageHeight * 0.6667f;
			
			titleWidth = vpw;
			titleHeight = vph * 0.061f;
			titleMargin = (vpw - imageWidth) / 2f;

			buttonWidth = vpw * 0.5f;
			buttonHeight = vph * 0.063f;
			buttonMargin = 0;
			buttonPadding = (vph - imageHeight) / 2f / 2f - buttonHeight * 0.5f;
			
			bodyWidth = imageWidth;
			bodyHeight = titleHeight * 0.95f;
			float imageMargin = (vph - imageHeight) / 2f;
			// The band above or below the image is (vph − imageHeight)/2. For vph 1920 and a
			// height of 1284 the band is 318. This exceeds the title and body heights (117.1 +
			// 111.3), so bodyMargin becomes 318 − 112.4 ≈ 206. A narrower band instead puts the
			// body at 0.845 of it.
			if(imageMargin <= titleHeight + bodyHeight) {
				bodyMargin = imageMargin * 0.845f;
			} else {
				bodyMargin = imageMargin - bodyHeight * 1.01f;
			}
			
			closeButtonWidth = vpw * 0.07f;
			closeButtonHeight = closeButtonWidth;
		}
		
		int i = 0;
		
		sz[i++] = (int)(vpw + 0.5f);
		sz[i++] = LayoutParams.MATCH_PARENT;
		sz[i++] = (int)(imageWidth + 0.5f);
		sz[i++] = (int)(imageHeight + 0.5f);
		sz[i++] = (int)(titleWidth + 0.5f);
		sz[i++] = (int)(titleHeight + 0.5f);
		sz[i++] = (int)(titleMargin + 0.5f);
		sz[i++] = (int)(bodyWidth + 0.5f);
		sz[i++] = (int)(bodyHeight + 0.5f);
		sz[i++] = (int)(bodyMargin + 0.5f);
		sz[i++] = (int)(buttonWidth + 0.5f);
		sz[i++] = (int)(buttonHeight + 0.5f);
		sz[i++] = (int)(buttonMargin + 0.5f);
		sz[i++] = (int)(buttonPadding + 0.5f);
		sz[i++] = (int)(closeButtonWidth + 0.5f);
		sz[i++] = (int)(closeButtonHeight + 0.5f);
		// The close margin and padding are truncated rather than rounded.
		sz[i++] = (int)(closeButtonWidth * 0.10f);
		sz[i++] = (int)(closeButtonWidth * 0.50f);
		
		return sz;
	}
	
	/**
	 * The pressed state is listed first because ColorStateList uses the first spec that matches;
	 * the empty spec matches every state, so it must come last.
	 */
	private ColorStateList buttonTextColors(int normalColor, int pressedColor) {
		int states[][] = {{android.R.attr.state_pressed}, {}};
		int colors[] = {pressedColor, normalColor};
		ColorStateList csl = new ColorStateList(states, colors);
		return csl;
	}
}
