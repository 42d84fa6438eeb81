package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** The ad detail panel: its layout resource, the ids of its views, its texts and look. */
public class TnkAdDetailLayout {

	/** A row per campaign (action) of the ad. */
	public static class ActionItem {
		public int layout, idTag, idTagPoint, idTagUnit, idAction;
	}

	public int layout;
	public int imgType;
	public int idIcon, idTitle, idSubtitle, idTag, idCampnType, idPoint, idUnit, idAction, idActionList;
	public int idAppDesc, idAppDescSeparator, idJoinDesc, idDescButton, idContent, idCampaignAndUnit;
	public int idHeaderTitle, idHeaderTitleBg, idCancel, idConfirm;
	public int idSecondTitle, idSecondSubtitle, idSecondPoint, idSecondUnit, idSecondConfirm;
	public int priceLayout, idOrgPrice, idPrdPrice;
	/** The campaign line: {campn} its type, {point} and {unit} the reward. */
	public String campaignAndUnit = "{campn} <b>{point}{unit}</b>";
	public String confirmText;
	public String confirmTextCPS;
	public TnkAdCampaignLayout campn = new TnkAdCampaignLayout();
	public TnkAdTagLayout tag = new TnkAdTagLayout();
	public ActionItem actionItem = new ActionItem();

	public TnkAdDetailLayout() {
	}

	TnkAdDetailLayout(Parcel in) {
		int[] v = in.createIntArray();
		int i = 0;
		layout = v[i++]; imgType = v[i++]; idIcon = v[i++]; idTitle = v[i++]; idSubtitle = v[i++]; idTag = v[i++];
		idCampnType = v[i++]; idPoint = v[i++]; idUnit = v[i++]; idAction = v[i++]; idActionList = v[i++];
		idAppDesc = v[i++]; idAppDescSeparator = v[i++]; idJoinDesc = v[i++]; idDescButton = v[i++]; idContent = v[i++];
		idCampaignAndUnit = v[i++]; idHeaderTitle = v[i++]; idHeaderTitleBg = v[i++]; idCancel = v[i++]; idConfirm = v[i++];
		idSecondTitle = v[i++]; idSecondSubtitle = v[i++]; idSecondPoint = v[i++]; idSecondUnit = v[i++]; idSecondConfirm = v[i++];
		priceLayout = v[i++]; idOrgPrice = v[i++]; idPrdPrice = v[i++];
		actionItem.layout = v[i++]; actionItem.idTag = v[i++]; actionItem.idTagPoint = v[i++]; actionItem.idTagUnit = v[i++];
		actionItem.idAction = v[i++];
		campaignAndUnit = in.readString();
		confirmText = in.readString();
		confirmTextCPS = in.readString();
		campn = new TnkAdCampaignLayout(in);
		tag = new TnkAdTagLayout(in);
	}

	void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(new int[] { layout, imgType, idIcon, idTitle, idSubtitle, idTag, idCampnType, idPoint, idUnit,
				idAction, idActionList, idAppDesc, idAppDescSeparator, idJoinDesc, idDescButton, idContent, idCampaignAndUnit,
				idHeaderTitle, idHeaderTitleBg, idCancel, idConfirm, idSecondTitle, idSecondSubtitle, idSecondPoint,
				idSecondUnit, idSecondConfirm, priceLayout, idOrgPrice, idPrdPrice, actionItem.layout, actionItem.idTag,
				actionItem.idTagPoint, actionItem.idTagUnit, actionItem.idAction });
		out.writeString(campaignAndUnit);
		out.writeString(confirmText);
		out.writeString(confirmTextCPS);
		campn.writeToParcel(out, flags);
		tag.writeToParcel(out, flags);
	}
}
