/*
 * Extends ImageAdItem with interstitial data: frame, scale, fade timing and effects, preloaded
 * bitmaps, a video area, and optional styling for colors, descriptions and the action and close
 * buttons. parseValueObject fills everything from a server ValueObject and reads the style block
 * only for styled ads. The Parcel methods carry the plain values but not the three bitmaps, so an
 * item restored from a Parcel has null images.
 */
package com.tnkfactory.ad.rwd;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class InterstitialAdItem extends ImageAdItem {

	/** 전면 프레임 이미지 ID */
	protected int frameId = 0;
	/** 이미지 표시 배율(기본값 : 1000) */
	protected int scaleFactor = 1000;
	/** 이미지 표시 시간 */
	protected long fadTimeMillis = 0;
	/** 백그라운드 여부(기본값 : Y) */
	protected String fadBackground = null;
	/** 페이드 인 효과 */
	protected int fadInEffect = 0;
	/** 페이드 아웃 효과 */
	protected int fadOutEffect = 0;
	/** 이미지 */
	protected Bitmap fadImage = null;
	/** 프레임 이미지 */
	protected Bitmap frameImage = null;
	/** 닫기 이미지 */
	protected Bitmap closeImage = null;
	/** 비디오 표현 영역 */
	protected String videoRect = null;
	
	/**
	 * These style values stay 0 unless the style block in parseValueObject is read; the colors are
	 * ARGB ints from Color.parseColor.
	 */
	protected int backgroundColor = 0;	
	protected int fontColor = 0;
	
	protected String infoDesc1 = null;
	protected String infoDesc2 = null;
	protected String downloadCount = null;
	
	protected int buttonShape = 0;
	protected String actionButtonLabel = null;
	protected int actionButtonBgColor = 0;
	protected int actionButtonFontColor = 0;
	protected int actionButtonRadius = 0;
	protected String closeButtonLabel = null;
	protected int closeButtonBgColor = 0;
	protected int closeButtonFontColor = 0;
	protected int closeButtonRadius = 0;
	
	
	/**
	 * Sets displayMode to 1, the same value that parseValueObject assigns.
	 */
	InterstitialAdItem() {
		displayMode = 1;
	}

	
	/**
	 * Runs the implicit no-argument superclass constructor, then fills every level through the
	 * overridden parseValueObject chain.
	 */
	InterstitialAdItem(ValueObject vo) {
		parseValueObject(vo);
	}

	
	@Override
	void parseValueObject(ValueObject vo) {
		super.parseValueObject(vo);
		
		if (vo == null || vo.size() == 0) {
			return;
		}
		
		// Bitmaps arrive in the object already loaded and are cast, so these keys must hold Bitmap
		// instances or null.
		fadImage = (Bitmap)vo.get("fad_img");
		
		// Unlike in the superclass, these reads pass no fallback, so they always overwrite the
		// fields; fad_backyn alone defaults to Y.
		frameId = vo.getInt("frame_id");
		scaleFactor = vo.getInt("scale_factor");
		fadInEffect = vo.getInt("fad_in_eff");
		fadOutEffect = vo.getInt("fad_out_eff");
		fadTimeMillis = vo.getLong("fad_nsec");
		fadBackground = vo.getString("fad_backyn", "Y");
		frameImage = (Bitmap)vo.get("frame_img");
        closeImage = (Bitmap)vo.get("close_img");
        videoRect = vo.getString("vdo_rect"); // 비디오 표현 영역
		        
        // Assigned after super.parseValueObject, so this is the final displayMode on this path.
        displayMode = 1;

        // The style block is read only for a styled ad with a non-zero styleId; otherwise colors,
        // texts and button settings keep their defaults.
        if ("Y".equals(styleYn) && styleId != 0) {
        	// The server value has no hash sign: FF0000 becomes #FF0000 and parses to opaque red
        	// 0xFFFF0000, while a malformed value makes parseColor throw IllegalArgumentException.
        	backgroundColor = Color.parseColor("#" + vo.getString("bg_clr")); // 백그라운드 색상코드
        	fontColor = Color.parseColor("#" + vo.getString("fnt_clr")); // 폰트 색상코드
        	infoDesc1 = vo.getString("info_desc1");
        	infoDesc2 = vo.getString("info_desc2");
        	downloadCount = vo.getString("dwn_cnt");

        	buttonShape = vo.getInt("btn_shp"); // 버튼 모양
        	actionButtonLabel = vo.getString("btn_albl");
			// Button colors and radius are read only when a label exists, so an unlabeled button
			// keeps zero colors and radius.
			if (!AdUtils.isEmpty(actionButtonLabel)) {
			    actionButtonBgColor = Color.parseColor("#" + vo.getString("btn_actn_bclr"));
			    actionButtonFontColor = Color.parseColor("#" + vo.getString("btn_actn_fclr"));
			    actionButtonRadius = vo.getInt("btn_abdrs");
			}
			
			closeButtonLabel = vo.getString("btn_clbl");
			if (!AdUtils.isEmpty(closeButtonLabel)) {
				closeButtonBgColor = Color.parseColor("#" + vo.getString("btn_clse_bclr"));
				closeButtonFontColor = Color.parseColor("#" + vo.getString("btn_clse_fclr"));
				closeButtonRadius = vo.getInt("btn_cbdrs");
			}
		}
	}


	/** Parcelable 관련 메서드 ****************************************************************************/

	@Override
	public int describeContents() {
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written after the ImageAdItem fields; readParcel reads them back in exactly this order,
		// and the bitmaps are left out.
		super.writeToParcel(dest, flags);
		
		dest.writeInt(frameId);
		dest.writeInt(scaleFactor);
		dest.writeLong(fadTimeMillis);
		dest.writeInt(fadInEffect);
		dest.writeInt(fadOutEffect);
		dest.writeString(videoRect);
		dest.writeString(fadBackground);
		
		dest.writeInt(backgroundColor);
		dest.writeInt(fontColor);
		
		dest.writeString(infoDesc1);
		dest.writeString(infoDesc2);
		dest.writeString(downloadCount);
		
		dest.writeInt(buttonShape);
		dest.writeString(actionButtonLabel);
		dest.writeInt(actionButtonBgColor);
		dest.writeInt(actionButtonFontColor);
		dest.writeInt(actionButtonRadius);
		
		dest.writeString(closeButtonLabel);
		dest.writeInt(closeButtonBgColor);
		dest.writeInt(closeButtonFontColor);
		dest.writeInt(closeButtonRadius);
	}

	
	@Override
	public void readParcel(Parcel source) {
		super.readParcel(source);
		
		frameId = source.readInt();
		scaleFactor = source.readInt();
		fadTimeMillis = source.readLong();
		fadInEffect = source.readInt();
		fadOutEffect = source.readInt();
		videoRect = source.readString();
		fadBackground = source.readString();
		
		backgroundColor =source.readInt();
		fontColor = source.readInt();
		
		infoDesc1 = source.readString();
		infoDesc2 = source.readString();
		downloadCount = source.readString();
		
		buttonShape = source.readInt();
		actionButtonLabel = source.readString();
		actionButtonBgColor = source.readInt();
		actionButtonFontColor = source.readInt();
		actionButtonRadius = source.readInt();
		
		closeButtonLabel = source.readString();
		closeButtonBgColor = source.readInt();
		closeButtonFontColor = source.readInt();
		closeButtonRadius = source.readInt();
	}
		
	
	public static final Parcelable.Creator<InterstitialAdItem> CREATOR = new Parcelable.Creator<InterstitialAdItem>() {
		@Override
		public InterstitialAdItem createFromParcel(Parcel source) {
			return new InterstitialAdItem(source);
		}

		@Override
		public InterstitialAdItem[] newArray(int size) {
			return new InterstitialAdItem[size];
		}
	};
	
	
	/**
	 * Restores every level through the overridden readParcel.
	 */
	private InterstitialAdItem(Parcel in) {
		readParcel(in);
	}	
}
