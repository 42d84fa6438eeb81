/*
 * One shared object holds every text the reward screens and alerts show, as public fields a host
 * may overwrite. The texts are read when used, for example by AdItem when it fills an error or
 * opens a dialog, so a change applies to later messages and not to ones already shown. formatPoint
 * turns point amounts into grouped digits.
 */
package com.tnkfactory.ad.rwd;

import java.text.DecimalFormat;

/** The texts of the reward screens and messages (one set; a host may change any of them). */
public class AdConfig {
	/**
	 * Built when the class loads, so both accessors return the same object and need no lock.
	 */
	private static final AdConfig instance = new AdConfig();

	public static AdConfig getInstance() {
		return instance;
	}

	/**
	 * Same object as getInstance().
	 */
	public static AdConfig get() {
		return instance;
	}

	public String titleText = "Free points";
	public String headerTitle = "Points you can earn";
	public String headerTitleCps = "Points for shopping";
	public String dialogTitle = "Notice";
	public String dialogOkText = "OK";
	public String dialogCancelText = "Cancel";
	public String dialogButtonLabel = "OK";
	public String cancelLabel = "Cancel";
	/**
	 * Asks the user to agree to the advertising id and installed apps being used.
	 */
	public String consentMessage = "To list the ads and pay their points, the wall uses this device's advertising id and the apps installed. Do you agree?";

	public String popupMessage = "Install the app and get points.";
	public String altPopupMessage = "Take part and get points.";
	public String installMessage = "Install the app, run it, and the points are yours.";
	public String installDialogMessage = "Run the installed app to get the points.";
	public String installerBlockedMessage = "Apps installed outside the store earn no points.";
	public String noInstallerMessage = "No app store to install from.";
	public String notInstalledMessage = "The app is not installed yet.";
	/**
	 * The message for an app that could not be started.
	 */
	public String appLaunchErrorMessage = "The app could not be started.";
	/**
	 * AdItem.executeAction puts this in the item's error message when no activity can open the
	 * link.
	 */
	public String launchFailedMessage = "Could not open the link.";
	public String campaignClosedMessage = "This campaign has ended.";
	public String duplicateMessage = "You have already taken part.";
	public String limitExceededMessage = "No more places today.";
	public String notAvailableMessage = "Not available on this device.";
	/**
	 * {left_hour} is kept in the text as written; nothing in this class fills it in.
	 */
	public String waitMessage = "You can take part again in {left_hour} hours.";
	public String errorMessage = "Something went wrong.";
	public String defaultErrorMessage = "Please try again later.";
	/**
	 * AdItem.readResult uses this when a step got no answer at all.
	 */
	public String networkErrorMessage = "Check the network connection.";
	/**
	 * AdItem.readResult uses this when the server reports an error without a message of its own.
	 */
	public String serverErrorMessage = "The server could not answer.";

	public String joinDescDefault = "Install the app and run it.";
	public String joinDescAlt = "Do what the description says.";
	public String confirmDefaultText = "Take part";
	public String confirmDownloadText = "Download";
	public String confirmInstallText = "Install";
	public String confirmLaunchText = "Run";
	public String confirmOpenText = "Open";

	public String hideLabel = "Hide";
	/** {0}: the ad's title. */
	public String hideMessageFormat = "Hide \"{0}\" from the list?";
	/**
	 * Labels and message for bringing hidden ads back.
	 */
	public String resetLabel = "Show all";
	public String resetMessage = "Show the hidden ads again?";
	public String resetConfirmLabel = "Show";

	/** Campaign types: 1xx install and run, 2xx actions, 3xx shopping, 400 video. */
	public String campnType100 = "Install", campnType101 = "Run", campnType102 = "Sign up", campnType103 = "Join", campnType104 = "Level",
			campnType105 = "Quest", campnType106 = "Booking", campnType107 = "Follow", campnType108 = "Subscribe", campnType199 = "Install+";
	/**
	 * Labels of the 2xx action campaign types; 299 is the catch-all of that range.
	 */
	public String campnType200 = "Action", campnType201 = "Survey", campnType202 = "Quiz", campnType203 = "Coupon", campnType204 = "Event",
			campnType205 = "Visit", campnType206 = "Like", campnType207 = "Share", campnType299 = "Action+";
	/**
	 * Labels of the 3xx shopping campaign types and of 400, the video type.
	 */
	public String campnType300 = "Shop", campnType301 = "Buy", campnType302 = "Card", campnType399 = "Shop+", campnType400 = "Video";
	/**
	 * Label for a campaign type with no field of its own.
	 */
	public String campnTypeDefault = "Ad";

	/** "1,234" */
	public String formatPoint(long point) {
		// A new DecimalFormat on each call, since instances are not safe to share between threads;
		// the grouping sign follows the default locale, so 1234 may appear as "1.234" in some
		// locales, and 0 gives "0".
		return new DecimalFormat("#,###").format(point);
	}
}
