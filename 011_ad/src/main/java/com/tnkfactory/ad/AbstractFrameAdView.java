/*
 * Builds a full-screen overlay with a half-transparent grey background. A centred guide layout
 * inside it holds three children: the ad image, a frame image drawn over it, and a close button at
 * the top-right corner. Sizes come from getDimension, which branches on orientation and scales
 * only the ad image by the margin argument. A tap on the image goes to the inherited onClick,
 * which reports onClose(1) and calls requestServerOnClick. The close button reports onClose(0).
 * The bitmaps are supplied after construction through setAdImage and setAdFrame, which look up the
 * children by id.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Frame Type Ad 화면 레이아웃 처리 (안드로이드)
 */
public abstract class AbstractFrameAdView extends AbstractAdView {

	/**
	 * These ids are set on children of guideLayout, and findViewById searches descendants, so the
	 * setters can reach them.
	 */
	private final static int ID_CLOSE_BUTTON = 2;
	private final static int ID_IMAGE_VIEW = 3;
	private final static int ID_FRAME_VIEW = 4;

	/**
	 * The height comes before the width here, while getDimension takes the width first; init
	 * reorders them when it passes them on.
	 */
	AbstractFrameAdView( Context context, int screenHeight, int screenWidth, int marginPercent ) {
		super( context );
		init( context, screenHeight, screenWidth, marginPercent );
	}

	// AD 이미지 설정
	public void setAdImage( Bitmap adImage ) {
		ImageView imageView = (ImageView) findViewById( ID_IMAGE_VIEW );
		if( imageView != null ) {
			imageView.setImageBitmap( adImage );
		}
	}

	// 프랜지 이미지 설정
	public void setAdFrame( Bitmap frameImage, Bitmap closeButtonImage ) {
		ImageView frameView = (ImageView) findViewById( ID_FRAME_VIEW );
		if( frameView != null ) {
			frameView.setImageBitmap( frameImage );
		}

		ImageButton closeButton = (ImageButton) findViewById( ID_CLOSE_BUTTON );
		if( closeButton != null ) {
			// The close image is used as the button background, so it stretches to the button's
			// fixed square size.
			closeButton.setBackgroundDrawable( new BitmapDrawable( closeButtonImage ) );
		}
	}

	protected void init( Context context, int screenHeight, int screenWidth, int marginPercent ) {
		// AD 상세화면 설정
		setBackgroundColor( 0x80505050 );

		// Order of the returned array: image w,h; frame w,h; guide w,h; close button w,h.
		int[] sizes = getDimension( screenWidth, screenHeight, marginPercent );

		int adImageWidth = sizes[0];
		int adImageHeight = sizes[1];
		int adFrameWidth = sizes[2];
		int adFrameHeight = sizes[3];
		int adGuideWidth = sizes[4];
		int adGuideHeight = sizes[5];
		int closeButtonWidth = sizes[6];
		int closeButtonHeight = sizes[7];

		// AD 이미지, 프랜지, 닫기버튼을 담는 가이드 레이아웃
		RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams( adGuideWidth, adGuideHeight );
		guideParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		RelativeLayout guideLayout = new RelativeLayout( context );
		guideLayout.setLayoutParams( guideParams );
		addView( guideLayout );

		// AD 이미지
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams( adImageWidth, adImageHeight );
		imageParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		ImageView imageView = new ImageView( context );
		imageView.setLayoutParams( imageParams );
		imageView.setId( ID_IMAGE_VIEW );
		imageView.setScaleType( ImageView.ScaleType.FIT_XY );
		imageView.setOnClickListener( this );
		guideLayout.addView( imageView );

		// AD 프랜지
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams( adFrameWidth, adFrameHeight );
		frameParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		ImageView frameView = new ImageView( context );
		frameView.setLayoutParams( frameParams );
		frameView.setId( ID_FRAME_VIEW );
		// The frame is added after the image, so it draws on top of it and transparent areas in
		// the frame show the ad through.
		frameView.setScaleType( ImageView.ScaleType.FIT_XY );
		guideLayout.addView( frameView );

		// AD 닫기 버튼 (X)
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams( closeButtonWidth, closeButtonHeight );
		// The button is pinned to the top-right of the guide layout, not of the frame, because the
		// guide is larger than the frame in both orientations.
		closeButtonParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
		closeButtonParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		ImageButton closeButton = new ImageButton( context );
		closeButton.setLayoutParams( closeButtonParams );
		closeButton.setId( ID_CLOSE_BUTTON );
		closeButton.setOnClickListener( new OnClickListener() {
			public void onClick( View view ) {
				// The button reports onClose(0), the same code as the back key, so the listener
				// can tell it apart from an image click, which reports onClose(1).
				removeFromParent( true );
				if( listener != null ) {
					listener.onClose( 0 );
				}
			}
		} );
		// Added last, so it sits above the frame and receives touches first.
		guideLayout.addView( closeButton );
	}

	private int[] getDimension( int screenWidth, int screenHeight, int marginPercent ) {
		int[] sizes = new int[8];
		// marginPercent is read per thousand: 1000 gives a factor of 1.0 and 900 shrinks only the
		// ad image to 90%.
		float xMarginPercent = (float) marginPercent / 1000.0f;
		float width = 0, height = 0, frameWidth = 0, frameHeight = 0, imageWidth = 0, imageHeight = 0, close = 0;
		if( screenWidth > screenHeight ) { // landscape

			imageWidth = screenWidth * 0.64f * 1.1f * xMarginPercent; // AD 이미지
			imageHeight = imageWidth * 0.513f;
			frameWidth = screenWidth * 0.734f * 1.1f; // AD 프랜지
			frameHeight = frameWidth * 0.588f;
			// width is used briefly for the close button size, copied to close, then reused for
			// the guide layout.
			width = screenWidth * 0.0516f; // 닫기버튼
			close = width;
			width = screenWidth * 0.75f * 1.1f; // GuideLayout
			height = width * 0.667f;
		} else { // portrait

			// Portrait example with screenWidth=720 and marginPercent=1000: image 500x729, frame
			// 616x859, close 60x60, guide 640x960.
			imageWidth = screenWidth * 0.694f * xMarginPercent; // AD 이미지
			imageHeight = imageWidth * 1.458f;
			frameWidth = screenWidth * 0.856f; // AD 프랜지
			frameHeight = frameWidth * 1.394f;
			width = screenWidth * 0.0833f; // 닫기버튼
			close = width;
			width = screenWidth * 0.889f; // GuideLayout
			height = width * 1.5f;
		}
		// Adding 0.5 before the int cast rounds these non-negative sizes to the nearest pixel.
		sizes[0] = (int) (imageWidth + 0.5f);
		sizes[1] = (int) (imageHeight + 0.5f);
		sizes[2] = (int) (frameWidth + 0.5f);
		sizes[3] = (int) (frameHeight + 0.5f);
		sizes[4] = (int) (width + 0.5f);
		sizes[5] = (int) (height + 0.5f);
		// The close button is square; the same value is used for width and height.
		sizes[6] = (int) (close + 0.5f);
		sizes[7] = (int) (close + 0.5f);
		return sizes;
	}
}
