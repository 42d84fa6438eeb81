package com.tnkfactory.ad;

// Korean dialog strings
public final class AdDialogStrings extends StringResources {

    /**
     * Fills the fields inherited from StringResources with Korean text; only code in this package
     * can construct it.
     */
    AdDialogStrings() {
        confirmLabel = "확인"; // OK
        cancelLabel = "취소"; // Cancel
        closeLabel = "닫기"; // Close
        exitLabel = "종료"; // Exit
        moveLabel = "이동"; // Move
        paymentCompleteLabel = "지급완료"; // Payment Complete
        viewDescriptionLabel = "설명보기"; // View Description
        // Same text as moveLabel, but a separate field, so either can change alone.
        moveAgainLabel = "이동"; // Move
        installAppLabel = "앱 설치하기"; // Install App
        runAppLabel = "앱 실행"; // Run App
        watchVideoLabel = "동영상 시청"; // Watch Video
        installCheckLabel = "설치확인"; // Install Check
        attendLabel = "출석하기"; // Check Attendance
        viewAgainLabel = "다시 보기"; // View Again
        executeLabel = "실행하기"; // Run App
        // Placeholder strings double each single quote, as java.text.MessageFormat patterns
        // require; a lone quote there would quote out {0} instead of substituting it.
        installAppAfterVideoMessage = "동영상 시청 후 \'\'{0}\'\' 앱을 설치하세요."; // Please install the ''{0}'' app after watching the video.
        moveButtonInstallMessage = "\'\'이동\'\' 버튼을 클릭하시어 \'\'{0}\'\' 앱을 설치하세요."; // Please click the ''Move'' button to install the ''{0}'' app.
        returnCheckMessage = "설치하신 후 돌아와 \'설치확인\' 버튼을 클릭하세요."; // Return to the app and click 'Install Check' after installing it.
        runWhenInstalledMessage = "\'\'{0}\'\'가 설치되면 실행해주세요."; // Run ''{0}'' after installing.
        moveButtonScreenMessage = "\'\'이동 버튼\'\'을 클릭하시면 \'\'{0}\'\' 화면이 나타납니다."; // Click ''Move Button'' to move to the ''{0}'' screen.
        // The leading space separates this suffix from the text it is placed after.
        homeShortcutSuffix = " (홈스크린에 단축아이콘 생성)"; // (Create shortcut icon on home screen)
        movePageMessage = "동영상 시청 후 \'\'이동\'\' 버튼을 클릭하시어 \'\'{0}\'\' 페이지로 이동하세요."; // Please click the ''Move'' button to move to the ''{0}'' page after watching the video.
        watchVideoMessage = "\'동영상 시청\' 버튼을 클릭하시어 동영상을 시청하세요."; // Watch the video by clicking the 'Watch Video' button.
        downloadAppMessage = "앱을 다운로드 받으세요."; // Download the app.
        viewDetailLabel = "자세히 보기"; // View details
        // Each \n starts a new paragraph of the notice; the trailing comment only summarizes the
        // full text.
        newUserOnlyNotice = "해당 앱의 신규 사용자만 적립 받을 수 있습니다. 이전에 설치 또는 로그인 했던 앱을 삭제하거나 탈퇴하여도 적립 받을 수 없습니다.\n이벤트는 1회만 참여할 수 있으며 광고 물량 소진 및 종료시에는 적립받을 수 없습니다.\n반드시 제공되는 버튼을 눌러서 이동하시고 24시간 이내에 앱 설치 및 미션을 완료하셔야 합니다.\n적립 받지 못하신 경우에는 광고 리스트 하단의 이용문의를 통해 문의해주세요."; // Notice: only new users of the app are credited; install and mission must be completed within 24 hours.
        firstParticipantOnlyNotice = "해당 이벤트에 최초 참여하시는 경우에만 적립 받을 수 있습니다. 이전에 참여하셨거나 또는 해당 서비스를 탈퇴하신 적이 있으셔도 적립 받을 수 없습니다.\n이벤트는 1회만 참여할 수 있으며 광고 물량 소진 및 종료시에는 적립받을 수 없습니다.\n반드시 제공되는 버튼을 눌러서 이동하시고 24시간 이내에 미션을 완료하셔야 합니다.\n적립 받지 못하신 경우에는 광고 리스트 하단의 이용문의를 통해 문의해주세요."; // Notice: only first-time participants are credited; the mission must be completed within 24 hours.
        alreadyPaidMessage = "이미 지급된 항목입니다."; // This item has already been paid.
        // {0} and {1} are separate arguments, filled in that order and joined by one space.
        rewardGrantedMessage = "{0} {1}가 지급되었습니다."; // {0} {1} has been granted.
        freePointLabel = "무료 포인트 받기"; // Get Free Points
        installCompleteMessage = "설치확인이 완료되었습니다.\n바로 실행해보세요."; // Installation Confirmed. Please run the app now.
        notPointEligibleMessage = "포인트를 받을 수 있는 매체앱이 아닙니다."; // This app is not eligible to receive points.
        invalidRequestMessage = "요청하신 정보가 잘못되어 처리할 수 없습니다."; // Invalid request.
        alreadyPaidOtherMessage = "이미 지급된 항목입니다. 다른 곳에서 적립받은 경우 또는 이미 실행하신 이력이 있을 수 있습니다."; // Already paid, possibly elsewhere or by an earlier run.
        networkErrorMessage = "시스템 또는 네트워크 오류입니다. 잠시후 다시 시도해주세요."; // Network or system error
        endedAdMessage = "종료되었거나 적립이 완료된 광고입니다."; // The ad has ended or its credits are used up.
        invalidMarketMessage = "잘못된 마켓 정보입니다."; // Invalid market information.
        notInstalledMessage = "아직 설치되지 않았습니다. 설치 화면으로 이동 하시겠습니까?"; // You haven’t installed the app yet. Do you want to go to the installation screen?
        unsupportedMarketMessage = "이 단말기는 해당 마켓을 지원하지 않습니다."; // This market isn’t supported on this device.
        unsupportedDeviceMessage = "지원하지 않는 기기입니다."; // This device is unsupported.
        notRegisteredMessage = "적립되지 않았습니다. 적립조건을 확인해주세요."; // Not credited. Please check the conditions.
        paymentFailedMessage = "적립실패. 잠시후 다시 시도해주세요."; // Payment failed.
        notParticipatedAdMessage = "참여하지 않은 광고입니다. 처음부터 다시 진행해주세요."; // You haven’t participated in this advertisement.
        // Two newlines leave a blank line between this header and the conditions text that follows
        // it.
        pointConditionHeader = "적립 조건\n\n"; // [Payment Conditions]
        checkAfterInstallMessage = "설치 후 설치확인을 해주세요."; // Please check installation after finishing.
        installAppMessage = "앱을 설치해주세요."; // Please install the app.
        runAfterInstallMessage = "설치 후 실행까지 해주세요."; // Please run the app after installation.
        hideConfirmMessage = "\'\'{0}\'\'을 목록에서 숨기시겠습니까?"; // Do you want to hide ''{0}'' from the list?
        hideLabel = "숨기기";
        showAllLabel = "전체보기";
        showHiddenAdsMessage = "숨긴 광고를 모두 다시 표시하시겠습니까?"; // Do you want to show all hidden ads again?
        todayRecommendLabel = "오늘의 추천앱"; // Today's Recommended Apps
        tStoreNotInstalledMessage = "티스토어가 설치되어 있지 않습니다."; // T Store is not installed.
        ollaMarketNotInstalledMessage = "올레마켓이 설치되어 있지 않습니다."; // Olleh Market is not installed.
        uplusMarketNotInstalledMessage = "유플러스마켓이 설치되어 있지 않습니다."; // U+ Market is not installed.
        googlePlayNotInstalledMessage = "구글플레이가 설치되어 있지 않습니다."; // Google Play is not installed.
        browserNotInstalledMessage = "인터넷브라우저가 설치되어 있지 않습니다."; // Web browser not installed.
        runFailedMessage = "앱실행을 실패하였습니다."; // App execution failed.
        cannotRunMessage = "앱을 실행할 수 없습니다. 앱이 정상적으로 설치되었는지 확인해주세요."; // Cannot run the app. Please make sure that the app is properly installed.
        runForVerifyMessage = "설치확인을 위하여 앱을 실행합니다. 정상적으로 실행되면 1분이내에 지급처리됩니다."; // The app is being run for verifying installation. Upon successful execution, the payment process will occur within 1 minute.
        freeDownloadLabel = "무료다운";
        paidDownloadLabel = "유료다운";
        webPageLabel = "웹페이지";
        // This label holds HTML tags, so it needs a view that renders HTML; shown as plain text,
        // the tags would appear literally.
        installConfirmHtmlLabel = "설치<br><small>확인</small>";
        eventLabel = "이벤트";
        earnPointLabel = "적립받기";
        pointInquiryLabel = "포인트 지급 관련 문의";
        // Ends in "v" with no space, so a version number can follow directly.
        versionPrefix = "by SampleAd v";
        watchVideoPromptMessage = "동영상을 시청해주세요.";
        checkInstallPromptMessage = "앱을 설치하신 후 \'설치확인\' 해주세요.";
        installPromptMessage = "앱을 설치해 주세요";
        runAfterInstallPromptMessage = "앱을 설치하신 후 실행해주세요.";
        // Same text as viewDetailLabel, kept as its own field.
        viewMoreLabel = "자세히 보기"; // View More
        freeDownloadOnlyLabel = "다운로드 무료";
        privacyPolicyUrl = "http://www.adsdk.example/sdk/privacy_policy_ko.txt";
        exitConfirmMessage = "종료하시겠습니까?"; // Do you want to exit?
        // The formatter is created last and given this, but its format() never reads the stored
        // reference, so its order against the label assignments doesn't matter.
        unitFormatter = new KoreanNumberFormatter(this);
    }
}
