/*
 * Supplies Japanese text for the ad screens as a subclass of AdConfig. The package-private
 * constructor fills the inherited label and message fields, and formatCount is overridden so that
 * large counts read in the Japanese 万 (ten thousand) and 億 (hundred million) units. Formatting
 * tests the count against thresholds from the largest down, so each count uses only the first
 * range it reaches.
 */
package com.tnkfactory.ad;

import java.text.DecimalFormat;

public final class AdMessages extends AdConfig {
    // Abbreviates large counts using the 億 and 万 units
    @Override
    public final String formatCount(int count) {
        // At 1億 and above the count is shown in 億 with one decimal. The value is truncated to
        // one decimal, not rounded to nearest: 199,000,000 gives 1.9,
        // shown as "1.9億" rather than "2億". Integer.MAX_VALUE always lands in this branch.
        if (count >= 100000000) {
            // Integer division by 10,000,000 truncates to tenths of 億 before the cast, so the
            // double never holds more than one decimal; for example, 123,456,789 becomes 12, then
            // 1.2.
            double a = (double)(count/10000000)/10;

            // The "#.#" pattern drops a zero tenth, so 100,000,000 gives 1.0 and prints "1億".
            DecimalFormat df = new DecimalFormat("#.#");
            return df.format(a) + "億";
        } else if (count >= 1000000) {
            // From 1,000,000 up to 99,999,999 the count is shown in whole 万. count/10000 is
            // integer division done before widening to double, so 1,234,567 becomes 123 and prints
            // "123万".
            double a = count/10000;

            DecimalFormat df = new DecimalFormat("#");
            return df.format(a) + "万";
        } else if (count >= 10000) {
            // Between 10,000 and 999,999 one decimal of 万 is kept by truncating to thousands
            // first: 12,345 becomes 12, then 1.2, printed as "1.2万". 10,000 prints "1万" because
            // "#.#" hides the zero.
            double a = (double)(count/1000)/10;

            DecimalFormat df = new DecimalFormat("#.#");
            return df.format(a) + "万";
        } else {
            // Counts below 10,000, including zero and any negative value, print as plain digits
            // with no unit and no grouping.
            return String.valueOf(count);
        }
    }

    /**
     * Every value assigned here is a plain literal, so the order of the assignments does not
     * matter.
     */
    AdMessages() {
        confirmLabel = "確認";
        cancelLabel = "キャンセル";
        closeLabel = "閉じる";
        exitLabel = "終了";
        nameLabel = "名前";
        moveLabel = "移動";
        paymentCompleted = "決済完了";
        showDescription = "説明の表示";
        moveAction = "移動";
        installAppLabel = "アプリをインストールする";
        launchLabel = "起動";
        cmViewing = "CM視聴";
        redisplayLabel = "再表示";
        downloadingCmMessage = "CMをダウンロードしています！";
        onInstallCondition = "インストールした時に";
        onLaunchAfterInstall = "インストールしたあとアプリを起動した時";
        // Strings with {n} placeholders follow java.text.MessageFormat pattern syntax, in which a
        // doubled apostrophe '' stands for one literal apostrophe.
        messageFormat = "{0} {1}";
        introAndDescription = "ご紹介と説明";
        usageGuide = "ご利用方法";
        watchThenInstallMessage = "CM視聴したあと''{0}''アプリをインストールしてください";
        moveThenInstallMessage = "''移動''ボタンをタップして''{0}''アプリをインストールしてください";
        // Several messages embed HTML font tags to color part of the text, and that color appears
        // only where the string is rendered as HTML.
        openPageAfterInstallMessage = "インストールしたあとこちらのページに戻って<font color='#ff5f3a'>'インストールを確認 '</font> ボタンをタップしてください";
        launchAfterInstallMessage = "''{0}''がインストールされたら<font color='#ff5f3a'>起動してください</font>";
        moveButtonShowsScreenMessage = "''移動''ボタンをタップすると''{0}''の画面が表示されます";
        homeShortcutMessage = " (ホーム画面にショートカットアイコンを作成する)";
        watchThenMoveToPageMessage = "CM視聴したあと''移動''ボタンをタップして''{0}''のページに移動してください";
        tapWatchButtonMessage = "'CM視聴 'ボタンをタップしてCMを視聴してください";
        mainScreen = "メイン画面";
        pointSupportInquiry = "ポイント支給についてのお問い合わせ       Ads by TnkAd";
        alreadyGranted = "すでに付与されています";
        paidMessage = "{0} {1}が支払われました。";
        wantFreePoints = "無料ポイントを希望する";
        mobileServiceInstallMessage = "以下のモバイルサービスをインストールおよび使ってみて無料ポイントをGETしよう！";
        noNewServicesMessage = "現在提供できる新しいモバイルサービスやアプリが存在しません";
        installingMessage = "インストールします。";
        installAndLaunchMessage = "インストールして起動します。";
        webLabel = "ウェブ";
        freeLabel = "無料";
        paidLabel = "有料";
        checkInstallLabel = "インストールを確認する";
        pointGrantRequestedMessage = "正常にポイント付与が要求されました\nポイント付与まで 1分程度かかる場合があります";
        notEligibleMessage = "ポイント付与されるアプリではありません";
        inputErrorMessage = "入力された内容に間違いがありました。正しく入力されていることを確認してください。";
        alreadyPaidNotice = "すでに付与されています";
        serverBusyMessage = "エラー サーバーはビジー状態です。お手数ですが、少し時間をおいてからやり直してください";
        finishedMessage = "終了しました。";
        wrongMarketInfoMessage = "マーケット情報が正しくありません";
        notInstalledMessage = "まだ、インストールされていません。インストール画面に移動しますか。";
        notSupportedMessage = "サポートしていません。";
        cmDownloadFailedMessage = "CMのダウンロードに失敗しました。";
        unsupportedDeviceMessage = "サポートしていない機器です。";
        rewardConditionLabel = "付与条件";
        checkInstallStatusMessage = "インストールしたあと、インストール済みか確認をしてください";
        mustLaunchAfterInstallMessage = "インストールしたあと起動まで行なってください";
        installConfirmedPointsMessage = "[{0}]のインストールが確認されました。合計 {1} {2}のポイントが付与されました";
        pointsGrantedMessage = "[{0}] {1} {2}のポイントが付与されました";
        hideAdConfirmMessage = "''{0}''を広告リストから非表示にしますか？";
        hideLabel = "非表示";
        showAllLabel = "すべて表示";
        showAllConfirmMessage = "すべての広告リストを表示しますか？";
        appLabel = "アプリ";
        noLongerAvailableMessage = "今日はもう見ません。";
        tstoreNotInstalledMessage = "TStoreがインストールされていません。";
        ollehNotInstalledMessage = "Ollehマーケットがインストールされていません。";
        uplusNotInstalledMessage = "U+マーケットがインストールされていません。";
        googlePlayNotInstalledMessage = "GooglePlayがインストールされていません。";
        browserNotInstalledMessage = "インターネットブラウザがインストールされていません。";
        appRunFailedMessage = "アプリの実行に失敗しました。";
        freeTypeLabel = "無料";
        paidTypeLabel = "有料";
        webTypeLabel = "ウェブ";
        appConfirmHtmlLabel = "アプリ<br><small>確認</small>";
        eventLabel = "イベント";
        pointSupportQuestions = "ポイント支给お問い合わせ";
        versionCredit = "by TnkAd V";
        privacyPolicyLabel = "個人情報保護方針";
        watchCmFirstMessage = "まず、CMを視聴してください。";
        afterInstallReturnMessage = "インストールしたあとこちらのページに戻って<font color='#ff5f3a'>'アプリ確認'</font>ボタンをタップしてください。";
        launchAfterInstallHtmlMessage = "アプリをインストールされたら<font color='#ff5f3a'>起動</font>してください。";
        pageLoadingLabel = "ページ移動中";
        eventPageLabel = "イベントページ";
        privacyPolicyUrl = "http://www.adprovider.example/sdk/privacy_policy_ja.txt";
    }
}
