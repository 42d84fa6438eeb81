/*
 * Lays out a video player centered in this view with a remaining-time label at bottom left, a
 * volume toggle at bottom right and, unless TnkStyle.AdVideo.noClose is set, a close icon at top
 * right, all sized from the width and height given at construction. When playback starts, the
 * shared handler runs TimeUpdateTask every second and HideControlsTask once after three seconds,
 * while touches in the central band flip the controls' visibility. Children are found again by
 * their fixed ids through ViewFactory.findView.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

/**
 * 동영상 광고 재생 Layout
 * 비디오 영역, 남은 시간, 볼륨/닫기 버튼 처리.
 */
@SuppressLint("ViewConstructor")
public class VideoAdView extends RelativeLayout implements VideoPlayerListener {
    // view ids
    private static final int ID_VIDEO_VIEW = 201;
    /**
     * The same fixed ids are used when creating the children and when the getters look them up.
     */
    private static final int ID_VOLUMN_BUTTON = 202;
    private static final int ID_CLOSE_BUTTON = 203;
    private static final int ID_TIME_VIEW = 204;
    
    /**
     * Current state of the controls, needed because setControlsVisible(false) toggles relative to
     * it.
     */
    private int mControlsVisibility = View.VISIBLE;
    /**
     * Bounds of the touch band, set by setSizes; touches outside it are ignored by onTouchEvent.
     */
    private float mTouchMinX;
    private float mTouchMinY;
    private float mTouchMaxX;
    private float mTouchMaxY;
    
    /**
     * Created on the thread that constructs the view; the time and hide tasks are posted to it.
     */
    Handler handler = new Handler();
    /**
     * One instance, so TimeUpdateTask reposts the same runnable each second.
     */
    private Runnable timeUpdater = new TimeUpdateTask(this);

    /// static factory
    /**
     * 
     * @param context
     * @return
     */
    public static VideoAdView create(Context context, int w, int h, int parentId) {
    	// The view fills its parent and takes parentId as its own id.
    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	
    	VideoAdView instance = new VideoAdView(context, w, h);
    	instance.setId(parentId);
		instance.setLayoutParams(lp);
		
		return instance;
    }
    
    /**
     * 동영상 광고 레이아웃[VideoAdView] 클래스 초기화.
     * 
     * @param context
     */
    public VideoAdView(Context context, int w, int h) {
        super(context);
        initViews(context, w, h);
    }
    
    /**
     * 동영상 플레이 뷰 반환.
     * 
     * @return
     */
    public VideoPlayerView getMediaView() {
        return (VideoPlayerView)ViewFactory.findView(this, ID_VIDEO_VIEW);
    }
    
    /**
     * 볼륨 버튼.
     * @return
     */
    public ImageButton getVolumnButton() {
        return (ImageButton)ViewFactory.findView(this, ID_VOLUMN_BUTTON);
    }
    
    /**
     * 닫기 버튼.
     * @return
     */
    public ImageButton getCloseButton() {
        return (ImageButton)ViewFactory.findView(this, ID_CLOSE_BUTTON);
    }
    
    /**
     * 타이머.
     * @return
     */
    public TextView getTimeView() {
        return (TextView)ViewFactory.findView(this, ID_TIME_VIEW);
    }
    
    /**
     * background 영역 touch event.
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN strictly inside the band the controls flip; the missing break only falls
        // into an empty default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN : {
            	if (event.getX() > mTouchMinX && event.getX() < mTouchMaxX
            			&& event.getY() > mTouchMinY && event.getY() < mTouchMaxY) {
            		// background 영역 터치시 컨트롤 레이어 표시/감춤 전환
            		setControlsVisible(false);
            	}
            }
            default : {
            }
        }
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }
    
    /**
     * 재생 시작 정보
     */
    @Override
    public void onPlaybackStarted(int duration) {
    	// Duration is shown at once, updates start a second later, and the controls hide after
    	// three seconds.
    	updateTimeText(duration);
    	
    	handler.postDelayed(timeUpdater, 1000);
    	// 3 초뒤에 컨트롤레이어를 감춤.
        handler.postDelayed(new HideControlsTask(this), 3 * 1000);
    }

    /**
     * 재생 준비 (버퍼링 시작) 중
     */
    @Override
    public void onPreparing() {
    	
    }
    
    /**
     * 초 표시 갱신.
     * 
     * @param time
     * @return
     */
    final boolean updateTimeText(int time) {
    	TextView tv = this.getTimeView();
    	// A negative time or a missing label returns false, which stops TimeUpdateTask from
    	// rescheduling.
    	if (tv != null && time >= 0) {
    		// Time is in milliseconds, truncated to whole seconds and padded to two digits: 5300
    		// gives "05", 125000 gives "125".
    		String t = String.valueOf(time / 1000);
    		if (t.length() == 1) t = "0" + t;
    		
    		tv.setText(t);
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * 컨트롤 레이어 표시/감춤
     * 
     * @param visible
     */
    final void setControlsVisible(boolean visible) {
    	// true always hides; false flips the current state, so a second background tap shows the
    	// controls again.
    	if (visible || mControlsVisibility == View.VISIBLE) {
    		mControlsVisibility = View.INVISIBLE;
    	} else {
    		mControlsVisibility = View.VISIBLE;
    	}
    	
    	// 타이머
		TextView tv = getTimeView();
		if (tv != null) tv.setVisibility(mControlsVisibility);
		
		// 볼륨
		ImageButton ib = getVolumnButton();
		if (ib != null) ib.setVisibility(mControlsVisibility);

		// 닫기
		ib = getCloseButton();
		if (ib != null) ib.setVisibility(mControlsVisibility);
    }
    
    /**
     * 볼륨 조절.
     */
    final void toggleVolume() {
    	ImageButton ib = this.getVolumnButton();
    	VideoPlayerView videoView = this.getMediaView();
    	if (ib == null || videoView == null) return;
    	
    	// The tag holds 1 for sound on and 0 for muted, starting at 1 from initViews; it must be
    	// an Integer for this unboxing.
    	int volume = (Integer)ib.getTag();
    	if (volume == 1) {
    		ib.setTag(0);
    		ib.setImageBitmap(DrawableFactory.volumeOffIcon());
    		videoView.mute();
    		
    	} else {
    		ib.setTag(1);
    		ib.setImageBitmap(DrawableFactory.volumeOnIcon());
    		videoView.restoreVolume();
    	}
    }

    ///////////////////////////////////////////////////////
    // private method
    ///////////////////////////////////////////////////////
    /**
     * 레이아웃 초기화
     */
    private void initViews(Context context, int width, int height) {
    	// Touch band first, then sizes from computeLayout: indices 0 to 3 are insets and icon
    	// sizes, 4 and 5 the video size.
    	this.setSizes(width, height);
    	
    	int[] sizes = computeLayout(width, height);
    	
    	// 비디오 영역
    	LayoutParams lp = new LayoutParams(sizes[4], sizes[5]);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    	VideoPlayerView video = ViewFactory.createVideoPlayer(context, lp, ID_VIDEO_VIEW);
    	video.setMedieViewListener(this);
    	
    	// 타이머 영역
    	lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	lp.leftMargin = 5;
    	TextView timeView = ViewFactory.createTextView(context, lp, ID_TIME_VIEW);
    	timeView.setTextColor(Color.WHITE);
    	timeView.setTextSize(14);
    	
    	// 볼륨 버튼 영역
    	{
	    	int t = sizes[0];
	    	int w = sizes[1];
	    	int h = sizes[2];
	    	int m = sizes[3]; // height
	    	// Button size is inner inset plus icon plus outer padding; a 720x1280 portrait view
	    	// gives 17, 60, 52, 52, so the button is 129x129.
	    	lp = new LayoutParams(t + h + w, t + m + w);
	    	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	ImageButton volumnButton = ViewFactory.createImageButton(context, lp, ID_VOLUMN_BUTTON);
	    	volumnButton.setBackgroundColor(0);
	        volumnButton.setScaleType(ScaleType.FIT_XY);
	        // Padding 60 left and top, 17 right and bottom keeps a 52-pixel icon near the corner
	        // inside a larger tap area.
	        volumnButton.setPadding(w, w, t, t); // 축소 버튼 클릭 영역 조정
	        volumnButton.setTag(1); // volume on
	        volumnButton.setImageBitmap(DrawableFactory.volumeOnIcon()); // volume ON
	    	volumnButton.setOnClickListener(new VolumeClickListener(this)); // 볼륨
	    	
	        // Added in this order, so the label and buttons draw over the video.
	        addView(video);
	        addView(timeView);
	        addView(volumnButton);
    	}
    	
    	// 닫기 버튼
    	if (!TnkStyle.AdVideo.noClose) {
	    	int t = sizes[0];
	    	int w = sizes[1];
	    	int h = sizes[2];
	    	int m = sizes[3]; // height
	    	lp = new LayoutParams(t + h + w, t + m + w);
	    	lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	ImageButton closeButton = ViewFactory.createImageButton(context, lp, ID_CLOSE_BUTTON);
	    	closeButton.setBackgroundColor(0);
	        closeButton.setScaleType(ScaleType.FIT_XY);
	        // Padding is mirrored vertically, 17 top and 60 bottom, so the icon sits near the
	        // top-right corner.
	        closeButton.setPadding(w, t, t, w); // 축소 버튼 클릭 영역 조정
	        closeButton.setImageBitmap(DrawableFactory.closeIcon());
	        addView(closeButton);
    	}
    }
    
    /**
     * 버튼 여백/크기와 비디오 영역 크기를 계산한다.
     *
     * @param width
     * @param height
     * @return
     */
    private int[] computeLayout(float width, float height) {
    	// Only indices 0 to 5 are filled.
    	int[] pos = new int[20]; // a,w,h,m,vwidth,vheight

        int vw = LayoutParams.MATCH_PARENT;
        int vh = LayoutParams.MATCH_PARENT;
        
        float a;
        float m;
    	
        // Landscape below 3:2, such as 1024x768 (1.33), gets a full-width 16:9 video of 1024x576;
        // wider screens such as 1920x1080 keep MATCH_PARENT. Insets use 3.6% of the width.
        if (width > height) {
        	if (width / height < 1.5f) {
        		// 3:2 비율 미만
        		vw = (int)width;
        		vh = (int)(width * 9 / 16);
        	}
        	
        	a = width * 0.036f;
        	m = a;
        	
        } else {
        	// 세로 16:9
        	vw = (int)width;
        	// Portrait always uses a full-width 16:9 video, 720x405 at width 720, with insets of
        	// 7.2% of the width.
        	vh = (int)(width * 9 / 16);
        	
        	a = width * 0.072f;
        	m = a;
        }
        
        // At width 720, a = 51.84 gives 17 and 60, and 52 for both icon sizes after rounding with
        // +0.5.
        pos[0] = (int)(a * 0.333f);
        pos[1] = (int)(a * 1.167f);
        pos[2] = (int)(a + 0.5f);
        pos[3] = (int)(m + 0.5f);
        pos[4] = vw;
        pos[5] = vh;
        
    	return pos;
    }

    private void setSizes(float width, float height) {
    	mTouchMinX = 0;
    	mTouchMaxX = width;
    	// The band drops the top and bottom 10%: for height 1280, Y runs from 128 to 1152.
    	mTouchMinY = (height - height * 0.8f) * 0.5f;
    	mTouchMaxY = height - mTouchMinY;
    }

}
