/*
 * Abstract RelativeLayout for ad views: subclasses supply parent lookup and self-removal, while
 * the base keeps the creating Context, holds at most one loading dialog at a time and can overlay
 * a clickable logo watermark sized from an image.
 */
package com.tnkfactory.ad.rwd;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TnkStyle;

public abstract class AdLayout extends RelativeLayout {

	public interface OnCompleteListener {
		void onComplete();

		void onFailure();
	}

	protected Context context = null;
	protected Dialog loadingDialog = null;

	
	public AdLayout(Context context) {
		super(context);
		this.context = context;
	}


	public abstract AdLayout parentLayout();

	
	public abstract void removeFromParent();
	
	
	/**
	 * Creates the dialog only while none is held, so repeated calls reuse the first one until
	 * dismissLoadingDialog releases it.
	 */
	protected void showLoadingDialog(Context context) {
		if (loadingDialog == null) {
			loadingDialog = AdUtils.createLoadingDialog(context);
		}
	}

	
	protected void dismissLoadingDialog() {
		AdUtils.dismissDialog(loadingDialog);
		
		// Clearing the reference lets the next showLoadingDialog build a fresh dialog.
		loadingDialog = null;
	}

	
	protected View getChildView(int id) {
		return findViewById(id);
	}
	
	
	protected void addLogoWatermark(int imageWidth, int imageHeight) {
		if (!TnkStyle.AdInterstitial.showTnkLogo) {
			return;
		}
		
		int[] size = AdUtils.getScaledSize(imageWidth, imageHeight);
		// The watermark is 1.4 times the scaled size, truncated to int: a scaled 100x40 gives
		// 140x56, placed at the bottom-left corner.
		int wmWidth = (int)(size[0] * 1.4f);
		int wmHeight = (int)(size[1] * 1.4f);

		LayoutParams layoutParams = new LayoutParams(wmWidth, wmHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		ImageButton imageView = new ImageButton(context);
		imageView.setLayoutParams(layoutParams);
		imageView.setBackgroundResource(R.drawable.com_tnk_logo_watermark);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdUtils.openTnkSite(context);
			}
		});
		
		addView(imageView);
	}
}
