/*
 * Describes the offerwall screen by ids, list styles and column counts, nesting the header, row
 * and detail layouts, and round-trips through a Parcel. writeTo writes 21 ints, then the icon row,
 * feed row and detail; the Parcel constructor reads them in that order.
 */
package com.tnkfactory.ad.rwd;

import android.os.Parcel;

/**
 * The offerwall's layout (TnkLayout.adwall): the wall's content layout and the ids of its views,
 * list styles, columns, and the header, row and detail layouts. Carried in a Parcel to the wall's
 * activity.
 */
public class TnkAdWallLayout {
	public int layout_2, contentLayout;
	public int idList, idTitle, idHelpdesk, idFilter, idListStyle, idClose, idEmptySign;
	public int bgListStyleIcon, bgListStyleFeed, listDividerHeightIcon, listDividerHeightFeed;
	/**
	 * These column defaults hold for a new instance; the Parcel constructor overwrites them with
	 * whatever was written.
	 */
	public int numColumnsPortrait = 1, numColumnsLandscape = 2, numColumnsPortraitTablet = 2, numColumnsLandscapeTablet = 3;
	public boolean isHelpDeskPopupStyle = false;
	public TnkAdHeaderLayout header = new TnkAdHeaderLayout();
	public TnkAdItemLayout itemIcon = new TnkAdItemLayout();
	public TnkAdItemLayout itemFeed = new TnkAdItemLayout();
	public TnkAdDetailLayout detail = new TnkAdDetailLayout();

	public TnkAdWallLayout() {
	}

	public TnkAdWallLayout(Parcel p) {
		int[] v = p.createIntArray();
		int i = 0;
		layout_2 = v[i++]; contentLayout = v[i++]; idList = v[i++]; idTitle = v[i++]; idHelpdesk = v[i++]; idFilter = v[i++];
		idListStyle = v[i++]; idClose = v[i++]; idEmptySign = v[i++]; bgListStyleIcon = v[i++]; bgListStyleFeed = v[i++];
		listDividerHeightIcon = v[i++]; listDividerHeightFeed = v[i++]; numColumnsPortrait = v[i++]; numColumnsLandscape = v[i++];
		// The flag travels as 1 or 0 in the int array; any nonzero value reads back as true.
		numColumnsPortraitTablet = v[i++]; numColumnsLandscapeTablet = v[i++]; isHelpDeskPopupStyle = v[i++] != 0;
		header.layout = v[i++]; header.idPointAmount = v[i++]; header.idPointUnit = v[i++];
		// Each nested layout reads its own part from the same Parcel right after the int array, so
		// icon, feed and detail must stay in writeTo's order.
		itemIcon = new TnkAdItemLayout(p);
		itemFeed = new TnkAdItemLayout(p);
		detail = new TnkAdDetailLayout(p);
	}

	public void writeTo(Parcel p, int flags) {
		p.writeIntArray(new int[] { layout_2, contentLayout, idList, idTitle, idHelpdesk, idFilter, idListStyle, idClose, idEmptySign,
				bgListStyleIcon, bgListStyleFeed, listDividerHeightIcon, listDividerHeightFeed, numColumnsPortrait, numColumnsLandscape,
				numColumnsPortraitTablet, numColumnsLandscapeTablet, isHelpDeskPopupStyle ? 1 : 0, header.layout, header.idPointAmount,
				header.idPointUnit });
		itemIcon.writeTo(p);
		itemFeed.writeTo(p);
		detail.writeTo(p);
	}
}
