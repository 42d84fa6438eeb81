/*
 * Builds a full-screen ad popup: a translucent backdrop with a centered panel holding a background
 * image, a content image, an app-name line and a close button, all sized from the given
 * dimensions. Only create builds one, and it adds the full-size layout and tap absorption. On
 * dismissal, onDismissed sends the stored app's action request to the API client.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdPopupView extends AdBaseView {
	/**
	 * Set only at the end of the constructor; onDismissed reads app.appId, so a null app passed to
	 * create throws NullPointerException when the view is dismissed.
	 */
	private AppDTO app = null;
	
	@Override
	protected final void onDismissed() {
		// The callback receives both the app and this view, and the request is keyed by the app id
		// and the logicId inherited from the base view.
		MarketAppCallback callback = new MarketAppCallback(context, app, this);
		SdkContext.getInstance(context).getApiClient().requestActionOfType(context, app.appId, this.logicId, callback);
	}
	
	private AdPopupView(Context context, int width, int height, AppDTO app) {
		super(context);
		
		this.setBackgroundColor(0xa0000000);
		
		int windowWidth = width;
		int windowHeight = height;
		
		float popupW;
		float popupH;
		float imgW;
		float imgH;
		float frameW;
		float frameH;
		float btnW;
		float btnH;
		
		// all sizes are scaled from the height argument, with ratios chosen by orientation
		if (windowHeight > windowWidth) {
			// Taller than wide counts as portrait. Example with width 720 and height 1280: popup
			// 998.4 by 665.9, image 915.5 by 514.5, frame 915.5 by 596.9, button 88 square.
			popupW = windowHeight * 0.78f;
			popupH = popupW * 0.667f;
			imgW = popupW * 0.917f;
			imgH = imgW * 0.562f;
			frameW = popupW * 0.917f;
			frameH = frameW * 0.652f;
			btnW = btnH = windowHeight * 0.06875f;
		} else {
			popupW = windowHeight * 0.934f;
			popupH = popupW * 1.5f;
			imgW = popupW * 0.875f;
			imgH = imgW * 1.501f;
			frameW = popupW * 0.875f;
			frameH = frameW * 1.643f;
			btnW = btnH = windowHeight * 0.111f;
		}
		
		// Adding 0.5 before the int cast rounds non-negative sizes to the nearest whole number, so
		// 665.9 becomes 666 and 514.5 becomes 515.
		int imgWidth = (int)(imgW + 0.5f);
		int imgHeight = (int)(imgH + 0.5f);
		int frameWidth = (int)(frameW + 0.5f);
		int frameHeight = (int)(frameH + 0.5f);
		int popupWidth = (int)(popupW + 0.5f);
		int popupHeight = (int)(popupH + 0.5f);
		int btnWidth = (int)(btnW + 0.5f);
		int btnHeight = (int)(btnH + 0.5f);
		
		RelativeLayout.LayoutParams lp;
		RelativeLayout popupFrame;
		lp = new RelativeLayout.LayoutParams(popupWidth, popupHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		popupFrame = new RelativeLayout(context);
		popupFrame.setLayoutParams(lp);
		this.addView(popupFrame);
		
			// background
			lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			ImageView bg = new ImageView(context);
			bg.setLayoutParams(lp);
			bg.setId(4);
			bg.setScaleType(ImageView.ScaleType.FIT_XY);
			popupFrame.addView(bg);
		
			// content frame
			lp = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout adFrame = new RelativeLayout(context);
			adFrame.setLayoutParams(lp);
			popupFrame.addView(adFrame);
			
				// content image
				lp = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				ImageView icon = new ImageView(context);
				icon.setLayoutParams(lp);
				icon.setId(3);
				icon.setScaleType(ImageView.ScaleType.FIT_XY);
				// Taps on the content image go to this view's own onClick, not to the absorbing
				// listener set on the outer view.
				icon.setOnClickListener(this);
				adFrame.addView(icon);

				// close button
				lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageButton closeBtn = new ImageButton(context);
				closeBtn.setLayoutParams(lp);
				closeBtn.setId(2);
				closeBtn.setBackgroundDrawable(null);
				closeBtn.setOnClickListener(new AdViewCloseListener(this));
				adFrame.addView(closeBtn);
				
				// app name.
				lp = new RelativeLayout.LayoutParams(frameWidth - btnWidth, btnHeight);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				TextView txtV = new TextView(context);
				txtV.setLayoutParams(lp);
				txtV.setId(5);
				txtV.setMaxLines(2);
				txtV.setPadding(10, 0, 10, 0);
				txtV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				txtV.setTextColor(0xffc0c0c0);
				txtV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
				adFrame.addView(txtV);
				
		this.app = app;
	}
	
	public static AdPopupView create(Context context, int width, int height, AppDTO app) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		AdPopupView popup = new AdPopupView(context, width, height, app);
		popup.setLayoutParams(lp);
		// Makes the backdrop consume taps so that views underneath the popup don't react to them.
		popup.setOnClickListener(new ClickAbsorbingListener());
		popup.setId(99);
		return popup;	
	}
}
