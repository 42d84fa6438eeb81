package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.os.Parcel;

import com.tnkfactory.framework.vo.ValueObject;

/** One action of a campaign: what to do, its points, and the user's state on it (0 open, 3 done, over 100 refused). */
class AdCampaignItem {
	int status = 0;
	int actionType = 0;
	String pointUnit = null;
	long pointAmount = 0;
	String actionDesc = null;
	String userDesc = null;
	long rewardPoint = 0;

	AdCampaignItem(ValueObject vo, int row) {
		status = vo.getInt(row, "actn_stat", 0);
		actionType = vo.getInt(row, "actn_id", 0);
		pointUnit = vo.getString(row, "pnt_unit");
		pointAmount = vo.getLong(row, "pnt_amt");
		actionDesc = vo.getString(row, "actn_desc");
		userDesc = vo.getString(row, "user_desc");
		rewardPoint = vo.getLong(row, "rwd_pnt") > 0 ? vo.getLong(row, "rwd_pnt") : pointAmount;
	}

	AdCampaignItem(Parcel in) {
		status = in.readInt();
		actionType = in.readInt();
		pointUnit = in.readString();
		pointAmount = in.readLong();
		actionDesc = in.readString();
		userDesc = in.readString();
		rewardPoint = in.readLong();
	}

	void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeInt(actionType);
		dest.writeString(pointUnit);
		dest.writeLong(pointAmount);
		dest.writeString(actionDesc);
		dest.writeString(userDesc);
		dest.writeLong(rewardPoint);
	}

	/** The user's text when the server gave one, else the action's. */
	String getDescription(Context context) {
		return AdUtils.isEmpty(userDesc) ? actionDesc : userDesc;
	}
}
