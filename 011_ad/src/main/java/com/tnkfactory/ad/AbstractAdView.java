package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Ad 버튼을 클릭했을 때 팝업하는 Ad 상세 레이아웃 뷰 클래스
 */
public abstract class AbstractAdView extends RelativeLayout implements View.OnClickListener {

	/** 루트 레이아웃의 ID */
	protected static final int ID_AD_VIEW = 99;

	protected Context context = null;
	protected TnkAdListener listener = null;

	protected int showAnimationType = 2;
	protected int hideAnimationType = 2;

	/*
	 * 전면팝업 Logic ID.
	 */
	protected int featuredLogicId = 1;

	// 현재 AbstractAdView 가 존재하면 가져온다.
	public static AbstractAdView getCurrentAdView( Activity activity ) {
		// Relies on the ad view carrying ID_AD_VIEW; any other view with that id yields null.
		View adView = activity.findViewById( ID_AD_VIEW );
		if( adView != null && adView instanceof AbstractAdView ) {
			return (AbstractAdView) adView;
		}
		return null;
	}

	// AbstractAdView 가 존재하면 제거한다.
	public static void removeCurrentAdView( Activity activity, boolean isAnimation ) {
		AbstractAdView adView = AbstractAdView.getCurrentAdView( activity );
		if( adView != null ) {
			adView.removeFromParentWithCloseEvent( isAnimation, 0 );
		}
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            컨텍스트
	 */
	AbstractAdView( Context context ) {
		super( context );
		this.context = context;
	}

	public void setListener( TnkAdListener listener ) {
		this.listener = listener;
	}

	public void setLogicId( int logicId ) {
		this.featuredLogicId = logicId;
	}

	public void setAnimationType( int showAnimationType, int hideAnimationType ) {
		
		// 0값은 임의의 에니메이션 선택
		if( showAnimationType == 0 ) {
			// 0 picks a clock-based type from 1 to 8; a millisecond value with remainder 7 gives
			// 8. Type 1 means no animation, because only types above 1 animate.
			this.showAnimationType = (int) (((System.currentTimeMillis() % 8) + 1)); // 1~8
		}
		else {
			this.showAnimationType = showAnimationType;
		}
		
		if( hideAnimationType == 0 ) {
			this.hideAnimationType = (int) (((System.currentTimeMillis() % 8) + 1)); // 1~8
		}
		else {
			this.hideAnimationType = hideAnimationType;
		}
	}

	/**
	 * AD 상세화면을 화면에 보여준다.
	 */
	public void show( Activity activity ) {
		// 현재 화면에 붙여준다.
		activity.addContentView( this, new ViewGroup.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ) );

		// Without animation, requestFocus() and onShowAnimationEnd() are never called; onShow
		// fires right away in both paths, before any animation ends.
		if( showAnimationType > 1 ) {
			Animation bgAnimation = AnimationBuilder.animationForShowing( showAnimationType );
			bgAnimation.setAnimationListener( new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					requestFocus();
					
					// Animation 이 끝난 뒤 처리할 내용을 정의한다.
					onShowAnimationEnd();
				}
				public void onAnimationStart(Animation animation) { }
				public void onAnimationRepeat(Animation animation) { }
			} );
			
			startAnimation( bgAnimation );
		}

		if( listener != null ) {
			listener.onShow();
		}
	}

	/**
	 * 사용자 키 입력 처리 Back 키를 눌렀을 경우를 처리 (AD 상세화면 종료)
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Back removes the view first and then reports close type 0.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			// AD 상세화면 종료
			removeFromParent( true );
			if( listener != null ) {
				listener.onClose( 0 );
			}
			return true;
		}
		return false;
	}

	/**
	 * 버튼(링크, 핫 아이템)을 클릭했을 경우 처리
	 */
	@Override
	public void onClick( View v ) {
		// 작업완료. AD 상세화면 종료.
		if( listener != null ) {
			// Type 1 marks a click-through and is reported before removal; the server request
			// follows.
			listener.onClose( 1 );
		}
		removeFromParent( true );
		requestServerOnClick();
	}

	protected abstract void requestServerOnClick();

	/**
	 * AD 상세화면 종료
	 */
	public void removeFromParentWithCloseEvent( boolean animation, int closeType ) {
		if( listener != null ) {
			listener.onClose( closeType );
		}
		removeFromParent( animation );
	}

	/**
	 * Nothing happens when the view is detached. Removal runs right after the hide animation is
	 * started, not when it ends.
	 */
	public void removeFromParent( boolean animation ) {
		if( this.getParent() != null && this.getParent() instanceof ViewGroup ) {

			if( animation && hideAnimationType > 1 )
			{
				Animation bgAnimation = AnimationBuilder.animationForClosing( hideAnimationType );
				bgAnimation.setAnimationListener( new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						// Animation 이 끝난 뒤 처리할 내용을 정의한다.
						onHideAnimationEnd();
					}
					public void onAnimationStart(Animation animation) { }
					public void onAnimationRepeat(Animation animation) { }
				} );
				startAnimation( bgAnimation );
			}

			((ViewGroup) (this.getParent())).removeView( this );
		}
	}

	// animation 없이 즉시 close 한다.
	protected void closeImmediate() {

		// No close event and no animation; the listener is not told.
		if( this.getParent() != null && this.getParent() instanceof ViewGroup ) {
			((ViewGroup) (this.getParent())).removeView( this );
		}
	}

	/**
	 * Runs only when a show animation was played.
	 */
	protected void onShowAnimationEnd(){
		// 하위 클래스에서 정의한다.
	}
	
	protected void onHideAnimationEnd(){
		// 하위 클래스에서 정의한다.
	}
}
