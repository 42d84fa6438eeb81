/*
 * Sets the Korean text of the message fields inherited from Strings and overrides
 * formatKoreanNumber to write amounts in Korean large-number units. Texts holding {0} or {1} are
 * templates filled in elsewhere, and several carry inline font or small tags for coloring and
 * sizing.
 */
package com.tnkfactory.ad;

/**
 * 한국어 메시지
 */
public final class KoreanStrings extends Strings {
    /**
     * All text is assigned here, so a field the constructor leaves out keeps whatever value
     * Strings gives it.
     */
    KoreanStrings() { confirm="확인"; cancel="취소"; close="닫기"; exit="종료"; move="이동"; paid="지급완료";
    showDescription="설명보기"; go="이동"; installApp="앱 설치하기";
    watchVideo="동영상 시청"; runApp="앱 실행"; replay="다시 보기";
    clickMoveToInstall="''이동'' 버튼을 클릭하시어 ''{0}'' 앱을 설치하세요.";
    clickConfirmAfterInstall="설치하신 후 돌아와 <font color='#ff5f3a'>'설치확인'</font> 버튼을 클릭하세요.";
    runWhenInstalled="''{0}''가 설치되면 <font color='#ff5f3a'>실행해주세요</font>.";
    clickMoveToShow="''이동 버튼''을 클릭하시면 ''{0}'' 화면이 나타납니다.";
    watchVideoThenMove="동영상 시청 후 ''이동'' 버튼을 클릭하시어 ''{0}'' 페이지로 이동하세요.";
    watchVideoThenInstall = "동영상 시청 후 ''{0}'' 앱을 설치하세요.";
    clickWatchVideo="'동영상 시청' 버튼을 클릭하시어 동영상을 시청하세요.";
    downloadApp="앱을 다운로드 받으세요.";
    installThenRun="앱을 설치 후 실행하세요.";
    pointsPaid="{0} {1}가 지급되었습니다.";
    alreadyPaid="이미 지급된 항목입니다.";
    getFreePoints="무료 포인트 받기"; shortcutNotice = " (홈스크린에 단축아이콘 생성)"; eventPage = "이벤트 페이지";
    payRequested="정상적으로 지급 요청 되었습니다.\n실제 지급은 1분 정도 지연될 수 있습니다.";
    networkError="시스템 또는 네트워크 오류입니다. 잠시후 다시 시도해주세요.";
    adFinished="종료된 광고입니다."; invalidMarket="잘못된 마켓 정보입니다."; notInstalledGoToInstall="아직 설치되지 않았습니다. 설치 화면으로 이동 하시겠습니까?"; marketNotSupported="이 단말기는 해당 마켓을 지원하지 않습니다."; notRewardableApp="포인트를 받을 수 있는 매체앱이 아닙니다."; invalidRequest="요청하신 정보가 잘못되어 처리할 수 없습니다.";
    alreadyPaidDetail="이미 지급된 항목입니다. 다른 곳에서 적립받은 경우 또는 이미 실행하신 이력이 있을 수 있습니다."; deviceNotSupported="지원하지 않는 기기입니다."; notRewarded="적립되지 않았습니다. 적립조건을 확인해주세요.";
    rewardFailed="적립실패. 잠시후 다시 시도해주세요."; rewardCondition="적립 조건";
    confirmAfterInstall="설치 후 설치확인을 해주세요.";
    pleaseInstall="앱을 설치해주세요.";
    runAfterInstall="설치 후 실행까지 해주세요.";
    hideConfirm="''{0}''을 목록에서 숨기시겠습니까?";
    hide="숨기기";
    showAll="전체보기";
    showHiddenConfirm="숨긴 광고를 모두 다시 표시하시겠습니까?";
    todaysPicks="오늘의 추천앱";
    tstoreNotInstalled="티스토어가 설치되어 있지 않습니다.";
    ollehMarketNotInstalled="올레마켓이 설치되어 있지 않습니다.";
    uplusMarketNotInstalled="유플러스마켓이 설치되어 있지 않습니다.";
    googlePlayNotInstalled="구글플레이가 설치되어 있지 않습니다.";
    browserNotInstalled="인터넷브라우저가 설치되어 있지 않습니다.";
    appLaunchFailed="앱실행을 실패하였습니다.";
    freeDownload="무료다운"; paidDownload="유료다운"; webPage="웹페이지";
    confirmInstallLabel="설치<br><small>확인</small>"; event="이벤트";
    pointInquiry="포인트 지급 관련 문의"; poweredBy="by AdKit v"; pleaseWatchVideo="동영상을 시청해주세요.";
    installThenConfirm="앱을 설치하신 후 <font color='#ff5f3a'>'설치확인'</font> 해주세요."; installAppLabel="앱 설치하기";
    installThenRunNotice="앱을 설치하신 후 <font color='#ff5f3a'>실행</font>해주세요."; pleaseInstallApp="앱을 설치해 주세요.";
    privacyPolicyUrl="http://www.adkit.example/sdk/privacy_policy_ko.txt";
  }

	/**
	 * Splits the value greedily into 조 (10^12), 억 (10^8) and 만 (10^4) groups, appending each
	 * group's count and unit, then the remainder below 10,000. Example: 1234567890 gives 12억,
	 * leaving 34567890, then 3456만, leaving 7890, so the result is 12억3456만7890.
	 */
	@Override
	public final String formatKoreanNumber(long l) {
		StringBuilder koreanVal = new StringBuilder();
		if (l >= 1000000000000L) {
			long number = l / 1000000000000L;
			l = l % 1000000000000L;
			// A count that is an exact multiple of 1000 is shortened with 천, so 1000조 becomes 1천조
			// and 3000조 becomes 3천조, while 2500조 stays as written.
			if ((number % 1000) == 0) {
				koreanVal.append(number / 1000).append("천조");
			}
			else {
				koreanVal.append(number).append("조");
			}
		}
		if (l >= 100000000) {
			long number = l / 100000000;
			l = l % 100000000;
			if ((number % 1000) == 0) {
				koreanVal.append(number / 1000).append("천억");
			}
			else {
				koreanVal.append(number).append("억");
			}
		}
		if (l >= 10000) {
			long number = l / 10000;
			l = l % 10000;
			if ((number % 1000) == 0) {
				// Example: 20000000 gives a count of 2000, written as 2천만, and its remainder of 0
				// adds nothing further.
				koreanVal.append(number / 1000).append("천만");
			}
			else {
				koreanVal.append(number).append("만");
			}
		}
		// The remainder is appended only when it is nonzero or nothing else was written, so 0
		// yields "0" and 150000000 yields 1억5천만 with no trailing digits; negative values skip
		// every group and are appended unchanged.
		if (l != 0 || koreanVal.length() == 0) {
			koreanVal.append(l);
		}
		return koreanVal.toString();
	}
	
}
