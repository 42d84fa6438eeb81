/*
 * Holds the SDK's user-facing texts and builds one shared table of them. On its first call,
 * getInstance picks a concrete table by the device's language code. It then copies values from
 * that table's own fields into the fields the views read, taking for each the first non-null of
 * several candidates through or. These links are written once, in a fixed order where some fields
 * copy others linked earlier, and the finished table serves every later call. formatPoint and the
 * subclass's formatCount turn numbers into display text.
 */
package com.tnkfactory.ad;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The SDK's texts. The base of the tables (Korean, Japanese, English; chosen by the device's
 * language), which fill the fields under their own names; the names the views read are linked to
 * them once the table is made.
 */
public abstract class AdConfig {

	/**
	 * The single shared table. It is set only at the end of getInstance and never cleared here, so
	 * the language read on the first call holds for the life of the process.
	 */
	private static AdConfig instance = null;

	/**
	 * Fields the concrete tables fill under their own names. Any field that is not set stays null,
	 * and or passes over it when the view-facing names are linked.
	 */
	String confirm, cancel, close, exit, name, move, paidComplete, viewDescription, moveAction, installApp;
	String runApp, watchVideo, viewAgain, downloadingVideo, installTime, firstRunAfterInstall, receiveFormat;
	String introAndDesc, followSteps, installAfterVideo, clickMoveInstall, returnToConfirm, runWhenInstalled;
	String moveScreenGone, shortcutSuffix, moveToPage, watchVideoHint, downloadApp, runAfterInstall, mainScreen;
	String inquiryFooter, alreadyPaid, paidFormat, freePointTitle, freePointDesc, noServiceAvailable, web, free;
	String paid, confirmInstall, requestSuccess, notMediaApp, invalidRequest, alreadyPaidHistory, networkError;
	String adEnded, invalidMarketInfo, notInstalledPrompt, marketUnsupported, downloadFailed, unsupportedDevice;
	String earnCondition, confirmAfterInstall, runAfterInstallHint, installedTotalFormat, installedFormat;
	String hideConfirm, hide, showAll, showHiddenConfirm, todayRecommend, hideToday, tstoreNotInstalled;
	String ollehNotInstalled, uplusNotInstalled, googlePlayNotInstalled, browserNotInstalled, runFailed;
	String freeDownload, paidDownload, webPage, installConfirmHtml, event, inquiry, byLine, privacyPolicy;
	String watchVideoRequest, returnToConfirmHtml, runHtml, pageLoading, eventPage, privacyUrl, confirmLabel;
	String cancelLabel, closeLabel, exitLabel, nameLabel, moveLabel, paymentCompleted, showDescription;
	String installAppLabel, launchLabel, cmViewing, redisplayLabel, downloadingCmMessage, onInstallCondition;
	String onLaunchAfterInstall, messageFormat, introAndDescription, usageGuide, watchThenInstallMessage;
	String moveThenInstallMessage, openPageAfterInstallMessage, launchAfterInstallMessage;
	String moveButtonShowsScreenMessage, homeShortcutMessage, watchThenMoveToPageMessage, tapWatchButtonMessage;
	String pointSupportInquiry, alreadyGranted, paidMessage, wantFreePoints, mobileServiceInstallMessage;
	String noNewServicesMessage, installingMessage, installAndLaunchMessage, webLabel, freeLabel, paidLabel;
	String checkInstallLabel, pointGrantRequestedMessage, notEligibleMessage, inputErrorMessage;
	String alreadyPaidNotice, serverBusyMessage, finishedMessage, wrongMarketInfoMessage, notInstalledMessage;
	String notSupportedMessage, cmDownloadFailedMessage, unsupportedDeviceMessage, rewardConditionLabel;
	String checkInstallStatusMessage, mustLaunchAfterInstallMessage, installConfirmedPointsMessage;
	String pointsGrantedMessage, hideAdConfirmMessage, hideLabel, showAllLabel, showAllConfirmMessage, appLabel;
	String noLongerAvailableMessage, tstoreNotInstalledMessage, ollehNotInstalledMessage;
	String uplusNotInstalledMessage, googlePlayNotInstalledMessage, browserNotInstalledMessage;
	String appRunFailedMessage, freeTypeLabel, paidTypeLabel, webTypeLabel, appConfirmHtmlLabel, eventLabel;
	String pointSupportQuestions, versionCredit, privacyPolicyLabel, watchCmFirstMessage;
	String afterInstallReturnMessage, launchAfterInstallHtmlMessage, pageLoadingLabel, eventPageLabel;
	String privacyPolicyUrl, nameKey, go, payed, detail, goLabel, video, launch, replay, install;
	String installAndLaunch, earnFormat, description, watchThenInstall, clickGoInstall, afterInstallTouch;
	String goToPage, shortcutNote, watchThenGoWeb, clickVideoWatch, downloadThisApp, downloadRunApp, screenShot;
	String missingPointsAds, alreadyPaidItem, earnedFormat, freePoints, installOrRunList, noServices;
	String confirmInstallation, paymentRequested, notRewarding, inconsistentState, systemError, adFinished;
	String invalidMarket, notInstalledGo, notSupportedMarket, videoDownloadError, notSupportedDevice;
	String doActionBelow, rewardedTotal, rewardedTo, hideFromList, showAllList, todaysApps, doNotShowToday;
	String launchFailed, checkInstall, missingPoints, byTnkAdV, installCheckDesc, installLaunchDesc;
	String watchVideoFirst, pageOpen, labelConfirm, labelCancel, labelClose, labelEnd, labelName, labelMove;
	String labelPaid, labelViewDetails, labelMoveAlt, labelInstallApp, labelRunApp, labelWatchVideo;
	String labelWatchAgain, messageDownloadingVideo, labelInstalling, labelRunAfterInstall, messageReceiveReward;
	String labelIntroduction, messageFollowSteps, messageInstallAfterVideo, messageClickMoveInstall;
	String messageInstallThenConfirm, messageRunAfterInstallName, messageMoveScreen, labelHomeShortcut;
	String messageMoveToPage, messageRequestVideo, messageDownloadApp, messageRunAfterDownload, labelMainScreen;
	String labelAdsBy, messageAlreadyPaid, messagePaidNotice, labelFreePoints, messageInstallMobileService;
	String messageNoService, labelWeb, labelFree, labelPaidAd, labelCheckInstall, messageRequestSuccess;
	String messageNotRewardable, messageInvalidRequest, messageAlreadyRewarded, messageNetworkError;
	String messageEndedAd, messageInvalidMarket, messageNotInstalled, messageMarketUnsupported;
	String messageDownloadFailed, messageUnsupportedDevice, labelEarnCondition, messageConfirmAfterInstall;
	String messageRunAfterInstallStep, messageInstallCompletedReward, messageRewardedSimple, messageHideConfirm;
	String labelHide, labelShowAll, messageUnhideAll, labelTodayRecommend, labelHideToday;
	String messageToastNotInstalled, messageOllehNotInstalled, messageUplusNotInstalled;
	String messageGooglePlayNotInstalled, messageBrowserNotInstalled, messageRunFailed, labelFreeDownload;
	String labelPaidDownload, labelWebPage, labelInstallConfirmHtml, labelEvent, labelPaymentInquiry;
	String labelByTnkAdV, labelPrivacyPolicy, messageRequestVideoView, messageInstallThenConfirmHtml;
	String messageInstallThenRun, labelPageLoading, labelEventPage;
	String paidStatus, clickGoToInstall, clickConfirmAfterInstall, clickGoAfterVideo, downloadAndRun, earned;
	String getFreePoints, itemPaid, notInstalled, notRewarded, unsupportedMarket, failedRetry, howToGetPoints;
	String installThisApp, showAllConfirm, byTnkAd, installAndCheck, installToGetPoints, installThisApplication;

	/** The list footer's texts (FooterView): the help-desk button, and the version line before its number. */
	String helpdeskText, privacyText;

	/** The names the views read. */
	String defaultButtonText, storeOpenFailedMessage, installCompletedMessage, participationDeniedMessage,
			participationLimitedMessage, alreadyParticipatedMessage, videoErrorMessage, freeTagLabel, paidTagLabel, webTagLabel, checkInstallTagLabel,
			okLabel, intentErrorMessage, storeErrorMessage, defaultActionText, bannerActionLabel;

	/** The names 018's popup and video end card read. */
	String closeTitleLabel, leftButtonLabel, rightButtonLabel, defaultAppActionText, defaultWebActionText;

	/** The names the 6.x item model reads (AdItem, AdItemBase, AdCampaignItem). */
	String invalidAdMessage, noCookieMessage, alreadyInstalledMessage, campaignStoppedMessage, overCapMessage,
			maxReachedMessage, permissionRequiredMessage, defaultErrorMessage, errorMessage, overlayTitle,
			cpvActionMessage, cpeActionMessage, cpiActionMessage, cpiAltActionMessage, attendActionMessage;

	/** The names 018's ad detail view reads. */
	String noticeText, webNoticeText, videoButtonText, launchButtonText, webButtonText, installButtonText,
			cancelButtonText, moreButtonText, appLaunchErrorText;

	/** A point amount with the language's grouping (e.g. 1,500). */
	String formatPoint(long point) {
		// Uses the default locale's grouping at the moment of the call, not the language the table
		// was picked for; under an English locale 1500 becomes "1,500".
		return NumberFormat.getInstance().format(point);
	}

	/** A count in the language's short form (e.g. 1.2만). */
	public abstract String formatCount(int count);

	/**
	 * Synchronized so that concurrent first callers build the table only once; the others wait and
	 * receive the same instance.
	 */
	static synchronized AdConfig getInstance() {
		if (instance == null) {
			// Only the language code is compared, so a Korean locale with any region still picks
			// the Korean table.
			String language = Locale.getDefault().getLanguage();
			// "ko" picks KoreanStrings, "ja" picks AdMessages, and any other language code falls
			// back to EnglishStrings.
			AdConfig t = "ko".equals(language) ? new KoreanStrings()
					: "ja".equals(language) ? new AdMessages() : new EnglishStrings();
			// Each link takes the first non-null candidate in the listed order. For example, with
			// close null and closeLabel set, defaultButtonText gets closeLabel; with both null it
			// stays null.
			t.defaultButtonText = or(t.close, t.closeLabel);
			t.helpdeskText = or(t.inquiry, t.pointSupportQuestions, t.missingPoints);
			t.privacyText = or(t.byLine, t.versionCredit, t.byTnkAdV);
			t.storeOpenFailedMessage = or(t.marketUnsupported, t.notSupportedMessage, t.notSupportedMarket);
			// Copies a field linked just above, so this line must stay after its source. The same
			// holds for every plain copy below, such as alreadyInstalledMessage after
			// alreadyParticipatedMessage, leftButtonLabel after defaultButtonText and
			// cancelButtonText after cancelLabel. Moved above its source, a copy would take the
			// value from before linking.
			t.storeErrorMessage = t.storeOpenFailedMessage;
			t.installCompletedMessage = or(t.requestSuccess, t.pointGrantRequestedMessage, t.paymentRequested);
			t.participationDeniedMessage = or(t.notMediaApp, t.notEligibleMessage, t.notRewarding);
			t.participationLimitedMessage = or(t.invalidRequest, t.inputErrorMessage, t.inconsistentState);
			t.alreadyParticipatedMessage = or(t.alreadyPaidHistory, t.alreadyPaidNotice, t.alreadyPaid);
			// Falls back from the network-error text to the server-busy and system-error texts;
			// defaultErrorMessage later reuses this result.
			t.videoErrorMessage = or(t.networkError, t.serverBusyMessage, t.systemError);
			t.freeTagLabel = or(t.freeDownload, t.freeTypeLabel, t.freeLabel);
			t.paidTagLabel = or(t.paidDownload, t.paidTypeLabel, t.paidLabel);
			t.webTagLabel = or(t.webPage, t.webTypeLabel, t.webLabel);
			t.checkInstallTagLabel = or(t.installConfirmHtml, t.appConfirmHtmlLabel, t.checkInstall);
			t.okLabel = or(t.confirm, t.confirmLabel, t.labelConfirm);
			// cancelLabel is both a candidate and the target. It keeps its own table value only
			// when cancel is null, and is overwritten by cancel otherwise; cancelButtonText later
			// copies whichever value results.
			t.cancelLabel = or(t.cancel, t.cancelLabel, t.labelCancel);
			t.intentErrorMessage = or(t.browserNotInstalled, t.browserNotInstalledMessage, t.messageBrowserNotInstalled);
			t.defaultActionText = or(t.installApp, t.installAppLabel, t.labelInstallApp);
			// Four candidates here: detail wins over the description labels when set, and
			// moreButtonText later reuses this value.
			t.bannerActionLabel = or(t.detail, t.viewDescription, t.showDescription, t.labelViewDetails);
			t.invalidAdMessage = or(t.adEnded, t.noLongerAvailableMessage, t.adFinished);
			// Several names share one text, so a stopped campaign shows the same message as an
			// ended ad.
			t.campaignStoppedMessage = t.invalidAdMessage;
			t.noCookieMessage = or(t.notInstalledPrompt, t.notInstalledMessage, t.notInstalledGo);
			t.alreadyInstalledMessage = t.alreadyParticipatedMessage;
			// Both limit messages reuse the participation-limited text linked earlier, just as
			// permissionRequiredMessage below reuses the participation-denied text.
			t.overCapMessage = t.participationLimitedMessage;
			t.maxReachedMessage = t.participationLimitedMessage;
			t.permissionRequiredMessage = t.participationDeniedMessage;
			t.defaultErrorMessage = t.videoErrorMessage;
			t.errorMessage = or(t.invalidMarketInfo, t.wrongMarketInfoMessage, t.invalidMarket);
			// Only two candidates; if both are null the overlay title stays null.
			t.overlayTitle = or(t.eventPage, t.eventPageLabel);
			t.cpvActionMessage = or(t.watchVideoRequest, t.watchCmFirstMessage, t.watchVideoFirst);
			t.cpeActionMessage = or(t.runAfterInstallHint, t.mustLaunchAfterInstallMessage, t.installLaunchDesc);
			t.cpiActionMessage = or(t.confirmAfterInstall, t.checkInstallStatusMessage, t.installCheckDesc);
			t.cpiAltActionMessage = t.cpiActionMessage;
			t.attendActionMessage = t.cpeActionMessage;
			t.closeTitleLabel = or(t.hideToday, t.doNotShowToday, t.labelHideToday);
			t.leftButtonLabel = t.defaultButtonText;
			t.rightButtonLabel = t.okLabel;
			t.defaultAppActionText = t.defaultActionText;
			// Uses the same candidates as webTagLabel, so the two always resolve to the same text.
			t.defaultWebActionText = or(t.webPage, t.webTypeLabel, t.webLabel);
			t.noticeText = or(t.doActionBelow, t.followSteps, t.usageGuide);
			t.webNoticeText = t.noticeText;
			t.videoButtonText = or(t.video, t.watchVideo, t.cmViewing);
			t.launchButtonText = or(t.launch, t.runApp, t.launchLabel);
			t.webButtonText = or(t.go, t.move, t.moveLabel);
			t.installButtonText = or(t.install, t.installApp, t.installAppLabel);
			t.cancelButtonText = t.cancelLabel;
			t.moreButtonText = t.bannerActionLabel;
			t.appLaunchErrorText = or(t.launchFailed, t.runFailed, t.appRunFailedMessage);
			// Published only after every link is made, so no caller of getInstance sees a table
			// whose view-facing names are still unlinked.
			instance = t;
		}
		return instance;
	}

	/**
	 * Walks the candidates left to right and returns the first one that is not null. It returns
	 * null when every candidate is null or none is given.
	 */
	private static String or(String... texts) {
		for (String text : texts) {
			if (text != null) {
				return text;
			}
		}
		return null;
	}
}
