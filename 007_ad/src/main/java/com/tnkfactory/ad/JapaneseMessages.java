/*
 * Supplies Japanese wording for the text fields inherited from AdStrings, all assigned in the
 * constructor, and attaches a number formatter that counts in 万 and 億 units.
 */
package com.tnkfactory.ad;

public final class JapaneseMessages extends com.tnkfactory.ad.AdStrings
{

	/**
	 * Package-private, so only classes in com.tnkfactory.ad can create this message set.
	 */
	JapaneseMessages()
	{
		this.confirm = "確認";
		this.cancel = "キャンセル";
		this.close = "閉じる";
		this.exit = "終了";
		this.move = "移動";
		this.purchaseComplete = "決済完了";
		this.showDescription = "説明の表示";

		this.moveLabel = "移動";
		this.installApp = "アプリをインストールする";
		this.launch = "起動";
		this.cmWatch = "CM視聴";
		this.redisplay = "再表示";
		// Under java.text.MessageFormat rules a doubled quote prints as one, so ''{0}'' comes out
		// as the filled-in name between single quotes.
		this.cmWatchInstallMessage = "CM視聴したあと''{0}''アプリをインストールしてください";
		this.moveButtonInstallMessage = "''移動''ボタンをタップして''{0}''アプリをインストールしてください";
		this.returnAfterInstallMessage = "インストールしたあとこちらのページに戻って 'インストールを確認 ' ボタンをタップしてください";
		this.launchAfterInstallMessage = "''{0}''がインストールされたら 起動してください";
		this.moveScreenMessage = "''移動''ボタンをタップすると''{0}''の画面が表示されます";
		this.homeShortcutSuffix = " (ホーム画面にショートカットアイコンを作成する)";
		this.moveAfterCmMessage = "CM視聴したあと''移動''ボタンをタップして''{0}''のページに移動してください";
		this.watchCmButtonMessage = "'CM視聴 'ボタンをタップしてCMを視聴してください";

		this.alreadyAwarded = "すでに付与されています";
		// Takes two arguments, printed in order with a space between them before the fixed ending.
		this.rewardPaid = "{0} {1}が支払われました。";
		this.wantFreePoints = "無料ポイントを希望する";
		this.installing = "インストールします。";
		this.installedLaunching = "インストールして起動します。";
		this.pointsNormalMessage = "正常にポイント付与が要求されました\nポイント付与まで 1分程度かかる場合があります";
		this.noPointsApp = "ポイント付与されるアプリではありません";
		this.inputError = "入力された内容に間違いがありました。正しく入力されていることを確認してください。";
		this.alreadyAwardedAlt = "すでに付与されています";
		this.serverBusy = "エラー サーバーはビジー状態です。お手数ですが、少し時間をおいてからやり直してください。";
		this.finished = "終了しました。";
		this.marketInfoInvalid = "マーケット情報が正しくありません";
		this.notInstalledPrompt = "まだ、インストールされていません。インストール画面に移動しますか。";
		this.notSupported = "サポートしていません。";
		this.unsupportedDevice = "サポートしていない機器です。";
		this.notReported = "報いません。 付与条件チェックしてください。";
		this.failed = "失敗しました。 少し時間をおいてからやり直してください。";
		// Ends with two line breaks, so any text appended after it starts below a blank line.
		this.conditionsHeader = "付与条件\n\n";
		this.checkInstalledMessage = "インストールしたあと、インストール済みか確認をしてください";
		this.installAppPrompt = "アプリをインストールしてください。";
		this.runAfterInstall = "インストールしたあと起動まで行なってください";
		this.hideAppConfirm = "''{0}''を広告リストから非表示にしますか？";
		this.hide = "非表示";
		this.showAll = "すべて表示";
		this.showAllConfirm = "すべての広告リストを表示しますか？";
		this.app = "アプリ";
		this.tstoreNotInstalled = "TStoreがインストールされていません。";
		this.ollehNotInstalled = "Ollehマーケットがインストールされていません。";
		this.uPlusNotInstalled = "U+マーケットがインストールされていません。";
		this.googlePlayNotInstalled = "GooglePlayがインストールされていません。";
		this.browserNotInstalled = "インターネットブラウザがインストールされていません。";
		this.runFailed = "アプリの実行に失敗しました。";
		this.free = "無料";
		this.paid = "有料";
		this.web = "ウェブ";
		// Contains HTML tags, so it only displays as intended where the text is rendered as HTML.
		this.appConfirmHtml = "アプリ<br><small>確認</small>";
		this.event = "イベント";
		this.pointInquiry = "ポイント支\u7ed9お問い合わせ";
		this.sdkVersionPrefix = "by TnkAd v";
		this.watchCmFirst = "まず、CMを視聴してください。";

        this.openAppConfirmMessage = "インストールしたあとこちらのページに戻って 'アプリ確認'ボタンをタップしてください。";
        this.installAppLabel = "アプリをインストールする";
        this.launchAfterInstallAppMessage = "アプリをインストールされたら 起動してください。";
        this.installAppMessage = "アプリをインストールしてください。";
        this.eventPage = "イベントページ";
		this.privacyPolicyUrl = "http://www.adsdk.example/sdk/privacy_policy_ja.txt";

        // Set last, after every string field is filled; the formatter groups counts in 万 and 億, so
        // 25,000 shows as "2.5万".
        this.unitFormatter = new JapaneseUnitFormatter(this);
	}
}
