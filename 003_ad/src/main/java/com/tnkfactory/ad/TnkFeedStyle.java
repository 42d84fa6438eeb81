/*
 * A base feed style with background, text, height and parent settings, plus static settings shared
 * across the whole process: the ad wall feed style, a currency formatter, toast message resource
 * ids and language lists. clear() resets only AdWall to a fresh instance, and every other static
 * field keeps its value.
 */
package com.tnkfactory.ad;

import android.view.ViewGroup;

public class TnkFeedStyle {
	public TnkFeedStyle parent = null;
	
	public int background = 0;
	public int backgroundColor = 0;
	
	public int textColor = 0;
	public int textSize = 0;
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	protected TnkFeedStyle() {
	}

	public static TnkAdWallFeedStyle AdWall = new TnkAdWallFeedStyle();
	public static NumberFormatter FormatCurrency = null;

	public static int resIdToastMessageCPI = 0;
	public static int resIdToastMessageCPE = 0;

	public static String defaultLanguage = "en";
	public static String availableLanguages = "en,ko,ja,in";
		
	public static void clear() {
		AdWall = new TnkAdWallFeedStyle();
	}
}
