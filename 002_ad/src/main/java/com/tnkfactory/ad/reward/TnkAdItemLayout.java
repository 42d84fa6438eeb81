package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** A row of the ad list: its layout resource, the ids of its views and its look. */
public class TnkAdItemLayout {
	public int layout;
	public int height;
	/** 1: the image keeps the 1200:627 ratio of the row width. */
	public int isForceHeight;
	public int imageViewMargin;
	public int imgType;
	public int idIcon, idTitle, idSubtitle, idTag, idTagPoint, idTagUnit, idCampnType, idImage;
	public int bgItemEven, bgItemOdd;
	public int noImagePaddingLeft, noImagePaddingTop, noImagePaddingRight, noImagePaddingBottom;
	public TnkAdCampaignLayout campn = new TnkAdCampaignLayout();
	public TnkAdTagLayout tag = new TnkAdTagLayout();

	public TnkAdItemLayout() {
	}

	TnkAdItemLayout(Parcel in) {
		int[] v = in.createIntArray();
		layout = v[0]; height = v[1]; isForceHeight = v[2]; imageViewMargin = v[3]; imgType = v[4];
		idIcon = v[5]; idTitle = v[6]; idSubtitle = v[7]; idTag = v[8]; idTagPoint = v[9]; idTagUnit = v[10];
		idCampnType = v[11]; idImage = v[12]; bgItemEven = v[13]; bgItemOdd = v[14];
		noImagePaddingLeft = v[15]; noImagePaddingTop = v[16]; noImagePaddingRight = v[17]; noImagePaddingBottom = v[18];
		campn = new TnkAdCampaignLayout(in);
		tag = new TnkAdTagLayout(in);
	}

	void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(new int[] { layout, height, isForceHeight, imageViewMargin, imgType,
				idIcon, idTitle, idSubtitle, idTag, idTagPoint, idTagUnit, idCampnType, idImage, bgItemEven, bgItemOdd,
				noImagePaddingLeft, noImagePaddingTop, noImagePaddingRight, noImagePaddingBottom });
		campn.writeToParcel(out, flags);
		tag.writeToParcel(out, flags);
	}
}
