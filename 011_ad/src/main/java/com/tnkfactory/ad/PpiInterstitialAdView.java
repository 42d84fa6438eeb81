/*
 * Builds a full-screen, dimmed interstitial that shows a featured ad image inside a framed,
 * shadowed box with a close button and a short description. inflate creates the view, makes the
 * backdrop swallow taps and gives it id 99. The constructor lays out the child views, sized by
 * getDimension from the screen width and orientation. setDescription, setAdImage and setAdFrame
 * fill those children by id after construction. A click on the ad image is sent to this view as
 * listener, and requestServerOnClick sends the featured-action request for appDTO.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PpiInterstitialAdView extends AbstractAdView {
	
	/**
	 * Fixed child ids that the setters pass to findViewById to reach the views created in init.
	 */
	private static final int ID_CLOSE_BUTTON = 2;
	private static final int ID_IMAGE_VIEW = 3;
	private static final int ID_FRAME_VIEW = 4;
	private static final int ID_DESC_TEXT = 5;
	
	private AppDTO appDTO = null;
	
	public static PpiInterstitialAdView inflate(Context context, int screenHeight, int screenWidth, AppDTO appDTO) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		
		PpiInterstitialAdView interstitialView = new PpiInterstitialAdView(context, screenHeight, screenWidth, appDTO);
		interstitialView.setLayoutParams(layoutParams);
		interstitialView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 내부 View 로 클릭 이벤트가 전파되는 것을 방지한다.
				return;
			}
		
		});
		interstitialView.setId(99);
		return interstitialView;
	}
	
	
	PpiInterstitialAdView(Context context, int screenHeight, int screenWidth, AppDTO appDTO) {
		super(context);

		init(context, screenHeight, screenWidth);
		
		this.appDTO = appDTO;
		
	}
	
	public void setDescription(String text) {
		// Each setter quietly does nothing when its child is not found instead of throwing.
		TextView desc = (TextView) findViewById(ID_DESC_TEXT);
		if(desc != null) {
			desc.setText(text);
		}
	}
	
	public void setAdImage(Bitmap bitmap) {
		ImageView iv = (ImageView) findViewById(ID_IMAGE_VIEW);
		if(iv != null) {
			iv.setImageBitmap(bitmap);
		}
	}
	
	public void setAdFrame(Bitmap bitmap){
		ImageView iv = (ImageView) findViewById(ID_FRAME_VIEW);
		if(iv != null) {
			iv.setImageBitmap(bitmap);
		}
	}
	
	private void init(Context context, int screenHeight, int screenWidth) {
		// ARGB color with alpha 0x80, a half-transparent gray that dims the screen behind the ad.
		setBackgroundColor(0x80505050);
		
		int[] dim = getDimension(screenWidth, screenHeight);
		int adImageW 	= dim[0];
		int adImageH 	= dim[1];
		int adFrameW 	= dim[2];
		int adFrameH 	= dim[3];
		int adShadowW 	= dim[4];
		int adShadowH 	= dim[5];
		int closeButtonW= dim[6];
		int closeButtonH= dim[7];
		
		
		/*
		 * 그림자.  이미지 비율이 유지되도록 하기 위해 가이드  
		 */
		RelativeLayout.LayoutParams lParamShadowLayout = new RelativeLayout.LayoutParams(adShadowW, adShadowH);
        lParamShadowLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// The shadow box uses the largest size from getDimension and is centered; every other ad
		// view sits inside it.
		RelativeLayout shadowLayout = new RelativeLayout(context);
		shadowLayout.setLayoutParams(lParamShadowLayout);
		addView(shadowLayout);
		
		
		/*
		 * 그림자 
		 */
		RelativeLayout.LayoutParams lParamAdFrame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lParamAdFrame.addRule(RelativeLayout.CENTER_IN_PARENT);
		
        // The frame bitmap from setAdFrame is stretched with FIT_XY over the whole shadow box, so
        // its shape follows getDimension rather than the bitmap.
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(lParamAdFrame);
        iv.setId(ID_FRAME_VIEW);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        shadowLayout.addView(iv);
				
		
        /*
         * 그림자 + 액자  (전면 이미지에 클릭 이벤트가 발생하도록 하기 위함이다.
         */
       RelativeLayout.LayoutParams layoutParamsFrame = new RelativeLayout.LayoutParams(adFrameW, adFrameH);
       layoutParamsFrame.addRule(RelativeLayout.CENTER_IN_PARENT);
       
       // The inner box has the frame size and is centered in the shadow box; the ad image, close
       // button and text are placed relative to it.
       RelativeLayout frameLayout = new RelativeLayout(context);
       frameLayout.setLayoutParams(layoutParamsFrame);
       shadowLayout.addView(frameLayout);

       
       /*
        * 전면 이미지
        */
       RelativeLayout.LayoutParams layoutParamsAdImage = new RelativeLayout.LayoutParams(adImageW, adImageH);
       layoutParamsAdImage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
       
       ImageView adImageView = new ImageView(context);
       adImageView.setLayoutParams(layoutParamsAdImage);
       adImageView.setId(ID_IMAGE_VIEW);
       adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
       // Only the image, not the box, gets this view as click listener, so only taps on the ad
       // picture lead to a request.
       adImageView.setOnClickListener(this);
       frameLayout.addView(adImageView);
       
       
       /*
        * 닫기 버튼	
        */
      RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(closeButtonW, closeButtonH);
      // The close button sits in the bottom-right corner of the frame box, in the strip left below
      // the top-aligned ad image.
      layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      
      ImageButton closeButton = new ImageButton(context);
      closeButton.setLayoutParams(layoutParamsButton);
      closeButton.setId(ID_CLOSE_BUTTON);
      closeButton.setBackgroundDrawable(null);
      closeButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Removes the overlay first, then tells the listener, if one is set, always passing 0.
			removeFromParent(true);
			if(listener != null) {
			    listener.onClose(0);
			}
		}
      });
      frameLayout.addView(closeButton);
      
      
      /*
       * 닫기 버튼 바로 위에 텍스트
       */	
      RelativeLayout.LayoutParams layoutParamsDesc = new RelativeLayout.LayoutParams(adFrameW - closeButtonW, closeButtonH);
      layoutParamsDesc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layoutParamsDesc.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      
      // The text is as wide as the frame minus the close button and as tall as the button, so it
      // fills the rest of the bottom strip with at most two lines.
      TextView textView = new TextView(context);
      textView.setLayoutParams(layoutParamsDesc);
      textView.setId(ID_DESC_TEXT);
      textView.setMaxLines(2);
      textView.setPadding(10, 0, 10, 0);
      textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      textView.setTextColor(0xFFC0C0C0);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
      frameLayout.addView(textView);     
	}
	
	@Override
	protected void requestServerOnClick() {
		// Sends the featured-action request with appDTO.appId and featuredLogicId;
		// ActionServiceCallback handles the result.
		ServiceCallback cb = new ActionServiceCallback(context, appDTO);
        ServiceTask serviceTask = TnkCore.getInstance(context).serviceTask();
        serviceTask.requestActionFeatured(context, appDTO.appId, featuredLogicId, cb);
	}
	
	private int[] getDimension(int width, int height) {
		int[] r = new int[8];
		float adImageW, adImageH, adFrameW, adFrameH, adShadowW, adShadowH, closeW, closeH;
		
		// Landscape is chosen only when width exceeds height, so a square screen uses the portrait
		// ratios; heights come from the unrounded widths. For 1280x720: image 968x496, frame
		// 968x584, shadow 1056x704, close 88, so the 88-pixel strip under the image matches the
		// button height.
		if(width > height) {
			adImageW 	 = 0.756f * width;
			adImageH 	 = adImageW * 0.513f;
			adFrameW 	 = 0.756f * width;
			adFrameH 	 = adFrameW * 0.6034f;
			adShadowW 	 = 0.825f * width;
			adShadowH 	 = adShadowW * 0.667f;
			closeW  	 = 0.06875f * width;
			closeH 	 	 = closeW;
		} else {
			// Portrait example, 720x1280: image 560x817, frame 560x896, shadow 640x960, close
			// button 80x80.
			adImageW 	 = 0.778f * width;
			adImageH 	 = adImageW * 1.459f;
			adFrameW 	 = 0.778f * width;
			adFrameH 	 = adFrameW * 1.6f;
			adShadowW	 = 0.889f * width;
			adShadowH 	 = adShadowW * 1.5f;
			closeW  	 = 0.111f * width;
			closeH 		 = closeW;
		}
		
		// Adding 0.5 before the int cast rounds each non-negative size to the nearest pixel, so
		// 817.27 becomes 817.
		r[0] = (int)(adImageW + 0.5f);
		r[1] = (int)(adImageH + 0.5f);
		r[2] = (int)(adFrameW + 0.5f);
		r[3] = (int)(adFrameH + 0.5f);
		r[4] = (int)(adShadowW + 0.5f);
		r[5] = (int)(adShadowH + 0.5f);
		r[6] = (int)(closeW + 0.5f);
		r[7] = (int)(closeH + 0.5f);
		
		return r;
	}
}
