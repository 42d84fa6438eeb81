/*
 * Holds one reward campaign of an ad: load fills it from a ValueObject, getDisplayMessage turns it
 * into user-facing text, and Parcel carries it across processes. Both load and getDisplayMessage
 * branch on actionType. writeToParcel and readFromParcel must keep the same field order, because
 * AdItem writes each campaign inline in its own parcel and reads it back with the Parcel
 * constructor.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.framework.vo.ValueObject;

public class AdCampaignItem implements Parcelable {
	protected int actionType = 0;
	protected long appId = 0l;
	protected long campaignId = 0l;
	protected int actionId = -1;
	protected String actionDescription = null;
	protected String userDescription = null;
	protected String pointUnit = null;
	protected long pointAmount = 0L;


	public AdCampaignItem(int actionType, ValueObject vo) {
		load (actionType, vo);
	}

	public void load (int actionType, ValueObject vo) {
		this.actionType = actionType;

		this.appId = vo.getLong("app_id");
		// The campaign id falls back to the app id when cmpn_id is absent.
		this.campaignId = vo.getLong("cmpn_id", this.appId);

		// Each getter gets the current field as its default, so a missing key keeps the earlier
		// value. Fields outside the taken branch, such as pointUnit when actionType is 2, are left
		// unchanged on reload.
		if (this.actionType == 2) {
			// type of data is CpcInfo
			this.actionId = vo.getInt("cpc_type", this.actionId);
			this.actionDescription = vo.getString("actn_desc", this.actionDescription);
		} else {
			// type of data is CpaInfo
			this.actionId = vo.getInt("actn_id", this.actionId);
			this.pointUnit = vo.getString("pnt_unit", this.pointUnit);
			this.pointAmount = vo.getLong("pnt_amt", this.pointAmount);
			this.actionDescription = vo.getString("actn_desc", this.actionDescription);
			this.userDescription = vo.getString("user_desc", this.userDescription);
		}
	}

	protected String getDisplayMessage (Context context) {
		// For actionType 1 the text is picked by actionId. Attendance ids above 100 carry the
		// count, so 103 puts 3 in place of {attend}.
		if (actionType == 1) {
			Resources res = Resources.getResources();
			StringBuilder actionMessage = new StringBuilder();

			// A user description, when set, wins over every actionId case below. An actionId not
			// listed, such as -1 or 50, leaves the builder empty and returns an empty string.
			if (this.userDescription != null) {
				actionMessage.append (this.userDescription);
			} else if (actionId == 3) {
				// view video
				actionMessage.append(res.detail_view_video);
			} else if (actionId == 2) {
				actionMessage.append(actionDescription);
			} else if (actionId == 1) {
				// run app
				if(TnkStyle.resIdToastMessageCPE != 0){
					return context.getResources().getString(TnkStyle.resIdToastMessageCPE);
				}
				actionMessage.append(res.detail_app_run.replace("{unit}", pointUnit));
			} else if (actionId == 0) {
				// install app
				if(TnkStyle.resIdToastMessageCPI != 0){
					return context.getResources().getString(TnkStyle.resIdToastMessageCPI);
				}
				// The install text differs when app settings enable automatic install.
				if(AppSettings.getInstance(context).getOptions().autoInstall){
					return res.detail_app_inst_auto.replace("{unit}", pointUnit);
				}else{
					return res.detail_app_inst.replace("{unit}", pointUnit);
				}
			} else if (actionId == 4) {
				// click
				return res.detail_app_click;
			} else if (actionId > 100) {
				// attendance, the count is encoded above 100
				return res.detail_app_attend.replace("{attend}", String.valueOf(actionId - 100));
			}  
			return actionMessage.toString();

		} else {

			// Any other actionType returns the user description, or the action description when
			// that is null.
			if (this.userDescription != null) {
				return this.userDescription;
			} else {
				return actionDescription;
			}
		}
	}

	AdCampaignItem (AdCampaignItem other) {
		this.actionType = other.actionType;
		this.appId = other.appId;
		this.campaignId = other.campaignId;
		this.actionId = other.actionId;
		this.actionDescription = other.actionDescription;
		this.userDescription = other.userDescription;
		this.pointUnit = other.pointUnit;
		this.pointAmount = other.pointAmount;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Example: campaignId 55, actionType 2, actionId 3 gives (55:cpc_type=3), while an
		// actionType other than 1 or 2 gives just (55).
		buf.append("(").append(campaignId);

		if (this.actionType == 1) {
			buf.append(":action=").append(actionId);
			buf.append(",").append(pointAmount).append(pointUnit);
			buf.append(",").append(actionDescription);
		} else if (this.actionType == 2) {
			buf.append(":cpc_type=").append(actionId);
		}

		buf.append(")");
		return buf.toString();
	}

	public static final Parcelable.Creator<AdCampaignItem> CREATOR = new Parcelable.Creator<AdCampaignItem>() {
		public AdCampaignItem createFromParcel(Parcel in) {
			return new AdCampaignItem(in);
		}

		public AdCampaignItem[] newArray(int size) {
			return new AdCampaignItem[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(actionType);
		parcel.writeLong(appId);
		parcel.writeLong(campaignId);
		parcel.writeInt(actionId);
		parcel.writeString(actionDescription);
		parcel.writeString(userDescription);
		parcel.writeString(pointUnit);
		parcel.writeLong(pointAmount);
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so a change to one must be mirrored in the
	 * other.
	 */
	public void readFromParcel(Parcel parcel) {
		actionType = parcel.readInt();
		appId = parcel.readLong();
		campaignId = parcel.readLong();
		actionId = parcel.readInt();
		actionDescription = parcel.readString();
		userDescription = parcel.readString();
		pointUnit = parcel.readString();
		pointAmount = parcel.readLong();
	}
	
	
	public AdCampaignItem (Parcel parcel) {
		readFromParcel (parcel);
	}
}
