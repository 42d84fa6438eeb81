/*
 * Builds the interstitial popup as a tree of child views with fixed ids, then fills them with
 * bitmaps. imgSize picks a flat, large-image, tablet or regular style, and computeSizes turns the
 * screen size and imgSize into a table of pixel sizes. buildLayout uses that table to place the
 * content area (1), main image (2), close button (3), overlay or contents image (4), tablet bands
 * (9, 10) and background fills (16, 17). The setters and getters reach those views by id, and
 * resetImage clears and recycles what they set.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.TnkStyle;

/**
 * Interstitial 팝업 View
 *
 */
public abstract class InterstitialLayout extends InterstitialItemView {
	/**
	 * Set once in buildLayout from imgSize; at most one of the three flags is true, and the image
	 * setters read them afterwards.
	 */
	private boolean isFlat = false;
	private boolean isLargeImage = false;
	private boolean isTablet = false;
	private Bitmap adBitmap = null;
	private Bitmap buttonBitmap = null;
    
	/**
	 * 생성자
	 * @param context Context
	 * @param width 화면 넓이
	 * @param height 화면 높이
	 * @param imgSize 이미지 사이즈
	 */
    InterstitialLayout(final Context context, int width, int height, int imgSize) {
		super(context);
		buildLayout(context, width, height, imgSize);
    }
    /**
     * 상단 View 추가 메소드
     * @param view 광고의 상단에 표시 할  View
     */
    public void setTopView(View view) {
		// Id 9 exists only for tablet popups with a positive band height; only the first view
		// given is kept until resetImage empties the band.
		RelativeLayout topLayout = (RelativeLayout)getChildView(9);
		if (view != null && topLayout != null) {
			if (topLayout.getChildCount() < 1) {
				topLayout.addView(view);
			}
		}
	}
	/**
	 * 하단 View 추가 메소드
	 * @param view 광고의 하단에 표시 할  View
	 */
	public void setBottomView(View view) {
		RelativeLayout bottomLayout = (RelativeLayout)getChildView(10);
		if (view != null && bottomLayout != null) {
			if (bottomLayout.getChildCount() < 1) {
				bottomLayout.addView(view);
			}
		}
	}
    /**
     * 이미지를 설정하는 메소드
     * @param adImage 메인 이미지 bitmap
     * @param btImage button img bitmap
     */
    public void setImages(final Bitmap adImage, final Bitmap btImage) {
    	ImageView adImageView = (ImageView)getChildView(4);
    	if (adImageView != null) {
    		adImageView.setImageBitmap(adImage);
			// Large-image popups keep the overlay's laid-out width and derive its height from the
			// bitmap's aspect ratio: a 600x300 bitmap in a 540-pixel-wide view gets height 270.
			// adImage must be non-null on this path.
			if (isLargeImage) {
				float imageRatioHW = adImage.getHeight()/(float)adImage.getWidth();
				int adjustImageHeight = (int)(adImageView.getLayoutParams().width*imageRatioHW);
				adImageView.getLayoutParams().height = adjustImageHeight;
			}
    	}
    	ImageButton adButton = (ImageButton)getChildView(3);
    	if (adButton != null) {
    		adButton.setBackgroundColor(Color.TRANSPARENT);
        	adButton.setImageBitmap(btImage);
        	adButton.setScaleType(ScaleType.FIT_XY);
    	}
		// Kept so resetImage can recycle both bitmaps later.
		adBitmap = adImage;
		buttonBitmap = btImage;
	}
	/**
	 * 광고팝업의 영역 Layout을 반환한다.
	 * @return 팝업 영역 Layout
	 */
	public RelativeLayout getGuideLayout() {
		return (RelativeLayout)getChildView(1);
	}
	/**
	 * 광고이미지 View를 반환한다. getGuideLayout()의 중앙에 위치한다.
	 * @return 광고이미지 View
	 */
	public ImageView getAdImageView() {
		return (ImageView)getChildView(2);
	}
	/**
	 * 광고이미지 상단 여백을 채우는 배경색 layout을 반환한다.
	 * @return 상단 여백을 채우는 배경색 layout
	 */
	public RelativeLayout getUpperBgLayout() {
		// Ids 16 and 17 are added only for flat or large-image popups under a non-dark theme.
		return (RelativeLayout)getChildView(16);
	}
	/**
	 * 광고이미지 하단 여백을 채우는 배경색 layout을 반환한다.
	 * @return 하단 여백을 채우는 배경색 layout
	 */
	public RelativeLayout getLowerBgLayout() {
		return (RelativeLayout)getChildView(17);
	}
	/**
	 * 이미지를 팝업창에 설정한다.
	 * @param image 이미지
	 */
	@Override
	public void setAdImage(Bitmap image) {
		super.setAdImage(image);
		// 전면형, large 이미지형의 경우에는 이미지 비율에 맞춰 팝업창의 크기를 조절한다
		if (isFlat || isLargeImage) {
			// The height follows the bitmap ratio as in setImages, and the fills above and below
			// take whatever space is left.
			ImageView ivAdImage = (ImageView)getChildView(2);
			if (ivAdImage!=null) {
				float imageRatioHW = image.getHeight()/(float)image.getWidth();
				int adjustImageHeight = (int)(ivAdImage.getLayoutParams().width*imageRatioHW);
				ivAdImage.getLayoutParams().height = adjustImageHeight;	
			}
			
			ViewGroup bgLayout1 = (ViewGroup)getChildView(16);
			if (bgLayout1!=null) {
				// The upper and lower fills are coloured from the same bitmap, differing only in
				// the second argument, 0 or 1.
				bgLayout1.setBackgroundColor(AdUtils.getDominantColor(image, 0, 10));
			}
			ViewGroup bgLayout2 = (ViewGroup)getChildView(17);
			if (bgLayout2!=null) {
				bgLayout2.setBackgroundColor(AdUtils.getDominantColor(image, 1, 10));
			}	
		}
	}	
	/**
	 * 이미지 관련 자원를 회수한다
	 */
	@Override
	protected void resetImage() {
		// The parent clears and recycles the main image first. This then does the same for the
		// overlay and close-button bitmaps and empties the tablet bands, so setTopView and
		// setBottomView accept a view again.
		super.resetImage();
		ImageView adImageView = (ImageView)getChildView(4);
    	if (adImageView != null) adImageView.setImageBitmap(null);
    	if (adBitmap != null) {
    		adBitmap.recycle();
    		adBitmap = null;
    	}
    	
    	ImageButton adButton = (ImageButton)getChildView(3);
    	if (adButton != null) adButton.setImageBitmap(null);
    	if (buttonBitmap != null) {
    		buttonBitmap.recycle();
    		buttonBitmap = null;
    	}
		
    	RelativeLayout topLayout = (RelativeLayout)getChildView(9);
		if (topLayout != null) topLayout.removeAllViews();
		RelativeLayout bottomLayout = (RelativeLayout)getChildView(10);
		if (bottomLayout != null) bottomLayout.removeAllViews();
	}		
	/**
	 * 이미지의 사이즈를 포함해서 팝업창을 구축한다.
	 * @param context Context
	 * @param width 화면 넓이
	 * @param height 화면 높이
	 * @param imgSize 전면형인지 타블릿인지 판정하기 위한 이미지 사이즈
	 */
    protected void buildLayout(final Context context, int width, int height, int imgSize) {
    	// Semi-transparent black behind the popup; tablet popups may replace it with the styled
    	// background colour below.
    	this.setBackgroundColor(0xD0000000);
    	/*
    	 * Main frame, Popup Container window
    	 */
    	int mainImgWidth, mainImgHeight, contentsWidth, contentsHeight;
    	// 광고이미지 모양(전면형, large 이미지형, 타블릿형 판정)
		if (imgSize == 0) {
			// imgSize 0 selects flat, 2048 or more selects large image, and 1200 to 2047 selects
			// tablet. Any other value gives the regular layout, where computeSizes scales the
			// image by imgSize/1000.
			isFlat = true;
		} else if (imgSize >= 2048) {
			isLargeImage = true;
		} else if (imgSize >= 1200) {
			isTablet = true;
		}
	
		int marginTop = 0;	// 닫기버튼의 상단 여백
		int btnWidth, btnHeight;
		int paddingOuter = 0;	// 닫기버튼의 화면 가장자리쪽 여백
		int paddingInner = 0;	// 닫기버튼의 안쪽 여백
		int interHeight = 0;	// 타블릿형 이미지 상,하단 띠의 높이
		
		// computeSizes reads the style flags set above, so this call must come after them.
		int[] sizes = computeSizes(height, width, imgSize);
		mainImgWidth = sizes[0];
		mainImgHeight = sizes[1];
		contentsWidth = sizes[4];
		contentsHeight = sizes[5];
		btnWidth = sizes[6];
		btnHeight = sizes[7];	
		marginTop = sizes[8];	
		paddingOuter = sizes[9];
		paddingInner = sizes[10];
		interHeight = sizes[11];
		
		// main contents
		RelativeLayout.LayoutParams contentsRelParam = new RelativeLayout.LayoutParams(
				contentsWidth, contentsHeight );
		// Tablet content sits at the bottom of the popup; every other style is centred.
		if (isTablet) {
			contentsRelParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			contentsRelParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		RelativeLayout contentLayout = AdViewFactory.newRelativeLayout(context, contentsRelParam, 1);
		this.addView(contentLayout);

		// 원래 이미지(바탕 이미지)
		RelativeLayout.LayoutParams adImageParam = new RelativeLayout.LayoutParams(mainImgWidth, mainImgHeight);
		adImageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView mainImg = AdViewFactory.newImageView(context, adImageParam, 2);			
		mainImg.setScaleType(ScaleType.CENTER_CROP);
		// Clicks on the main image go to InterstitialItemView.onClick.
		mainImg.setOnClickListener(this);
		contentLayout.addView(mainImg);
		// 전면형, large 이미지형은 이미지만으로 구성
		if (isFlat || isLargeImage) {
			// 테마값에 따라 이미지 테두리 색상 설정
			if (AdUtils.isDarkTheme(context)) {
				contentLayout.setBackgroundColor(Color.BLACK);
			} else {
				// 세로이미지일 경우 여백색상을 검정색으로 변경
				if (isFlat && height > width) {
					// In a light theme, a flat popup taller than wide keeps the image's aspect
					// ratio and shows black margins.
					mainImg.setAdjustViewBounds(true);
					contentLayout.setBackgroundColor(Color.BLACK);			
				}	
				
				RelativeLayout.LayoutParams bgParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				bgParam1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// The two fills stretch from the content's top edge down to the main image and
				// from the image down to the bottom edge, so they cover the margins around it.
				bgParam1.addRule(RelativeLayout.ABOVE, 2);	
				contentLayout.addView(AdViewFactory.newRelativeLayout(context, bgParam1, 16));		

				RelativeLayout.LayoutParams bgParam2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				bgParam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bgParam2.addRule(RelativeLayout.BELOW, 2);
				contentLayout.addView(AdViewFactory.newRelativeLayout(context, bgParam2, 17));			
			}	
			
			// large 이미지형은 별도의 레이어 이미지 추가
			if (isLargeImage) {
				// Large-image imgSize packs the overlay placement. Bits 0-1 pick left, right or
				// centre, and bits 2-3 pick top, bottom or centre; the value 3 falls back to left
				// and bottom. For 3062, xt is 2 and yt is 1, giving a horizontally centred overlay
				// at the bottom.
				int xt = imgSize & 0x0003;
				int yt = (imgSize>>2) & 0x0003;
				// computeSizes derives this square size from bits 4-10 of imgSize; for 3062 those
				// bits hold 63, giving half of height.
				int layerWidth = sizes[2];
				int layerHeight = sizes[3];
				
				RelativeLayout.LayoutParams layerParam = new RelativeLayout.LayoutParams(layerWidth, layerHeight);
				if (xt == 0) {		// 좌
					layerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (xt == 1){	// 우
					layerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if (xt == 2){	// 중
					layerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else {
					layerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				if (yt == 0) {	// 상
					layerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else if (yt == 1) {	//하
					layerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} else if (yt == 2) {	//중
					layerParam.addRule(RelativeLayout.CENTER_VERTICAL);
				} else {
					layerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				ImageView flatImg = AdViewFactory.newImageView(context, layerParam, 4);			
				flatImg.setScaleType(ScaleType.FIT_XY);
				flatImg.setOnClickListener(this);
				contentLayout.addView(flatImg);
			}	

		} else {
			// 타블릿형 배경색
			if (isTablet && TnkStyle.AdInterstitial.backgroundColor != 0) {
				this.setBackgroundColor(TnkStyle.AdInterstitial.backgroundColor);
			}
			/*
			 * 원래 이미지(바탕 이미지)에 표시될 구성 이미지(광고이미지+간단광고문구)
			 */
			contentsWidth = sizes[2];
			contentsHeight = sizes[3];
			// contents image
			RelativeLayout.LayoutParams contentsImgRelParam = new RelativeLayout.LayoutParams(
					contentsWidth, contentsHeight );
			contentsImgRelParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			ImageView contentsImg = AdViewFactory.newImageView(context, contentsImgRelParam, 4);
			contentsImg.setScaleType(isTablet?ScaleType.CENTER_CROP:ScaleType.FIT_XY);
			contentLayout.addView(contentsImg);
			// band
			if (isTablet) {
				// Bands of interHeight pixels at the top and bottom hold the views passed to
				// setTopView and setBottomView; a zero or negative height adds neither band.
				if (interHeight > 0) {
					RelativeLayout.LayoutParams bandLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, interHeight);
					bandLp.addRule(RelativeLayout.ALIGN_PARENT_TOP );
					RelativeLayout band = AdViewFactory.newRelativeLayout(context, bandLp, 9);
					band.setBackgroundColor(Color.TRANSPARENT);
					contentLayout.addView(band);
					
					bandLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, interHeight);
					bandLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM );
					RelativeLayout bandBot = AdViewFactory.newRelativeLayout(context, bandLp, 10);
					bandBot.setBackgroundColor(Color.TRANSPARENT);
					contentLayout.addView(bandBot);
				} 
			}
		}

		// 닫기버튼
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				btnWidth + paddingOuter + paddingInner, 
				btnHeight + paddingOuter + paddingInner
				);
		// The outer padding goes on the sides facing the screen edges chosen by TnkStyle and the
		// inner padding on the sides facing the content, while the button's size includes both.
		int paddingTop, paddingBottom, paddingLeft, paddingRight;
		if (TnkStyle.AdInterstitial.closeButtonAlignTop) {
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paddingTop = paddingOuter;
			paddingBottom = paddingInner;
		} else {
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			paddingTop = paddingInner;
			paddingBottom = paddingOuter;
		}
		if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paddingLeft = paddingInner;
			paddingRight = paddingOuter;
		} else {
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paddingLeft = paddingOuter;
			paddingRight = paddingInner;
		}
		// Flat and large-image popups with a top-aligned button instead place it at three quarters
		// of the value AdUtils.getScreenDimension returns, plus marginTop. The button sits 9 dp
		// from the chosen side, and all padding moves below the icon.
		if ( (isFlat | isLargeImage) && TnkStyle.AdInterstitial.closeButtonAlignTop) {
			closeParam.topMargin = (int)(AdUtils.getScreenDimension(context, true)*0.75f) + marginTop;
			int margin = (int) android.util.TypedValue.applyDimension(
					android.util.TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
			if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
				closeParam.rightMargin = margin;
				closeParam.leftMargin = 0;
			} else {
				closeParam.leftMargin = margin;
				closeParam.rightMargin = 0;
			}
			paddingTop = 0;
			paddingBottom = paddingOuter + paddingInner;
			
		} 
		else
		if (marginTop > 0) {
			// Otherwise a positive marginTop becomes the top margin and, except on tablets, the
			// right margin too.
			closeParam.rightMargin = isTablet?0:marginTop;
			closeParam.topMargin = marginTop;
		}

		ImageButton closeButton = AdViewFactory.newImageButton(context, closeParam, 3);
		closeButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing resets clickState so onClick accepts clicks again.
				clickState = 0;
				removeFromParent(true);
			}
		});		
 		contentLayout.addView(closeButton);
 		
	}
    /**
     * 팝업 구성요소의 크기를 계산한다.
     * 0,1: 광고이미지, 2,3: 구성 이미지, 4,5: 팝업 영역, 6,7: 닫기버튼,
     * 8: 닫기버튼 여백, 9,10: 닫기버튼 padding, 11: 타블릿형 띠 높이
     */
    private int[] computeSizes(int height, int width, int imgSize) {
    	// Regular and tablet styles take the first branch, flat and large-image the second. Every
    	// branch fills all twelve entries, rounding each float size to the nearest pixel by adding
    	// 0.5 before truncation.
    	int[] sizes = new int[12];
    	if (!isFlat && !isLargeImage) {
    		int margin = 0;
    		float frameWidth, frameHeight;
    		float contentsWidth, contentsHeight;
    		float imageWidth, imageHeight;
    		float closeButtonWidth, closeButtonHeight;
    		if (isTablet) {
    			if (height > width) {
    				// Tablet frames take height as their width and width as their height, in both
    				// orientations.
    				frameWidth = height;
    				frameHeight = width;
    				contentsWidth = frameWidth;
    				contentsHeight = frameHeight;
    				// per and unit turn the fixed reference numbers 1320, 640 and 975 into pixel
    				// sizes in proportion to height and width.
    				float per = 1320f/height;
    				float unit = width/(640f/per);
    				float band = Math.round(975f/per*unit);
    				float bandImgWidth = band*0.562f;
    				// imgSize 1300 or more shrinks the image by 9.24%.
    				if (imgSize >= 1300) {
    					imageWidth = band - band*0.0924f;
    				} else {
    					imageWidth = band;
    				}
    				imageHeight = imageWidth*0.563f;
    				closeButtonWidth = height*0.046f*1.2f;
    				closeButtonHeight = closeButtonWidth;
    				// The band height is half of the frame height left over by the image, less
    				// three units.
    				sizes[11] = (int)((frameHeight-imageHeight)/2.0f-3.0f*unit);
    			} else {
    				frameWidth = height;
    				frameHeight = width;
    				contentsWidth = frameWidth;
    				contentsHeight = frameHeight;
    				float per = 1320f/width;
    				float unit = height/(640f/per);
    				float rate = 856f;
    				float prop = 0.666f;
    				if (imgSize >= 1300) {
    					rate = 776f;
    					prop = 0.668f;
    				}
    				// The low two bits of imgSize pick one of three rate and prop pairs, with 3
    				// using the default pair; an imgSize of 1300 or more picks the smaller rate of
    				// each pair.
    				switch (imgSize&0x03) {
    					case 1:
    						rate = 962f;
    						prop = 0.593f;
    						if (imgSize >= 1300) {
    							rate = 872f;
    							prop = 0.594f;
    						}
    						break;
    					case 2:
    						rate = 1068f;
    						prop = 0.534f;
    						if (imgSize >= 1300) {
    							rate = 968f;
    							prop = 0.535f;
    						}
    						break;
    					default:
    						break;
    				}
    				imageHeight = Math.round(rate/per*unit)*1.0015f;
    				imageWidth = imageHeight*prop;
    				closeButtonWidth = frameWidth*0.085f*1.2f;
    				closeButtonHeight = closeButtonWidth;
    				// The close-button margin is half of the band height minus a fraction of the
    				// button width, with different constants at 1300 or more.
    				margin = (int)(((frameHeight-imageHeight)/2.0f-3.0f*unit)/2.0f-closeButtonWidth/4.5f);
    				if (imgSize >= 1300) {
    					margin = (int)(((frameHeight-imageHeight)/2.0f-7.0f*unit)/2.0f-closeButtonWidth/3.5f);
    				}
    				sizes[11] = (int)((frameHeight-imageHeight)/2.0f-3.0f*unit);
    			}
    		} else {
    			// imgSize 1000 gives a scale of 1, and imgSize 800 gives an image 80% as large;
    			// only the image size uses this scale.
    			float imgScale = imgSize/1000f;
    			if (height > width) {
    				imageWidth = height*0.641f*1.1f*imgScale;
    				imageHeight = imageWidth*0.563f;
    				contentsWidth = height*0.734f*1.1f;
    				contentsHeight = contentsWidth*0.631f;
    				closeButtonWidth = height*0.046f*1.2f;
    				closeButtonHeight = closeButtonWidth;
    				frameWidth = height*0.75f*1.1f;
    				frameHeight = frameWidth*0.667f;
    			} else {
    				frameWidth = height*1.0f;
    				frameHeight = frameWidth*1.5f;
    				// If 1.5 times height exceeds width, the frame is capped at width tall and
    				// 0.6667 of that wide.
    				if (frameHeight > width) {
    					frameHeight = width*1.0f;
    					frameWidth = frameHeight*0.6667f;
    				}
    				contentsWidth = frameWidth*0.963f;
    				contentsHeight = contentsWidth*1.394f;
    				imageWidth = frameWidth*0.782f*imgScale;
    				imageHeight = imageWidth*1.501f;
    				closeButtonWidth = frameWidth*0.085f*1.2f;
    				closeButtonHeight = closeButtonWidth;
    			}
    			sizes[11] = 0;
    		}
    		// The TnkStyle scales apply after the style-specific size and before rounding.
    		closeButtonWidth *= TnkStyle.AdInterstitial.closeButtonWidthScale; 
    		closeButtonHeight *= TnkStyle.AdInterstitial.closeButtonHeightScale; 

    		sizes[0] = (int)(imageWidth+0.5f); 
    		sizes[1] = (int)(imageHeight+0.5f); 
    		sizes[2] = (int)(contentsWidth+0.5f); 
    		sizes[3] = (int)(contentsHeight+0.5f); 
    		sizes[4] = (int)(frameWidth+0.5f); 
    		sizes[5] = (int)(frameHeight+0.5f); 
    		sizes[6] = (int)(closeButtonWidth + 0.5f); 
    		sizes[7] = (int)(closeButtonHeight + 0.5f); 
    		sizes[8] = margin; 
    		sizes[9] = 0; 
    		// Inner padding is 60% of the scaled button width, and outer padding is 0.
    		sizes[10] = (int)(closeButtonWidth*0.6f);
    	} else {
    		float imageWidth, imageHeight;
    		float closeButtonWidth, closeButtonHeight;
    		if (height > width) {
    			imageWidth = height;
    			imageHeight = imageWidth*0.5625f;
    			closeButtonWidth = height*0.0516f*1.2f;
    			closeButtonHeight = closeButtonWidth;
    		} else {
    			// 다크 테마에서는 이미지 넓이를 85%로 줄인다
    			if (AdUtils.isDarkTheme(context)) {
    				imageWidth = height*0.85f;
    			} else {
    				imageWidth = height;
    			}
    			imageHeight = imageWidth*1.5f;
    			closeButtonWidth = height*0.0833f*1.2f;
    			closeButtonHeight = closeButtonWidth;
    		}
    		closeButtonWidth *= TnkStyle.AdInterstitial.closeButtonWidthScale; 
    		closeButtonHeight *= TnkStyle.AdInterstitial.closeButtonHeightScale; 

    		sizes[0] = (int)(imageWidth+0.5f); 
    		sizes[1] = (int)(imageHeight+0.5f); 
    		// Flat popups use entry 3 as half of the width left over by the image. With height
    		// 1080, width 1920 and a light theme, the image is 1080x1620, so the entry is 150.
    		if (isFlat) {
    			sizes[2] = ViewGroup.LayoutParams.MATCH_PARENT;
    			sizes[3] = (int)((width-imageHeight)*0.5f);
    		} else {
    			sizes[2] = (int)((((imgSize>>4)&0x7f) + 1.0f)*height/128f); 
    			sizes[3] = sizes[2];
    		}
    		sizes[4] = height; 
    		sizes[5] = ViewGroup.LayoutParams.MATCH_PARENT; 
    		sizes[6] = (int)(closeButtonWidth + 0.5f); 
    		sizes[7] = (int)(closeButtonHeight + 0.5f); 
    		// Continuing that example with both TnkStyle scales at 1, the button is 108 pixels,
    		// marginTop is 21, outer padding is 10 and inner padding is 53. When height exceeds
    		// width there is no top margin.
    		sizes[8] = (int)(closeButtonHeight*(height > width ? 0.f:0.2f)); 
    		sizes[9] = (int)(closeButtonWidth*0.1f); 
    		sizes[10] = (int)(closeButtonWidth*0.5f);
    		sizes[11] = 0;
    	}
    	return sizes;
	}
}
