/*
 * Base for the ad layouts. It keeps the creating context, shows at most one progress dialog at a
 * time, and can add a logo button in the bottom-left corner. The logo bitmap is decoded from
 * embedded bytes once, when the class loads, and is shared by every instance. LayoutClickListener
 * reads logoButton back when the logo is clicked.
 */
package com.tnkfactory.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public abstract class AdBaseLayout extends RelativeLayout {
	
	protected Context context = null;

	protected ProgressDialog progressDialog = null;

	private static final Bitmap logoBitmap = BitmapFactory.decodeByteArray(ResourceBytes.logoImage, 0, ResourceBytes.logoImage.length);
	
	ImageButton logoButton = null;
	
	public AdBaseLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	public abstract void removeFromParent();
	public abstract AdBaseLayout parentLayout();
	
	protected final void showProgress(Context context) {
		// This guard stops repeated calls from stacking dialogs. hideProgress clears the field, so
		// the next call creates a new dialog.
		if (progressDialog == null) {
			progressDialog = AdUtils.showProgressDialog(context);
		}
	}
	protected final void hideProgress() {
		AdUtils.dismissDialog(progressDialog);
		progressDialog = null;
	}
	
	protected final void addLogoButton(int width, int height) {
		if (!TnkStyle.AdInterstitial.showTnkLogo) {
			return;
		}
        logoButton = new ImageButton(context);
        // Wide sizes take 5.16% of the width and tall ones 8.33%. For example, width 1080 and
        // height 1920 give 89.96 by 40.48, which is 89x40 after the int casts.
        float lbWidth = width > height ? width * 0.0516f : width * 0.0833f;
        float lbHeight = lbWidth * 0.45f;
        LayoutParams logoButtonParams = new LayoutParams((int) lbWidth, (int) lbHeight);
        logoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The negative margin of half the width pushes the left half off screen until the first
        // click resets the params.
        logoButtonParams.leftMargin = (int) (lbWidth * -0.5);
        logoButton.setLayoutParams(logoButtonParams);
        AdUtils.setBackground(logoButton, new BitmapDrawable(getContext().getResources(), logoBitmap));
        logoButton.setOnClickListener(new LayoutClickListener(this));
        addView(logoButton);
	}

}
