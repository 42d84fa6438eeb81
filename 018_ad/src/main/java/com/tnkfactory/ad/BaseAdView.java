package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * 광고 베너 Layout
 */
public abstract class BaseAdView extends AdBaseLayout implements OnClickListener {
    ///////////////////////////////////////////////////////
    // fields
    ///////////////////////////////////////////////////////
    protected ImageAdItem adItem = null; // 광고 정보
    protected Bitmap adImage = null; // 광고 카드 비트맵 이미지

    ///////////////////////////////////////////////////////
    // constructor
    ///////////////////////////////////////////////////////
    /**
     * 광고 베너 레이아웃 클래스 초기화.
     * 
     * @param context
     */
    BaseAdView(Context context) {
        super(context);
    }

    /**
     * 광고 정보를 설정.
     * 
     * @param adItem
     */
    public void setAdItem(InterstitialAdItem adItem) {
		this.adItem = adItem;
	}
    
    /**
     * 배경 이미지를 설정한다. 
     * 
     * @param bmp
     */
    public void setAdImage(Bitmap bmp) {
    	ImageView theAdImage = (ImageView) this.findView(2);
        if (theAdImage != null) theAdImage.setImageBitmap(bmp);
        adImage = bmp;
    }

    public String getLogicName() {
        return this.adItem.logicName;
    }
    
    @Override
    protected void release() {
        ImageView theAdImage = (ImageView) this.findView(2);
        if (theAdImage != null) theAdImage.setImageBitmap(null);
        if (this.adImage != null) {
            this.adImage.recycle();
            this.adImage = null;
        }
    }

    /**
     * The impression is sent only when an item exists and its image id is nonzero, and always on a
     * separate thread.
     */
    public void startImpression() {
    	if (adItem != null && adItem.imgId != 0) {
            AdViewImpressionThread t = new AdViewImpressionThread(this);
            t.start();
    	}
    }
    
    /**
     * 광고 베너 클릭 이벤트 핸들러.
     */
    @Override
    public void onClick(View v) {
    	// Clicks that come sooner than adItem.clickDelay ms after lastClickTime are ignored.
    	if ((System.currentTimeMillis() - this.lastClickTime) < this.adItem.clickDelay)  {
    		// do nothing
    		return;
    	}

    	this.clickState = 1;
    	
    	handleClick();
    }

    protected void handleClick() {
    	// 페이지 타입 분기  
        if (this.adItem.logicId == 1) { // 랜딩페이지인 경우
        	// 랜딩페이지 오픈.
        	this.openLandingPage();
        } else { // 광고시작 프로세서 바로 실행
            // 마켓 페이지 오픈.
        	this.openMarket();
        }

    }

    private void openMarket() {
    	this.adItem.gotoMarket(this.context, this, new ClickCompleteListener(this));
    }

    /**
     * 광고 URL 요청 응답 처리.
     */
    final void onLinkResult() {
    	// Runs on the handler's thread once click tracking returns.
    	this.hideLoading();

        String uri = this.adItem.getErrorMessage();
        // A server error message is shown instead of opening the market.
        if (uri != null) {
        	// 에러메세지 있음.
            AdUtils.showMessage(this.context, uri); // 서버에서 전달받은 에러메세지를 사용자에게 보여줌.
            
            return;
        }
        
    	// 정상처리. 마켓 호출.
    	this.adItem.gotoMarket(this.context, this, new ErrorCompleteListener(this));
    }
    
    /**
     * 사용자가 광고를 클릭하여 랜딩페이지로 접근할 경우 로딩화면을 표시.
     */
    private void openLandingPage() {
    	// The loading screen blocks the view until onLinkResult hides it.
    	showLoading(this.context); // 화면 block
    	
        // The handler binds to the calling thread's Looper, so onLinkResult runs back on that
        // thread.
        Handler h = new AdActionHandler(this); // 클릭 URL 호출 결과에 대한 콜백 핸들러
        
        // 백그라운드에서 클릭 URL 호출 처리
        ClickTrackingThread t = new ClickTrackingThread(this, h);
    	t.start();
    }
}
