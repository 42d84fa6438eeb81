/*
 * Holds two ints, zero by default, which go through a Parcel in the same order: layout, then
 * idText.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdHeaderLayout {
	public int layout;
	public int idText;
	
	public TnkAdHeaderLayout(){
		layout = 0;
		idText = 0;
	}
	
	public TnkAdHeaderLayout(Parcel p){
		layout = p.readInt();
		idText = p.readInt();
	}
	public final void writeTo(Parcel p){
		p.writeInt(layout);
		p.writeInt(idText);
	}
}
