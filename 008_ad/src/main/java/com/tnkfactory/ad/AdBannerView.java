/*
 * Builds a banner ad view in code and toggles an info tray over it, either by touch or on a timer.
 * The constructor sizes every child from the screen values W and H and adds a full-width image. It
 * adds a bottom tray holding a thumbnail, title, subtitle and expand button, plus two navigation
 * buttons at the banner's top corners, and leaves the tray invisible. Later methods find children
 * by their integer IDs. A Handler given through setHandler runs hide() one second after attach,
 * and touches alternate between show() and hide(), whose animation listeners set the tray's final
 * visibility.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 배너 광고를 위한 뷰.
 */
public final class AdBannerView extends RelativeLayout {

	/**
	 * True after hide() has run and until show() runs; it starts false, so the first touch calls
	 * hide().
	 */
	private boolean pHidden = false;

	/**
	 * Stays null until setHandler is called. The attach and detach hooks skip it when null, but
	 * show() and hide() dereference it directly, so setHandler must come before any touch.
	 */
	private Handler pHandler = null;
	/**
	 * A single shared instance is needed because removeCallbacks matches by identity: the object
	 * posted in onAttachedToWindow and show() is the one cancelled in hide() and
	 * onDetachedFromWindow.
	 */
	private Runnable pHideTask = new AdBannerHider(this);

	/** Factory method for this view. */
	public static AdBannerView create(final Context pContext) {
		// The banner fills its parent in both directions, and the grey background shows wherever
		// children do not cover it.
		ViewGroup.LayoutParams wParamsBanner = new ViewGroup.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		AdBannerView wBannerView = new AdBannerView(pContext);
		wBannerView.setLayoutParams(wParamsBanner);
		wBannerView.setBackgroundColor(0xffe0e0e0);
		return wBannerView;
	}

	/**
	 * Private, so instances come only from create(), which adds the layout params and background.
	 */
	private AdBannerView(final Context pContext) {

		super(pContext);

		final Context wContext = pContext;
		final AdBannerView wView = this;

		ResourceManager wResMgr = ResourceManager.getInstance(wContext);

		// Pixels per dp, used below to turn 12dp margins into pixels.
		float d = wResMgr.getDeviceInfo().density;

		int[] pair = ViewUtils.getScreenSize(wContext);
		// Worked example for W=1080 and H=1920: the layout height is 1080*9/16=607.5, and adding
		// 0.5 before the int cast gives 608. The body is 821x518, the thumbnail is 384 square and
		// the expand button is 691x230. The navi box is (1080-820.8)*0.26, about 67, with a 40px
		// button.
		float W = pair[0];
		float H = pair[1];

		// 화면 크기 기준 배치 값 (반올림)
		final int[] POS = {
				 (int)(W + 0.5f), //00. banner_width
				 (int)(W + 0.5f), //01. layout_width
				 (int)(W*9.0f/16.0f + 0.5f), //02. layout_height
				 (int)(W*0.76f + 0.5f), //03. body_width
				 (int)(H*0.27f + 0.5f), //04. body_height
				//=========================
				 (int)(H*0.20f + 0.5f), //05. thumbnail_width
				 (int)(H*0.20f + 0.5f), //06. thumbnail_height
				 (int)(H*0.20f*0.6f*3 + 0.5f), //07. expand_width
				 (int)(H*0.20f*0.6f + 0.5f), //08. expand_height
				//=========================
				 (int)((W-W*0.76f)*0.26f + 0.5f), //09. navi_width
				 (int)((W-W*0.76f)*0.26f + 0.5f), //10. navi_height
				 (int)((W-W*0.76f)*0.26f*0.6f + 0.5f), //11. navi_button_width
				 (int)((W-W*0.76f)*0.26f*0.6f + 0.5f), //12. navi_button_height
			};

		// ----------------------------------------------------------------------------------------------------------

    	// root view
    	RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(POS[0], LayoutParams.FILL_PARENT);
    	// The root child is banner-wide and full height, centred at the top; the full image and
    	// the tray go inside it.
    	param0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param0.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout main = new RelativeLayout(wContext);
        main.setLayoutParams(param0);
        wView.addView(main);

    	// view body : container
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(POS[1], POS[2]);
    	param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ImageView full = new ImageView(wContext);
        // ID 6 is what getImageView looks up. FIT_XY stretches any image to the 16:9 box without
        // keeping its aspect ratio.
        full.setId(6);
        full.setLayoutParams(param1);
        full.setScaleType(ImageView.ScaleType.FIT_XY);
        main.addView(full);

        // ----------------------------------------------------------------------------------------------------------

        // 본문 영역 : 썸네일, 제목, 확장 버튼
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(POS[3], POS[4]);
    	// The tray is 76% of W wide, centred, and sits at the bottom of the root child.
    	param3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param3.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout tray = new RelativeLayout(wContext);
        // ID 12 is how show() and hide() find the tray to animate.
        tray.setId(12);
        tray.setLayoutParams(param3);
        tray.setBackgroundColor(0xffffffff);
        main.addView(tray);

    	RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(POS[5], POS[6]);
    	param5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	param5.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margins are truncated pixel values; at density 2.0 the thumbnail gets 24px on the left
        // and 48px on the right.
        param5.leftMargin = (int)(12*d);
        param5.rightMargin = (int)(12*d*2);

        ImageView thumbnail = new ImageView(wContext);
        thumbnail.setLayoutParams(param5);
        // ID 3 is the left anchor for the title and subtitle.
        thumbnail.setId(3);

        // ----------------------------------------------------------------------------------------------------------

        // 확장 버튼
    	RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(POS[7], POS[8]);
    	// Sits at the tray's bottom right with 12dp margins on three sides; its ID 4 is the right
    	// anchor for the text column.
    	param6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	param6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param6.leftMargin = (int)(12*d);
        param6.rightMargin = (int)(12*d);
        param6.bottomMargin = (int)(12*d);

        RelativeLayout exp_btn = new RelativeLayout(wContext);
        exp_btn.setLayoutParams(param6);
        exp_btn.setId(4);

    	// The icon is a square of expand height divided by 2.2; for example 230/2.2 gives 104px,
    	// with half its width (52px) as the left margin.
    	RelativeLayout.LayoutParams param6_1 = new RelativeLayout.LayoutParams(
        		(int)(POS[8]/2.2f), (int)(POS[8]/2.2f));
    	param6_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	param6_1.addRule(RelativeLayout.CENTER_VERTICAL);
    	param6_1.leftMargin = param6_1.width/2;

        ImageView exp_icon = new ImageView(wContext);
        exp_icon.setLayoutParams(param6_1);
        exp_icon.setId(10);

    	RelativeLayout.LayoutParams param6_2 = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, POS[8]);
    	param6_2.addRule(RelativeLayout.CENTER_IN_PARENT);
    	// The label sits right of the icon (ID 10). setTitle hides that icon with GONE and writes
    	// into this label (ID 11).
    	param6_2.addRule(RelativeLayout.RIGHT_OF, 10);

        TextView exp_label = new TextView(wContext);
        exp_label.setLayoutParams(param6_2);
        exp_label.setLines(1);
        exp_label.setId(11);
        exp_label.setGravity(Gravity.CENTER);
        exp_label.setTextColor(Color.WHITE);
        exp_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        exp_btn.addView(exp_icon);
        exp_btn.addView(exp_label);

    	// ----------------------------------------------------------------------------------------------------------

        RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, (int)(POS[6]*0.45f));
        // Title and subtitle fill the gap between the thumbnail (3) and the expand button (4);
        // their heights split the thumbnail height 45/55.
        param7.addRule(RelativeLayout.ALIGN_TOP, 3);
        param7.addRule(RelativeLayout.RIGHT_OF, 3);
        param7.addRule(RelativeLayout.LEFT_OF, 4);

        TextView title = new TextView(wContext);
        title.setLayoutParams(param7);
        title.setLines(2);
        title.setId(1);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, (int)(POS[6]*0.55f));
        // The subtitle stacks under the title through ID 1.
        param8.addRule(RelativeLayout.BELOW, 1);
        param8.addRule(RelativeLayout.RIGHT_OF, 3);
        param8.addRule(RelativeLayout.LEFT_OF, 4);

        TextView subtitle = new TextView(wContext);
        subtitle.setLayoutParams(param8);
        subtitle.setGravity(Gravity.CENTER_VERTICAL);
        subtitle.setId(2);
        subtitle.setMaxLines(2);
        // This later call replaces the CENTER_VERTICAL set above, so the subtitle text aligns to
        // the top.
        subtitle.setGravity(Gravity.TOP);
        subtitle.setTextColor(0xFF808080);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        tray.addView(thumbnail);
        tray.addView(exp_btn);
        tray.addView(title);
        tray.addView(subtitle);

        // ----------------------------------------------------------------------------------------------------------

    	// 이전 navigation
        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(POS[9], POS[10]);
    	// The navigation boxes are added to the banner itself, not the root child, at its top-left
    	// and top-right corners. Each box centres a button at 60% of its size.
    	param9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	param9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout navi1 = new RelativeLayout(wContext);
        navi1.setLayoutParams(param9);

        RelativeLayout.LayoutParams param9_1 = new RelativeLayout.LayoutParams(POS[11], POS[12]);
        param9_1.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageButton navi_prev = new ImageButton(wContext);
        navi_prev.setLayoutParams(param9_1);
        // Colour 0 is fully transparent, so only the bitmap shows.
        navi_prev.setBackgroundColor(0);
        navi_prev.setScaleType(ImageView.ScaleType.FIT_XY);
        navi_prev.setPadding(0, 0, 0, 0);
    	navi_prev.setId(7);

        wView.addView(navi1);
        navi1.addView(navi_prev);

        // ----------------------------------------------------------------------------------------------------------

    	// 다음 navigation
        RelativeLayout.LayoutParams param10 = new RelativeLayout.LayoutParams(POS[9], POS[10]);
    	param10.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	param10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout navi2 = new RelativeLayout(wContext);
        navi2.setLayoutParams(param10);

        RelativeLayout.LayoutParams param10_1 = new RelativeLayout.LayoutParams(POS[11], POS[12]);
        param10_1.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageButton navi_next = new ImageButton(wContext);
        navi_next.setLayoutParams(param10_1);
        navi_next.setBackgroundColor(0);
        navi_next.setScaleType(ImageView.ScaleType.FIT_XY);
        navi_next.setPadding(0, 0, 0, 0);
    	navi_next.setId(8);

        wView.addView(navi2);
        navi2.addView(navi_next);

        // ----------------------------------------------------------------------------------------------------------

        navi_next.setImageBitmap(DrawableFactory.getNextButtonBitmap());
        navi_prev.setImageBitmap(DrawableFactory.getPrevButtonBitmap());

        ViewUtils.setBackground(exp_btn, DrawableFactory.getExpandButtonBackground(wContext));

        exp_icon.setImageBitmap(DrawableFactory.getExpandIconBitmap());

        // ----------------------------------------------------------------------------------------------------------
        // 애니매이션 뷰 : 숨기기, 보이기.
        // ----------------------------------------------------------------------------------------------------------
        tray.setVisibility(View.INVISIBLE);
    }

    /**
     * 애니매이션을 자동으로 실행하기 위한 Handler 설정.
     * @param pHandler 자동으로 애니매이션 을 실행할 Handler
     */
	public void setHandler(final Handler pHandler) {
		// Only stored here. The timer takes effect only if this is set before the view is
		// attached, because onAttachedToWindow reads it.
		this.pHandler = pHandler;
	}

    /**
     * 뷰를 화면에 붙였을 때 호출.
     */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pHandler != null) {
			// 1초 후 hide() 실행
			pHandler.postDelayed(pHideTask, 1000);
		}
	}

    /**
     * 뷰를 화면에서 제거할 때 호출.
     */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pHandler != null) {
			// Cancels a pending hide, so the runnable does not call into a detached view.
			pHandler.removeCallbacks(pHideTask);
		}
	}

    /**
     * 터치했을 때 호출.
     * @param pEvent 터치
     */
	@Override
    public boolean onTouchEvent(final MotionEvent pEvent) {
        int wAction = pEvent.getAction();

        switch (wAction) {
	        // Only an exact ACTION_DOWN toggles the tray; every other action falls through.
	        case MotionEvent.ACTION_DOWN:
	        	if (pHidden) {
	        		show();
	        	} else {
	        		hide();
	        	}
	    		break;
        }

        // Returning true consumes the whole gesture, so its later events also reach this view.
        return true;
    }

	/**
	 * 뷰의 이미지 뷰를 얻어온다.
	 * @return 이미지 뷰.
	 */
	public ImageView getImageView() {
		ImageView wImageView = (ImageView)findViewById(6);
		return wImageView;
	}

	/**
	 * 확장 버튼의 아이콘을 숨기고 타이틀을 설정한다.
	 * @param pTitle 타이틀
	 */
	public void setTitle(final String pTitle) {
    	// Hides the expand icon with GONE so it takes no space, then writes the title into the
    	// label. Each step is skipped if its ID is not found.
    	View wView = findViewById(10);
    	if (wView != null) {
    		wView.setVisibility(View.GONE);
    	}

    	wView = findViewById(11);
    	if (wView != null) {
    		((TextView)wView).setText(pTitle);
    	}
	}

    /** 본문 영역을 애니매이션과 함께 감추고, 1초 후 hide()를 다시 예약한다. */
	private void show() {
		// Does nothing unless hide() ran since the last show(), so repeated calls have no further
		// effect.
		if (!pHidden) {
			return;
		}

		pHidden = false;

		View wTray = findViewById(12);

		// The listener makes the tray INVISIBLE when this animation ends. If the tray is missing,
		// the animation is built but never started, and pHidden still changes.
		Animation wAnim = AnimationFactory.createHideAnimation(3);
		wAnim.setAnimationListener(new HideAnimationListener(this, wTray));
		if (wTray != null) {
			wTray.startAnimation(wAnim);
		}

		// Schedules the shared task again, so hide() runs one second later without a touch.
		pHandler.postDelayed(pHideTask, 1000);
	}

    /** 본문 영역을 애니매이션과 함께 화면에 표시한다. */
	public void hide() {
		if (pHidden) {
			return;
		}

		pHidden = true;
		// Cancels any pending task, so a touch-triggered hide() is not followed by the scheduled
		// one.
		pHandler.removeCallbacks(pHideTask);

		View wTray = findViewById(12);

		// The listener makes the tray VISIBLE when this animation ends, so pHidden being true goes
		// with a visible tray.
		Animation wAnim = AnimationFactory.createShowAnimation(3);
		wAnim.setAnimationListener(new ShowAnimationListener(this, wTray));
		if (wTray != null) {
			wTray.startAnimation(wAnim);
		}
	}
}
