/*
 * Wraps a TnkAdWallLayout tree so it can be passed as a Parcelable. Reading is delegated to the
 * nested Parcel constructors (wall, item, tag, detail, action item, tag, header, footer), while
 * writing is done here field by field in the matching order. Any field added to one of those
 * layout classes must be written here at the position its Parcel constructor reads it, or every
 * later value will be misread.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class TnkLayout implements Parcelable {
	
	/**
	 * Image type codes stored in TnkAdDetailLayout.imgType, which starts at IMAGE_NONE.
	 */
	public static int IMAGE_NONE = 0;
	public static int IMAGE_PORTRAIT = 1;
	public static int IMAGE_LANDSCAPE = 2;
	public static int IMAGE_SCREENSHOT = 9;

	public TnkAdWallLayout adwall = null;
	
	public TnkLayout(Parcel p) {
		this.adwall = new TnkAdWallLayout(p);
	}
	
	public TnkLayout() {
		this.adwall = new TnkAdWallLayout();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// Wall
		TnkAdWallLayout wall = adwall;
		dest.writeInt(wall.numColumnsPortrait);
		dest.writeInt(wall.numColumnsLandscape);
		dest.writeInt(wall.numColumnsPortraitTablet);
		dest.writeInt(wall.numColumnsLandscapeTablet);
		dest.writeInt(wall.layout);
		dest.writeInt(wall.idTitle);
		dest.writeInt(wall.idList);
		dest.writeInt(wall.idClose);
		dest.writeInt(wall.idHelpdesk);
		dest.writeInt(wall.idPrivacy);
		dest.writeInt(wall.idEmptySign);
		dest.writeInt(wall.iconType);

		// Item
		TnkAdItemLayout item = wall.item;
		dest.writeInt(item.layout);
		dest.writeInt(item.height);
		dest.writeInt(item.idIcon);
		dest.writeInt(item.idTitle);
		dest.writeInt(item.idSubtitle);
		dest.writeInt(item.idTag);
		dest.writeInt(item.idTagPoint);
		dest.writeInt(item.idTagLabel);
		dest.writeInt(item.bgItemEven);
		dest.writeInt(item.bgItemOdd);
		dest.writeInt(item.colorBg);
		dest.writeInt(item.paddingLeft);
		dest.writeInt(item.paddingRight);
		dest.writeInt(item.paddingTop);
		dest.writeInt(item.paddingBottom);
		// Tag values go after the fifteen item ints, because TnkAdItemLayout(Parcel) reads its tag
		// last.
		item.tag.writeToParcel(dest);

		// Detail
		TnkAdDetailLayout detail = wall.detail;
		dest.writeInt(detail.layout);
		dest.writeInt(detail.idIcon);
		dest.writeInt(detail.idTitle);
		dest.writeInt(detail.idSubtitle);
		dest.writeInt(detail.idTag);
		dest.writeInt(detail.idAction);
		dest.writeInt(detail.idActionList);
		dest.writeInt(detail.idNotice);
		dest.writeInt(detail.idConfirm);
		dest.writeInt(detail.idCancel);
		
		dest.writeInt(detail.idAppDesc);
		dest.writeInt(detail.idDescButton);
		
		dest.writeInt(detail.idImage);
		dest.writeInt(detail.imgType);

		// Detail action item
		TnkAdDetailItemLayout ditem = detail.actionItem;
		// These five ints must match what TnkAdDetailItemLayout's Parcel constructor reads, since
		// TnkAdDetailLayout(Parcel) hands it the parcel right after imgType.
		dest.writeInt(ditem.layout);
		dest.writeInt(ditem.idTag);
		dest.writeInt(ditem.idAction);
		dest.writeInt(ditem.idTagPoint);
		dest.writeInt(ditem.idTagLabel);
		
		detail.tag.writeToParcel(dest);

		// Header
		TnkAdHeaderLayout header = wall.header;
		dest.writeInt(header.layout);
		dest.writeInt(header.idText);

		// Footer
		TnkAdFooterLayout footer = wall.footer;
		// Written inline in the same order as TnkAdFooterLayout.writeToParcel, which is the order
		// TnkAdFooterLayout(Parcel) reads back.
		dest.writeInt(footer.layout);
		dest.writeInt(footer.idHelpdesk);
		dest.writeInt(footer.idPrivacy);
		dest.writeInt(footer.idContact);
		dest.writeInt(footer.paddingLeft);
		dest.writeInt(footer.paddingRight);
		dest.writeInt(footer.paddingTop);
		dest.writeInt(footer.paddingBottom);
		
		// Written as 1 or 0 because TnkAdWallLayout(Parcel) compares the int with 1.
		dest.writeInt(wall.showFooter ? 1 : 0);
	}

    public static final Parcelable.Creator CREATOR = new TnkLayoutCreator();

}
