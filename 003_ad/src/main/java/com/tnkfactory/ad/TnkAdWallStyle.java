/*
 * Configures the look of the ad wall screen. It extends the base style with child styles for the
 * header, footer, section list, ad items, ad detail and close button, plus divider, privacy and
 * tab colours and display flags. Every child style's parent points back to this object, both after
 * SetDefault and after rebuilding from a Parcel. Writing sends the base style, then the six child
 * styles, then the scalar fields, and finally the five flags packed into one boolean array. The
 * Parcel constructor reads them back in that same order, so a new field must go at the same
 * position in both.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 광고보기 화면 스타일 설정 클래스
 */
public class TnkAdWallStyle extends TnkStyle implements Parcelable {

	/**
	 * 상단 타이틀 설정
	 */
	public TnkStyle Header = null;

	/**
	 * 하단 안내문 설정
	 */
	public TnkStyle Footer = null;
	
	/**
	 * 카테고리 목록 설정
	 */
	public TnkStyle Section = null;

	/**
	 * 광고리스트
	 */
	public TnkAdItemStyle Item = null;

	/**
	 * 광고상세
	 */
	public TnkAdDetailStyle Detail = null;
	
	public TnkStyle CloseButton = null;
	
	/**
	 * CPE list divider height
	 */
	public int dividerHeight = 0;
	
	/**
	 * CPE list divider color
	 */
	public int dividerColor = 0;
	
	/**
	 * 아이콘 모양 설정
	 */
	public int iconType = 0;

	/**
	 * 하단 안내문을 보여줄 지 여부를 결정함
	 * true 이면 보여주고 false 이면 안보임
	 */
	public boolean showFooter = true;
	
	/**
	 * API 통신시 progress dialog를 보여줄지 여부 설정
	 */
	public boolean showProgress = true;
	
	/**
	 * 광고보기 화면 닫기(x) 버튼 사용 유무
	 */
	public boolean showCloseButton = true;
	
	/**
	 * 통화에 , 자동기입 설정(100,000,000 형태)
	 */
	public boolean enableCurrencyFormat = true;
	
	public boolean footerShowAtTop = false;
	
	public String privacyExtraText = "";
	public int privacyAgreeBtnColor = 0;
	public int privacyAgreeBtnTextColor = 0;
	
	public int ppiTabSelectedColor = 0xFFCC003F;
	public int cpsTabSelectedColor = 0xFF1387DA;
	
	/**
	 * A new instance takes its values from SetDefault, which replaces the child styles and resets
	 * the fields to the same values their initializers give.
	 */
	public TnkAdWallStyle() {
		SetDefault();
	}
	
	public TnkAdWallStyle(Parcel source) {
		// The superclass reads its own fields first, matching the super.writeToParcel call at the
		// start of writeToParcel.
		super(source);
		Header = new TnkStyle(source);
		// Parent links are not written to the stream, so each one is restored right after its
		// child style is read.
		Header.parent = this;
		Footer = new TnkStyle(source);
		Footer.parent = this;
		Section = new TnkStyle(source);
		Section.parent = this;
		Item = new TnkAdItemStyle(source);
		Item.parent = this;
		Detail = new TnkAdDetailStyle(source);
		Detail.parent = this;
		CloseButton = new TnkStyle(source);
		CloseButton.parent = this;
		
		dividerHeight = source.readInt();
		dividerColor = source.readInt();
		iconType = source.readInt();
		// Parcel strings can be null, so a null privacyExtraText written out reads back as null
		// rather than the empty default.
		privacyExtraText = source.readString();
		privacyAgreeBtnColor = source.readInt();
		privacyAgreeBtnTextColor = source.readInt();
		ppiTabSelectedColor = source.readInt();
		cpsTabSelectedColor = source.readInt();
		
		// The length must be five to match the written array, because readBooleanArray fails on a
		// length mismatch. The indices follow the writer's order: footer, progress, close button,
		// currency format, footer at top.
		boolean[] flags = new boolean[5];
		source.readBooleanArray(flags);
		
		showFooter = flags[0];
		showProgress = flags[1];
		showCloseButton = flags[2];
		enableCurrencyFormat = flags[3];
		footerShowAtTop = flags[4];
	}
	
	/**
	 * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<TnkAdWallStyle> CREATOR = new Parcelable.Creator<TnkAdWallStyle>() {
		public TnkAdWallStyle createFromParcel(Parcel source) {
			return new TnkAdWallStyle(source);
		}
		
		public TnkAdWallStyle[] newArray(int size) {
			return new TnkAdWallStyle[size];
		}
	};

	/**
	 * No file descriptors are written, so the contents flags are 0.
	 */
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base style is always written with flags 0, whatever the caller passed, and so is
		// every child style below.
		super.writeToParcel(dest, 0);
		
		Header.writeToParcel(dest, 0);
		Footer.writeToParcel(dest, 0);
		Section.writeToParcel(dest, 0);
		Item.writeToParcel(dest, 0);
		Detail.writeToParcel(dest, 0);
		CloseButton.writeToParcel(dest, 0);
		
		dest.writeInt(dividerHeight);
		dest.writeInt(dividerColor);
		dest.writeInt(iconType);
		dest.writeString(privacyExtraText);
		dest.writeInt(privacyAgreeBtnColor);
		dest.writeInt(privacyAgreeBtnTextColor);
		dest.writeInt(ppiTabSelectedColor);
		dest.writeInt(cpsTabSelectedColor);
		// The order of this array must match the indices read back in the Parcel constructor.
		dest.writeBooleanArray(new boolean[] {showFooter, showProgress, showCloseButton, enableCurrencyFormat, footerShowAtTop});
	}
	
	/**
	 * Sets the header text size to 16 and height to 40, the footer to 12 and 34, the section text
	 * size to 12, and the divider height to 1. The item, detail and close-button styles keep the
	 * defaults from their own constructors, apart from their parent link.
	 */
	private void SetDefault() {
		textColor = 0xff000000; 

		Header = new TnkStyle();
		Header.parent = this;
		Header.textSize = 16;
		Header.textColor = 0xff010101;
		Header.height = 40;
		
		Footer = new TnkStyle();
		Footer.parent = this;
		Footer.textSize = 12;
		Footer.textColor = 0xff868686;
		Footer.height = 34;
		
		Section = new TnkStyle();
		Section.parent = this;
		Section.textSize = 12;
		Section.textColor = 0xff010101;
		
		Item = new TnkAdItemStyle();
		Item.parent = this;
		
		Detail = new TnkAdDetailStyle();
		Detail.parent = this;
		
		CloseButton = new TnkStyle();
		CloseButton.parent = this;
		
		dividerHeight = 1;
		dividerColor = 0xFFd0d0d0;
		iconType = 0;
		privacyExtraText = "";
		privacyAgreeBtnColor = 0;
		privacyAgreeBtnTextColor = 0;
		ppiTabSelectedColor = 0xFFCC003F;
		cpsTabSelectedColor = 0xFF1387DA;
		
		showFooter = true;
		showProgress = true;
		showCloseButton = true;
		enableCurrencyFormat = true;
		footerShowAtTop = false;
	}
}
