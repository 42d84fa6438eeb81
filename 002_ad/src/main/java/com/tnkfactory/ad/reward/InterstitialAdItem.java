/*
 * Extends the image ad with interstitial layout data: frame, scale, fade effects, images, a video
 * rectangle and an optional info panel with styled action and close buttons. applyFields fills
 * these from a server ValueObject after the parent's fields. The parcel methods copy the non-image
 * fields in one fixed order. The three Bitmap fields are not written to the parcel, so an item
 * read back from one has no fade, frame or close image.
 */
package com.tnkfactory.ad.reward;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class InterstitialAdItem extends ImageAdItem {
	protected int    frameId = 0;
	/**
	 * Holds 1000 until applyFields reads scale_factor.
	 */
	protected int    scaleFactor = 1000;
	protected long   fadeDurationSec = 0;
	protected int    fadeInEffect = 0;
	protected int    fadeOutEffect = 0;
	protected Bitmap fadeImage = null;
	protected Bitmap frameImage = null;
	protected Bitmap closeImage = null;
	protected String videoRect = null;

	protected int backgroundColor = 0;
	protected int fontColor = 0;
	protected String infoDesc1 = null;
	protected String infoDesc2 = null;
	protected String downloadCount = null;
	protected int buttonShape = 0;
	protected String actionButtonLabel = null;
	protected int actionButtonBgColor = 0;
	protected int actionButtonFontColor = 0;
	protected int actionButtonBorderRadius = 0;
	protected String closeButtonLabel = null;
	protected int closeButtonBgColor = 0;
	protected int closeButtonFontColor = 0;
	protected int closeButtonBorderRadius = 0;

	InterstitialAdItem() {
        // Marks the ad form as 1; applyFields sets the same value again.
        this.adForm = 1;
	}

	InterstitialAdItem(ValueObject vo) {
		// adForm is set only inside applyFields, which returns early for a null or empty vo, so
		// such an item keeps AdItem's default form.
		applyFields(vo);
	}

	@Override
	void applyFields(ValueObject vo) {
		super.applyFields(vo);
		if (vo == null || vo.size() == 0) {
			return ;
		}
		// Image entries are cast to Bitmap, so vo must hold Bitmap objects or nothing under these
		// keys, or the cast throws.
		fadeImage = (Bitmap)vo.get("fad_img");
		// Unlike the parent's reads, these pass no fallback value, so a missing key yields
		// whatever ValueObject returns without one.
		frameId = vo.getInt("frame_id");
		scaleFactor = vo.getInt("scale_factor");
		fadeInEffect = vo.getInt("fad_in_eff");
		fadeOutEffect = vo.getInt("fad_out_eff");
		fadeDurationSec = vo.getLong("fad_nsec");
		vo.getString("fad_backyn", "Y");
		frameImage = (Bitmap)vo.get("frame_img");
		closeImage = (Bitmap)vo.get("close_img");
		videoRect = vo.getString("vdo_rect");
        this.adForm = 1;

        // The info panel fields are read only when the parent's infoYn is Y and infoId is nonzero;
        // otherwise they stay 0 or null.
        if("Y".equals(infoYn) && infoId != 0) {
            // Colors arrive as hex digits without the hash: FF0000 becomes #FF0000 and parses to
            // the opaque int 0xFFFF0000; a malformed value throws IllegalArgumentException, which
            // applyFields does not catch.
            backgroundColor = Color.parseColor("#" + vo.getString("bg_clr"));
            fontColor = Color.parseColor("#" + vo.getString("fnt_clr"));
            infoDesc1 = vo.getString("info_desc1");
            infoDesc2 = vo.getString("info_desc2");
            downloadCount = vo.getString("dwn_cnt");
            buttonShape = vo.getInt("btn_shp");
            actionButtonLabel = vo.getString("btn_albl");
            // Button colors and radius are read only when Utils.isNull does not report the label
            // as null; the close button below follows the same rule.
            if(!Utils.isNull(actionButtonLabel)) {
                actionButtonBgColor       = Color.parseColor("#" + vo.getString("btn_actn_bclr"));
                actionButtonFontColor     = Color.parseColor("#" + vo.getString("btn_actn_fclr"));
                actionButtonBorderRadius  = vo.getInt("btn_abdrs");
            }
            closeButtonLabel = vo.getString("btn_clbl");
            if(!Utils.isNull(closeButtonLabel)) {
                closeButtonBgColor       = Color.parseColor("#" + vo.getString("btn_clse_bclr"));
                closeButtonFontColor     = Color.parseColor("#" + vo.getString("btn_clse_fclr"));
                closeButtonBorderRadius  = vo.getInt("btn_cbdrs");
            }
        }
	}

	/* PARCEL */
	public static final Parcelable.Creator<InterstitialAdItem> CREATOR = new Parcelable.Creator<InterstitialAdItem>() {

		@Override
		public InterstitialAdItem createFromParcel(Parcel source) {
			// Reads through the private constructor, which relies on the overridden readFromParcel
			// for both the parent's fields and this class's.
			return new InterstitialAdItem(source);
		}

		@Override
		public InterstitialAdItem[] newArray(int size) {
			return new InterstitialAdItem[size];
		}

	};
	
	private InterstitialAdItem(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields first, then these in the exact order readFromParcel reads them; a new
		// field must go at the same position in both methods.
		super.writeToParcel(dest, flags);
		dest.writeInt(frameId);
		dest.writeInt(scaleFactor);
		dest.writeLong(fadeDurationSec);
		dest.writeInt(fadeInEffect);
		dest.writeInt(fadeOutEffect);
		dest.writeString(videoRect);

		dest.writeInt(backgroundColor);
		dest.writeInt(fontColor);
		dest.writeString(infoDesc1);
		dest.writeString(infoDesc2);
		dest.writeString(downloadCount);
		dest.writeInt(buttonShape);
		dest.writeString(actionButtonLabel);
		dest.writeInt(actionButtonBgColor);
		dest.writeInt(actionButtonFontColor);
		dest.writeInt(actionButtonBorderRadius);
		dest.writeString(closeButtonLabel);
		dest.writeInt(closeButtonBgColor);
		dest.writeInt(closeButtonFontColor);
		dest.writeInt(closeButtonBorderRadius);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		frameId = in.readInt();
		scaleFactor = in.readInt();
		fadeDurationSec = in.readLong();
		fadeInEffect = in.readInt();
		fadeOutEffect = in.readInt();
		videoRect = in.readString();

		backgroundColor = in.readInt();
		fontColor = in.readInt();
		infoDesc1 = in.readString();
		infoDesc2 = in.readString();
		downloadCount = in.readString();
		buttonShape = in.readInt();
		actionButtonLabel = in.readString();
		actionButtonBgColor = in.readInt();
		actionButtonFontColor = in.readInt();
		actionButtonBorderRadius = in.readInt();
		closeButtonLabel = in.readString();
		closeButtonBgColor = in.readInt();
		closeButtonFontColor = in.readInt();
		closeButtonBorderRadius = in.readInt();
	}
}
