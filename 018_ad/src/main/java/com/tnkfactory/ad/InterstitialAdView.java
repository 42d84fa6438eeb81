/*
 * Builds a full-screen interstitial card with an embedded video area. The constructor wraps the ad
 * item, creates the card content view, sends the impression and reports onCardShown; setCardImage
 * must follow to lay out a tap region, the video container with its player, dim overlay, spinner
 * and play icon, and optional bottom buttons, all positioned from an image-space spec scaled to
 * the design size. The children are found again by ids 201 to 205, and playVideo, replayVideo,
 * showReplayButton and onVideoClosed switch their visibility while forwarding events to the
 * CardCallback.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

@SuppressLint("ViewConstructor")
public class InterstitialAdView extends CardAdLayout implements VideoPlayerListener {
	/**
	 * Also read by the completion listener; every call site checks it for null before use.
	 */
	CardCallback adListener = null;
    /**
     * A new InterstitialAdItem built from the AdItem passed to the constructor.
     */
    InterstitialAdItem adItem = null;
    private AdContentView contentView = null;

    /**
     * Design size that spec coordinates are scaled to; the constructor replaces both defaults.
     */
    private int designWidth = 720;
    private int designHeight = 1280;
    /**
     * Turned on only by a third spec part equal to "Y".
     */
    private boolean autoPlayVideo = false;
    
    /**
     * Set after the first completed playback so onVideoCompleted is reported a single time.
     */
    boolean completed = false;
    
    /**
     * Null makes setCardImage fall back to its built-in spec.
     */
    private String rectSpec = null; // 비디오,이미지의 위치/크기 정보 문자열
    private boolean showBottomButtons = false; // 버튼 영역 사용 여부
        
    /**
     * 생성.
     * 
     * @param context
     * @param width
     * @param height
     */
	InterstitialAdView(Context context, AdItem adItem, int width, int height,
                       CardCallback adListener, String rectSpec, boolean showBottomButtons) {
		super(context);
		this.adItem = new InterstitialAdItem(adItem);
		this.designWidth = width;
		this.designHeight = height;
		this.adListener = adListener;
		
		this.rectSpec = rectSpec;
		this.showBottomButtons = showBottomButtons;

		// Runs last so the item, listener and spec are stored before the card is built and
		// onCardShown fires.
		this.initContentView(context, width, height);
	}
	
    /**
     * 카드 이미지를 설정하고 비디오/버튼 영역을 구성한다.
     */
	@Override
	public void setCardImage(Bitmap adImage) {
        // Without a content view nothing can be laid out, so the call is ignored.
        if (contentView == null) return;
        
        contentView.setAdImage(adImage); // 카드 비트맵 이미지 설정

        if(this.rectSpec == null) {
        	// Default: video area at 25,414 sized 590x334 and tap region at 0,660 sized 640x360,
        	// in image pixels.
        	this.rectSpec = "25,414,590,334|0,660,640,360";
        }
        
        // Parts are split on "|"; ary[1] is read unconditionally, so a spec needs at least two
        // parts, and an optional third controls autoplay, as in "25,414,590,334|0,660,640,360|Y".
        String[] ary = this.rectSpec.split("\\|");
        
        Rect rectVG = parseRect(ary[0], adImage); // 비디오뷰 크기와 위치
        Rect rectIV = parseRect(ary[1], adImage); // 슬라이드업뷰 크기와 위치
        
        if (ary.length >= 3) {
        	this.autoPlayVideo = "Y".equals(ary[2]); // 동영상이 자동 재생되는가
        }

        // main framelayout
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rectIV.width(), rectIV.height());
        // Anchored to the top-left so the rect's left and top become plain pixel margins.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = rectIV.left;
        lp.topMargin = rectIV.top;
        
        RelativeLayout frmLayout = ViewFactory.createRelativeLayout(this.context, lp, View.NO_ID);
        // Taps on this region are handled by the content view as its click listener.
        frmLayout.setOnClickListener(contentView);
        this.addView(frmLayout);

        // video framelayout
		lp = new RelativeLayout.LayoutParams(rectVG.width(), rectVG.height());
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = rectVG.left;
        lp.topMargin = rectVG.top;

        // Container id 202 is what onVideoClosed hides for action 1 and shows for other actions.
        RelativeLayout videoLL = ViewFactory.createRelativeLayout(this.context, lp, 202);
        this.addView(videoLL);
        
        // video view
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        VideoPlayerView videoView = ViewFactory.createVideoPlayer(this.context, lp2, 201);
		// Stays hidden until playVideo makes it visible.
		videoView.setVisibility(View.INVISIBLE);
		// Completion brings up the replay button; playback events let this view hide the spinner.
		videoView.setOnCompletionListener(new InterstitialVideoCompletionListener(this));
		videoView.setMedieViewListener(this);
		videoLL.addView(videoView);
        
		// 배경 view
		View bgView = ViewFactory.createView(this.context, lp2, 204);
		// ARGB black with alpha 0x40, a light dimming layer over the video; this overlay is id
		// 204.
		bgView.setBackgroundColor(0x40000000);
        videoLL.addView(bgView);
        
        // progress view
		lp2 = new RelativeLayout.LayoutParams(rectVG.height() / 3, rectVG.height() / 3);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);

		ProgressBar progress = ViewFactory.createProgressBar(this.context, lp2, 203);
		progress.setVisibility(View.INVISIBLE);
		videoLL.addView(progress);
		
		// play button
		lp = new RelativeLayout.LayoutParams(rectVG.height() / 3, rectVG.height() / 3);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		ImageView iv = ViewFactory.createImageView(this.context, lp, 205);
        iv.setLayoutParams(lp);
        iv.setImageBitmap(DrawableFactory.playIcon());
        iv.setScaleType(ScaleType.FIT_XY);
		videoLL.addView(iv);

		// play video
		if (this.autoPlayVideo && AdUtils.isAutoPlayAvailable(this.context)) {
			playVideo();
		} else {
			bgView.setOnClickListener(new InterstitialPlayClickListener(this));
		}
		
		// 하단 버튼 영역
		if (this.showBottomButtons) {
            // With the default 1280 design height the bar is (int)(1280 * 0.05) = 64 pixels high.
            int bottom_h = (int)(designHeight * 0.05f); // 5%

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottom_h);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            LinearLayout bottomLL = ViewFactory.createLinearLayout(this.context, lp, View.NO_ID);
            bottomLL.setOrientation(LinearLayout.HORIZONTAL);
            bottomLL.setBackgroundColor(0x60000000);
            
            // Base width 1 with equal weight 10 on both buttons splits the bar's free space
            // evenly, so each takes about half.
            LinearLayout.LayoutParams lp3= new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            lp3.weight = 10.0f; // 50%
            lp3.leftMargin = 2;
	        Button button1 = ViewFactory.createButton(this.context, lp3, View.NO_ID);
	        button1.setGravity(Gravity.CENTER);
	        button1.setTextColor(Color.WHITE);
	        button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	        button1.setBackgroundColor(0x80000000);
	        button1.setPadding(0, 0, 0, 0);
	        
            // A label set in TnkStyle overrides the configured default text.
            if (TnkStyle.AdInterstitial.rightButtonLabel != null) {
            	button1.setText(TnkStyle.AdInterstitial.rightButtonLabel);
            } else {
            	button1.setText(AdConfig.getInstance().rightButtonText);
            }
	        
            
            LinearLayout.LayoutParams lp4= new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            lp4.weight = 10.0f; // 50%
            lp4.rightMargin = 2;
            Button button0 = ViewFactory.createButton(this.context, lp4, View.NO_ID);
            button0.setGravity(Gravity.CENTER);
	        button0.setTextColor(Color.WHITE);
	        button0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            button0.setBackgroundColor(0x80000000);
            button0.setPadding(0, 0, 0, 0);
            
            if (TnkStyle.AdInterstitial.leftButtonLabel != null) {
            	button0.setText(TnkStyle.AdInterstitial.leftButtonLabel);
            } else {
            	button0.setText(AdConfig.getInstance().leftButtonText);
            }
            
            // button1 is added last, so it sits on the right. The flag decides which button closes
            // (action 0) and which installs (action 2).
            if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
                button1.setOnClickListener(new InterstitialVideoCloseListener(this));
        		button0.setOnClickListener(new InstallButtonClickListener(this));
            } else {
                button1.setOnClickListener(new InstallButtonAltClickListener(this));
                button0.setOnClickListener(new CloseButtonAltClickListener(this));
            }

            // Adding button0 first places it on the left of the horizontal bar.
            bottomLL.addView(button0);
	        bottomLL.addView(button1);
            
            this.addView(bottomLL);
		}
	}
	
	/**
     * 재생 시작 정보
     */
    @Override
    public void onPlaybackStarted(int duration) {
        // Playback has begun, so the spinner shown by playVideo or replayVideo is hidden.
        View v = this.findView(203);
        if (v != null) v.setVisibility(View.INVISIBLE);
    }

    /**
     * 재생 준비 (버퍼링 시작) 중
     */
    @Override
    public void onPreparing() {
		
	}

    /**
     * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back closes with action 0 and consumes the event; other keys and
        // the key-up return false.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onVideoClosed(0);
            return true;
        }
        return false;
    }
    
    /**
     * 동영상 플레이 뷰 반환.
     * 
     * @return
     */
    public VideoPlayerView getMediaView() {
        // No view with id 201 exists before setCardImage has run, so callers must handle null.
        return (VideoPlayerView)findView(201);
    }
    
    
    /////////////////////////////////////////////////////////////
    // private methods
    /////////////////////////////////////////////////////////////
    
    private void initContentView(Context context, int width, int height) {
    	contentView = AdContentView.newInstance(context, width, height, 0); 

        // 광고 카드 기본 이미지 설정.(카드 이미지를 다운로드하기 전 상태에 나타낼 이미지)
        {
            // The default image is a mutable copy from copy(config, true), a separate bitmap from
            // the one DrawableFactory returned.
            Bitmap defImage = DrawableFactory.closeIcon();
            Bitmap defImage2 = defImage.copy(defImage.getConfig(), true);
            contentView.setDefaultImage(null, defImage2);
        }
        // 카드에 광고 정보 설정
        contentView.setAdItem(this.adItem);
        // 카드 클릭 이벤트 리스너 설정
        contentView.setListener(new InterstitialCardListener(this));
        // 광고 이미지 클릭 이벤트 설정
        ImageView adiv = contentView.getAdImageView();
        // Clearing the image's listener leaves the tap region built in setCardImage as the click
        // path into the card.
        adiv.setOnClickListener(null);
        
        // The card is attached before the impression is sent and before onCardShown is reported.
        this.addView(contentView);
        
        // 노출 전송
        contentView.startImpression();

        if(adListener != null) {
        	adListener.onCardShown(this.adItem); // 카드 로딩 완료 통지 (화면 보임)
        }
    }

    /**
     * 동영상 재생 종료.
     */
    final void onVideoClosed(int action) {
    	// The player is removed from the layout, not only hidden, so it is no longer a child of
    	// this view.
    	VideoPlayerView mediaView = getMediaView();
    	if (mediaView != null) {
	    	mediaView.setVisibility(View.INVISIBLE);
	    	this.removeView(mediaView);
    	}
    	
    	// Action 1 hides the whole video container and reports onInstall; any other value, 0 from
    	// close paths or 2 from the install buttons, restores container, overlay and play icon and
    	// passes the action to onClose.
    	if (action == 1) {
            View v1 = findView(202);
            if (v1 != null) v1.setVisibility(View.INVISIBLE);
            
    		if (adListener != null) {
    			adListener.onInstall();
    		}
    	} else {
    		View v1 = findView(202);
            if (v1 != null) v1.setVisibility(View.VISIBLE);
            
            View v = findView(204);
            if (v != null) v.setVisibility(View.VISIBLE);
    		
            v = findView(205);
    		if (v != null) v.setVisibility(View.VISIBLE);
    		
    		if (adListener != null) {
    			adListener.onClose(action);
    		}
    	}
    }
    
    /**
     * 동영상 재생 시작.
     */
    final void playVideo() {
    	// Order: spinner shown with overlay and icon hidden, player made visible, video URL set as
    	// its path, then onVideoStarted reported.
    	VideoPlayerView videoView = (VideoPlayerView) findView(201);
		if (videoView == null) return;
		
		showLoading();
		
		videoView.setVisibility(View.VISIBLE);
		videoView.setPath(adItem.getVideoUrl());
		
		if (adListener != null) {
			adListener.onVideoStarted(adItem);
		}
    }
    
    /**
     * 동영상 재생 재개.
     */
    final void replayVideo() {
    	VideoPlayerView videoView = (VideoPlayerView) findView(201);
		if (videoView == null) return;
		
		showLoading();
		
		videoView.setVisibility(View.VISIBLE);
		// Resumes the existing player instead of setting the path again, and reports nothing to
		// the listener.
		videoView.resume();
    }
    
    /**
     * 로딩 표시 (배경과 재생버튼 감춤)
     */
    private void showLoading() {
    	// Id 203 is the spinner, 204 the overlay and 205 the play icon.
    	View v = findView(203);
    	if (v != null) v.setVisibility(View.VISIBLE);
    	
    	v = findView(204);
    	if (v != null) v.setVisibility(View.INVISIBLE);
		
    	v = findView(205);
    	if (v != null) v.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 동영상 재생 완료 후 재생버튼 표시 
     */
    final void showReplayButton() {
		// background
		View v = findView(204);
    	// The overlay's listener is set or replaced, so taps after completion call replayVideo
    	// instead of playVideo.
    	if (v != null) {
    		v.setVisibility(View.VISIBLE);
    		v.setOnClickListener(new ReplayClickListener(this));
    	}
		
		// play button
		v = findView(205);
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    /**
     * 화면 표시 사양 문자열을 해석.
     * 
     * @param spec
     * @param image
     * @return
     */
    private Rect parseRect(String spec, Bitmap image) {
        // The bitmap is read outside the try, so it must be non-null. Ratio maps image pixels to
        // the design width and y_move centers the scaled image; with 720x1280 and a 640x960 image,
        // ratio is 1.125 and y_move is (1280 - 1080) / 2 = 100.
        int image_w = image.getWidth();
        int image_h = image.getHeight();

        float ratio = (float)designWidth / image_w; // 배율
        // The int cast applies before the division, so the difference is truncated and then halved
        // with integer division.
        int y_move = (int)(designHeight - (image_h * ratio)) / 2; // 위치 보정 (중앙 정렬)
    	
        try {
	        String[] ary = spec.split(","); // x,y,w,h
	        
	        // The third and fourth values are a width and height added to x1 and y1, not corner
	        // coordinates.
	        int x1 = Integer.parseInt(ary[0].trim());
	        int y1 = Integer.parseInt(ary[1].trim());
	        int x2 = Integer.parseInt(ary[2].trim());
	        int y2 = Integer.parseInt(ary[3].trim());
	        
	        // ratio
	        int left = (int)(x1 * ratio);
	        int top = (int)(y1 * ratio + y_move);
	        int right = (int)((x1 + x2) * ratio);
	        int bottom = (int)((y1 + y2) * ratio + y_move);
        
        	return new Rect(left, top, right, bottom);
        } catch (Exception e) {
        	// 기본값: 위치 0,300 크기 640x360
	        int left = 0;
	        // Any parse failure, including fewer than four values, falls back to a 640x360 area at
	        // 0,300 in image pixels, scaled the same way.
	        int top = (int)(300 * ratio+ y_move);
	        int right = (int)(640 * ratio);
	        int bottom = (int)((300+360) * ratio + y_move);
	        
	        return new Rect(left, top, right, bottom);
        }
    }
    
}
