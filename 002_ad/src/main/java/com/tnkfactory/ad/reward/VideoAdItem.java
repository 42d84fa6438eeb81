/*
 * Video ad item that adds the video duration, a wifi-only marker and an orientation to the image
 * ad fields. It fills them from a value object or from a Parcel, and writes them after the
 * parent's fields when parcelled, with CREATOR rebuilding items from a Parcel.
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class VideoAdItem extends ImageAdItem {
	
	public static final Parcelable.Creator<VideoAdItem> CREATOR = new Parcelable.Creator<VideoAdItem>() {
		public VideoAdItem createFromParcel(Parcel source) {
			return new VideoAdItem(source);
		}

		public VideoAdItem[] newArray(int size) {
			return new VideoAdItem[size];
		}
	};
	
	protected VideoAdItem(Parcel src) {
		// All fields, including the parent's, are filled by readFromParcel, in the order that
		// writeToParcel wrote them.
		readFromParcel(src);
	}
	
	/*
	 * 동영상 광고 관련 멤버 
	 */
	
	/**
	* 동영상 재생 시간.
	*/
	protected long videoDuration = 0;
	
	/**
	 * 동영상 wifi 강제 동영상 재생 시 N설정
	 */
	protected String wifiOnly = "N";
	
	/**
	 * Its default values apply only until applyFields or readFromParcel sets it.
	 */
	protected int orientation = 0; // 디바이스 방향

	@Override
	void applyFields(ValueObject vo) {
		super.applyFields(vo);
		// The parent fields are applied first; an empty or null object leaves the video fields and
		// adForm unchanged.
		if (vo == null || vo.size() == 0) return;
		videoDuration = vo.getLong("vdo_nsec");
		// Defaults to "N" when the object has no vdo_wifi value.
		wifiOnly = vo.getString("vdo_wifi", "N");
		
		orientation = vo.getInt("orientation");
		
		// adForm is set to 3 after the parent has applied its fields, so this value replaces the
		// parent's.
		adForm = 3;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(",vdo_url=").append(vdoUrl)
			.append(",vdo_nsec=").append(videoDuration);
		builder.append(",vdo_wifi=").append(wifiOnly);
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The video fields follow the parent's data, and readFromParcel reads them back in the same
	 * order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(videoDuration);
		dest.writeString(wifiOnly);
		dest.writeInt(orientation);
	}
	
	public void readFromParcel(Parcel src) {
		super.readFromParcel(src);
		videoDuration = src.readLong();
		wifiOnly = src.readString();
		orientation = src.readInt();
	}
	
}
