package com.tnkfactory.ad.rwd;

import android.os.Parcel;

/** A wall row (icon or feed style): its layout resource, the ids of its views, backgrounds and tag styles (0: none). */
public class TnkAdItemLayout {
	/** The point tag: its texts ("{point}", "{unit}") and its colour and background by state (0 normal, 1 checked). */
	public static class Tag {
		public String tagNormalFormat = "{point}{unit}";
		public String tagCheckFormat = "{point}{unit}";
		public String pointFormat = "{point}";
		public String pointUnitFormat = "{unit}";
		public int[] textColors = { 0xff333333, 0xffffffff };
		public int[] backgrounds = { 0, 0 };

		public int getTextColor(int state) {
			return textColors[state < textColors.length ? state : 0];
		}

		public int getBackgroundResource(int state) {
			return backgrounds[state < backgrounds.length ? state : 0];
		}

		void readFrom(Parcel p) {
			tagNormalFormat = p.readString();
			tagCheckFormat = p.readString();
			pointFormat = p.readString();
			pointUnitFormat = p.readString();
			textColors = p.createIntArray();
			backgrounds = p.createIntArray();
		}

		void writeTo(Parcel p) {
			p.writeString(tagNormalFormat);
			p.writeString(tagCheckFormat);
			p.writeString(pointFormat);
			p.writeString(pointUnitFormat);
			p.writeIntArray(textColors);
			p.writeIntArray(backgrounds);
		}
	}

	public int layout, height, imgType;
	public int idIcon, idTitle, idSubtitle, idTag, idTagPoint, idTagUnit, idCampnType, idImage;
	public int bgItemEven, bgItemOdd;
	public Tag tag = new Tag();
	/** The campaign-type label: colour and background (0 first-time, 1 repeat). */
	public Tag campn = new Tag();

	public TnkAdItemLayout() {
	}

	TnkAdItemLayout(Parcel p) {
		int[] v = p.createIntArray();
		layout = v[0]; height = v[1]; imgType = v[2]; idIcon = v[3]; idTitle = v[4]; idSubtitle = v[5]; idTag = v[6];
		idTagPoint = v[7]; idTagUnit = v[8]; idCampnType = v[9]; idImage = v[10]; bgItemEven = v[11]; bgItemOdd = v[12];
		tag.readFrom(p);
		campn.readFrom(p);
	}

	void writeTo(Parcel p) {
		p.writeIntArray(new int[] { layout, height, imgType, idIcon, idTitle, idSubtitle, idTag, idTagPoint, idTagUnit, idCampnType, idImage, bgItemEven, bgItemOdd });
		tag.writeTo(p);
		campn.writeTo(p);
	}
}
