/*
 * Builds the full-screen interstitial ad view in code: a dimmed RelativeLayout holding an image
 * area, a close button, a bordered action button and title and description texts.
 * computeLayoutSizes turns the given width and height into an 18-slot size array, and buildLayout
 * reads that array by position, choosing a portrait or landscape arrangement from the image's
 * aspect ratio. Child views get fixed ids (2, 3, 4, 5, 7, 10) that setTitle, setButtonText and
 * setImages later look up, so the ids must stay matched. Bitmaps passed to setImages are kept and
 * recycled when the view is removed.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.ad.filter.ViewFinder;

/**
 * 전면 광고 UI
 */
class InterstitialLayout extends AbstractAdView {

    /**
     * Held only so onRemoved can recycle the bitmaps that setImages installed.
     */
    private Bitmap mainBitmap = null;
    private Bitmap iconBitmap = null;

	/**
	 * The empty click listener lets this layout consume touches.
	 */
    public static InterstitialLayout create(Context context, int width, int height) {
    	// MATCH_PARENT makes the dimmed background cover the whole parent.
    	ViewGroup.LayoutParams resParam = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Height comes before width here, matching the constructor's parameter order. Swapping
        // them would flip the width > height landscape test in computeLayoutSizes.
        InterstitialLayout layout = new InterstitialLayout(context, height, width, 99);
        layout.setLayoutParams(resParam);
        layout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
        layout.addWatermark(width, height);
        return layout;
    }

	public InterstitialLayout(Context context, int height, int width, int layoutId) {
		super(context);

        // Sizes are computed before buildLayout runs, because every child size and margin there
        // comes from this array.
        int[] sizes = computeLayoutSizes(width, height);

		this.setId(layoutId);
		
        buildLayout(context, height, width, sizes);
	}

	private void buildLayout(final Context context, int height, int width, int[] sizes) {
        // An alpha of 0xCC is 204 of 255, about 80 percent opaque black behind the ad.
        this.setBackgroundColor(0xCC000000);  // dim color
        
        // Slot positions here must match the assignments at the end of computeLayoutSizes.
        int width2 = sizes[0];
        int height2 = sizes[1];
        int imgWidth = sizes[2];
        int imgHeight = sizes[3];
        int lineWidth = sizes[4];
        int lineHeight = sizes[5];
        int headerPadding = sizes[6];
        int adWidth = sizes[7];
        int adHeight = sizes[8];
        int adTop = sizes[9];
        int btnWidth = sizes[10];
        int btnHeight = sizes[11];
        int btnRightMargin = sizes[12];
        int btnBottomMargin = sizes[13];
        int iconWidth = sizes[14];
        int iconHeight = sizes[15];
        int btnPadding = sizes[16];
        int iconPadding = sizes[17];
        
        int layoutStyle;
        // In landscape, computeLayoutSizes makes imgHeight 0.5624 × imgWidth; in portrait,
        // imgWidth is 0.6667 × imgHeight. This test therefore repeats the width > height choice
        // made there.
        boolean isLandscape = imgWidth > imgHeight;
        if (isLandscape) {
        	layoutStyle = 2;
        }else {
        	layoutStyle = 1;
        }
 
        int textColor = Color.WHITE;
        int disableTextColor = 0xFF808080;
        float titleSize; 
        float otherSize;
        
        int density = getResources().getDisplayMetrics().densityDpi;
		// Non-mdpi, non-hdpi screens use 18/14 sp (24/20 on tablets, 17.5/15 on landscape phones).
		// mdpi and hdpi use 13.5/12.5 (21/18 on tablets, 13/11.9 on landscape phones).
		if (density != DisplayMetrics.DENSITY_MEDIUM && density != DisplayMetrics.DENSITY_HIGH) {
			titleSize = 18;
			otherSize = 14;
			if (Utils.isTablet(context)) {
				titleSize = 24;
				otherSize = 20;
			}else {
				if (layoutStyle == 2) {
					titleSize = 17.5f;
					otherSize = 15;
				}
			}
		}else {
			titleSize = 13.5f;
			otherSize = 12.5f;
			if (Utils.isTablet(context)) {
				titleSize = 21;
				otherSize = 18;
			}else {
				if (layoutStyle == 2) {
					titleSize = 13;
					otherSize = 11.9f;
				}
			}
		}
        
        // 초기값은 광고SDK 기본값  // 발행사 수정값을 적용한다.
        String lineText = "";
		// The label defaults to empty. In portrait, an empty label later hides the line view.
		if ( TnkStyle.AdInterstitial.ppiTitleLabel != null ) {     // 컨트롤 문구
			lineText = TnkStyle.AdInterstitial.ppiTitleLabel;
		}
        
        RelativeLayout.LayoutParams layoutParams = null; 
        
        // layout for images
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height2);
        // height2 is always MATCH_PARENT, so this layout fills the parent's height and is
        // centered.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout imageLayout = new RelativeLayout(context);
        imageLayout.setLayoutParams(layoutParams);
        this.addView(imageLayout);

        // 메인 이미지 추가 (id 2)
        layoutParams = new LayoutParams(imgWidth, imgHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // View 2 sends its clicks to this view's own click handler, the same one the action button
        // uses.
        ImageView imageView = ViewFinder.createImageView(context, layoutParams, 2);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);      // img
        imageLayout.addView(imageView);
        
        // Background image (id 4)
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // View 4 is added after view 2, so it draws over it at full size. setImages puts the main
        // bitmap into this view.
        ImageView bgIconView = ViewFinder.createImageView(context, layoutParams, 4);
        bgIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLayout.addView(bgIconView);

        // layout for 광고 내용들
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The content layout is added last, so the close button and texts draw above both images
        // and get touches first.
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(layoutParams);
        imageLayout.addView(contentLayout);

        // 닫기 버튼 (id 3)
        layoutParams = new LayoutParams(iconWidth+btnPadding+iconPadding, iconHeight+btnPadding+iconPadding);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if ( TnkStyle.AdInterstitial.closeButtonAlignRight ) {      // 닫기버튼 위치
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        int statusBarHeight = Utils.getStatusBarHeight(context, true);	
        // A quarter less than the status bar height; for example, a 96 px status bar gives a 72 px
        // top margin.
        int adjustTopMargin = (int) (statusBarHeight * 0.75f);  
        // 9 dp becomes 27 px at density 3. It is always set as a right margin, whichever side the
        // button aligns to.
        int adjustSideMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
				, 9, getResources().getDisplayMetrics());  
        layoutParams.setMargins(0, adjustTopMargin, adjustSideMargin, 0);  
        ImageButton imageButton = ViewFinder.createImageButton(context, layoutParams, 3);
        // With a 1080 px width in portrait, iconSize 75.6 gives a 76 px icon, 7 px btnPadding and
        // 37 px iconPadding in a 120 px square. The larger left and bottom padding pushes the icon
        // toward the top-right corner.
        imageButton.setPadding(iconPadding, btnPadding, btnPadding, iconPadding);
        Utils.setBackground(imageButton, null);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // closeType 0 records that this button caused the close, before the view is
                // removed.
                closeType = 0;
                removeFromParent(true);
            }
        });
        contentLayout.addView(imageButton);

        // 버튼 테두리 설정
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
        		, 25, getResources().getDisplayMetrics()));
        shape.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
        		, 1, getResources().getDisplayMetrics()) , Color.WHITE);
        // GradientDrawable.setColor(ColorStateList) exists only from API 21, so older versions get
        // a plain transparent fill with no pressed color.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
        	shape.setColor(Utils.getColorList( 0x00000000, 0xFF444444 )); 
        }
        else {
        	shape.setColor(0x00000000);
        } 

        // 버튼 (id 10)
        layoutParams = new LayoutParams(btnWidth, btnHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Id 10 is what setButtonText and the landscape description's LEFT_OF and ALIGN_TOP rules
        // refer to.
        Button button = ViewFinder.createButton(context, layoutParams, 10);
        button.setGravity(Gravity.CENTER);
        // Text is white when enabled and gray when disabled.
        button.setTextColor(Utils.getColorList( textColor, disableTextColor ));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        button.setPadding(0, 0, 0, 0);
        button.setBackground(shape);
        button.setOnClickListener(this);
        contentLayout.addView(button);

        // 상단 라인 (id 7), 광고 내용 (id 5)
        if (layoutStyle == 1) {
            // These two calls still change the button's layout params, since layoutParams is
            // reassigned only on the next line. The button is centered and lifted by
            // btnBottomMargin.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(0, 0, 0, btnBottomMargin);
            layoutParams = new LayoutParams(lineWidth, lineHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            TextView textView = ViewFinder.createTextView(context, layoutParams, 7);
            textView.setMaxLines(1);
            textView.setPadding(headerPadding,0,headerPadding,0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
            textView.setTextColor(textColor);
            textView.setText(lineText);
            textView.setEllipsize( TextUtils.TruncateAt.END );
            contentLayout.addView(textView);
            // An empty label hides the line view, and its height goes to the description, so the
            // description keeps the space below the top edge.
            if ( Utils.isNull(lineText) ) {
                textView.setVisibility(View.GONE);
                adHeight += lineHeight;
            }

            // In portrait, the description sits under line view 7 with 5 dp side padding and at
            // most two lines.
            layoutParams = new LayoutParams(adWidth, adHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, 7);
            textView = ViewFinder.createTextView(context, layoutParams, 5);
            textView.setMaxLines(2);
            textView.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
            		, 5, getResources().getDisplayMetrics())
                    , (int)0
                    , (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                    		, 5, getResources().getDisplayMetrics())
                    , (int)0
                    );
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(0xFFC0C0C0);
            textView.setEllipsize( TextUtils.TruncateAt.END );
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, otherSize);
            contentLayout.addView(textView);

        } else {
            // As in portrait, these rules change the button's params before the variable is
            // reused. Here the button hugs the right side, offset by btnRightMargin.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, btnRightMargin, btnBottomMargin);
            layoutParams = new LayoutParams(lineWidth, lineHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Centers the line in the top half of the band above the image. For example, height
            // 1080, image height 771 and line height 86 give (309 / 2) / 2 − 43 = 34 px.
            int lineTopMargin = (int)(((height-imgHeight)/2f)/2f - lineHeight/2f);
            layoutParams.setMargins(0, lineTopMargin, 0, 0);
            TextView textView = ViewFinder.createTextView(context, layoutParams, 7);
            textView.setMaxLines(1);
            // Padding equal to the icon width on both sides keeps the centered label clear of the
            // close button.
            textView.setPadding(iconWidth,0,iconWidth,0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
            textView.setTextColor(textColor);
            textView.setText(lineText);
            contentLayout.addView(textView);

            // aligned to the top and left of the button (id 10)
            layoutParams = new LayoutParams(adWidth, adHeight);
            // In landscape, the description starts at the button's top and ends at its left edge,
            // sharing the bottom row.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10);
            layoutParams.addRule(RelativeLayout.LEFT_OF, 10);
            layoutParams.setMargins(0, 0, 0, 0);
            textView = ViewFinder.createTextView(context, layoutParams, 5);
            textView.setMaxLines(2);
            textView.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
            		, 7, getResources().getDisplayMetrics())
                    , (int)0
                    , (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                    		, 10, getResources().getDisplayMetrics())
                    , (int)0
                    );
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(0xFFC0C0C0);
            textView.setEllipsize( TextUtils.TruncateAt.END );
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, otherSize);
            contentLayout.addView(textView);
        }
	}
	
	/**
	 * Returns pixel sizes in fixed slots 0 to 17. Each float is rounded to the nearest int before
	 * storing, except slots 1, 16 and 17.
	 */
	private int[] computeLayoutSizes(int width, int height) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
		int[] array = new int[18];
		float imgWidth;
		float imgHeight;
		float lineWidth;
		float lineHeight;
		float headerPadding;
		float adWidth;
		float adHeight;
		float adTop;
		float btnWidth;
		float btnHeight;
		float btnRightMargin;
		float btnBottomMargin;
		float iconSize;
		
        boolean isLandscape = width > height;
        if (isLandscape) { // landscape
        	// The ratio cancels out: frameWidth is about height × 1700 / 1440. On a 2960 px-wide
        	// screen with height 1080, frameWidth is round(1700 × 0.75) = 1275 and frameHeight is
        	// about 717.
        	float ratio = 2960f / metrics.widthPixels;
        	float anchorHeight = 1440f / ratio;
        	float frameWidth = Math.round((1700f / ratio) * (height / anchorHeight));	// layout을 감싸고 있는 frame width 기준값
        	float frameHeight = frameWidth * 0.5624f;									// layout을 감싸고 있는 frame height 기준값
        	imgWidth = frameWidth * 1.075f;     		// 메인 이미지 width
        	imgHeight = imgWidth * 0.5624f;  			// 메인 이미지 height
        	lineHeight = height * 0.08f;
        	headerPadding = (width - imgWidth) / 2f;		// img 좌측 여백 width
            btnWidth = frameWidth * 0.25f;	// 버튼 width
            btnHeight = btnWidth * 0.35f;	// 버튼 height
            // Places the button's right edge just inside the frame's right edge. With width 2960,
            // (2960 − 1275) / 2 + 318.75 × 0.035 ≈ 853 px.
            btnRightMargin = (width - frameWidth) / 2f + btnWidth * 0.035f;
            // Centers the button vertically within the lower half of the band below the frame.
            btnBottomMargin = (height - frameHeight) / 2f / 2f - btnHeight / 2f;
            adWidth = frameWidth - btnWidth;
            adTop = 0f;
            iconSize = height * 0.07f;
            lineWidth = imgWidth;
            adHeight = btnHeight;
        } else { // portrait
        	// The ratio cancels here too: frameHeight is about width × 1712 / 1440. A width of
        	// 1080 gives 1284, and frameWidth is about 856.
        	float ratio = 2960f / metrics.heightPixels;
        	float anchorWidth = 1440f / ratio;
        	float frameHeight = Math.round((1712f / ratio) * (width / anchorWidth));
        	float frameWidth = frameHeight * 0.6667f;
        	float statusBarHeight = Utils.getStatusBarHeight(mContext, true);
            // The status bar is subtracted before halving twice. Height 2220 with a 72 px bar
            // gives (2220 − 1356) / 4 = 216 px.
            lineHeight = (height - (frameHeight + statusBarHeight)) / 2f / 2f;       // 상단 여백 height
            headerPadding = (width - frameWidth) / 2f;		// img 좌측 여백 width
            btnWidth = width * 0.5f;	// 버튼 width
            btnHeight = height * 0.063f;   // 버튼 height
            float sideHeight = (height - frameHeight) / 2f;
            // With height 2220, sideHeight is 468 and btnHeight is about 139.9, so the bottom
            // margin is 234 − 69.9 ≈ 164 px.
            btnBottomMargin = sideHeight / 2f - btnHeight * 0.5f;
            iconSize = width * 0.07f;
            btnRightMargin = 0f;
            adTop = sideHeight;
            adHeight = lineHeight;
            adWidth = frameWidth;
            lineWidth = width;
            imgHeight = frameHeight;
            imgWidth = frameWidth;
        }
        
        // Adding 0.5 before the cast rounds positive values to the nearest pixel, because the cast
        // truncates.
        array[0] = (int) (width + 0.5f); // width2
        // Always MATCH_PARENT; buildLayout uses it as the image area's height.
        array[1] = LayoutParams.MATCH_PARENT; // height2
        array[2] = (int) (imgWidth + 0.5f);
        array[3] = (int) (imgHeight + 0.5f);
        array[4] = (int) (lineWidth + 0.5f);
        array[5] = (int) (lineHeight + 0.5f);
        array[6] = (int) (headerPadding + 0.5f);
        array[7] = (int) (adWidth + 0.5f);
        array[8] = (int) (adHeight + 0.5f);
        array[9] = (int) (adTop + 0.5f);
        array[10] = (int) (btnWidth + 0.5f);
        array[11] = (int) (btnHeight + 0.5f);
        array[12] = (int) (btnRightMargin + 0.5f);
        array[13] = (int) (btnBottomMargin + 0.5f);
        int iconSizeInt = (int) (iconSize + 0.5f);
        array[14] = iconSizeInt; // iconWidth
        array[15] = iconSizeInt; // iconHeight
        // Slots 16 and 17 are truncated, not rounded; for example, 75.6 gives 7 and 37.
        array[16] = (int) (iconSize * 0.1f);
        array[17] = (int) (iconSize * 0.5f);
        return array;
	}
	
	public void setTitle(String paramString) {
		// View 5 is the description text in both layouts. If the view is not found, the call does
		// nothing.
		TextView textView = (TextView) this.findChildView(5);
		if (textView != null) {
			textView.setText(paramString);
		}
	}

	public void setButtonText(String paramString) {
		Button button = (Button)this.findChildView(10);
		if (button != null) {
			button.setText(paramString);
		}
	}

	public void setImages(Bitmap mainImg, Bitmap iconImg) {
		// The main bitmap goes into view 4, the full-size view, and the icon bitmap into close
		// button 3.
		ImageView imageView = (ImageView)this.findChildView(4);
		if (imageView != null) {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(mainImg);
		}

        ImageButton imageButton = (ImageButton) this.findChildView(3);
        if (imageButton != null) {
            imageButton.setBackgroundColor(0x00000000);     // 닫기 버튼 배경색
            imageButton.setScaleType(ImageView.ScaleType.FIT_XY);     // 스케일 타입
            imageButton.setImageBitmap(iconImg);
        }
        this.mainBitmap = mainImg;
        this.iconBitmap = iconImg;
	}

	@Override
	protected void onRemoved() {
		super.onRemoved();

        // The view's reference is cleared before recycling, so view 4 is not left holding a
        // recycled bitmap.
        ImageView imageView = (ImageView)this.findChildView(4);
		if (imageView != null) {
			imageView.setImageBitmap(null);
		}

        if (this.mainBitmap != null) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if (iconBitmap != null) {
            iconBitmap.recycle();
            iconBitmap = null;
        }

	}
	
}
