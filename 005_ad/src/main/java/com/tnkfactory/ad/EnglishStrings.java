/*
 * Supplies English text values by filling the inherited ServerConfig string fields in its
 * package-private constructor. It also abbreviates large counts for display with K, M and G
 * suffixes, using integer division to drop digits before formatting.
 */
package com.tnkfactory.ad;

import java.text.DecimalFormat;

public final class EnglishStrings extends ServerConfig {
	/**
	 * Every assignment targets a field inherited from ServerConfig; placeholders such as {0}, {1}
	 * and {2} are left in the text for callers to fill.
	 */
	EnglishStrings() {
		confirm = "Confirm";
		cancel = "Cancel";
		close = "Close";
		exit = "Exit";
		nameKey = "name";
		go = "Go";
		payed = "payed";
		detail = "Detail";
		goLabel = "Go";
		installApp = "Install App.";
		video = "Video";
		launch = "Launch";
		replay = "Replay";
		downloadingVideo = "Downloading video...";
		install = "Install";
		installAndLaunch = "Install & Launch";
		earnFormat = "Earn {0} {1}";
		description = "Description";
		followSteps = "Follow these steps";
		watchThenInstall  = "After watching video, install ''{0}''.";
		clickGoInstall = "Click ''Go'' button and install ''{0}''.";
		// Starts with a space and carries HTML markup, as do checkInstall and the install
		// descriptions below; shown as plain text, the tags would appear literally.
		afterInstallTouch = " After installation, come back and <font color='#ff0000'>touch confirm button</font>.";
		runApp = "Run ''{0}''.";
		goToPage = "Click Go button to ''{0}'' page.";
		shortcutNote = " (A shortcut is created at home screen.)";
		watchThenGoWeb = "After watching video, click ''Go'' button to ''{0}'' web page.";
		clickVideoWatch = "Click 'Video' button and watch the video.";
		downloadThisApp = "Download this app.";
		downloadRunApp = "Download and run this app.";
		screenShot = "Screen Shot";
		
		missingPointsAds = "Missing points?   Ads by AdKit";
		alreadyPaidItem = "Already paid item. (from this or other apps)";
		earnedFormat = "You just earned {0} {1}.";
		freePoints = "Get Free Points";
		installOrRunList = "Install or run one of the apps below to receive free points.";
		noServices = "There is no mobile services or apps available at this time.";
		
		web = "Web";
		free = "Free";
		paid = "Paid";
		// The newline breaks this label onto two lines.
		confirmInstallation = "Confirm\ninstallation";
		paymentRequested = "Payment requested successfully.\nIt takes a minute to be completed.";
		notRewarding = "This is not rewarding application.";
		inconsistentState = "Inconsistent State.";
		alreadyPaid = "Already paid item.";
		systemError = "System or Network error. Try later.";
		adFinished = "This advertisement has been finished.";
		invalidMarket = "Invalid market type.";
		notInstalledGo = "Not yet installed. Go to the installation page?";
		notSupportedMarket = "Not supported Market.";
		videoDownloadError = "Error downloading video...";
		notSupportedDevice = "Not supported device.";
		doActionBelow = "Do action below";
		confirmAfterInstall = "Confirm after installation.";
		runAfterInstall = "Run after installation.";
		rewardedTotal = "[{0}] is installed and total {1} {2} are rewarded.";
		rewardedTo = "{1} {2} are rewarded to [{0}].";
		hideFromList = "Hide ''{0}'' from the list?";
		hide = "Hide";
		showAll = "Show All";
		showAllList = "Show all list?";
		todaysApps = "Today's Apps";
		doNotShowToday = "Do not show today";
		tstoreNotInstalled = "TStore is not installed.";
		ollehNotInstalled = "Olleh market is not installed.";
		uplusNotInstalled = "U+ market is not installed.";
		googlePlayNotInstalled = "GooglePlay is not installed";
		browserNotInstalled = "Internet browser is not installed.";
		launchFailed = "Launch has failed.";
		freeLabel = "Free";
		paidLabel = "Paid";
		webLabel = "Web";
		checkInstall = "Check<br><small>Install</small>";
		event = "Event";
		missingPoints = "Missing points?";
		byTnkAdV = "by AdKit V";
		privacyPolicy = "Privacy policy";
		
		installCheckDesc = "Install and do <font color='#ff5f3a'>'Check Install'</font> at this page.";
		installLaunchDesc = "Install and <font color='#ff5f3a'>launch</font> this applicaiton.";
		watchVideoFirst = "Watch the video first.";
		pageOpen = "Page open";
		eventPage = "Event Page";
		
		privacyUrl = "http://www.adsdk.example/sdk/privacy_policy_en.txt";
	}
	
	@Override
	public final String formatCount(int cnt) {
		String numString = null;

		// Example: 1,234,567,890 / 100,000,000 = 12, and / 10 = 1.2, giving "1.2G". The int
		// maximum 2,147,483,647 gives "2.1G", and 2,000,000,000 gives 2.0, which the #.# pattern
		// prints as "2G".
		if (cnt >= 1000000000) {
			double num = (double) cnt / 1000000000d;
			DecimalFormat fmt = new DecimalFormat("#.#");
			// Whole tenths of a billion are kept and the rest cut off, so a count is never
			// overstated.
			numString = fmt.format((cnt / 100000000) / 10d) + "G";
		} else if (cnt >= 100000000) {
			// From 100 million, M is shown without a decimal, e.g. 123,456,789 gives 123 whole
			// millions, so "123M".
			double num = (double) cnt / 1000000d;
			DecimalFormat fmt = new DecimalFormat("#");
			numString = fmt.format(cnt / 1000000) + "M";
		} else if (cnt >= 1000000) {
			// Example: 1,234,567 gives 12 whole tenths of a million, so 1.2, formatted "1.2M".
			double num = (double) cnt / 1000000d;
			DecimalFormat fmt = new DecimalFormat("#.#");
			// Truncation shows here: 1,299,999 gives 12 tenths, so "1.2M", and 99,999,999 gives
			// "99.9M". An exact 1,000,000 prints as "1M" because #.# drops a zero decimal.
			numString = fmt.format((cnt / 100000) / 10d) + "M";
		} else if (cnt >= 100000) {
			// Example: 123,456 gives 123 whole thousands, formatted "123K".
			double num = (double) cnt / 1000d;
			DecimalFormat fmt = new DecimalFormat("#");
			// 999,999 gives 999, so "999K", the largest K value.
			numString = fmt.format(cnt / 1000) + "K";
		} else {
			// Counts below 100,000, including zero and negatives, are printed in full, e.g. 99,999
			// as "99999".
			numString = String.valueOf(cnt);
		}

		return numString;
	}
}
