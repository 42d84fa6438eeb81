/*
 * Holds an ad-wall layout description that can be passed in a Parcel: resource ids and sizes for
 * the wall, its list items, detail view, header and footer. writeToParcel flattens these into ints
 * in a fixed order, and the item and detail tags write themselves. The Parcel constructor hands
 * the parcel to the TnkLayout$AdWallLayout constructor, which must read fields back in this same
 * order for the round trip to match.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class TnkLayout implements Parcelable {
	public TnkLayout$AdWallLayout adwall = null;
	
	/**
	 * Android unparcels a Parcelable through a public static field named exactly CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new TnkLayoutCreator();

	public TnkLayout(Parcel in) {
		adwall = new TnkLayout$AdWallLayout(in);
	}
	
	public TnkLayout() {
		adwall = new TnkLayout$AdWallLayout();
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		TnkLayout$AdWallLayout awl = adwall; 
		
		out.writeInt(awl.numColumnsPortrait);
		out.writeInt(awl.numColumnsLandscape);
		out.writeInt(awl.layout);
		out.writeInt(awl.idTitle);
		out.writeInt(awl.idList);		
		out.writeInt(awl.idClose);
		out.writeInt(awl.idHelpdesk);
		out.writeInt(awl.idPrivacy);

		TnkLayout$ItemLayout il = awl.item;
			
		out.writeInt(il.layout);
		out.writeInt(il.height);
		out.writeInt(il.idIcon);
		out.writeInt(il.idTitle);
		out.writeInt(il.idSubtitle);
		out.writeInt(il.idTag);
		out.writeInt(il.bgItemEven);
		out.writeInt(il.bgItemOdd);
		out.writeInt(il.colorBg);

		// The item tag is written after the item ints and before the detail ints, so its position
		// in the stream depends on this order.
		il.tag.writeTo(out);

		TnkLayout$DetailLayout dl = awl.detail;
		out.writeInt(dl.layout);
		out.writeInt(dl.idIcon);
		out.writeInt(dl.idTitle);
		out.writeInt(dl.idSubtitle);
		out.writeInt(dl.idTag);
		out.writeInt(dl.idAction);
		out.writeInt(dl.idConfirm);
		out.writeInt(dl.idCancel);
		out.writeInt(dl.idAppDesc);
		
		dl.tag.writeTo(out);
		
		TnkLayout$HeaderLayout hl = awl.header;
		out.writeInt(hl.layout);
		out.writeInt(hl.idText);
		
		TnkLayout$FooterLayout fl = awl.footer;
		out.writeInt(fl.layout);
		out.writeInt(fl.idHelpdesk);
		out.writeInt(fl.idPrivacy);
	}
}
