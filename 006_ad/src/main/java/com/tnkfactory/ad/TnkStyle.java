package com.tnkfactory.ad;

import android.os.Parcel;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TnkStyle {
	
	/**
	 * 여기에 설정된 값 중에 TnkAdWallStyle, TnkInterstitialStyle등에 값이 없는 경우
	 * 이 속성으로 자식의 값을 설정한다.
	 * ( prentStyle.textColor <- textStyle.textColorStyle )
	 */
	public TnkStyle parent = null;
    
    /**
     * 배경 이미지.
     */
    public int background = 0;
    
    /**
     * 배경 색상.
     */
	public int backgroundColor = 0;
	
	/**
	 * 글자 색상.
	 */
	public int textColor = 0x0;
	
	/**
	 * 글자 사이즈. dp 단위.
	 */
	public int textSize = 0;
	
	/**
	 * 높이.
	 */
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	protected TnkStyle() {
	}
	
	protected TnkStyle(Parcel parcel) {
		background = parcel.readInt();
		backgroundColor = parcel.readInt();
		textColor = parcel.readInt();
		textSize = parcel.readInt();
		height = parcel.readInt();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(background);
		parcel.writeInt(backgroundColor);
		parcel.writeInt(textColor);
		parcel.writeInt(textSize);
		parcel.writeInt(height);
	}
	
	protected final void applyTextStyle(TextView target) {
		TnkStyle style = this;
		while (style.parent != null && style.textColor == 0) {
			style = style.parent;
		}
		target.setTextColor(style.textColor);

		style = this;
		while (style.parent != null && style.textSize <= 0) {
			style = style.parent;
		}
		target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize);
	}
	
	protected final boolean applyBackground(View target) {
		if (background != 0) {
			target.setBackgroundResource(background);
			return true;
		} else if (backgroundColor != 0) {
			target.setBackgroundColor(backgroundColor);
			return true;
		}
		target.getContext();
		return false;
	}
	
	/**
	 * Ad compoent들을 초기화 한다. 모든 스타일은 기본값으로 돌아간다. 
	 */
	public static void clear() {
		AdWall = new TnkAdWallStyle();
		AdInterstitial = new TnkAdInterstitialStyle();
		AdVideo = new TnkAdVideoStyle();
	}
	
	/**
	 * AdWall에  설정하는 style들.
	 */
	public static TnkAdWallStyle AdWall = new TnkAdWallStyle();
	
	/**
	 * AdInterstitial에 설정하는 style들.
	 */
	public static TnkAdInterstitialStyle AdInterstitial = new TnkAdInterstitialStyle();
	
	/**
	 * AdVideo에 설정하는 style들.
	 */
	public static TnkAdVideoStyle AdVideo = new TnkAdVideoStyle();
	
	/**
	 * 커스터마이징된 formatter를 사용하고자 할때 설정한다.
	 */
	public static CurrencyFormatter FormatCurrency = null;
	
	/**
	 * CPI 토스트 메시지 리소스 ID.
	 */
	public static int resIdToastMessageCPI = 0;
	
	/**
	 * CPE 토스트 메시지 리소스 ID.
	 */
	public static int resIdToastMessageCPE = 0;

	/**
	 * publisher defined default language.
	 */
	public static String defaultLanguage = "en";
	
	/**
	 * publisher defined available languages.
	 */
	public static String availableLanguages = "en,ko,ja,in";

}
