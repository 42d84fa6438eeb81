package com.tnkfactory.ad;

/**
 * The texts that the panels show.
 */
public class AdConfig {

	private static final AdConfig instance = new AdConfig();

	public static AdConfig getInstance() {
		return instance;
	}

	public String okLabel = "OK";
	public String cancelLabel = "Cancel";
	public String storeErrorMessage = "The store app could not be opened.";
	public String intentErrorMessage = "No app can open this link.";
}
