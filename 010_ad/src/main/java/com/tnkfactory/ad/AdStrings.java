/*
 * Fills the inherited AdConfig text fields with Korean labels, prompts and error messages, plus a
 * privacy policy URL. It also formats counts in Korean units: 만 for ten thousand and 억 for a
 * hundred million. Instances come only from the package-private constructor.
 */
package com.tnkfactory.ad;

import java.text.DecimalFormat;

public final class AdStrings extends AdConfig {

	/**
	 * Each assignment sets an AdConfig field directly; nothing is read from resources, so these
	 * texts stay fixed whatever the device locale.
	 */
	AdStrings() {
		this.labelConfirm = "확인";
		this.labelCancel = "취소";
		this.labelClose = "닫기";
		this.labelEnd = "종료";
		this.labelName = "이름";
		this.labelMove = "이동";
		this.labelPaid = "지급완료";
		this.labelViewDetails = "설명보기";
		this.labelMoveAlt = "이동";
		this.labelInstallApp = "앱 설치하기";
		this.labelRunApp = "앱 실행";
		this.labelWatchVideo = "동영상 시청";
		this.labelWatchAgain = "다시 보기";
		this.messageDownloadingVideo = "동영상을 내려받는 중...";
		this.labelInstalling = "설치시";
		this.labelRunAfterInstall = "설치후 최초 실행시";
		// Messages with {0}, {1} or {2} are templates whose arguments are substituted later.
		// Doubled single quotes such as ''{0}'' appear around the arguments in several of them.
		this.messageReceiveReward = "{0} {1} 받기";
		this.labelIntroduction = "소개 및 설명";
		this.messageFollowSteps = "아래와 같이 진행하세요.";
		this.messageInstallAfterVideo = "동영상 시청 후 ''{0}'' 앱을 설치하세요.";
		this.messageClickMoveInstall = "''이동'' 버튼을 클릭하시어 ''{0}'' 앱을 설치하세요.";
		// Some strings embed HTML such as font color tags and br or small tags, so they must be
		// shown through an HTML-aware text view.
		this.messageInstallThenConfirm = "설치하신 후 돌아와 <font color='#ff5f3a'>'설치확인'</font> 버튼을 클릭하세요.";
		this.messageRunAfterInstallName = "''{0}''가 설치되면 <font color='#ff5f3a'>실행해주세요</font>.";
		this.messageMoveScreen = "''이동 버튼''을 클릭하시면 ''{0}'' 화면이 나타납니다.";
		this.labelHomeShortcut = " (홈스크린에 단축아이콘 생성)";
		this.messageMoveToPage = "동영상 시청 후 ''이동'' 버튼을 클릭하시어 ''{0}'' 페이지로 이동하세요.";
		this.messageRequestVideo = "'동영상 시청' 버튼을 클릭하시어 동영상을 시청하세요.";
		this.messageDownloadApp = "앱을 다운로드 받으세요.";
		this.messageRunAfterDownload = "앱을 설치 후 실행하세요.";
		this.labelMainScreen = "주요 화면";
		this.labelAdsBy = "포인트 지급 관련 문의     Ads by AdSdk";
		this.messageAlreadyPaid = "이미 지급된 항목입니다.";
		this.messagePaidNotice = "{0} {1}가 지급되었습니다.";
		this.labelFreePoints = "무료 포인트 받기";
		this.messageInstallMobileService = "아래 모바일 서비스를 설치 및 사용 해보시고 무료 포인트를 받으세요.";
		this.messageNoService = "현재 제공할 수 있는 새로운 모바일 서비스 또는 앱이 존재하지 않습니다.";
		this.labelWeb = "웹";
		this.labelFree = "무료";
		this.labelPaidAd = "유료";
		this.labelCheckInstall = "설치확인";
		this.messageRequestSuccess = "정상적으로 지급 요청 되었습니다.\n실제 지급은 1분 정도 지연될 수 있습니다.";
		this.messageNotRewardable = "포인트를 받을 수 있는 매체앱이 아닙니다.";
		this.messageInvalidRequest = "요청하신 정보가 잘못되어 처리할 수 없습니다.";
		this.messageAlreadyRewarded = "이미 지급된 항목입니다. 다른 곳에서 적립받은 경우 또는 이미 실행하신 이력이 있을 수 있습니다.";
		this.messageNetworkError = "시스템 또는 네트워크 오류입니다. 잠시후 다시 시도해주세요.";
		this.messageEndedAd = "종료된 광고입니다.";
		this.messageInvalidMarket = "잘못된 마켓 정보입니다.";
		this.messageNotInstalled = "아직 설치되지 않았습니다. 설치 화면으로 이동 하시겠습니까?";
		this.messageMarketUnsupported = "이 단말기는 해당 마켓을 지원하지 않습니다.";
		this.messageDownloadFailed = "동영상 다운로드를 실패하였습니다.";
		this.messageUnsupportedDevice = "지원하지 않는 기기입니다.";
		this.labelEarnCondition = "적립 조건";
		this.messageConfirmAfterInstall = "설치 후 설치확인을 해주세요.";
		this.messageRunAfterInstallStep = "설치 후 실행까지 해주세요.";
		this.messageInstallCompletedReward = "[{0}] 이 설치확인되어 총 {1} {2} 지급되었습니다.";
		this.messageRewardedSimple = "[{0}] 로  {1} {2} 지급되었습니다.";
		this.messageHideConfirm = "''{0}''을 목록에서 숨기시겠습니까?";
		this.labelHide = "숨기기";
		this.labelShowAll = "전체보기";
		this.messageUnhideAll = "숨긴 광고를 모두 다시 표시하시겠습니까?";
		this.labelTodayRecommend = "오늘의 추천앱";
		this.labelHideToday = "오늘 더 이상 보지않기";
		this.messageToastNotInstalled = "티스토어가 설치되어 있지 않습니다.";
		this.messageOllehNotInstalled = "올레마켓이 설치되어 있지 않습니다.";
		this.messageUplusNotInstalled = "유플러스마켓이 설치되어 있지 않습니다.";
		this.messageGooglePlayNotInstalled = "구글플레이가 설치되어 있지 않습니다.";
		this.messageBrowserNotInstalled = "인터넷브라우저가 설치되어 있지 않습니다.";
		this.messageRunFailed = "앱실행을 실패하였습니다.";
		this.labelFreeDownload = "무료다운";
		this.labelPaidDownload = "유료다운";
		this.labelWebPage = "웹페이지";
		this.labelInstallConfirmHtml = "설치<br><small>확인</small>";
		this.labelEvent = "이벤트";
		this.labelPaymentInquiry = "포인트 지급 관련 문의";
		this.labelByTnkAdV = "by AdSdk V";
		this.labelPrivacyPolicy = "개인정보보호정책";
		this.messageRequestVideoView = "동영상을 시청해주세요.";
		this.messageInstallThenConfirmHtml = "앱을 설치하신 후 돌아와 <font color='#ff5f3a'>'설치확인'</font> 버튼을 클릭하세요.";
		this.messageInstallThenRun = "앱을 설치하신 후 <font color='#ff5f3a'>실행</font>해주세요.";
		this.labelPageLoading = "페이지 여는중";
		this.labelEventPage = "이벤트 페이지";
		// The only value here that is an address rather than display text.
		this.privacyPolicyUrl = "http://www.adcompany.example/sdk/privacy_policy_ko.txt";
	}

	/**
	 * Values below 10,000, negatives included, are printed as is. The last shown digit is cut
	 * down instead of rounded up. The decimal separator
	 * comes from the default locale.
	 */
	@Override
	public final String formatCount(int count) {
		String formatedCount = "";
		// 123,456,789 has 12 whole tenths of 1e8, shown as "1.2억".
		if (count >= 100000000) {
			double count100m = ((double) count) / 100000000.0;
			DecimalFormat f = new DecimalFormat("#.#");
			// Integer division by 10,000,000 drops the remainder before dividing by 10.0.
			// 250,000,000 gives 25, then 2.5, then "2.5억". The int maximum of 2,147,483,647 gives
			// "21.4억".
			formatedCount = f.format((count / 10000000) / 10.0) + "억";
		} else if (count >= 1000000) {
			// Integer division truncates before the value is widened to double, and "#" prints no
			// decimals: 1,234,567 becomes 123, then "123만".
			double count10k = count / 10000;
			DecimalFormat f = new DecimalFormat("#");
			formatedCount = f.format(count10k) + "만";
		} else if (count >= 10000) {
			// 12,345 gives 12 thousands, then 1.2, then "1.2만". For 10,000 the result is 1.0, and
			// "#.#" drops the trailing zero, giving "1만".
			double count10k = (count / 1000) / 10.0;
			DecimalFormat f = new DecimalFormat("#.#");
			formatedCount = f.format(count10k) + "만";
		} else {
			// Covers 0 to 9,999 and every negative count, printed without grouping separators.
			formatedCount = String.valueOf(count);
		}
		return formatedCount;
	}
}
