/*
 * Extends the image ad with interstitial presentation data: frame and fade settings, bitmaps
 * handed over in the ValueObject, and an optional info panel with action and close buttons. Both
 * loadFields and the copy constructor fill the panel fields only when ynFlag is "Y" and infoId is
 * nonzero, and fill each button's colors and radius only when that button's label is non-empty.
 * The no-argument constructor and loadFields set adForm to 1. The Parcel code appends its fields
 * after ImageAdItem's in a fixed order that reading must follow.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class InterstitialAdItem extends ImageAdItem {
	
	protected int frameId = 0;
	/**
	 * Starts at 1000, but loadFields replaces it with whatever getInt returns for scale_factor.
	 */
	protected int scaleFactor = 1000;
	protected long fadNsec = 0;
	protected String fadBackYn = null;
	protected int fadInEff = 0;
	protected int fadOutEff = 0;
	/**
	 * The three bitmaps are taken as-is from the ValueObject; neither the copy constructor nor the
	 * Parcel code carries them.
	 */
	protected Bitmap fadImage = null;
    
	protected Bitmap frameImage = null;
	protected Bitmap closeImage = null;
	protected String vdoRect = null;

	protected int bgColor = 0; 
	protected int fntColor = 0; 
	protected String infoDesc1 = null;
	protected String infoDesc2 = null;
	protected String dwnCnt = null;

	// 설치/실행버튼
	protected int btnShape = 0; 
	protected String btnAlbl = null;
	protected int btnActnBgColor = 0;
	protected int btnActnFgColor = 0; 
	protected int btnActnBorderRadius = 0; 
	
	// 닫기버튼
	protected String btnClbl = null;
	protected int btnClseBgColor = 0;
	protected int btnClseFgColor = 0; 
	protected int btnCloseBorderRadius = 0; 
    
    
    
	InterstitialAdItem() {
		super();
        this.adForm = 1;
	}

	InterstitialAdItem(AdItem adItem) {
		super(adItem);
		if (adItem instanceof InterstitialAdItem) {
			InterstitialAdItem img = (InterstitialAdItem)adItem;
			
			this.frameId = img.frameId;
			this.scaleFactor = img.scaleFactor;
			this.fadNsec = img.fadNsec;
			this.fadBackYn = img.fadBackYn;
			this.fadInEff = img.fadInEff;
			this.fadOutEff = img.fadOutEff;
			
			this.vdoRect = img.vdoRect; 
			
			// Tests this object's ynFlag and infoId as left by super(adItem), so the panel is
			// copied under the same condition loadFields uses.
			if ("Y".equals(this.ynFlag) && this.infoId != 0) { 
    			this.bgColor = img.bgColor; 
    			this.fntColor = img.fntColor; 
    			this.infoDesc1 = img.infoDesc1;
    			this.infoDesc2 = img.infoDesc2;
    			this.dwnCnt = img.dwnCnt;

    			this.btnShape = img.btnShape; 
    			this.btnAlbl = img.btnAlbl;
    			if (!AdUtils.isEmpty(this.btnAlbl)) {
    				this.btnActnBgColor = img.btnActnBgColor;
    				this.btnActnFgColor = img.btnActnFgColor; 
    				this.btnActnBorderRadius = img.btnActnBorderRadius;
    			}
    			
    			this.btnClbl = img.btnClbl;
    			if (!AdUtils.isEmpty(this.btnClbl)) {
    				this.btnClseBgColor = img.btnClseBgColor;
    				this.btnClseFgColor = img.btnClseFgColor; 
    				this.btnCloseBorderRadius = img.btnCloseBorderRadius;
    			}
			}
		}
	}

    InterstitialAdItem(ValueObject vo) {
		loadFields(vo);
	}
	
	@Override
	void loadFields(ValueObject vo) { 
		
		super.loadFields(vo);
		
		if (vo == null || vo.size() == 0) return;
		
		this.fadImage = (Bitmap) vo.get("fad_img");
		this.frameId = vo.getInt("frame_id");
		this.scaleFactor = vo.getInt("scale_factor");
		this.fadInEff = vo.getInt("fad_in_eff");
		this.fadOutEff = vo.getInt("fad_out_eff");
		this.fadNsec = vo.getLong("fad_nsec");
		// An absent fad_backyn becomes "Y"; the other keys here are read with the one-argument
		// getters.
		this.fadBackYn = vo.getString("fad_backyn", "Y");
		this.frameImage = (Bitmap) vo.get("frame_img");
		this.closeImage = (Bitmap) vo.get("close_img");
		this.vdoRect = vo.getString("vdo_rect");
		
		// Forced to 1 after super.loadFields has run, whatever that call loaded.
		this.adForm = 1;

		if ("Y".equals(this.ynFlag) && this.infoId != 0) {
			// Color strings arrive without the leading '#', e.g. "FF0000" becomes "#FF0000";
			// Color.parseColor throws IllegalArgumentException for text it cannot parse, and that
			// exception propagates out of loadFields.
			this.bgColor = Color.parseColor ("#" + vo.getString("bg_clr"));
			this.fntColor = Color.parseColor ("#" + vo.getString("fnt_clr"));
			
			this.infoDesc1 = vo.getString("info_desc1");
			this.infoDesc2 = vo.getString("info_desc2");
			this.dwnCnt = vo.getString("dwn_cnt");
			
			this.btnShape = vo.getInt("btn_shp");
			this.btnAlbl = vo.getString("btn_albl");
			// Action button styling is read only when a label exists; with an empty label the
			// color and radius fields keep their previous values.
			if (!AdUtils.isEmpty(this.btnAlbl)) {
				this.btnActnBgColor = Color.parseColor ("#" + vo.getString("btn_actn_bclr"));
				this.btnActnFgColor = Color.parseColor ("#" + vo.getString("btn_actn_fclr"));
				this.btnActnBorderRadius = vo.getInt("btn_abdrs");
			}
			
			this.btnClbl = vo.getString("btn_clbl");
			if (!AdUtils.isEmpty(this.btnClbl)) {
				this.btnClseBgColor = Color.parseColor ("#" + vo.getString("btn_clse_bclr"));
				this.btnClseFgColor = Color.parseColor ("#" + vo.getString("btn_clse_fclr"));
				this.btnCloseBorderRadius = vo.getInt("btn_cbdrs");
			}
		}
		
	} 
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must mirror readFromParcel; the panel and button values are always written, as
		// zeros and nulls when no panel was loaded.
		super.writeToParcel(dest, flags);
		dest.writeInt(frameId);
		dest.writeInt(scaleFactor);
		dest.writeLong(fadNsec);
		dest.writeInt(fadInEff);
		dest.writeInt(fadOutEff);
		dest.writeString(vdoRect);
		
		dest.writeInt(bgColor);
		dest.writeInt(fntColor);
		dest.writeString(infoDesc1);
		dest.writeString(infoDesc2);
		dest.writeString(dwnCnt);
		
		dest.writeInt(btnShape);
		dest.writeString(btnAlbl);
		dest.writeInt(btnActnBgColor);
		dest.writeInt(btnActnFgColor);
		dest.writeInt(btnActnBorderRadius);
		
		dest.writeString(btnClbl);
		dest.writeInt(btnClseBgColor);
		dest.writeInt(btnClseFgColor);
		dest.writeInt(btnCloseBorderRadius);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		this.frameId = in.readInt();
		this.scaleFactor = in.readInt();
		this.fadNsec = in.readLong();
		this.fadInEff = in.readInt();
		this.fadOutEff = in.readInt();
		this.vdoRect = in.readString();
		
		this.bgColor = in.readInt();
		this.fntColor = in.readInt();
		this.infoDesc1 = in.readString();
		this.infoDesc2 = in.readString();
		this.dwnCnt = in.readString();
		
		this.btnShape = in.readInt();
		this.btnAlbl = in.readString();
		this.btnActnBgColor = in.readInt();
		this.btnActnFgColor = in.readInt();
		this.btnActnBorderRadius = in.readInt();
		
		this.btnClbl = in.readString();
		this.btnClseBgColor = in.readInt();
		this.btnClseFgColor = in.readInt();
		this.btnCloseBorderRadius = in.readInt();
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
	 * Used only by CREATOR; readFromParcel restores the ImageAdItem fields through super, then
	 * these fields in write order.
	 */
	private InterstitialAdItem(Parcel in) {
		readFromParcel(in);
	}
	
}
