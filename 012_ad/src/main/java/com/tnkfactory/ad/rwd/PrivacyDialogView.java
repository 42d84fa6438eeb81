/*
 * Builds a full-screen translucent overlay with a centered white card that holds a guide image and
 * an agree button, and adds it straight to the activity's WindowManager. Both constructors build
 * the layout at once, unless SettingsStore reports the dialog as already shown; in that case the
 * view stays empty. show sets that flag before adding the window, so each stored flag allows one
 * display. By default the agree button removes the view from the window manager.
 * setCloseOnClickListener replaces that handler, so a replacement must remove the window itself.
 */
package com.tnkfactory.ad.rwd;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TnkStyle;

public class PrivacyDialogView  extends RelativeLayout {
	
	/**
	 * A size of zero means "measure in buildLayout". An orientation of zero equals
	 * ORIENTATION_UNDEFINED and is read from the activity configuration instead.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int orientation = 0;
	/**
	 * Stays null when buildLayout returns early, which turns setCloseOnClickListener into a no-op.
	 */
	private Button agreeButton = null;
	
	public PrivacyDialogView(Activity activity) {
		super(activity);
		buildLayout(activity);
	}
	
	public PrivacyDialogView(Activity activity, int width, int height, int orient) {
		super(activity);
		this.screenWidth = width;
		this.screenHeight = height;
		this.orientation = orient;
		buildLayout(activity);
	}

	/**
	 * The early return leaves the view with no children and no button.
	 */
	private void buildLayout(Activity activity) {
		if (SettingsStore.isPrivacyDialogShown(activity)) {
			return;
		}
		
		if (this.screenWidth == 0 || this.screenHeight == 0) {
			int[] resolution = SdkUtils.getScreenSize(activity);
			this.screenWidth = resolution[0];
			this.screenHeight = resolution[1];
		}
		
		int orientNow = this.orientation;
		if (orientNow == Configuration.ORIENTATION_UNDEFINED) {
			// auto
			orientNow = activity.getResources().getConfiguration().orientation;
			this.orientation = orientNow;
		}
		
		int viewWidth = this.screenWidth;
		int viewHeight = this.screenHeight;
		
		// Swaps the measured sides when they disagree with the orientation; portrait with
		// 1920x1080 becomes width 1080 and height 1920.
		if (orientNow == Configuration.ORIENTATION_PORTRAIT) {
			if (viewHeight < viewWidth) {
				// 방향이 가로인데, 세로라고 해서 width = 세로.
				viewWidth = this.screenHeight;
				viewHeight = this.screenWidth;
			}
		} else if (orientNow == Configuration.ORIENTATION_LANDSCAPE) {
			if (viewWidth < viewHeight) {
				// 방향이 세로인데, 가로라고 해서 width = 가로.
				viewWidth = this.screenHeight;
				viewHeight = this.screenWidth;
			}
		}
		
		WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		
		// 다이얼로그 사이즈 조정
        float dialogWidthF = viewHeight * 0.5f;	// 기본: 높이 기준
		float textSize = 20.0f;
		if (SdkUtils.isTablet(activity)) {	// 타블렛일 경우
            dialogWidthF = viewHeight * 0.5f;	// 세로모드일때 width 기준점으로
            textSize = 30.0f;
		} else {	// 폰일 경우
            if (viewWidth > viewHeight) {
                dialogWidthF = viewWidth * 0.5f;	// 가로모드일때
                textSize = 18.0f;
            }
		}
        int dialogWidth = (int)dialogWidthF;

		// 기본 view 생성
		LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(viewParams);
		// The dim layer is 50% alpha black. Setting a click listener, even null, makes the view
		// clickable, so taps on the dim area are consumed instead of reaching views behind it.
		this.setBackgroundColor(0x80000000);
		this.setOnClickListener(null);
		
		// 다이얼로그 생성
		LayoutParams dialogParams = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
		dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        // The side margins are raw pixels, not dp.
        dialogParams.leftMargin = 30;
        dialogParams.rightMargin = 30;
        
		// Ids 500, 502 and 503 are fixed because the button's BELOW rule refers to id 502.
		ScrollView dialogView = AdViewFactory.newScrollView(activity, dialogParams, 500);
		this.addView(dialogView);
		
		// 배경 레이아웃 생성
		LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout bgView = new RelativeLayout(activity);
		bgView.setLayoutParams(bgParams);
		bgView.setBackgroundColor(Color.WHITE);
		
		// Spacing is derived from dialog width. With a width of 960, pad = 52, the image top
		// margin = 46, the button top margin = 72 and the button height = 139 px.
		int pad = (int)(dialogWidth * 0.055f);
		bgView.setPadding(pad, pad, pad, pad);
		dialogView.addView(bgView);
		
		// 가이드 이미지 추가 처리
        int imagePad = (int)(pad * 0.9f);
		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		imageParams.topMargin = imagePad;

		ImageView guideView = AdViewFactory.newImageView(activity, imageParams, 502);
		// Below Lollipop the guide image gets no drawable, so it takes no height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			guideView.setImageDrawable(activity.getDrawable(R.drawable.com_tnk_tutorial));
			guideView.setAdjustViewBounds(true);
		}
		bgView.addView(guideView);
		
		int button_top_pad = (int)(pad * 1.4f);
		
		// 확인 버튼 추가.
		LayoutParams agreeParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(dialogWidth * 0.145f));
		agreeParams.addRule(RelativeLayout.BELOW, 502);
		agreeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		agreeParams.topMargin = button_top_pad;
		
		this.agreeButton = AdViewFactory.newButton(activity, agreeParams, 503);
        
        this.agreeButton.setPadding(0, 0, 0, 0);
        this.agreeButton.setGravity(Gravity.CENTER);
        // A zero value means no custom color, so fully transparent black cannot be chosen. The
        // second state color subtracts 30 from the first channel above 30, checking red, then
        // green, then blue. If none is above 30, all three get +70; for example, 0xFF101010
        // becomes 0xFF565656.
        if (TnkStyle.privacyAgreeBtnTextColor != 0) {
            int btnTxColor = TnkStyle.privacyAgreeBtnTextColor;
            int alpha = Color.alpha(btnTxColor);
			int red = Color.red(btnTxColor);
            int green = Color.green(btnTxColor);
            int blue = Color.blue(btnTxColor);
            if (red > 30) {
                red -= 30;
            } else if (green > 30) {
                green -= 30;
            } else if (blue > 30) {
                blue -= 30;
            } else {
                red += 70;
                green += 70;
                blue += 70;
            }
            int viewColor = Color.argb(alpha, red, green, blue);
            this.agreeButton.setTextColor(SdkUtils.colorStates(btnTxColor, viewColor));
        } else {
        	// Default text colors are white and mid-gray.
        	int def_color[] = { Color.WHITE, 0xff808080 };
            this.agreeButton.setTextColor(SdkUtils.colorStates(def_color[0], def_color[1]));
        }
        this.agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		this.agreeButton.setText(TextResources.getInstance().privacyAgreeText);
		
		// 버튼 배경
		GradientDrawable agreeDraw = new GradientDrawable();
		float radius_dpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
		agreeDraw.setCornerRadius(radius_dpi);
		
		int stroke_size = 1;	// in Dp
		float stroke_size_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, stroke_size, activity.getResources().getDisplayMetrics());
		agreeDraw.setStroke((int)stroke_size_px, Color.WHITE);

		// With the default 0xff00aae9, red is 0, so green drops from 170 to 140 and the second
		// color is 0xff008ce9. The all-low fallback adds 40 instead of 70.
		int viewColor = 0xff00aae9;
		if(TnkStyle.privacyAgreeBtnColor != 0) viewColor = TnkStyle.privacyAgreeBtnColor;
		
		// down color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int alpha = Color.alpha(viewColor);
            int red = Color.red(viewColor);
            int green = Color.green(viewColor);
            int blue = Color.blue(viewColor);
            if (red > 30) {
                red -= 30;
            } else if (green > 30) {
                green -= 30;
            } else if (blue > 30) {
                blue -= 30;
            } else {
                red += 40;
                green += 40;
                blue += 40;
            }
            int downColor = Color.argb(alpha, red, green, blue);

			agreeDraw.setColor(SdkUtils.colorStates(viewColor, downColor));
			
			// Lollipop buttons animate elevation on press; clearing the animator keeps the flat
			// drawable.
			this.agreeButton.setStateListAnimator(null);	// outline 없애기

		} else {
			// Before Lollipop the background is a single color with no pressed state.
			agreeDraw.setColor(viewColor);
		}
		// setBackground exists from API 16, and older versions need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.agreeButton.setBackground(agreeDraw);
		} else {
			this.agreeButton.setBackgroundDrawable(agreeDraw);
		}
		
		// Assumes show has already added this view to the same activity's WindowManager;
		// removeView needs the view to be attached there.
		this.agreeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				windowManager.removeView(PrivacyDialogView.this);
				PrivacyDialogView.this.removeAllViews();
			}
		});
		
		bgView.addView(this.agreeButton);
	}
	
	/**
	 * The flag is stored before addView, so a second show call, even on a new instance, does
	 * nothing.
	 */
	public void show(Activity activity) {
		if (SettingsStore.isPrivacyDialogShown(activity)) {
			return;
		}
		SettingsStore.setPrivacyDialogShown(activity, true);

		WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.width=LayoutParams.MATCH_PARENT;
		windowParams.height=LayoutParams.MATCH_PARENT;

		windowParams.format=PixelFormat.RGBA_8888;
		// The window is MATCH_PARENT in both directions and translucent; FLAG_ALT_FOCUSABLE_IM
		// inverts the default input-method behavior for this window.
		windowParams.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		
		windowParams.type=WindowManager.LayoutParams.TYPE_APPLICATION;
		
		windowManager.addView(this, windowParams);
	}
	
	/**
	 * Replaces the default handler that removes the window. When the layout was skipped, there is
	 * no button and nothing happens.
	 */
	public void setCloseOnClickListener(OnClickListener listener) {
        if (this.agreeButton != null) {
        	this.agreeButton.setOnClickListener(listener);
        }
	}
}
