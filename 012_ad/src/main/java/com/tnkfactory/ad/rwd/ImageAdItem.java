/*
 * Holds image ad data on top of AdItem: logic and image identifiers, landing and HTML URLs,
 * markup, secondary tracking URLs and a click delay. Values come from a server ValueObject, a
 * copied ad or a Parcel. The logic and image identifiers go with the URL whenever the base class
 * opens a link or counts clicks.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class ImageAdItem extends AdItem implements Parcelable {

	/** 로직명 */
	protected String logicName = null;
	protected int logicId = 1;
	/** 이미지 ID */
	protected int imgId = 0;
	/** 이미지 광고주 사이트의 url */
	protected String viewUrl = null;
	/** 클릭 이후 대기 시간 */
	protected int clickDelay = 0;
	/** html url */
	protected String htmlUrl = null;
	protected String advMarkup = null;
	/** 2차 광고 url(클릭) */
	protected String secondClickUrl = null;
	/** 2차 광고 url(view track) */
	protected String secondShowUrl = null;	
	
	
	ImageAdItem() {
	}
	
	
	ImageAdItem(AdItem ad) {
		super(ad);
		
		// Only an ImageAdItem source carries these fields; any other AdItem leaves them at their
		// defaults after the base copy.
		if (ad instanceof ImageAdItem) {
			ImageAdItem imageAd = (ImageAdItem)ad;
			logicName = imageAd.logicName;
			logicId = imageAd.logicId;
			imgId = imageAd.imgId;
			viewUrl = imageAd.viewUrl;
			htmlUrl = imageAd.htmlUrl;
			advMarkup = imageAd.advMarkup;
			secondClickUrl = imageAd.secondClickUrl;
			secondShowUrl = imageAd.secondShowUrl;
			clickDelay = imageAd.clickDelay;
		}
	}
	
	
	@Override
	void parseValueObject(ValueObject vo) {
		super.parseValueObject(vo);
		
		// The base parse runs first; a null or empty object then leaves every image field
		// unchanged.
		if (vo == null || vo.size() == 0) {
			return;
		}
		
		// Each lookup passes the current value as its fallback, so keys absent from the object
		// keep earlier values; img_url fills the inherited imageUrl.
		imgId = vo.getInt("img_id", imgId);
		logicName = vo.getString("logic_nm", logicName);
		logicId = vo.getInt("logic_id", logicId);
		imageUrl = vo.getString("img_url", imageUrl);
		viewUrl = vo.getString("view_url", viewUrl);
		clickDelay = vo.getInt("clck_dly", clickDelay);
		htmlUrl = vo.getString("html_url", htmlUrl);
		advMarkup = vo.getString("adv_adm", advMarkup);
		secondClickUrl = vo.getString("sclck_url", secondClickUrl);
		secondShowUrl = vo.getString("sshow_url", secondShowUrl);
	}

	
	/**
	 *  광고 View로 설정된 url을 연다.
	 * 
	 * @param context
	 */
	public void openViewUrl(Context context) {
		// Reuses the base click path, but targets viewUrl instead of the click URL.
		super.openClickUrl(context, logicId, imgId, viewUrl);
	}

	
	/**
	 * 해당 이미지 광고의 클릭수를 반환한다.
	 */
	@Override
	public int getClickCount(Context context) {
		// The click count is keyed by the logic and image identifiers together with the inherited
		// clickUrl.
		return super.queryClickCount(context, logicId, imgId, clickUrl);
	}

	
	/**
	 * 현재 데이터를 문자열로 반환한다. 
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(super.toString());
		buf.append(",img_id=").append(imgId).append(",logic_id=").append(logicId);
		buf.append(",logic_nm=").append(logicName).append(",img_ur=").append(imageUrl);
		buf.append(",clck_url=").append(clickUrl).append(",view_url=").append(viewUrl);
		return buf.toString();
	}	

	
	/** Parcelable 관련 메서드 ****************************************************************************/

	@Override
	public int describeContents() {
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields are written first, and the fields below follow in a fixed order that
		// readParcel must mirror exactly.
		super.writeToParcel(dest, flags);
		
		dest.writeString(logicName);
		dest.writeInt(logicId);
		dest.writeInt(imgId);
		dest.writeString(viewUrl);
		dest.writeInt(clickDelay);
		dest.writeString(htmlUrl);
		dest.writeString(advMarkup);
		dest.writeString(secondClickUrl);
		dest.writeString(secondShowUrl);
	}

	
	@Override
	public void readParcel(Parcel source) {
		super.readParcel(source);
		
		logicName = source.readString();
		logicId = source.readInt();
		imgId = source.readInt();
		viewUrl = source.readString();
		clickDelay = source.readInt();
		htmlUrl = source.readString();
		advMarkup = source.readString();
		secondClickUrl = source.readString();
		secondShowUrl = source.readString();
	}
	
	
	public static final Parcelable.Creator<ImageAdItem> CREATOR = new Parcelable.Creator<ImageAdItem>() {
		@Override
		public ImageAdItem createFromParcel(Parcel source) {
			return new ImageAdItem(source);
		}

		@Override
		public ImageAdItem[] newArray(int size) {
			return new ImageAdItem[size];
		}
	};	
	
	
	/**
	 * Restores through readParcel, which reads the base fields before these.
	 */
	private ImageAdItem(Parcel in) {
		readParcel(in);
	}
}
