/*
 * Supplies English text for AdConfig's message fields, all assigned in the package-private
 * constructor. It also overrides formatCount to shorten large counts with a K, M or G suffix.
 * Templates carry numbered placeholders that are filled in wherever they are formatted.
 */
package com.tnkfactory.ad;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class EnglishMessages extends AdConfig {

	/**
	 * The fields are set directly, with no lookup of the device locale.
	 */
	EnglishMessages() {
		confirm = "Confirm";
		cancel = "Cancel";
		close = "Close";
		exit = "Exit";
		go = "Go";
		paidStatus = "Paid";
		detail = "Detail";
		goLabel = "Go";
		installApp = "Install App.";
		video = "Video";
		launch = "Launch";
		replay = "Replay";
		// In MessageFormat syntax, {0} and {1} are arguments and a doubled '' stands for one
		// literal quote.
		installAfterVideo = "Install ''{0}'' after watching the video.";
		clickGoToInstall = "Click ''Go'' button and install ''{0}''.";
		clickConfirmAfterInstall = "Click ''Confirm'' button after the installation";
		runApp = "Run ''{0}''.";
		goToPage = "Click Go button to ''{0}'' page.";
		shortcutNote = " (A shortcut is created at home screen.)";
		clickGoAfterVideo = "Click ''Go'' button after watching the video.";
		watchVideo = "Click 'Video' button and watch the video.";
		downloadApp = "Download this app.";
		downloadAndRun = "Download and run this app.";
		alreadyPaid = "This item has been paid.";
		earned = "You just earned {0} {1}.";
		getFreePoints = "Get Free Points";
		// Holds an embedded newline, so the text spans two lines.
		paymentRequested = "Payment requested successfully.\nIt takes a minute to be completed.";
		notRewarding = "This is not rewarding application.";
		inconsistentState = "Inconsistent State.";
		itemPaid = "This item has been paid.";
		networkError = "System or Network error. Try later.";
		adFinished = "This advertisement has been finished.";
		invalidMarket = "Invalid market type.";
		notInstalled = "Not yet installed. Go to the installation page?";
		unsupportedMarket = "Not supported Market.";
		unsupportedDevice = "Not supported device.";
		notRewarded = "Not rewarded. Check the reward mission please.";
		failedRetry = "Failed. Retry later please.";
		howToGetPoints = "How to get points : ";
		confirmAfterInstall = "Confirm after installation.";
		installThisApp = "Install this app.";
		runAfterInstall = "Run after installation.";
		hideConfirm = "Hide ''{0}'' from the list?";
		hide = "Hide";
		showAll = "Show All";
		showAllConfirm = "Show all list?";
		todaysApps = "Today's Apps";
		tstoreNotInstalled = "TStore is not installed.";
		ollehNotInstalled = "Olleh market is not installed.";
		uplusNotInstalled = "U+ market is not installed.";
		googlePlayNotInstalled = "GooglePlay is not installed";
		browserNotInstalled = "Internet browser is not installed.";
		launchFailed = "Launch has failed.";
		free = "Free";
		paidLabel = "Paid";
		web = "Web";
		// This line and the later install and launch lines carry HTML tags instead of plain text.
		checkInstall = "Check<br><small>Install</small>";
		event = "Event";
		missingPoints = "Missing points?";
		byTnkAd = "by AdKit v";
		installAndCheck = "Install and press <font color='#ff5f3a'>'Check Install'</font>.";
		installToGetPoints = "Install this app to get points.";
		installAndLaunch = "Install and <font color='#ff5f3a'>launch</font> this applicaiton.";
		watchVideoFirst = "Watch the video first.";
		installThisApplication = "Install this application.";
		eventPage = "Event Page";
		privacyPolicyUrl = "http://www.adnetwork.example/sdk/privacy_policy_en.txt";
	}

	/**
	 * Each band subtracts half a unit before DecimalFormat rounds half up, so any fractional part is
	 * dropped. 1,234,567 gives 1234.067 and shows as 1,234K, and 99,999,999 shows as 99,999K.
	 * 123,456,789 gives 122.956789 and shows as 123M. The G band (from 1e11) lies beyond an int,
	 * so it is never reached. Below 1e6 the digits are only grouped.
	 */
	@Override
	public final String formatCount(int count) {
		String result;

		// A new formatter per call shares no state between callers, and HALF_UP replaces the
		// default HALF_EVEN rounding.
		DecimalFormat format = new DecimalFormat("#,###");
		format.setRoundingMode(RoundingMode.HALF_UP);
		// The thresholds use long literals because 100 billion does not fit in an int; the int
		// count is widened to long for each compare.
		if (count >= 100L * 1000L * 1000L * 1000L) {
			result = String.valueOf(format.format(count / 1000000000.0 - 0.5)) + "G";
		} else if (count >= 100L * 1000L * 1000L) {
			// 100,000,000 gives 99.5, which rounds up to 100M.
			result = String.valueOf(format.format(count / 1000000.0 - 0.5)) + "M";
		} else if (count >= 1000L * 1000L) {
			// Exactly 1,000,000 gives 999.5, which HALF_UP rounds to 1,000, so the smallest K
			// output is 1,000K.
			result = String.valueOf(format.format(count / 1000.0 - 0.5)) + "K";
		} else {
			// Negative counts also land here and are grouped with their sign: -5000 shows as
			// -5,000.
			result = format.format(count);
		}

		return result;
	}

}
