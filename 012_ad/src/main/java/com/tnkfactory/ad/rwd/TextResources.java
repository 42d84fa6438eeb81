/*
 * Keeps one shared set of English label texts for the privacy and filter forms, reached through
 * getInstance.
 */
package com.tnkfactory.ad.rwd;

/** Texts of the privacy dialog and of the list's filter form (PrivacyConsentLayout). */
public class TextResources {
	/**
	 * Created when the class loads, so getInstance returns the same object on every call.
	 */
	private static final TextResources instance = new TextResources();

	public static TextResources getInstance() {
		return instance;
	}

	/**
	 * Fields are public and non-final: code holding the instance can replace a text, and later
	 * readers see the new one.
	 */
	public String privacyAgreeText = "I agree";
	public String consentTitle = "Show in the list";
	public String agreeLabel = "Most points first";
	public String refuseLabel = "As sent";
	public String section2Title = "Kinds of ads";
	public String smsLabel = "Install ads";
	public String marketingLabel = "Shopping ads";
	public String section3Title = "Shopping categories";
	public String marketingEmailLabel = "Category 005";
	public String marketingSmsLabel = "Category 006";
	public String marketingPushLabel = "Category 001";
	public String marketingCallLabel = "Category 007";
	public String marketingMailLabel = "Category 003";
	public String cancelLabel = "Cancel";
	public String confirmLabel = "OK";
}
