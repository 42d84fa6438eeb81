package com.tnkfactory.ad.rwd;

/** The wall's point header: its layout resource and the ids of the point amount and unit views (0: none). */
public class TnkAdHeaderLayout {
	public int layout = 0;
	public int idPointAmount = 0;
	public int idPointUnit = 0;
}
