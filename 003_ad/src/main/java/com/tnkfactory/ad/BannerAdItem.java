/*
 * Extends the image ad item with banner settings read from a server row and with the banner's
 * bitmaps. The row constructor applies the values first and only then splits the image, because
 * splitting reads bannerImage and adType. A type-26 image taller than 100 pixels becomes frames
 * 100 pixels high, which nextFrame cycles through as copies. recycleBitmaps frees the frames and
 * the source image.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;

class BannerAdItem extends ImageAdItem {
	
	@Override  void applyValues( ValueObject vo ) {
		
		super.applyValues( vo );
		
		bannerImage = (Bitmap) vo.get( "bnr_img" );
		displaySeconds = (Long) vo.get( "bnr_nsec" );
		inEffect = (Integer) vo.get( "bnr_in_eff" );
		// actn_desc replaces the default label only when it is non-empty; abzFlag passes its
		// current value as getString's default.
		if ( !AdUtils.isEmpty( vo.getString( "actn_desc" ) ) ) {
			actionDesc = vo.getString( "actn_desc" );
		}
		
		abzFlag = vo.getString( "bnr_abz_yn", abzFlag );
		reloadSeconds = (Long) vo.get( "bnr_rsec" );
		bannerClickDelay = vo.getInt( "bnr_clck_dly" );
		adType = vo.getInt( "bnr_ad_type" );
		// An HTML banner's page and its show-tracking URL, as the banner parser (AdServiceClient)
		// keeps them on the row; BannerAdController reads them.
		htmlUrl = vo.getString( "html_url" );
		sshowUrl = vo.getString( "sshow_url" );
	}
	
	String htmlUrl = null;
	String sshowUrl = null;
	private Bitmap bannerImage = null;
	private ArrayList<Bitmap> frameBitmaps = null;  // 참고. Bitmap Java Created, 메모리는 Native에 있다 
	private long displaySeconds = 0;
	private int inEffect = 0;
	private String actionDesc = AdStrings.getInstance().bannerActionLabel;
	private String abzFlag = "N";
	private long reloadSeconds = 0;
	private int bannerClickDelay = 0;
	private int adType = 26;
	
	private boolean sliced = false;
	private int sliceIndex = 0;
	
	public long getDisplaySeconds() { return displaySeconds; }
	public int getInEffect() { return inEffect; }
	public String getActionDesc() { return actionDesc; }
	/**
	 * Compared after upper-casing, so a lowercase y also counts as enabled.
	 */
	public boolean isAbzEnabled() { return abzFlag.toUpperCase().equals( "Y" ); }
	public long getReloadSeconds() { return reloadSeconds; }
	public int getClickDelay() { return bannerClickDelay; }
	public int getAdType() { return adType; }
	public boolean isSliced() { return sliced; }
	
	/**
	 * The banner's listener on the item's gotoMarket: onComplete once the page or store is done
	 * with, onCancel at once when nothing was opened.
	 */
	public boolean gotoMarket( Context context, ViewGroup parent, AdLayout.OnCompleteListener listener ) {
		
		// The cast turns the method reference into an AdCallback, which selects that overload
		// rather than this one.
		boolean opened = gotoMarket( context, parent, (AdCallback) listener::onComplete );
		if ( !opened ) {
			listener.onCancel();
		}
		return opened;
	}
	
	public void recycleBitmaps() {
		
		// When the image was not sliced, frameBitmaps holds bannerImage itself, so it is recycled
		// in this loop and the isRecycled check below keeps it from being recycled twice.
		if ( frameBitmaps != null ) {
			for ( Bitmap bitmap : frameBitmaps ) {
				if ( bitmap == null || bitmap.isRecycled() ) {
					continue;
				}
				bitmap.recycle();
				bitmap = null;
			}
			frameBitmaps.clear();
			frameBitmaps = null;
		}
		if ( bannerImage != null ) {
			if ( !bannerImage.isRecycled() ) {
				bannerImage.recycle();
			}
			bannerImage = null;
		}
	}
	
	/**
	 * Returns a mutable RGB_565 copy, so the caller can recycle the result without touching the
	 * stored frames. Sliced frames cycle: with 3 frames, calls return frame 0, 1, 2, 0 and so on.
	 * When the image is unsliced the index stays 0, so frame 0 is returned every time. A copy that
	 * runs out of memory gives null but still advances. Also returns null when frameBitmaps is
	 * null, as for an item built from a Parcel, since only the row constructor splits the image.
	 */
	public Bitmap nextFrame() {
		
		if ( frameBitmaps == null ) {
			return null;
		}
		
		Bitmap result = null;
		
		if ( sliceIndex < frameBitmaps.size() ) {
			
			try {
				
				result = frameBitmaps.get( sliceIndex ).copy( Bitmap.Config.RGB_565, true );
				
			} catch ( OutOfMemoryError e ) {
				
				result = null;
			}
			
		} else {
			
			return null;
		}
		
		// Setting -1 before the increment below wraps the index back to 0 after the last frame.
		if ( sliced && sliceIndex == frameBitmaps.size() - 1 ) {
			
			sliceIndex = -1;
		}
		// 분할된 경우에만 다음 프레임으로 넘어간다
		if ( sliced ) {
			sliceIndex++;
		}
		
		return result;
	}
	
	/**
	 * 배너 이미지를 높이 100 단위의 프레임으로 나눈다.
	 */
	private void splitBannerImage() {
		
		if ( bannerImage == null ) {
			return;
		}
		
		frameBitmaps = new ArrayList<Bitmap>();
		
		int hh = bannerImage.getHeight();
		
		// 배너 이미지 분할 처리
		if ( adType == 26 && hh > 100.0F ) {
			
			// For a height of 250, the ratio 2.5 gives 2 full frames and a 50-pixel remainder, so
			// 3 frames are cut at y 0, 100 and 150; the last is taken from the bottom edge and
			// overlaps the second. A height of 200 gives exactly 2 frames, at 0 and 100.
			float heightRatio = hh / 100.0F;
			
			int frameCount = (int) heightRatio;
			int lastFrameHeight = (int) ( hh % 100.0F );
			
			if ( frameCount > 0 && lastFrameHeight > 0 ) {
				frameCount++;
			}
			
			if ( frameCount < 1 ) {
				return;
			}
			
			for ( int index = 0; index < frameCount; index++ ) {
				try {
					if ( index == frameCount - 1 && lastFrameHeight > 0 ) {
						frameBitmaps.add( Bitmap.createBitmap( bannerImage, 0, hh - 100, 720, 100 ) );
					} else {
						frameBitmaps.add( Bitmap.createBitmap( bannerImage, 0, index * 100, 720, 100 ) );
					}
				} catch ( OutOfMemoryError e ) {
					// 메모리 부족이면 만들어진 것까지만 사용한다.
					break;
				}
			}
			
			// A single frame is not treated as sliced, so nextFrame keeps returning it.
			if ( frameBitmaps.size() > 1 ) {
				
				sliced = true;
				
			} else {
				
				sliced = false;
			}
			
		} else {
			
			// Other ad types, and images up to 100 pixels high, are kept whole as the only frame.
			sliced = false;
			
			frameBitmaps.add( bannerImage );
		}
	}
	
	@Override
	public void sendImpression( Context context ) {
		
		try {
			
			// Reported as the image ad's impression (the 6.x model's). Failures are only logged.
			super.sendImpression( context );
			
		} catch (Exception e) {
			
			Logger.e( "SIP " + e.toString() );
		}
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<BannerAdItem>() {
	    
		public BannerAdItem createFromParcel( Parcel in ) {
			
	        return new BannerAdItem( in );
	    }
	
	    public BannerAdItem[] newArray( int size ) {
	    	
	        return new BannerAdItem[size];
	    }
	};
	
	BannerAdItem( Context context, ValueObject vo ) {
		
		applyValues( vo );
		
		splitBannerImage();
	}
	
	@Override
	public void writeToParcel( Parcel out, int flags ) {
		
		super.writeToParcel( out, flags );
	}
	
	@Override
	public void readFromParcel( Parcel in ) {
		
		super.readFromParcel( in );
	}
	
	private BannerAdItem( Parcel in ) {
		
		readFromParcel( in );
	}
}
