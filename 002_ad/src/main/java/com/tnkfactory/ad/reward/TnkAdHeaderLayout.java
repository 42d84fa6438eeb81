package com.tnkfactory.ad.reward;

import android.graphics.Color;
import android.os.Parcel;

/** The list's header: the filter toggles' text colours and the search title and button. */
public class TnkAdHeaderLayout {
	public int tcFilterCheck = Color.parseColor("#28A5FF");
	public int tcFilterUncheck = Color.parseColor("#232323");
	public int idSearchTitle;
	public int tcSearchTitle = Color.BLACK;
	public int bgSearchTitle;
	public int tcSearchBtn = Color.WHITE;
	public int bgSearchBtn;

	public TnkAdHeaderLayout() {
	}

	TnkAdHeaderLayout(Parcel in) {
		int[] v = in.createIntArray();
		tcFilterCheck = v[0]; tcFilterUncheck = v[1]; idSearchTitle = v[2]; tcSearchTitle = v[3];
		bgSearchTitle = v[4]; tcSearchBtn = v[5]; bgSearchBtn = v[6];
	}

	void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(new int[] { tcFilterCheck, tcFilterUncheck, idSearchTitle, tcSearchTitle, bgSearchTitle, tcSearchBtn, bgSearchBtn });
	}
}
