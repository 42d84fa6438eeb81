/*
 * Holds one campaign's state, built either from a server ValueObject or from a Parcel, and builds
 * the message shown after the join button is pressed. The type given to the constructor decides
 * which keys are read: type 2 reads only cpc_type and actn_desc, and every other type also reads
 * points and the user description. getActionText then picks its text from type and actionType,
 * using AdConfig messages, TnkStyle resource ids and AdManager settings. writeToParcel and the
 * Parcel constructor must read and write fields in the same order.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 광고 목록의 각 아이템들이 가지고 있는 캠페인 아이템 데이터.
 * 캠페인 아이템은 하나의 캠페인 상태를 나타내며 동일한 광고 아이템이라도 그 안에 복수개의 캠페인 아이템들을 가질 수 있다.
 * @see com.tnkfactory.ad.AdInfo
 *
 */
public class AdCampaignItem implements Parcelable {

	/**
	 * Selects the parsing branch in the constructor and the output of getActionText and toString;
	 * only 1 and 2 are tested.
	 */
	protected int type = 0;

	/** 캠페인 ID */
    protected long campaignId = 0;

    /** 광고 타입 */
    protected int actionType = -1;

    /** 캠페인 설명 */
    protected String actionDescription = null;

    /** 사용자 명칭의 캠페인 설명 */
    protected String userDescription = null;

    /** application id */
    protected long appId = 0;

    /** 포인트 명칭 */
    protected String pointUnit = null;

    /** 포인트 금액 */
    protected long pointAmount = 0;

	public AdCampaignItem(int type, ValueObject vo) {
		this.type = type;
		this.appId = vo.getLong("app_id");
		// When cmpn_id is absent the campaign id falls back to the app id, so app_id 500 with no
		// cmpn_id gives campaignId 500.
		this.campaignId = vo.getLong("cmpn_id", this.appId);

		// Type 2 items carry no points, so pointUnit stays null and pointAmount stays 0.
		if (this.type == 2) {
			this.actionType = vo.getInt("cpc_type", actionType);
			this.actionDescription = vo.getString("actn_desc", actionDescription);
		} else {
			this.actionType = vo.getInt("actn_id", actionType);
			this.pointUnit = vo.getString("pnt_unit", pointUnit);
			this.pointAmount = vo.getLong("pnt_amt", pointAmount);
			this.actionDescription = vo.getString("actn_desc", actionDescription);
			this.userDescription = vo.getString("user_desc", userDescription);
		}
	}

    /**
     * 참여 버튼을 누른 후 나타나는 메시지를 생성한다.
     *
     * @param context
     * @return 참여 메시지
     */
	protected final String getActionText(Context context) {
		// For every type but 1, the user description wins over the action description; if both are
		// null the result is null.
		if (this.type != 1) {
			return (this.userDescription != null) ? this.userDescription : this.actionDescription;
		}

		AdConfig config = AdConfig.getInstance();
		StringBuilder sb = new StringBuilder();
		if (userDescription != null) {
			sb.append(userDescription);
        } else {
			if (this.actionType == 3) {
				sb.append(config.cpvActionMessage);
			} else if (this.actionType == 2) {
				sb.append(this.actionDescription);
			} else if (this.actionType == 1) {
				// A nonzero TnkStyle resource id overrides the configured text; 0 means no
				// resource is set.
				if (TnkStyle.resIdToastMessageCPE != 0) {
					return context.getResources().getString(TnkStyle.resIdToastMessageCPE);
				} else {
					// The {unit} placeholder is filled with this campaign's point unit, so with
					// unit "P" a template "{unit} earned" becomes "P earned".
					return AdConfig.getInstance().cpeActionMessage.replace("{unit}", this.pointUnit);
				}
			} else if (this.actionType == 0) {
				if (TnkStyle.resIdToastMessageCPI != 0) {
					return context.getResources().getString(TnkStyle.resIdToastMessageCPI);
				} else {
					if (AdManager.getInstance(context).getSettings().options.altInstallMessage) {
						return AdConfig.getInstance().cpiAltActionMessage.replace("{unit}", this.pointUnit);
					} else {
						return AdConfig.getInstance().cpiActionMessage.replace("{unit}", this.pointUnit);
					}
				}
			} else if (actionType > 100) {
				// Action types above 100 encode an attendance count, so 103 fills {attend} with 3.
				int attend = this.actionType - 100;
				return AdConfig.getInstance().attendActionMessage.replace("{attend}", String.valueOf(attend));
			}
        }
		// An action type that matches no branch, such as the default -1, yields an empty string
		// when there is no user description.
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in the Parcel constructor below, or every later field is
		// misread.
		dest.writeInt(type);
		dest.writeLong(appId);
		dest.writeLong(campaignId);
		dest.writeInt(actionType);
		dest.writeString(actionDescription);
		dest.writeString(userDescription);
		dest.writeString(pointUnit);
		dest.writeLong(pointAmount);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
					public AdCampaignItem createFromParcel(Parcel in) {
						return new AdCampaignItem(in);
					}

					public AdCampaignItem[] newArray(int size) {
						return new AdCampaignItem[size];
					}
				};

	public AdCampaignItem(Parcel in) {
		type = in.readInt();
		appId = in.readLong();
		campaignId = in.readLong();
		actionType = in.readInt();
		actionDescription = in.readString();
		userDescription = in.readString();
		pointUnit = in.readString();
		pointAmount = in.readLong();
	}

    /**
     * 캠페인 아이템 정보를 문자열로 반환
     * @return String
     */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
        sb.append("(").append(campaignId);
		// For type 1, id 7, action 0, 100 points of "P" and description "x", the result is
		// "(7:action=0,100P,x)"; other types show only the id.
		if (type == 1) {
			sb.append(":action=").append(actionType);
			sb.append(",").append(pointAmount).append(pointUnit);
			sb.append(",").append(actionDescription);
        } else if (type == 2) {
			sb.append(":cpc_type=").append(actionType);
        }
		sb.append(")");
		return sb.toString();
	}
}
