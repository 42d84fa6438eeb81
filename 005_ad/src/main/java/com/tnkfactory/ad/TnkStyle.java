/*
 * Describes the look of ad UI parts (drawable background, background color, text color and size,
 * height) and holds the global defaults for the ad wall and interstitial. The wall's sub-styles
 * point at the wall through parent, so a sub-style that leaves text color or size unset takes it
 * from the wall. Each style flattens to a Parcel in a fixed field order, and the matching
 * constructor reads the fields back in that same order. clear() swaps in fresh default objects.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TnkStyle {
	/**
	 * Only applyTextStyle follows this link, and null ends the lookup.
	 */
	public TnkStyle parent = null;
	
	/**
	 * Treated as a drawable resource id. Color.TRANSPARENT (0) means unset here and in the colour
	 * fields, so a fully transparent colour cannot be chosen explicitly.
	 */
	public int background = Color.TRANSPARENT;
	public int backgroundColor = Color.TRANSPARENT;
	
	public int textColor = Color.TRANSPARENT;
	/**
	 * Zero or less means inherit from parent.
	 */
	public int textSize = 0;
	
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * clear() replaces these objects rather than resetting them, so code holding the old reference
	 * keeps the old settings.
	 */
	public static AdWallStyle AdWall = new AdWallStyle();
	public static AdInterstitialStyle AdInterstitial = new AdInterstitialStyle();
	
	private TnkStyle() {
	}

	/**
	 * The read order must stay in step with writeToParcel below. Adding a field means adding it to
	 * both.
	 */
	private TnkStyle(Parcel in) {
		background = in.readInt();
		backgroundColor = in.readInt();
		textColor = in.readInt();
		textSize = in.readInt();
		height = in.readInt();
	}
	
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(background);
		out.writeInt(backgroundColor);
		out.writeInt(textColor);
		out.writeInt(textSize);
		out.writeInt(height);
	}
	
	// Text color and size fall back to the nearest ancestor style that sets them.
	protected final void applyTextStyle(TextView tv) {
		TnkStyle p = this;
		// For example, the wall's CloseButton sets no colour, so it gets the wall's BLACK. It also
		// sets no size, and the wall has none either, so it ends at 0 because the root is used
		// whatever its value.
		while (p.textColor == Color.TRANSPARENT && p.parent != null) {
			p = p.parent;
		}
		tv.setTextColor(p.textColor);
		
		p = this;
		while (p.textSize <= 0 && p.parent != null) {
			p = p.parent;
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, p.textSize);
	}

	/**
	 * Returns whether a background was applied. The resource wins over the colour. With both
	 * unset, the view's own background is left as it was.
	 */
	protected final boolean applyBackground(View v) {
		boolean r = false;
		if (background != Color.TRANSPARENT) {
			v.setBackgroundResource(background);
			r = true;
		} else if (backgroundColor != Color.TRANSPARENT) {
			v.setBackgroundColor(backgroundColor);
			r = true;
		} else {
			r = false;
			v.getContext();
		}
		return r;
	}
	
	public static void clear() {
		AdWall = new AdWallStyle();
		AdInterstitial = new AdInterstitialStyle();
	}

	public static class AdInterstitialStyle implements Parcelable {
		public String leftButtonLabel = null;
		public String rightButtonLabel = null;

		public float closeButtonWidthScale = 1.0f;
		public float closeButtonHeightScale = 1.0f;
		
		public boolean closeButtonAlignTop = true;
		public boolean closeButtonAlignRight = true;
		
		public AdInterstitialStyle() {
			leftButtonLabel = null;
			rightButtonLabel = null;
			
			closeButtonWidthScale = 1.0f;
			closeButtonHeightScale = 1.0f;
			
			closeButtonAlignTop = true;
			closeButtonAlignRight = true;
		}
		
		/**
		 * The booleans travel as a two-element array in the order top, right. This must match
		 * writeToParcel.
		 */
		public AdInterstitialStyle(Parcel in) {
			leftButtonLabel = in.readString();
			rightButtonLabel = in.readString();
			closeButtonWidthScale = in.readFloat();
			closeButtonHeightScale = in.readFloat();
			boolean[] t = new boolean[2];
			in.readBooleanArray(t);
			closeButtonAlignTop = t[0];
			closeButtonAlignRight = t[1];
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(leftButtonLabel);
			out.writeString(rightButtonLabel);
			out.writeFloat(closeButtonWidthScale);
			out.writeFloat(closeButtonHeightScale);
			out.writeBooleanArray(new boolean[]{closeButtonAlignTop,closeButtonAlignRight});
		}	
		
	    public static final Parcelable.Creator<AdInterstitialStyle> CREATOR = new AdInterstitialStyleCreator();
	}

	/**
	 * 광고월 스타일 객체 
	 */
	public static class AdWallStyle extends TnkStyle implements Parcelable {
		public TnkStyle Header = null;
		public TnkStyle Footer = null;

		public TnkStyle Section = null;
		public ItemStyle Item = null;

		public DetailStyle Detail = null;
		
		public DialogStyle Dialog = null;

		public TnkStyle CopyRight = null;
		public TnkStyle CloseButton = null;
		
		public int dividerHeight;
		public int dividerDrawable;
		public int dividerColor;
		
		/**
		 * Each sub-style must be non-null here. Parent links are not written, since the reading
		 * constructor rebuilds them.
		 */
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, 0);
			Header.writeToParcel(out, 0);
			Footer.writeToParcel(out, 0);
			Section.writeToParcel(out, 0);
			Item.writeToParcel(out, 0);
			Detail.writeToParcel(out, 0);
			Dialog.writeToParcel(out, 0);
			CopyRight.writeToParcel(out, 0);
			CloseButton.writeToParcel(out, 0);
			out.writeInt(dividerHeight);
			out.writeInt(dividerDrawable);
			out.writeInt(dividerColor);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public AdWallStyle(Parcel in) {
			super(in);
			
			Header = new TnkStyle(in);
			// Re-linking each child to this wall after reading keeps text inheritance working for
			// an unparcelled style.
			Header.parent = AdWallStyle.this;
			Footer = new TnkStyle(in);
			Footer.parent = AdWallStyle.this;
			Section = new TnkStyle(in);
			Section.parent = AdWallStyle.this;
			Item = new ItemStyle(in);
			Item.parent = AdWallStyle.this;
			Detail = new DetailStyle(in);
			Detail.parent = AdWallStyle.this;
			Dialog = new DialogStyle(in);
			Dialog.parent = AdWallStyle.this;
			CopyRight = new TnkStyle(in);
			CopyRight.parent = AdWallStyle.this;
			CloseButton = new TnkStyle(in);
			CloseButton.parent = AdWallStyle.this;
			
			dividerHeight = in.readInt();
			dividerDrawable = in.readInt();
			dividerColor = in.readInt();
		}

		public AdWallStyle() {
			super();
			
			// Sub-styles that set no text colour, such as CloseButton, inherit this black.
			textColor = Color.BLACK;
			
			Header = new TnkStyle();
			Header.parent = AdWallStyle.this;
			Header.textSize = 16;
			Header.textColor = 0xFF010101;
			Header.height = 40;
			
			Footer = new TnkStyle();
			Footer.parent = AdWallStyle.this;
			Footer.textSize = 12;
			Footer.textColor = 0xFF868686;
			Footer.height = 34;
			
			Section = new TnkStyle();
			Section.parent = AdWallStyle.this;
			Section.textSize = 12;
			Section.textColor = 0xFF010101;
			
			Item = new ItemStyle();
			Item.parent = AdWallStyle.this;
			
			Detail = new DetailStyle();
			Detail.parent = AdWallStyle.this;
			
			Dialog = new DialogStyle();
			Dialog.parent = AdWallStyle.this;
			
			CopyRight = new TnkStyle();
			CopyRight.parent = AdWallStyle.this;
			CopyRight.textSize = 11;
			CopyRight.textColor = 0xFF7C7C7C;
			
			CloseButton = new TnkStyle();
			CloseButton.parent = AdWallStyle.this;
			
			dividerHeight = 1;
			dividerDrawable = 0;
			dividerColor = 0xFFD0D0D0;
		}

	    public static final Parcelable.Creator<AdWallStyle> CREATOR = new AdWallStyleCreator();
	}
}
