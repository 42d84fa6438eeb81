/*
 * Hosts a banner as a view group that centers its single child, sizes itself for the requested
 * banner type and forwards lifecycle events to a BannerAdController. The controller is created
 * once by the constructor. A height that is unspecified or too small, or detaching from the
 * window, destroys it, after which loads, pauses and resumes do nothing. loadAd records the
 * request and type, and the controller resumes only once a load has been requested and the view is
 * visible.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

class BannerBaseAdView extends ViewGroup {
	
	private BannerAdController	adController = null;
	private BannerAdListener listener = null;
	private boolean loadRequested = false;
	private boolean sizeInvalid = false;
	private String requestedKey = null;
	private int adType = 26;
	
	/**
	 * @param context
	 */
	public BannerBaseAdView( Context context ) {
		
		super( context );
		
		createController();
	}
	
	/**
	 * 이 생성자는 Xml 개체화에 의해서 호출될 수 있다.
	 * @param context
	 * @param attrs
	 */
	public BannerBaseAdView( Context context, AttributeSet attrs ) {

		super( context, attrs );
		
		createController();
	}
	
	public BannerBaseAdView( Context context, BannerAdListener listener ) {
		
		super( context );
		
		this.listener = listener;
		
		createController();
	}
	
	protected void onLayout( boolean changed, int l, int t, int r, int b ) {
		
		View view = getChildAt( 0 );
		if ( view == null || view.getVisibility() == GONE ) {
			return;
		}

		int w = r - l;
		int h = b - t;

		int cw = view.getMeasuredWidth();
		int ch = view.getMeasuredHeight();
		
		// Centers the first child: a width of 1080 with a child width of 720 gives a left edge of
		// 180, and a child wider than the view gets a negative offset.
		int cl = (w - cw) / 2;
		int ct = (h - ch) / 2;

		view.layout( cl, ct, cl + cw, ct + ch );
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		
		DisplayMetrics dm = null;
		
		int height_mode = MeasureSpec.getMode( heightMeasureSpec );
		// Without a height bound the banner cannot be sized, so the controller is destroyed for
		// good, because createController runs only from the constructors.
		if ( height_mode == MeasureSpec.UNSPECIFIED ) {
			if ( adController != null ) {
				adController.destroy();
				adController = null;
			}
			sizeInvalid = true;
			super.onMeasure( widthMeasureSpec, heightMeasureSpec );
			Logger.e( "Banner height must have an exact value or WRAP_CONTENT" );
			return;
		}
		
		float desiredHeightInDip = 100;
		float minHeightInDip = 50;
		// Type 90 doubles both heights: 200dp wanted and 100dp minimum, instead of 100dp and 50dp.
		if ( adType == 90 ) {
			desiredHeightInDip = 200;
			minHeightInDip = 100;
		}
		
		dm = getResources().getDisplayMetrics();
		int height = MeasureSpec.getSize( heightMeasureSpec );
		
		// For WRAP_CONTENT the spec size is the available space, so the minimum is checked against
		// that; at density 2.0 the 50dp minimum is 100 pixels, and an 80-pixel height destroys the
		// controller.
		if ( height < (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, minHeightInDip, dm ) ) {
			if ( adController != null ) {
				adController.destroy();
				adController = null;
			}
			sizeInvalid = true;
			super.onMeasure( widthMeasureSpec, heightMeasureSpec );
			if ( minHeightInDip == 50 ) {
				Logger.e( "The height of the 'LANDSCAPE' banner can not be less than 50dp" );
			} else {
				Logger.e( "The height of the 'LANDSCAPE_200' banner can not be less than 100dp" );
			}
			return;
		}
		
		int widthSize = 0;
		int heightSize = 0;
		
		View view = getChildAt( 0 );
		if ( view != null && view.getVisibility() != GONE ) {
			measureChild( view, widthMeasureSpec, heightMeasureSpec );
	
			widthSize = view.getMeasuredWidth();
			heightSize = view.getMeasuredHeight();
			
		} else {
		
			// With no child yet, portrait uses the full screen width and, unless the height is
			// exact, a height of width × desired / 720: 1080 pixels wide gives 150 pixels, or 300
			// for type 90. Landscape uses 360dp wide and the minimum dp high.
			widthSize = dm.widthPixels;
			
			int orient = AdUtils.getOrientation( getContext() );
			if ( orient == Configuration.ORIENTATION_PORTRAIT ) {
				
				heightSize = height_mode == MeasureSpec.EXACTLY ?
						height : (int) ( widthSize * desiredHeightInDip / 720f );
				
			} else {
				
				widthSize = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 360, dm );
				heightSize = height_mode == MeasureSpec.EXACTLY ?
						height : (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, minHeightInDip, dm );
			}
		}
		
		widthSize = Math.max( widthSize, getSuggestedMinimumWidth() );
		heightSize = Math.max( heightSize, getSuggestedMinimumHeight() );
		
		// resolveSize then clamps each size to an AT_MOST bound or replaces it with an EXACTLY
		// one.
		setMeasuredDimension(
				resolveSize( widthSize, widthMeasureSpec ), 
				resolveSize( heightSize, heightMeasureSpec ) );
	}
	
	@Override
	public void onWindowFocusChanged( boolean hasWindowFocus ) {
		
		super.onWindowFocusChanged( hasWindowFocus );
		
		if ( hasWindowFocus ) {
			
			// The controller resumes only when it is inactive, visible and a load has been
			// requested, and pauses on focus loss only when it is active, so repeated focus events
			// do not resume or pause it twice.
			if ( adController != null && adController.isInactive()
					&& getVisibility() == VISIBLE && loadRequested ) {
				adController.resume();
			}
			
		} else {
			
			if ( adController != null && !adController.isInactive() ) {
				adController.pause();
			}
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged( int visibility ) {
		
		super.onWindowVisibilityChanged( visibility );
	}
	
	@Override
	protected void onAttachedToWindow() {
		
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
		
		// Detaching ends the banner for good: the controller and listener are dropped and adType
		// returns to 26.
		onDestroy();
	}
	
	public void onDestroy() {
		
		if ( adController != null ) {
			
			adController.destroy();
			adController = null;
		}
		listener = null;
		requestedKey = null;
		adType = 26;
		loadRequested = false;
		sizeInvalid = false;
	}
	
	public void onPause() {
		
		if ( adController != null ) {
			adController.pause();
		}
	}
	
	public void onResume() {
		
		if ( getVisibility() == VISIBLE && loadRequested && adController != null ) {
			adController.resume();
		}
	}
	
	@Override
	public void setVisibility( int visibility ) {
		
		super.setVisibility( visibility );
		
		// Any value other than VISIBLE pauses the controller; becoming visible resumes it only
		// after loadAd has been called.
		if ( visibility == VISIBLE ) {
			
			if ( adController != null && loadRequested ) {
				adController.resume();
			}
			
		} else {
			
			if ( adController != null ) {
				adController.pause();
			}
		}
	}
	
	public void setBannerAdListener( BannerAdListener listener ) {
		
		this.listener = listener;
		
		if ( adController != null ) {
			adController.setBannerAdListener( this.listener );
		}
	}
	
	private void createController() {
		
		loadRequested = false;
		
		// Only the listener from the three-argument constructor is set before this runs; the other
		// constructors leave it null until setBannerAdListener is called.
		adController = new BannerAdController( getContext(), this );
		adController.setBannerAdListener( listener );
		adController.setLoadListener( new BannerEventListener() {
			
			@Override
			public void onLoaded() { }
			
			@Override
			public void onLoadFailed( int reason ) {
				
				// Reads the view's listener field when the failure happens, so later
				// setBannerAdListener calls take effect and failures after onDestroy are not
				// forwarded.
				if ( listener != null ) {
					listener.onFailure( reason );
				}
			}
		} );
	}
	
	public void loadAd( String name ) {
		
		loadAd( name, 26 );
	}
	
	public void loadAd( String name, int typeCode ) {
		
		loadRequested = true;
		requestedKey = name;
		// The typeCode argument is stored as adType and read by the next onMeasure(). 90 selects the
		// taller banner.
		adType = typeCode;
		
		// Once the controller has been destroyed, the request is only recorded here.
		if ( adController != null ) {
			adController.loadAds2( name, typeCode );
		}
	}
	
	public boolean hasBannerAd() {
		
		if ( adController != null ) {
			return adController.hasAdRows();
		}
		
		return false;
	}
}
