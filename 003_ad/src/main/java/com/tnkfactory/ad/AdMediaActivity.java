/*
 * Shows one ad full screen, as a video card or an image card chosen by the launch intent, and
 * turns the card's events into listener calls, server reports and finishing. init() copies the
 * listener and service last passed to the static setters, builds the card and hands it one of
 * three AdEventListener implementations. Those handlers report views and completions on worker
 * threads, may ask the service to load the next ad, and end by finishing or opening the item's
 * market page. Worker results return to the main thread through the handler, and the destroyed
 * flag drops them after onDestroy.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class AdMediaActivity extends Activity {
	
    /**
     * The value is parked in a static field and copied by init(); it is never reset in this class,
     * so a later launch without a new call reuses it.
     */
    public static void setVideoAdListener(VideoAdListener listener) {
    	pendingVideoListener = listener;
    }
	
	private static VideoAdListener pendingVideoListener = null;
	
	/**
	 * Same hand-over as setVideoAdListener: init() copies it into callback, which the image
	 * handler uses to load another ad when repeat is on.
	 */
	public static void setAdCallback( VideoAdService adCallback ) {
		
		pendingCallback = adCallback;
	}
	
	private static VideoAdService pendingCallback = null;
	
	private Dialog progressDialog = null;
	
	private RelativeLayout rootLayout = null;
	private AdItem		adItem = null;
	/**
	 * Set from the intent in init(); when true, contentView is an InterstitialCardView, which the
	 * lifecycle methods rely on when they cast it.
	 */
	private boolean isVideo = false;
	/**
	 * Set only on the image path; together with name and callback it makes closing or going to the
	 * market request another ad.
	 */
	private boolean repeat = false;
	
	private String name = null;
	
	private VideoAdListener videoListener = null;
	private VideoAdService	callback = null;
	
	private AdServiceClient	reporter = null;
	private AdCardLayout	contentView = null;
	
	private final Handler handler = new MediaHandler(this);
	
	/**
	 * Set in onDestroy; the handler and the feature-image callback check it, so late worker
	 * results do not touch a destroyed activity.
	 */
	private boolean destroyed = false;
	
	/**
	 * Holds the activity weakly, so a queued message does not keep a finished activity reachable;
	 * message 1 means the completion report is done and the activity should move on to the market.
	 */
	private static class MediaHandler extends Handler {
		
		private final WeakReference<AdMediaActivity> activityRef;

		public MediaHandler(AdMediaActivity activity) {
			
			activityRef = new WeakReference<AdMediaActivity>(activity);
		}

		public void handleMessage(Message msg) {
			
			AdMediaActivity activity = activityRef.get();
			if ( activity == null || activity.destroyed ) {
				return;
			}
			switch (msg.what) {
			case 1:
				activity.finishWithMarket();
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.d("## AdMediaActivity onCreate()");
		
		// 전체 화면 공통 테마
		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ) {
			
			// The numeric theme IDs are chosen by API level and set before any content view
			// exists.
			setTheme( 16974065 );
		}
		else {
			setTheme( 16973834 );
		}
		
		// 화면이 꺼지지 않도록
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		Intent launchIntent = getIntent();
		
		// 화면 출력할 방향 설정
		int currOrient = this.getRequestedOrientation();
		// A missing extra gives 0, which matches neither branch below, so init() runs in whatever
		// orientation is current.
		int newOrient = launchIntent.getIntExtra( "extra_orientation", 0 );
		Logger.d( "## AdMediaActivity orientation " + currOrient + ", " + newOrient );
		if ( newOrient == Configuration.ORIENTATION_PORTRAIT ) {
			// Any of the four portrait request values counts as a match; otherwise sensor portrait
			// is requested and onCreate returns without init(), so no views are built in this
			// pass.
			if ( currOrient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && currOrient != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
					&& currOrient != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT && currOrient != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT ) {
				
				this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
				return;
			}
		}
		else if ( newOrient == Configuration.ORIENTATION_LANDSCAPE ) {
			// Same check for landscape: a current request of SCREEN_ORIENTATION_PORTRAIT, for
			// example, fails all four tests, so sensor landscape is requested and init() is
			// skipped.
			if ( currOrient != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && currOrient != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					 && currOrient != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && currOrient != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE ) {
				
				this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
				return;
			}
		}
		
		init();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// contentView stays null until init() runs, so a pass that returned early for orientation
		// skips this; the cast holds only because isVideo means addVideoView built the view.
		if ( isVideo && contentView != null ) {
			
			InterstitialCardView cardView = (InterstitialCardView) contentView;
			cardView.pauseMedia();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Set after super.onDestroy, so handler messages and posted image updates that arrive
		// later are ignored.
		destroyed = true;
		
		if ( isVideo && contentView != null ) {
			
			InterstitialCardView cardView = (InterstitialCardView) contentView;
			cardView.destroy();
		}
	}
	
	@Override
    public void onWindowFocusChanged( boolean hasFocus ) {
		
		super.onWindowFocusChanged( hasFocus );
		
		// Playback is resumed only when the window regains focus, not in onResume; onPause is the
		// only place it is paused.
		if ( hasFocus && isVideo && contentView != null ) {
			
			InterstitialCardView cardView = (InterstitialCardView) contentView;
			cardView.resumeMedia();
		}
	}
	
	/**
	 * 루트 레이아웃을 만들고 광고 종류에 맞는 카드 뷰를 붙인다.
	 */
	private void init() {
		
		// Copied into instance fields, so this activity keeps these values even if the setters are
		// called again for another ad.
		videoListener = pendingVideoListener;
		callback = pendingCallback;
		
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		
		rootLayout = new RelativeLayout( this );
		rootLayout.setLayoutParams( rootParams );
		rootLayout.setBackgroundColor( 0xFF101010 );
		
		setContentView( rootLayout );
		
		Intent launchIntent = getIntent();
		
		// adItem is used on both paths; the image branch and loadFeatureImage dereference it, so
		// the launch must carry extra_aditem.
		adItem = launchIntent.getParcelableExtra( "extra_aditem" );
		isVideo = "Y".equals( launchIntent.getStringExtra( "extra_ivideo" ) );
		
		// reporter is the client the handlers use for the view and completion reports.
		reporter = AdCore.getInstance( this ).getLoader();
		
		if ( isVideo ) {
			
			String videoRect = launchIntent.getStringExtra( "extra_video_rect" );
			boolean two_button = "Y".equals( launchIntent.getStringExtra( "extra_2button" ) );
			
			VideoAdEventHandler eventHandler = new VideoAdEventHandler();
			addVideoView( eventHandler, videoRect, two_button );
		}
		else {
			
			repeat = "Y".equals( launchIntent.getStringExtra( "extra_repeat" ) );
			name = launchIntent.getStringExtra( "extra_name" );
			
			AdEventListener eventListener = null;
			// mediaType 1 selects SimpleAdEventHandler, whose video completion sends the action
			// report and then goes to the market; any other value uses ImageAdEventHandler.
			if ( adItem.mediaType == 1 ) {
				eventListener = new SimpleAdEventHandler();
			}
			else {
				eventListener = new ImageAdEventHandler();
			}
			
			addCardView( eventListener );
		}
		
		// 백그라운드에서 피쳐 이미지 로딩
		loadFeatureImage( adItem );
	}
	
	/**
	 * Callbacks the card views make into this activity; init() picks which implementation a card
	 * gets.
	 */
	public interface AdEventListener {
		
		/**
		 * 화면 보여질 때 호출
		 * @return  킵카드를 보여줄 경우에만 true, 아니면 false
		 */
		public boolean onShow( ImageAdItem item );
		
		/**
		 * 이미지가 보여졌을 때 호출됨
		 * @param item
		 */
		public void onImpression( ImageAdItem item );
		
		/**
		 * 비디오 재생이 완료되었을 때 호출됨
		 */
		public void onVideoComplete( ImageAdItem item );
		
		/**
		 * 광고를 닫을 때 호출됨
		 * @param which  닫힘 구분 값
		 */
		public void onClose( int which );
		
		/**
		 * 마켓으로 이동시 호출됨
		 */
		public void onMarketClick();
	}
	
	/**
	 * 이미지 카드 뷰
	 * @param eventListener
	 */
	private void addCardView( AdEventListener eventListener ) {
		
		// The card gets the content area size from AdUtils as explicit width and height, while its
		// layout params fill the root.
		int[] size = AdUtils.getContentSize( this );
		int contentWidth = size[0];
		int contentHeight = size[1];
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		
		VideoAdView view = new VideoAdView( this, adItem, contentWidth, contentHeight, eventListener );
		view.setLayoutParams( lp );
		rootLayout.addView( view );
		
		// 키이벤트 받도록
		view.setFocusableInTouchMode( true );
		view.setFocusable( true );
		view.requestFocus();
		
		// contentView is what the lifecycle methods and the feature-image update act on.
		contentView = view;
	}
	
	/**
	 * 비디오 카드 뷰
	 * @param eventListener
	 */
	private void addVideoView( AdEventListener eventListener, String videoRect, boolean two_button ) {
		
		int[] size = AdUtils.getContentSize( this );
		int contentWidth = size[0];
		int contentHeight = size[1];
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		
		// Same setup as addCardView, plus the video rectangle and two-button flag read from the
		// intent.
		InterstitialCardView view = new InterstitialCardView( this, adItem, contentWidth, contentHeight, eventListener, videoRect, two_button );
		view.setLayoutParams( lp );
		rootLayout.addView( view );
		
		// 키이벤트 받도록
		view.setFocusableInTouchMode( true );
		view.setFocusable( true );
		view.requestFocus();
		
		contentView = view;
	}
	
	private void showProgress() {
		
		// The null check keeps a second call from opening another dialog; hideProgress resets the
		// field so the next call shows a fresh one.
		if ( progressDialog == null ) {
			// 프로그래스 다이얼로그
			progressDialog = AdUtils.showProgressDialog( this );
		}
	}
	
	private void hideProgress() {
		
		AdUtils.dismissDialog( progressDialog );
		progressDialog = null;
	}
	
	/**
	 * 프로그래스를 닫고 오류 메시지를 보이거나 마켓으로 이동한다.
	 */
	private void finishWithMarket() {
		
		hideProgress();
		
		// Runs on the main thread through message 1. An item error message takes priority, and the
		// alert's click listener finishes the activity; otherwise finish waits for gotoMarket's
		// onComplete, and onCancel leaves the activity open.
		String errMsg = adItem.getErrorMessage();
		if ( errMsg != null ) {
			AdUtils.showAlertDialog( this, "", errMsg, null, new DialogInterface.OnClickListener() {
				
				public void onClick( DialogInterface dialog, int which ) {
					
					finish();
				}
			} );
		}
		else {
			
			adItem.gotoMarket( this, rootLayout, new AdLayout.OnCompleteListener() {

				public void onCancel() {  }

				public void onComplete() {
					finish();
				}
			} );
		}
	}
	
	/**
	 * 완료 정보를 서버로 전송한 뒤 마켓으로 이동한다.
	 */
	private void reportAndClose() {
		
		// The dialog stays up while sendActionComplete runs on a worker thread; message 1 then
		// brings control back to finishWithMarket on the main thread, where the dialog is hidden.
		showProgress();
		
		new Thread() {
			
			public void run() {
				
				adItem.sendActionComplete( AdMediaActivity.this );
				handler.sendEmptyMessage( 1 );
			}
		}.start();
	}
	
	/**
	 * 백그라운드 스레드로 이미지 로딩
	 * @param loadedItem
	 */
	private void loadFeatureImage( AdItem loadedItem ) {
		
		String imgUrl = loadedItem.getFeatureImageUrl();
		// Without a feature image URL no thread is started and setCardImage is never called.
		if ( imgUrl == null ) {
			return;
		}
		
		new FeatureImageThread( loadedItem ).start();
	}
	
	private class FeatureImageThread extends Thread {
		
		private AdItem item = null;
		
		public FeatureImageThread( AdItem loadedItem ) {
			
			item = loadedItem;
		}
		
		public void run() {
			
			// The bitmap is loaded on this worker thread and handed to the view only through
			// handler.post, because views must be touched on the main thread; the check there
			// drops it if the activity was destroyed in the meantime.
			final Bitmap bitmap = item.loadFeaturedImage( AdMediaActivity.this );
			
			handler.post( new Runnable() {
				
				public void run() {
					
					if ( contentView != null && !destroyed ) {
						contentView.setCardImage( bitmap );
					}
				}
			} );
		}
	}
	
	private class ImageAdEventHandler implements AdEventListener {

		public void onImpression( ImageAdItem item ) {
		}

		/**
		 * The appId is stored as completed so that if this ad is shown again before onClose or
		 * onMarketClick clears it, onShow returns true for the keep card; for example, completing
		 * appId 42 and then showing appId 42 again gives true.
		 */
		public void onVideoComplete( final ImageAdItem item ) {
			
			if ( videoListener != null ) { 
				videoListener.onVideoCompleted( false );
			}
			
			// 재생한 광고 정보 저장
			AdPrefs.setCompletedAppId( AdMediaActivity.this, item.appId );
			
			// Reports run on a throwaway thread and failures are only logged, so the UI flow never
			// waits for them or fails because of them.
			new Thread() {

				public void run() {

					try {

						reporter.reportAdComplete( AdMediaActivity.this, item.appId, item.getActionType(), item.logicId, item.imgId, item.viewUrl, item.trackingInfo );
					}
					catch ( Exception e ) {
						Log.e( "tnkad", "MAVC", e );
					}
				}
			}.start();
		}

		public void onClose( int which ) {
			
			// which is ignored here: the listener always gets 0 for a close and 1 for a market
			// click.
			if ( videoListener != null ) { 
				videoListener.onClose( 0 );
			}
			// The reload is requested before finish(), passing the same name and listener so the
			// next ad reuses them.
			if ( repeat && name != null && callback != null ) {
				// 다시 로드 한다
				callback.loadAd( AdMediaActivity.this, name, videoListener, true );
			}
			// 저장된 정보를 클리어한다
			AdPrefs.setCompletedAppId( AdMediaActivity.this, 0L );
			
			finish();
		}

		public boolean onShow( ImageAdItem item ) {
			
			if ( videoListener != null ) { 
				videoListener.onShow();
			}
			
			// 광고 보여졌음을 저장
			if ( name != null ) {
				AdPrefs.markAdShown( AdMediaActivity.this, name );
			}
			
			boolean isKeepCard = (item.appId == AdPrefs.getCompletedAppId( AdMediaActivity.this ));
			
			final ImageAdItem handler_item = item;
			new Thread() {
				
				public void run() {
					
					try {
						reporter.reportAdView( AdMediaActivity.this, handler_item.appId, handler_item.logicId, handler_item.imgId, handler_item.trackingInfo );
					}
					catch ( Exception e ) {
						Log.e( "tnkad", "MAVS", e );
					}
				}
			}.start();
			
			return isKeepCard;
		}

		public void onMarketClick() {
			
			if ( videoListener != null ) {
				videoListener.onClose( 1 );
			}
			
			// 저장된 정보를 클리어한다.
			AdPrefs.setCompletedAppId( AdMediaActivity.this, 0L );
			
			if ( repeat && name != null && callback != null ) {
				// 다시 로드 한다
				callback.loadAd( AdMediaActivity.this, name, videoListener, true );
			}
			
			// finish() waits for gotoMarket's onComplete; if the move is cancelled the activity
			// stays open.
			adItem.gotoMarket( AdMediaActivity.this, rootLayout, new AdLayout.OnCompleteListener() {
				
				public void onCancel() {
				}

				public void onComplete() {
					finish();
				}
			} );
		}
	}
	
	private class VideoAdEventHandler implements AdEventListener {
		
		/**
		 * Always false: the video card never shows the keep card, and its view report is sent from
		 * onImpression instead of here.
		 */
		public boolean onShow( ImageAdItem item ) {
			
			if ( videoListener != null ) { 
				videoListener.onShow();
			}
			return false;
		}

		public void onImpression( final ImageAdItem item ) {
			
			new Thread() {

				public void run() {

					try {

						reporter.reportAdView( AdMediaActivity.this, item.appId, item.logicId, item.imgId, item.trackingInfo );
					}
					catch ( Exception e ) {
						Log.e( "tnkad", "MAIS", e );
					}
				}
			}.start();
		}

		/**
		 * Only the server report is sent; the listener is not told about completion on this path.
		 */
		public void onVideoComplete( final ImageAdItem item ) {
			
			new Thread() {

				public void run() {

					try {

						reporter.reportAdComplete( AdMediaActivity.this, item.appId, item.getActionType(), item.logicId, item.imgId, item.viewUrl, item.trackingInfo );
					}
					catch ( Exception e ) {
						Log.e( "tnkad", "MAVC", e );
					}
				}
			}.start();
		}

		public void onMarketClick() {
			
			if ( videoListener != null ) {
				videoListener.onClose( 1 );
			}
			
			finish();
		}
		
		/**
		 * The card's which value is passed to the listener unchanged, unlike the image handlers,
		 * which always send 0.
		 */
		public void onClose( int which ) {
			
			if ( videoListener != null ) { 
				videoListener.onClose( which );
			}
			
			finish();
		}
	}
	
	private class SimpleAdEventHandler implements AdEventListener {

		public void onClose( int which ) {
			
			if ( videoListener != null ) { 
				videoListener.onClose( 0 );
			}
			
			finish();
		}

		public void onImpression( ImageAdItem item ) {
		}

		public boolean onShow( ImageAdItem item ) {
			
			if ( videoListener != null ) { 
				videoListener.onShow();
			}
			
			return false;
		}

		public void onMarketClick() {
			
			if ( videoListener != null ) {
				videoListener.onClose( 1 );
			}
			
			finish();
		}

		/**
		 * Completion leads to reportAndClose, which sends the action report and then opens the
		 * market or shows the item's error through finishWithMarket.
		 */
		public void onVideoComplete( ImageAdItem item ) {
			
			reportAndClose();
		}
	}
}
