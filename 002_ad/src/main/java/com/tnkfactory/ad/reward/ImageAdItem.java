/*
 * Holds image-ad fields on top of AdItem, fills them from a server ValueObject, reports through
 * AdItem's reportInstallEvent and travels through an Android Parcel. applyFields, writeToParcel
 * and readFromParcel each handle the parent's part first. The two parcel methods must list these
 * fields in the same order.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class ImageAdItem extends AdItem {
	protected String logicName = null;
	/**
	 * Stays 1 when the server sends no logic_id.
	 */
	protected int    logicId = 1;
	protected int    imageId = 0;
	protected String viewUrl = null;
	protected int    clickDelay = 0;
	protected String htmlUrl = null;

	protected String advAdm = null;
	protected String secondClickUrl = null;
	protected String secondShowUrl = null;

	ImageAdItem() { }

	@Override
	void applyFields(ValueObject vo) {
		super.applyFields(vo);
		// A null or empty object leaves every field here at its current value; the parent's fields
		// are still handled first.
		if (vo == null || vo.size() == 0) {
			return ;
		}
		// Each read passes the current value as fallback, so a key missing from vo keeps what the
		// field held; on a fresh item logicId stays 1.
		imageId = vo.getInt("img_id", imageId);
		logicName = vo.getString("logic_nm", logicName);
		logicId = vo.getInt("logic_id", logicId);
		// imgUrl belongs to AdItem and is filled here from img_url.
		imgUrl = vo.getString("img_url", imgUrl);
		viewUrl = vo.getString("view_url", viewUrl);
		clickDelay = vo.getInt("clck_dly", clickDelay);
		htmlUrl = vo.getString("html_url", htmlUrl);

		advAdm = vo.getString("adv_adm", advAdm);
		secondClickUrl = vo.getString("sclck_url", secondClickUrl);
		secondShowUrl = vo.getString("sshow_url", secondShowUrl);
	}

	public void show(Context context) {
		// Passes this ad's logic id, image id and view URL to the parent's install-event
		// reporting.
		super.reportInstallEvent(context, logicId, imageId, viewUrl);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(",img_id=").append(imageId).append(",logic_id=").append(logicId);
		sb.append(",logic_nm=").append(logicName).append(",img_ur=").append(imgUrl);
		sb.append(",clck_url=").append(clickUrl).append(",view_url=").append(viewUrl);
		return sb.toString();
	}

	/* PARCEL */
	public static final Parcelable.Creator<ImageAdItem> CREATOR = new Parcelable.Creator<ImageAdItem>() {

		@Override
		public ImageAdItem createFromParcel(Parcel source) {
			// Rebuilds an item through the private constructor, which reads fields in the order
			// writeToParcel wrote them.
			return new ImageAdItem(source);
		}

		@Override
		public ImageAdItem[] newArray(int size) {
			return new ImageAdItem[size];
		}
	};

	private ImageAdItem(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(logicName);
		dest.writeInt(logicId);
		dest.writeInt(imageId);
		dest.writeString(viewUrl);
		dest.writeInt(clickDelay);
		dest.writeString(htmlUrl);

		dest.writeString(advAdm);
		dest.writeString(secondClickUrl);
		dest.writeString(secondShowUrl);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		logicName = in.readString();
		logicId   = in.readInt();
		imageId   = in.readInt();
		viewUrl   = in.readString();
		clickDelay   = in.readInt();
		htmlUrl   = in.readString();

		advAdm = in.readString();
		secondClickUrl = in.readString();
		secondShowUrl = in.readString();
	}
}
