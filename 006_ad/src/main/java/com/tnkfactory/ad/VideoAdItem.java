/*
 * Video ad item that adds duration, a Wi-Fi-only flag and orientation to ImageAdItem's fields. It
 * is filled from a ValueObject, from another item's exported data, or from a Parcel. writeToParcel
 * and readFromParcel must keep the same field order after the superclass part, because a Parcel is
 * read back by position.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class VideoAdItem extends ImageAdItem implements Parcelable {
	
	protected long durationSec = 0;
	protected String wifiOnly = "N";
	protected int orientation = 0;
	/** The end card's layout and style (AdCardLayout.create, 018); 0, the plain card, unless set. */
	int endCardType = 0;
	int endCardStyle = 0;

	/** A video item of the same ad as the given item, from the fields that it exports (getData). */
	public VideoAdItem(AdItem item) {
		// Copying getData into a fresh ValueObject sends this item through the same applyValues
		// path as the ValueObject constructor.
		ValueObject vo = new ValueObject();
		vo.add(item.getData());
		applyValues(vo);
	}

	/**
	 * vo을 기반으로 초기화 한다.
	 */
	public VideoAdItem(ValueObject vo) {
		applyValues(vo);
	}
	
	@Override
	final void applyValues(ValueObject vo) {
		super.applyValues(vo);
		// The superclass runs first even on empty input. An empty or null vo leaves these fields
		// at 0, "N" and 0.
		if (vo == null || vo.size() == 0) {
			return;
		}
		durationSec = vo.getLong("vdo_nsec");
		// A missing vdo_wifi falls back to N.
		wifiOnly = vo.getString("vdo_wifi", "N");
		orientation = vo.getInt("orientation");
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(super.toString());
		buffer.append(",vdo_url=").append(videoUrl);
		buffer.append(",vdo_nsec=").append(durationSec);
		buffer.append(",vdo_wifi=").append(wifiOnly);
    	return buffer.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(durationSec);
		dest.writeString(wifiOnly);
		dest.writeInt(orientation);
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		durationSec = source.readLong();
		wifiOnly = source.readString();
		orientation = source.readInt();
	}

	public static final Parcelable.Creator CREATOR = new VideoAdItemCreator();

	/**
	 * Reads fields in the same order writeToParcel wrote them.
	 */
	protected VideoAdItem(Parcel in) {
		readFromParcel(in);
	}

}
