/*
 * Builds a full-screen, half-transparent overlay with a centred white card that holds a tutorial
 * image and a close button, and adds it straight to the activity's window through WindowManager.
 * The layout is built once, in the constructor; show() then adds the view and marks a dialog as
 * showing in ClickRecordStore. The default close listener removes the view and clears that flag.
 * Any listener passed to setCloseOnClickListener replaces that default.
 */
package com.tnkfactory.ad.filter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.ad.reward.ClickRecordStore;
import com.tnkfactory.ad.reward.Resources;
import com.tnkfactory.ad.reward.Utils;

public class TutorialDialog extends RelativeLayout {
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int orientation = 0;
	
	private Button closeButton = null;

	public TutorialDialog(Activity activity) {
		super(activity);
		buildLayout(activity);
	}
	

	/**
	 * A width, height or orientation of 0 is filled in from the activity when the layout is built.
	 */
	public TutorialDialog(Activity activity, int width, int height, int orientation) {
		super(activity);
		this.screenWidth = width;
		this.screenHeight = height;
		this.orientation = orientation;
		buildLayout(activity);
	}
	
	private void buildLayout(Activity activity) {
		// On a finished activity nothing is built, so closeButton stays null and
		// setCloseOnClickListener does nothing.
		if (ClickRecordStore.isActivityFinished(activity))
			return;
		
		if (screenWidth == 0 || screenHeight == 0) {
			int[] r = Utils.getScreenSize(activity);
			screenWidth = r[0];
			screenHeight = r[1];
		}
		
		if (orientation == 0) {
			Configuration config = activity.getResources().getConfiguration();
			orientation = config.orientation;
		}
		
		// 가로/세로에 따라 너비와 높이의 값을 설정
		int width = screenWidth;
		int height = screenHeight;
		// Portrait ends with width as the shorter side; landscape swaps only when width < height;
		// any other orientation value always swaps.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (width > height) {
				int s = height;
				height = width;
				width = s;
			}
		} else if (orientation != Configuration.ORIENTATION_LANDSCAPE || width < height) {
			int s = height;
			height = width;
			width = s;
		}
		
		boolean isTablet = Utils.isTablet(activity);
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// The card is half the oriented width. On a non-tablet with height greater than width it
		// is half the height instead: 1080x1920 portrait gives 960.
		int width_outer = (int)(width * 0.5f);
		float textSize = 20f;
				
		if (isTablet) {
			textSize = 30f;
		} else if (height > width) {
			// phone
			width_outer = (int)(height * 0.5f);
			textSize = 18f;
		}
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(0x80000000);
		
		// 아래 레이어 클릭방지
		this.setOnClickListener(null);
		
		LayoutParams scrollParams = new LayoutParams(width_outer, LayoutParams.WRAP_CONTENT);
		scrollParams.addRule(CENTER_IN_PARENT);
		scrollParams.leftMargin = 30;
		scrollParams.rightMargin = 30;
		// The ids 500, 502 and 503 matter because the button is placed with a BELOW rule that
		// refers to id 502.
		ScrollView scrollLayout = ViewFinder.createScrollView(activity, scrollParams, 500);
		
		addView(scrollLayout);
		
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(CENTER_IN_PARENT);

		RelativeLayout contentLayout = new RelativeLayout(activity);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setBackgroundColor(Color.WHITE);
		
		// Padding is 5.5% of the card width, so a 960 card gets 52.
		int padding = (int)(width_outer * 0.055f);
		contentLayout.setPadding(padding, padding, padding, padding);
		
		scrollLayout.addView(contentLayout);
		
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iconParams.topMargin = (int) (padding * 0.9f);
		
		ImageView imgIcon = ViewFinder.createImageView(activity, iconParams, 502);
		// Below Lollipop no image is set, and the button still sits below the empty view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			imgIcon.setImageDrawable(activity.getDrawable(R.drawable.com_tnk_tutorial));
			imgIcon.setAdjustViewBounds(true);
		} 
		contentLayout.addView(imgIcon);
		
		// Button height is 14.5% of the card width, so 960 gives 139.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (width_outer * 0.145f));	
		buttonParams.addRule(RelativeLayout.BELOW, 502);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.topMargin = (int) (padding * 1.4f);
		
		closeButton = ViewFinder.createButton(activity, buttonParams, 503);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setGravity(Gravity.CENTER);
		// TnkStyle
		if (TnkStyle.privacyAgreeBtnTextColor != 0) {
			int colorA = Color.alpha(TnkStyle.privacyAgreeBtnTextColor);
			int colorR = Color.red(TnkStyle.privacyAgreeBtnTextColor);
			int colorG = Color.green(TnkStyle.privacyAgreeBtnTextColor);
			int colorB = Color.blue(TnkStyle.privacyAgreeBtnTextColor);
			// The second colour darkens only the first channel above 30, by 30. When all three
			// channels are 30 or less, it brightens each by 70 instead.
			if (colorR > 30)
				colorR -= 30;
			else if (colorG > 30)
				colorG -= 30;
			else if (colorB > 30)
				colorB -= 30;
			else {
				colorR += 70;
				colorG += 70;
				colorB += 70;
			}
			closeButton.setTextColor(Utils.getColorList(TnkStyle.privacyAgreeBtnTextColor, Color.argb(colorA, colorR, colorG, colorB)));
		} else {
			closeButton.setTextColor(Utils.getColorList(Color.WHITE, 0xFF808080));
		}
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		closeButton.setText(Resources.getResources().tutorial_btn_close);
		
		GradientDrawable shape = new GradientDrawable();  
		shape.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
		shape.setStroke((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()), Color.WHITE);
		
		int color = 0xFF00AAE9;
		if (TnkStyle.privacyAgreeBtnColor != 0)
			color = TnkStyle.privacyAgreeBtnColor;
		
		// Android 5.0 이상인 경우에 색을 아주 살짝 진하게
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int colorA = Color.alpha(color);
			int colorR = Color.red(color);
			int colorG = Color.green(color);
			int colorB = Color.blue(color);
			// With the default 0xFF00AAE9, red is 0, so green drops from 170 to 140, giving
			// 0xFF008CE9 as the second colour for Utils.getColorList.
			if (colorR > 30)
				colorR -= 30;
			else if (colorG > 30)
				colorG -= 30;
			else if (colorB > 30)
				colorB -= 30;
			else {
				// Only the near-black case is lightened here, by 40 rather than the 70 used for
				// the text.
				colorR += 40;
				colorG += 40;
				colorB += 40;
			}
			shape.setColor(Utils.getColorList(color, Color.argb(colorA, colorR, colorG, colorB)));
			// This removes the button's default press elevation animation, so only the colour
			// change shows.
			closeButton.setStateListAnimator(null);
		} else {
			shape.setColor(color);
		}
		closeButton.setBackground(shape);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WindowManager captured from buildLayout removes the same view that show()
				// added. ClickRecordStore is cleared only after that removal.
				windowManager.removeView(TutorialDialog.this);
				removeAllViews();
				ClickRecordStore.setDialogShowing(activity, false);
			}
		});
		contentLayout.addView(closeButton);
	}
	
	public void show(Activity activity) {
		if (ClickRecordStore.isActivityFinished(activity))
			return;
		
		// The showing flag is set before the view is attached.
		ClickRecordStore.setDialogShowing(activity, true);
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.RGBA_8888;
		// The overlay is a full-screen application window stacked over the activity's own window.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowManager.addView(this, params);
	}
	
	/**
	 * The new listener fully replaces the default one. It must remove the view and clear
	 * ClickRecordStore's flag itself, or the overlay stays on screen.
	 */
	public void setCloseOnClickListener(OnClickListener listener) {
		if (closeButton != null)
			closeButton.setOnClickListener(listener);
	}
}
