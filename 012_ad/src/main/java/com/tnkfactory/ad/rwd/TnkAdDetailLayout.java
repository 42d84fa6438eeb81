/*
 * Describes the ad detail popup by resource and view ids plus confirm texts and two tag styles,
 * and serialises itself to a Parcel. writeTo writes 29 ints as one array, then the two confirm
 * texts, then tag and campn. The Parcel constructor reads them back in the same order, so both
 * lists must change together.
 */
package com.tnkfactory.ad.rwd;

import android.os.Parcel;

/** The ad detail popup: its layout resource, the ids of its views, its action rows and tag styles (0: none). */
public class TnkAdDetailLayout {
	/** One row of the action list. */
	public static class ActionItem {
		public int layout, idTag, idTagPoint, idTagUnit, idAction;
	}

	public int layout, imgType;
	public int idHeaderTitle, idIcon, idTitle, idSubtitle, idSecondTitle, idSecondSubtitle, idPoint, idUnit, idSecondPoint, idSecondUnit;
	public int idJoinDesc, idTag, idAction, idActionList, idConfirm, idSecondConfirm, idCancel, idAppDesc, idAppDescSeparator, idDescButton;
	public int idImage, idCampnType;
	/** Confirm button texts of shopping and install ads ("{point}", "{unit}"). */
	public String confirmTextCPS = "Buy and get {point}{unit}";
	public String confirmTextCPI = "Install and get {point}{unit}";
	/**
	 * Created eagerly so a default instance has no null parts for writeTo to write.
	 */
	public ActionItem actionItem = new ActionItem();
	public TnkAdItemLayout.Tag tag = new TnkAdItemLayout.Tag();
	public TnkAdItemLayout.Tag campn = new TnkAdItemLayout.Tag();

	public TnkAdDetailLayout() {
	}

	TnkAdDetailLayout(Parcel p) {
		int[] v = p.createIntArray();
		// Reads by a running index, so each id's position must match its position in writeTo's
		// array; the five actionItem values come last.
		int i = 0;
		layout = v[i++]; imgType = v[i++]; idHeaderTitle = v[i++]; idIcon = v[i++]; idTitle = v[i++]; idSubtitle = v[i++];
		idSecondTitle = v[i++]; idSecondSubtitle = v[i++]; idPoint = v[i++]; idUnit = v[i++]; idSecondPoint = v[i++]; idSecondUnit = v[i++];
		idJoinDesc = v[i++]; idTag = v[i++]; idAction = v[i++]; idActionList = v[i++]; idConfirm = v[i++]; idSecondConfirm = v[i++];
		idCancel = v[i++]; idAppDesc = v[i++]; idAppDescSeparator = v[i++]; idDescButton = v[i++]; idImage = v[i++]; idCampnType = v[i++];
		actionItem.layout = v[i++]; actionItem.idTag = v[i++]; actionItem.idTagPoint = v[i++]; actionItem.idTagUnit = v[i++]; actionItem.idAction = v[i++];
		confirmTextCPS = p.readString();
		confirmTextCPI = p.readString();
		// Tag.readFrom takes four strings and two int arrays each, tag before campn as written.
		tag.readFrom(p);
		campn.readFrom(p);
	}

	void writeTo(Parcel p) {
		p.writeIntArray(new int[] { layout, imgType, idHeaderTitle, idIcon, idTitle, idSubtitle, idSecondTitle, idSecondSubtitle, idPoint, idUnit,
				idSecondPoint, idSecondUnit, idJoinDesc, idTag, idAction, idActionList, idConfirm, idSecondConfirm, idCancel, idAppDesc,
				idAppDescSeparator, idDescButton, idImage, idCampnType, actionItem.layout, actionItem.idTag, actionItem.idTagPoint,
				actionItem.idTagUnit, actionItem.idAction });
		p.writeString(confirmTextCPS);
		p.writeString(confirmTextCPI);
		tag.writeTo(p);
		campn.writeTo(p);
	}
}
