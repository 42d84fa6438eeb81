/*
 * Supplies the Korean text for AdConfig's inherited string fields, set once in the constructor,
 * and formats counts with the units 만 (10,000) and 억 (100,000,000). formatCount picks the unit by
 * threshold and truncates instead of rounding, so a shown value never exceeds the real count.
 */
package com.tnkfactory.ad;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 한국어 UI 문자열
 */
public final class KoreanStrings extends AdConfig {

    @Override
    public final String formatCount(int count) {
        // Ranges are tested from the largest down, so each count matches exactly one branch.
        if (count >= 100000000) {
            // One-decimal formatting with RoundingMode.DOWN drops the second decimal instead of
            // rounding up: 199,000,000 → 1.99 → "1.9억". The int maximum gives
            // "21.4억".
            double value = (double) count / 100000000.0d;
            return formatDown("#.#", value) + "억";
        } else if (count >= 1000000) {
            // From 1,000,000 up, only whole 만 are shown: 1,234,567 → 123.4567 →
            // "123만".
            double value = (double) count / 10000.0d;
            // The top of this range, 99,999,999, gives 9999.9999 and prints "9999만", never
            // "10000만".
            return formatDown("#", value) + "만";
        } else if (count >= 10000) {
            // Between 10,000 and 999,999 one decimal is kept: 12,345 → 1.2345 →
            // "1.2만". 19,999 gives "1.9만", not "2만".
            double value = (double) count / 10000.0d;
            // Because "#.#" drops a zero decimal, 10,000 prints "1만" and 100,000 prints "10만".
            return formatDown("#.#", value) + "만";
        } else {
            // Below 10,000, negatives included, the plain digits are returned without grouping:
            // 9,999 gives "9999".
            return String.valueOf(count);
        }
    }

    private static String formatDown(String pattern, double value) {
        // A DecimalFormat built from a pattern alone uses the default locale's symbols, so the
        // decimal point may print as a comma on some devices.
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    /**
     * Every string field is inherited from AdConfig and assigned here; a field not assigned in
     * this constructor keeps whatever AdConfig gives it.
     */
    KoreanStrings() {
        confirm = "확인";
        cancel = "취소";
        close = "닫기";
        exit = "종료";

        name = "이름";
        move = "이동";
        paidComplete = "지급완료";
        viewDescription = "설명보기";
        moveAction = "이동";
        installApp = "앱 설치하기";
        runApp = "앱 실행";
        watchVideo = "동영상 시청";
        viewAgain = "다시 보기";
        downloadingVideo = "동영상을 내려받는 중...";
        installTime = "설치시";
        firstRunAfterInstall = "설치후 최초 실행시";
        // The strings with {0}-style placeholders double their single quotes, as MessageFormat
        // syntax requires for a literal quote, while strings without placeholders, such as
        // watchVideoHint, use single quotes; a quote must be doubled when a placeholder is added
        // to such a string.
        receiveFormat = "{0} {1} 받기";
        introAndDesc = "소개 및 설명";
        followSteps = "아래와 같이 진행하세요.";
        installAfterVideo = "동영상 시청 후 ''{0}'' 앱을 설치하세요.";
        clickMoveInstall = "''이동'' 버튼을 클릭하시어 ''{0}'' 앱을 설치하세요.";
        // Several strings carry HTML tags such as font and br, so their text is markup rather than
        // plain text.
        returnToConfirm = "설치하신 후 돌아와 <font color='#ff5f3a'>'설치확인'</font> 버튼을 클릭하세요.";
        runWhenInstalled = "''{0}''가 설치되면 <font color='#ff5f3a'>실행해주세요</font>.";
        moveScreenGone = "''이동 버튼''을 클릭하시면 ''{0}'' 화면이 나타납니다.";
        shortcutSuffix = " (홈스크린에 단축아이콘 생성)";
        moveToPage = "동영상 시청 후 ''이동'' 버튼을 클릭하시어 ''{0}'' 페이지로 이동하세요.";
        watchVideoHint = "'동영상 시청' 버튼을 클릭하시어 동영상을 시청하세요.";
        downloadApp = "앱을 다운로드 받으세요.";
        runAfterInstall = "앱을 설치 후 실행하세요.";
        mainScreen = "주요 화면";
        inquiryFooter = "포인트 지급 관련 문의     Ads by ExampleAd";
        alreadyPaid = "이미 지급된 항목입니다.";
        paidFormat = "{0} {1}가 지급되었습니다.";
        freePointTitle = "무료 포인트 받기";
        freePointDesc = "아래 모바일 서비스를 설치 및 사용 해보시고 무료 포인트를 받으세요.";

        noServiceAvailable = "현재 제공할 수 있는 새로운 모바일 서비스 또는 앱이 존재하지 않습니다.";
        web = "웹";
        free = "무료";
        paid = "유료";
        confirmInstall = "설치확인";
        // The embedded \n splits this message over two lines.
        requestSuccess = "정상적으로 지급 요청 되었습니다.\n실제 지급은 1분 정도 지연될 수 있습니다.";
        notMediaApp = "포인트를 받을 수 있는 매체앱이 아닙니다.";
        invalidRequest = "요청하신 정보가 잘못되어 처리할 수 없습니다.";
        alreadyPaidHistory = "이미 지급된 항목입니다. 다른 곳에서 적립받은 경우 또는 이미 실행하신 이력이 있을 수 있습니다.";
        networkError = "시스템 또는 네트워크 오류입니다. 잠시후 다시 시도해주세요.";
        adEnded = "종료된 광고입니다.";
        invalidMarketInfo = "잘못된 마켓 정보입니다.";
        notInstalledPrompt = "아직 설치되지 않았습니다. 설치 화면으로 이동 하시겠습니까?";
        marketUnsupported = "이 단말기는 해당 마켓을 지원하지 않습니다.";
        downloadFailed = "동영상 다운로드를 실패하였습니다.";
        unsupportedDevice = "지원하지 않는 기기입니다.";
        earnCondition = "적립 조건";
        confirmAfterInstall = "설치 후 설치확인을 해주세요.";
        runAfterInstallHint = "설치 후 실행까지 해주세요.";
        installedTotalFormat = "[{0}] 이 설치확인되어 총 {1} {2} 지급되었습니다.";
        installedFormat = "[{0}] 로  {1} {2} 지급되었습니다.";
        hideConfirm = "''{0}''을 목록에서 숨기시겠습니까?";
        hide = "숨기기";
        showAll = "전체보기";
        showHiddenConfirm = "숨긴 광고를 모두 다시 표시하시겠습니까?";
        todayRecommend = "오늘의 추천앱";
        hideToday = "오늘 더 이상 보지않기";
        tstoreNotInstalled = "티스토어가 설치되어 있지 않습니다.";
        ollehNotInstalled = "올레마켓이 설치되어 있지 않습니다.";
        uplusNotInstalled = "유플러스마켓이 설치되어 있지 않습니다.";
        googlePlayNotInstalled = "구글플레이가 설치되어 있지 않습니다.";
        browserNotInstalled = "인터넷브라우저가 설치되어 있지 않습니다.";
        runFailed = "앱실행을 실패하였습니다.";
        freeDownload = "무료다운";
        paidDownload = "유료다운";
        webPage = "웹페이지";
        installConfirmHtml = "설치<br><small>확인</small>";
        event = "이벤트";
        inquiry = "포인트 지급 관련 문의";
        byLine = "by ExampleAd V";
        privacyPolicy = "개인정보보호정책";
        watchVideoRequest = "동영상을 시청해주세요.";
        returnToConfirmHtml = "앱을 설치하신 후 돌아와 <font color='#ff5f3a'>'설치확인'</font> 버튼을 클릭하세요.";
        runHtml = "앱을 설치하신 후 <font color='#ff5f3a'>실행</font>해주세요.";
        pageLoading = "페이지 여는중";
        eventPage = "이벤트 페이지";
        privacyUrl = "http://www.adsdk.example/sdk/privacy_policy_ko.txt";
    }
}
