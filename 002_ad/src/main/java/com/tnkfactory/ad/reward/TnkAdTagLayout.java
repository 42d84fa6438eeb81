/*
 * Holds the point tag's styling values, with defaults for those left unset, and copies them
 * through a Parcel. The Parcel constructor reads four strings and then one int array, so it must
 * match the order of writeToParcel exactly.
 */
package com.tnkfactory.ad.reward;

import android.graphics.Color;
import android.os.Parcel;

/**
 * The point tag of an ad (list row or detail): its texts ({point}, {unit} formats), colours and
 * backgrounds per state (0 not yet joined, 1 joined), and the detail's header and confirm button.
 */
public class TnkAdTagLayout {
	public String tagNormalFormat = "{point}{unit}";
	public String tagCheckFormat = "{point}{unit}";
	public String pointFormat = "{point}";
	public String pointUnitFormat = "{unit}";
	public int tcTagNormal = Color.parseColor("#28A5FF");
	public int tcTagCheck = Color.GRAY;
	public int bgTagNormal = 0;
	public int bgTagCheck = 0;
	public int bgTagOverlayColor = 0;
	public int tcHeaderTitle = Color.WHITE;
	public int bgHeaderTitle = 0;
	public int tcDescButton = Color.parseColor("#28A5FF");
	public int tcConfirm = Color.WHITE;
	public int bgConfirm = 0;

	public TnkAdTagLayout() {
	}

	/**
	 * Only type 0 gets the normal colour; any other value, such as 1 or 2, falls through to the
	 * check colour.
	 */
	public int getTextColor(int type) {
		return type == 0 ? tcTagNormal : tcTagCheck;
	}

	/**
	 * Uses the same rule as getTextColor: type 0 gives bgTagNormal and every other type gives
	 * bgTagCheck.
	 */
	public int getBackgroundResource(int type) {
		return type == 0 ? bgTagNormal : bgTagCheck;
	}

	TnkAdTagLayout(Parcel in) {
		tagNormalFormat = in.readString();
		tagCheckFormat = in.readString();
		pointFormat = in.readString();
		pointUnitFormat = in.readString();
		// The ten ints arrive as one array in the order writeToParcel packs them, so a new field
		// needs the same index on both sides.
		int[] v = in.createIntArray();
		tcTagNormal = v[0]; tcTagCheck = v[1]; bgTagNormal = v[2]; bgTagCheck = v[3]; bgTagOverlayColor = v[4];
		tcHeaderTitle = v[5]; bgHeaderTitle = v[6]; tcDescButton = v[7]; tcConfirm = v[8]; bgConfirm = v[9];
	}

	void writeToParcel(Parcel out, int flags) {
		out.writeString(tagNormalFormat);
		out.writeString(tagCheckFormat);
		out.writeString(pointFormat);
		out.writeString(pointUnitFormat);
		out.writeIntArray(new int[] { tcTagNormal, tcTagCheck, bgTagNormal, bgTagCheck, bgTagOverlayColor,
				tcHeaderTitle, bgHeaderTitle, tcDescButton, tcConfirm, bgConfirm });
	}
}
