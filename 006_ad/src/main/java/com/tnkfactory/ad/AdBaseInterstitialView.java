/*
 * Builds a dimmed, full-screen interstitial ad whose layout is computed once in the constructor
 * from the screen size and a type value. Type 0 gives a compact layout aligned to the bottom, with
 * a colored strip above and below the content; any other value gives a centered canvas with a
 * frame image drawn over scaled content. All sizes go into one eleven-slot array and then into
 * views that later calls find by id: content 2, close button 3, frame 4, strips 16 and 17.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

/**
 * 전면 광고 View 를 정의하는 추상 클래스
 */
public abstract class AdBaseInterstitialView extends AdBannerView {

	/**
	 * Kept only so onClosed can detach and recycle them; setImages sets both together.
	 */
	private Bitmap contentBitmap = null;
	private Bitmap closeBitmap = null;
	/**
	 * True only for type 0; selects bottom alignment and the two strips, and leaves out the frame
	 * view.
	 */
	private boolean compact = false;

	/**
	 * AdBaseInterstitialView 객체를 생성한다.
	 * 
	 * @param context Context
	 * @param width 화면 너비
	 * @param height 화면 높이
	 * @param type 0 이면 하단 정렬형, 그 외에는 1000 분율의 콘텐츠 크기 비율
	 */
	AdBaseInterstitialView(Context context, int width, int height, int type) {
		super(context);
		
		// Black at alpha 0xA0 (160 of 255), so the screen behind shows through dimmed.
		setBackgroundColor(0xA0000000);

		if (type == 0) {
			compact = true;
		}
		
		// Slots: 0-1 content size, 2-3 frame size, 4-5 canvas size, 6-7 close size, 8 close
		// margin, 9 top padding, 10 left padding; in the compact layout slot 3 holds the strip
		// height instead.
		int[] size = null;
		
		if (type == 0) {
			float contentW, contentH;
			float closeW, closeH;
			// Compact sizes come from height alone, and the canvas takes height as its width and
			// width as its height; e.g. width 1920, height 1080 gives content 1080x1620 and a
			// close side of about 108 before the style scale.
			if (height > width) {
				contentW = height;
				contentH = height * 0.5625f;
				closeW = height * 0.0516f * 1.2f;
				closeH = closeW;
			} else {
				contentW = height;
				contentH = height * 1.5f;
				closeW = height * 0.0833f * 1.2f;
				closeH = closeW;
			}

			closeW *= TnkStyle.AdInterstitial.closeButtonWidthScale;
			closeH *= TnkStyle.AdInterstitial.closeButtonHeightScale;

			// Adding 0.5 before the int cast rounds to the nearest pixel; slot 2 stays -1 because
			// no frame is built, and slot 3 is filled next.
			size = new int[] {
				(int)(contentW + 0.5f),
				(int)(contentH + 0.5f),
				-1,
				-1,
				height,
				width,
				(int)(closeW + 0.5f),
				(int)(closeH + 0.5f),
				0,
				(int)(closeW * 0.1f),
				(int)(closeW * 0.5f),
			};
			// Each strip is half of the width left over by the content height; with 1920 and 1620
			// each strip is 150.
			size[3] = (int)((width - contentH) * 0.5f);
		} else {
			float contentW, contentH;
			float frameW, frameH;
			float closeW, closeH;
			float canvasW, canvasH;

			// contentScale scales only the content image, e.g. type 1000 gives full size and 500 gives half.
			float contentScale = type / 1000.f;
			// For example, height 1920, width 1080 and type 1000 give content about 1354x762,
			// frame 1550x978, close 106 and canvas 1584x1057.
			if (height > width) {
				contentW = height * 0.641f * 1.10f * contentScale;
				contentH = contentW * 0.563f;
				frameW = height * 0.734f * 1.10f;
				frameH = frameW * 0.631f;
				closeW = height * 0.046f * 1.20f;
				closeH = closeW;
				canvasW = height * 0.750f * 1.10f;
				canvasH = canvasW * 0.667f;
			} else {
				canvasW = height * 1.0f;
				canvasH = canvasW * 1.5f;
				
				// 화면 너비를 넘으면 너비 기준으로 다시 맞춘다
				if (canvasH > width) {
					canvasH = width * 1.0f;
					canvasW = canvasH * 0.6667f;
				}
				
				// Frame and content derive from canvasW, so they shrink with the canvas when it is
				// refit to the width.
				frameW = canvasW * 0.963f;
				frameH = frameW * 1.394f;
				
				contentW = canvasW * 0.782f * contentScale;
				contentH = contentW * 1.501f;

				closeW = canvasW * 0.085f * 1.20f;
				closeH = closeW;
			}
			
			closeW *= TnkStyle.AdInterstitial.closeButtonWidthScale;
			closeH *= TnkStyle.AdInterstitial.closeButtonHeightScale;

			// Slots 8 and 9 are 0, so the close button gets no margin and no top padding, only a
			// left padding of 0.6 of its width.
			size = new int[] {
				(int)(contentW + 0.5f),
				(int)(contentH + 0.5f),
				(int)(frameW + 0.5f),
				(int)(frameH + 0.5f),
				(int)(canvasW + 0.5f),
				(int)(canvasH + 0.5f),
				(int)(closeW + 0.5f),
				(int)(closeH + 0.5f),
				0,
				0,
				(int)(closeW * 0.6f),
			};
		}

		int contentW = size[0];
		int contentH = size[1];
		int adCanvasW = size[4];
		int adCanvasH = size[5];
		int closeW = size[6];
		int closeH = size[7];
		int marginTop = size[8];
		int paddingTop = size[9];
		int paddingLeft = size[10];
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adCanvasW, adCanvasH);
		if (compact) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(params);
		layout.setId(1);
		addView(layout);
		
		// Two full-width strips, one at the canvas top and one at its bottom, each as tall as slot
		// 3; setImage colors them.
		if (compact) {
			int backgroundH = size[3];
			RelativeLayout.LayoutParams paramsBackground = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, backgroundH);
			paramsBackground.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
			RelativeLayout strip = new RelativeLayout(context);
			strip.setLayoutParams(paramsBackground);
			strip.setId(16);
			layout.addView(strip);
			
			paramsBackground = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, backgroundH);
			paramsBackground.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
			strip = new RelativeLayout(context);
			strip.setLayoutParams(paramsBackground);
			strip.setId(17);
			layout.addView(strip);
		}
		
		params = new RelativeLayout.LayoutParams(contentW, contentH);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(params);
		imageView.setId(2);
		// CENTER_CROP fills the centered box and crops what overflows; clicks go to this view.
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setOnClickListener(this);
		layout.addView(imageView);
		
		// Added after the content, so the frame draws on top of it.
		if (!compact) {
			int frameW = size[2];
			int frameH = size[3];
			
			params = new RelativeLayout.LayoutParams(frameW, frameH);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			imageView = new ImageView(context);
			imageView.setLayoutParams(params);
			imageView.setId(4);
			imageView.setScaleType(ScaleType.FIT_XY);
			layout.addView(imageView);
		}
		
		// The button box grows by both paddings so the image area keeps closeW x closeH; the swaps
		// below put the smaller padding on the edges the button is aligned to, e.g. compact
		// top-right gets 0.1 of the close width on top and right and 0.5 on left and bottom.
		int padding = paddingLeft + paddingTop;
		RelativeLayout.LayoutParams paramsCloseButton = new RelativeLayout.LayoutParams(closeW + padding, closeH + padding);
		int paddingRight = paddingTop;
		int paddingBottom = paddingLeft;
		
		if (TnkStyle.AdInterstitial.closeButtonAlignTop) {
			paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			int top = paddingTop;
			paddingTop = paddingBottom;
			paddingBottom = top;
		}
		if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
			paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			int right = paddingRight;
			paddingRight = paddingLeft;
			paddingLeft = right;
		}
		if (marginTop > 0) { // margin 형태
			paramsCloseButton.rightMargin = marginTop;
			paramsCloseButton.topMargin = marginTop;
		}

		ImageButton ibClose = new ImageButton(context);
		ibClose.setLayoutParams(paramsCloseButton);
		ibClose.setId(3);
		ibClose.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		ibClose.setOnClickListener(new AdCloseClickListener(this));
		layout.addView(ibClose);
	}
	
	/**
	 * 이미지를 설정한다.
	 * 
	 * @param bmpContent Bitmap 타입의 프레임 이미지
	 * @param bmpClose Bitmap 타입의 close 이미지
	 */
	public final void setImages(Bitmap bmpContent, Bitmap bmpClose) {
		// frame image
		ImageView iv = (ImageView)findViewById(4);
		// Null in the compact layout, which has no frame view; the bitmap is still kept below for
		// recycling.
		if (iv != null) {
			iv.setImageBitmap(bmpContent);
		}
		// close button
		ImageButton ib = (ImageButton)findViewById(3);
		if (ib != null) {
			ib.setBackgroundColor(Color.TRANSPARENT);
			ib.setImageBitmap(bmpClose);
			ib.setScaleType(ScaleType.FIT_XY);
		}
		
		contentBitmap = bmpContent;
		closeBitmap = bmpClose;
	}

	/**
	 * 이미지를 설정하고, 하단 정렬형이면 위아래 배경색을 이미지에 맞춘다.
	 * 
	 * @see com.tnkfactory.ad.AdBannerView#setImage(android.graphics.Bitmap)
	 */
	@Override
	public final void setImage(Bitmap bmp) {
		super.setImage(bmp);
		
		if (compact) {
			ViewGroup vg = (ViewGroup)findViewById(16);
			// Stops if a strip is missing; edge index 0 colors the top strip and 1 the bottom one.
			if (vg == null)	return;
			vg.setBackgroundColor(AppLauncher.getEdgeColor(bmp, 0));
			vg = (ViewGroup)findViewById(17);
			if (vg == null)	return;
			vg.setBackgroundColor(AppLauncher.getEdgeColor(bmp, 1));
		}
	}
	
	@Override
	protected final void onClosed() {
		super.onClosed();
		
		// Each bitmap is removed from its view before it is recycled, since drawing a recycled
		// bitmap fails; nulling the field makes a repeated call skip it.
		ImageView iv = (ImageView)findViewById(4);
		if (iv != null) {
			iv.setImageBitmap(null);
		}
		if (contentBitmap != null) {
			contentBitmap.recycle();
			contentBitmap = null;
		}
		ImageButton ib = (ImageButton)findViewById(3);
		if (ib != null) {
			ib.setImageBitmap(null);
		}
		if (closeBitmap != null) {
			closeBitmap.recycle();
			closeBitmap = null;
		}
	}
}
