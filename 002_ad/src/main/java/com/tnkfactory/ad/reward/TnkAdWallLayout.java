package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** The offerwall: its list layout, the ids of its views, its look, its rows, detail, header and tabs. */
public class TnkAdWallLayout {
	/** The layout of the list (0: not assigned, the built-in one is used). */
	public int layout_2;
	public int idTitle, idTitleBackground, idClose, idEmptySign, idFilter, idHelpdesk, idList, idListStyle;
	public int idSearch, idSearchLayout, idSort;
	public int bgListStyleFeed, bgListStyleIcon, bgSearchColor, bgTitleColor, tcTitle;
	public int listDividerHeightFeed, listDividerHeightIcon;
	public int numColumnsPortrait = 1, numColumnsLandscape = 2, numColumnsPortraitTablet = 2, numColumnsLandscapeTablet = 3;
	public boolean isHelpDeskPopupStyle;
	public TnkAdHeaderLayout header = new TnkAdHeaderLayout();
	public TnkAdItemLayout itemIcon = new TnkAdItemLayout();
	public TnkAdItemLayout itemFeed = new TnkAdItemLayout();
	public TnkAdDetailLayout detail = new TnkAdDetailLayout();
	public TnkTabLayout tab = new TnkTabLayout();

	public TnkAdWallLayout() {
	}

	public TnkAdWallLayout(Parcel in) {
		int[] v = in.createIntArray();
		int i = 0;
		layout_2 = v[i++]; idTitle = v[i++]; idTitleBackground = v[i++]; idClose = v[i++];
		idEmptySign = v[i++]; idFilter = v[i++]; idHelpdesk = v[i++]; idList = v[i++]; idListStyle = v[i++];
		idSearch = v[i++]; idSearchLayout = v[i++]; idSort = v[i++]; bgListStyleFeed = v[i++]; bgListStyleIcon = v[i++];
		bgSearchColor = v[i++]; bgTitleColor = v[i++]; tcTitle = v[i++]; listDividerHeightFeed = v[i++];
		listDividerHeightIcon = v[i++]; numColumnsPortrait = v[i++]; numColumnsLandscape = v[i++];
		numColumnsPortraitTablet = v[i++]; numColumnsLandscapeTablet = v[i++]; isHelpDeskPopupStyle = v[i++] != 0;
		header = new TnkAdHeaderLayout(in);
		itemIcon = new TnkAdItemLayout(in);
		itemFeed = new TnkAdItemLayout(in);
		detail = new TnkAdDetailLayout(in);
		tab = new TnkTabLayout(in);
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(new int[] { layout_2, idTitle, idTitleBackground, idClose, idEmptySign, idFilter,
				idHelpdesk, idList, idListStyle, idSearch, idSearchLayout, idSort, bgListStyleFeed, bgListStyleIcon,
				bgSearchColor, bgTitleColor, tcTitle, listDividerHeightFeed, listDividerHeightIcon, numColumnsPortrait,
				numColumnsLandscape, numColumnsPortraitTablet, numColumnsLandscapeTablet, isHelpDeskPopupStyle ? 1 : 0 });
		header.writeToParcel(out, flags);
		itemIcon.writeToParcel(out, flags);
		itemFeed.writeToParcel(out, flags);
		detail.writeToParcel(out, flags);
		tab.writeToParcel(out, flags);
	}
}
