/*
 * Supplies the localized text and image bytes for an ad-list screen through one shared instance.
 * getResources picks a subclass from the default locale's language code on its first call: Korean,
 * Japanese, or English for any other code. Each subclass constructor fills the inherited string
 * fields. Callers then read those package-private fields directly. getResourceBytes serves byte
 * arrays by type constant from a lazily created AdWallResources, and formatCurrency shortens round
 * amounts into the language's own large-number words.
 */
package com.tnkfactory.ad;

import java.util.Locale;

class Resources {
	/**
	 * Stays null until the first getResources call. After that it is never reassigned, so the
	 * language is fixed for the life of the class even if the default locale changes later.
	 */
	private static Resources singleInstance = null;
	/**
	 * Type codes accepted by getResourceBytes. Any code not listed in its switch yields null
	 * rather than an exception.
	 */
	static final int BLUB_BOX = 1;
	static final int GREEN_BOX = 2;
	static final int GRAY_BOX = 3;
	static final int ORANGE_BOX =4;
	static final int LIST_HEADER = 5;
	static final int LIST_ITEM_N = 6;
	static final int LIST_ITEM_P = 7;
	static final int COIN_ICON = 10;
	
	/**
	 * Builds the instance only on the first call and returns that same object on every later call.
	 * A locale change after that first call therefore has no effect on the strings returned.
	 */
	public final static Resources getResources() {
		if (singleInstance == null) {
			// Compares only the language part of the default locale, so every region of a language
			// gets the same subclass. For example, both ko_KR and ko_KP give ResourcesKoreanImpl.
			String lang = Locale.getDefault().getLanguage();
			if ("ko".equals(lang)) {
				singleInstance = new ResourcesKoreanImpl();
			} else if ("ja".equals(lang)) {
				singleInstance = new ResourcesJapeneseImpl();
			} else {
				singleInstance = new ResourcesEnglishImpl();
			}
		}

		return singleInstance;
	}
	
	/**
	 * Cache shared by every case of getResourceBytes. It is created on the first recognized type
	 * request and reused afterwards, so callers that never ask for bytes never construct
	 * AdWallResources.
	 */
	AdWallResources adWallRes = null;

	/**
	 * Maps a type constant to the matching array field of the cached AdWallResources, creating the
	 * cache first if needed. The array returned is the field itself, read from the shared cache on
	 * each call.
	 */
	byte[] getResourceBytes(int type) {
		switch (type) {
		case BLUB_BOX:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.blueBox;
		case GRAY_BOX:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.grayBox;
		case ORANGE_BOX:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.orangeBox;
		case GREEN_BOX:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.greenBox;
		case LIST_HEADER:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.listHeader;
		case LIST_ITEM_N:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.listItemN;
		case LIST_ITEM_P:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.listItemP;
		case COIN_ICON:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.coinIcon;
		// Unknown codes fall through to the null return and do not create the cache. A call of
		// getResourceBytes(8) therefore returns null and leaves adWallRes untouched.
		default:
			break;
		}
		return null;
	}


	/**
	 * Display strings are null in a bare Resources and are set only by the subclass constructors.
	 * Several contain {0}-style placeholders, doubled quotes around names, or inline font markup,
	 * so the text used at display time depends on how the caller renders them.
	 */
	String confirm;
	String cancel;
	String close;
	String name;
	String go;
	String payed;
	String view_detail;
	String join;
	String app_install;
	String video;
	String launch;
	String video_replay;
	String video_download;
	String action_desc_install;
	String action_desc_launch;
	String point_desc;
	String app_description;
	String detail_text1;
	String detail_text2;
	String detail_text2_1;
	String detail_text3;
	String detail_web;
	String detail_web2;
	String detail_web_video;
	String detail_bottom;
	String detail_text_video;
	String detail_text_video2;
	String detail_fad_inst_text;
	String detail_fad_run_text;
	String just_payed;
	String screen_shot_title;
	String already_paid;
	String default_title;
	String default_desc;
	String default_desc2;
	String ret_pay_ok;
	String error_system;
	String error_no_adv;
	String error_no_market;
	String error_not_installed;
	String error_no_video;
	String error_no_pub;
	String error_inconsistent;
	String error_already_paid;
	String os_web_page;
	String os_app_free;
	String os_app_paid;
	String os_app_confirm;
	String pay_condition_title;
	String pay_condition_install;
	String pay_condition_run;
	String auto_install_toast_message;
	String pub_paypoint_toast_message;
	String hide_app_message;
	String hide_app_confirm;
	String hide_app_cancel;
	String hide_cancel_message;
	String cpc_default_title;
	String no_more_today;
	String error_no_tstore;
	String error_no_olleh;
	String error_no_ozstore;
	String error_no_google;
	String error_no_browser;
	String error_app_launch_failed;
	String tag_free_down;
	String tag_paid_down;
	String tag_web_page;
	String tag_installed;
	String tag_event;

	/**
	 * The default leaves the amount unchanged. Each language subclass overrides it to replace
	 * trailing zeros with a unit word.
	 */
	public String formatCurrency(String currency) {
		return currency;
	}

	/**
	 * Korean strings, selected when the default language code is "ko". The constructor is
	 * package-private, so outside the package the instance comes from getResources.
	 */
	static public class ResourcesKoreanImpl extends Resources {
		/**
		 * Runs after the implicit Resources constructor, so these assignments overwrite the null
		 * defaults of the inherited fields.
		 */
		ResourcesKoreanImpl() {
			confirm = "확인";
			cancel = "취소";
			close = "닫기";
			name = "이름";
			go = "이동";
			payed = "지급완료";
			view_detail = "설명보기";
			join = "이동";
			app_install = "앱 설치하기";
			launch = "앱 실행";
			video = "동영상 시청";
			video_replay = "다시 보기";
			video_download = "동영상을 내려받는 중...";
			action_desc_install = "설치시";
			action_desc_launch = "설치후 최초 실행시";
			point_desc = "{0} {1} 받기";

			app_description = "소개 및 설명";
			detail_text1 = "아래와 같이 진행하세요.";
			detail_text_video2 = "동영상 시청 후 ''{0}'' 앱을 설치하세요.";
			detail_text2 = "''이동'' 버튼을 클릭하시어 ''{0}'' 앱을 설치하세요.";
			detail_text2_1 = "설치하신 후 돌아와 <font color='#ff5f3a'>'설치확인'</font> 버튼을 클릭하세요.";
			detail_text3 = "''{0}''가 설치되면 <font color='#ff5f3a'>실행해주세요</font>."; 
			detail_web = "''이동 버튼''을 클릭하시면 ''{0}'' 화면이 나타납니다.";
			detail_web2 = " (홈스크린에 단축아이콘 생성)";
			detail_web_video = "동영상 시청 후 ''이동'' 버튼을 클릭하시어 ''{0}'' 페이지로 이동하세요.";
			detail_text_video = "'동영상 시청' 버튼을 클릭하시어 동영상을 시청하세요.";
			detail_fad_inst_text = "앱을 다운로드 받으세요.";
			detail_fad_run_text = "앱을 설치 후 실행하세요.";
			screen_shot_title = "주요 화면";

			detail_bottom = "포인트 지급 관련 문의     Ads by TnkAd";
			already_paid = "이미 지급된 항목입니다.";
			just_payed = "{0} {1}가 지급되었습니다.";

			default_title = "무료 포인트 받기";
			default_desc = "아래 모바일 서비스를 설치 및 사용 해보시고 무료 포인트를 받으세요.";
			default_desc2 = "현재 제공할 수 있는 새로운 모바일 서비스 또는 앱이 존재하지 않습니다.";

			os_web_page = "웹";
			os_app_free = "무료";
			os_app_paid = "유료";
			os_app_confirm = "설치확인";

			ret_pay_ok = "정상적으로 지급 요청 되었습니다.\n실제 지급은 1분 정도 지연될 수 있습니다.";
			error_no_pub = "포인트를 받을 수 있는 매체앱이 아닙니다.";
			error_inconsistent = "요청하신 정보가 잘못되어 처리할 수 없습니다.";
			error_already_paid = "이미 지급된 항목입니다.";
			error_system = "시스템 또는 네트워크 오류입니다. 잠시후 다시 시도해주세요.";
			error_no_adv = "종료된 광고입니다.";
			error_no_market = "잘못된 마켓 정보입니다.";
			error_not_installed = "아직 설치되지 않았습니다. 설치 화면으로 이동 하시겠습니까?";
			error_no_video = "동영상 다운로드를 실패하였습니다.";

			pay_condition_title = "적립 조건";
			pay_condition_install = "설치 후 설치확인을 해주세요.";
			pay_condition_run = "설치 후 실행까지 해주세요.";

			auto_install_toast_message = "[{0}] 이 설치확인되어 총 {1} {2} 지급되었습니다.";
			pub_paypoint_toast_message = "[{0}] 로  {1} {2} 지급되었습니다.";

			hide_app_message = "''{0}''을 목록에서 숨기시겠습니까?";
			hide_app_confirm = "숨기기";
			hide_app_cancel = "전체보기";
			hide_cancel_message = "숨긴 광고를 모두 다시 표시하시겠습니까?";
			cpc_default_title = "오늘의 추천앱";
			no_more_today = "오늘 더 이상 보지않기";
			error_no_tstore = "티스토어가 설치되어 있지 않습니다.";
			error_no_olleh = "올레마켓이 설치되어 있지 않습니다.";
			error_no_ozstore = "유플러스마켓이 설치되어 있지 않습니다.";
			error_no_google = "구글플레이가 설치되어 있지 않습니다.";
			error_no_browser = "인터넷브라우저가 설치되어 있지 않습니다.";
			error_app_launch_failed = "앱실행을 실패하였습니다.";
			tag_free_down = "무료다운";
			tag_paid_down = "유료다운";
			tag_web_page = "웹페이지";
			tag_installed = "설치확인";
			tag_event = "이벤트";
		}
		
		/**
		 * Works on the digit string, not on a number, so it never parses or overflows. Korean
		 * units step by four digits: 만 for ten thousand, 억 for a hundred million, 조 for a
		 * trillion. For example, "1230000" ends in "0000" and becomes "123만". A null argument
		 * throws NullPointerException at endsWith.
		 */
		public String formatCurrency(String currency) {
			// Checks the longest suffix first so the largest unit wins. "3000000000000" becomes
			// "3조" instead of matching the eight-zero case as "30000억". An amount without four
			// trailing zeros, such as "15000", is returned as given.
			if (currency.endsWith("000000000000")) {
				 currency = currency.substring(0, currency.length() - 12) + "조";
			} else if (currency.endsWith("00000000")) {
				currency = currency.substring(0, currency.length() - 8) + "억";
			} else if (currency.endsWith("0000")) {
				currency = currency.substring(0, currency.length() - 4) + "만";
			}
			return currency;
		}
	}

	/**
	 * Japanese strings, selected when the default language code is "ja". The constructor layout
	 * matches the Korean one, with the same fields filled for the same uses.
	 */
	static public class ResourcesJapeneseImpl extends Resources {
		ResourcesJapeneseImpl() {
			confirm = "確認";
			cancel = "キャンセル";
			close = "閉じる";
			name = "名前";
			go = "移動";
			payed = "決済完了";
			view_detail = "説明の表示";
			join = "移動";
			app_install = "アプリをインストールする";
			launch = "起動";
			video = "CM視聴";
			video_replay = "再表示";
			video_download = "CMをダウンロードしています！";
			action_desc_install = "インストールした時に";
			action_desc_launch = "インストールしたあとアプリを起動した時";
			point_desc = "{0} {1}";

			app_description = "ご紹介と説明";
			detail_text1 = "ご利用方法";
			detail_text_video2 = "CM視聴したあと''{0}''アプリをインストールしてください";
			detail_text2 = "''移動''ボタンをタップして''{0}''アプリをインストールしてください";
			detail_text2_1 = "インストールしたあとこちらのページに戻って<font color='#ff5f3a'>'インストールを確認 '</font> ボタンをタップしてください";
			detail_text3 = "''{0}''がインストールされたら<font color='#ff5f3a'>起動してください</font>";
			detail_web = "''移動''ボタンをタップすると''{0}''の画面が表示されます";
			detail_web2 = " (ホーム画面にショートカットアイコンを作成する)";
			detail_web_video = "CM視聴したあと''移動''ボタンをタップして''{0}''のページに移動してください";
			detail_text_video = "'CM視聴 'ボタンをタップしてCMを視聴してください";
			screen_shot_title = "メイン画面";

			detail_bottom = "ポイント支給についてのお問い合わせ       Ads by TnkAd";
			already_paid = "すでに付与されています";
			just_payed = "{0} {1}が支払われました。";

			default_title = "無料ポイントを希望する";
			default_desc = "以下のモバイルサービスをインストールおよび使ってみて無料ポイントをGETしよう！";
			default_desc2 = "現在提供できる新しいモバイルサービスやアプリが存在しません";
			detail_fad_inst_text = "インストールします。";
			detail_fad_run_text = "インストールして起動します。";

			os_web_page = "ウェブ";
			os_app_free = "無料";
			os_app_paid = "有料";
			os_app_confirm = "インストールを確認する";

			ret_pay_ok = "正常にポイント付与が要求されました\nポイント付与まで 1分程度かかる場合があります";
			error_no_pub = "ポイント付与されるアプリではありません";
			error_inconsistent = "入力された内容に間違いがありました。正しく入力されていることを確認してください。";
			error_already_paid = "すでに付与されています";
			error_system = "エラー サーバーはビジー状態です。お手数ですが、少し時間をおいてからやり直してください";
			error_no_adv = "終了しました。";
			error_no_market = "マーケット情報が正しくありません";
			error_not_installed = "まだ、インストールされていません。インストール画面に移動しますか。";
			error_no_video = "CMのダウンロードに失敗しました。";

			pay_condition_title = "付与条件";
			pay_condition_install = "インストールしたあと、インストール済みか確認をしてください";
			pay_condition_run = "インストールしたあと起動まで行なってください";

			auto_install_toast_message = "[{0}]のインストールが確認されました。合計 {1} {2}のポイントが付与されました";
			pub_paypoint_toast_message = "[{0}] {1} {2}のポイントが付与されました";

			hide_app_message = "''{0}''を広告リストから非表示にしますか？";
			hide_app_confirm = "非表示";
			hide_app_cancel = "すべて表示";
			hide_cancel_message = "すべての広告リストを表示しますか？";

			cpc_default_title = "アプリ";
			no_more_today = "今日はもう見ません。";
			error_no_tstore = "TStoreがインストールされていません。";
			error_no_olleh = "Ollehマーケットがインストールされていません。";
			error_no_ozstore = "U+マーケットがインストールされていません。";
			error_no_google = "GooglePlayがインストールされていません。";
			error_no_browser = "インターネットブラウザがインストールされていません。";
			error_app_launch_failed = "アプリの実行に失敗しました。";
			tag_free_down = "無料";
			tag_paid_down = "有料";
			tag_web_page = "ウェブ";
			tag_installed = "チェック";
			tag_event = "イベント";
		}
		
		/**
		 * Uses the same four-digit grouping as the Korean version with the Japanese unit
		 * characters 万, 億 and 兆. For example, "500000000" ends in "00000000" and becomes "5億". The
		 * trillion case is tested first so the largest unit takes precedence.
		 */
		public String formatCurrency(String currency) {
			if (currency.endsWith("000000000000")) {
				 currency = currency.substring(0, currency.length() - 12) + "兆";
			} else if (currency.endsWith("00000000")) {
				currency = currency.substring(0, currency.length() - 8) + "億";
			} else if (currency.endsWith("0000")) {
				currency = currency.substring(0, currency.length() - 4) + "万";
			}
			return currency;
		}
	}
	
	/**
	 * Fallback strings for every language other than Korean and Japanese, including locales whose
	 * language code is empty.
	 */
	static public class ResourcesEnglishImpl extends Resources {
		ResourcesEnglishImpl() {
			confirm = "Confirm";
			cancel = "Cancel";
			close = "Close";
			name = "name";
			go = "Go";
			payed = "payed";
			view_detail = "Detail";
			join = "Go";
			app_install = "Install App.";
			video = "Video";
			launch = "Launch";
			video_replay = "Replay";
			video_download = "Downloading video...";
			action_desc_install = "Install";
			action_desc_launch = "Install & Launch";
			point_desc = "Earn {0} {1}";

			app_description = "Description";
			detail_text1 = "Follow these steps";
			detail_text_video2 ="After watching video, install ''{0}''.";
			detail_text2 = "Click ''Go'' button and install ''{0}''.";
			detail_text2_1 = " After installation, come back and <font color='#ff0000'>touch confirm button</font>.";
			detail_text3 = "Run ''{0}''."; 
			detail_web = "Click Go button to ''{0}'' page.";
			detail_web2 = " (A shortcut is created at home screen.)";
			detail_web_video = "After watching video, click ''Go'' button to ''{0}'' web page.";
			detail_text_video = "Click 'Video' button and watch the video.";
			detail_fad_inst_text = "Download this app.";
			detail_fad_run_text = "Download and run this app.";
			screen_shot_title = "Screen Shot";

			detail_bottom = "Missing points?   Ads by TnkAd";
			already_paid = "Already paid item.";
			just_payed = "You just earned {0} {1}.";

			default_title = "Get Free Points";
			default_desc = "Install or run one of the apps below to receive free points.";
			default_desc2 = "There is no mobile services or apps available at this time.";

			os_web_page = "Web";
			os_app_free = "Free";
			os_app_paid = "Paid";
			os_app_confirm = "Confirm\ninstallation";

			ret_pay_ok = "Payment requested successfully.\nIt takes a minute to be completed.";
			error_no_pub = "This is not rewarding application.";
			error_inconsistent = "Inconsistent State.";
			error_already_paid = "Already paid item.";
			error_system = "System or Network error. Try later.";
			error_no_adv = "This advertisement has been finished.";
			error_no_market = "Invalid market type.";
			error_not_installed = "Not yet installed. Go to the installation page?";
			error_no_video = "Error downloading video...";

			pay_condition_title = "Do action below";
			pay_condition_install = "Confirm after installation.";
			pay_condition_run = "Run after installation.";

			auto_install_toast_message = "[{0}] is installed and total {1} {2} are rewarded.";
			pub_paypoint_toast_message = "{1} {2} are rewarded to [{0}].";

			hide_app_message = "Hide ''{0}'' from the list?";
			hide_app_confirm = "Hide";
			hide_app_cancel = "Show All";
			hide_cancel_message = "Show all list?";
			cpc_default_title = "Today's Apps";
			no_more_today = "Do not show today";
			error_no_tstore = "TStore is not installed.";
			error_no_olleh = "Olleh market is not installed.";
			error_no_ozstore = "U+ market is not installed.";
			error_no_google = "GooglePlay is not installed";
			error_no_browser = "Internet browser is not installed.";
			error_app_launch_failed = "Launch has failed.";
			tag_free_down = "Free";
			tag_paid_down = "Paid";
			tag_web_page = "Web";
			tag_installed = "Check";
			tag_event = "Event";
		}
		/**
		 * English units step by three digits instead of four: million, billion, trillion. For
		 * example, "7000000" ends in "000000" and becomes "7 million". Only exact multiples are
		 * shortened, so "1500000" is returned unchanged because its last six digits are "500000".
		 */
		public String formatCurrency(String currency) {
			// Tested from the largest unit down, so "2000000000000" becomes "2 trillion" rather
			// than "2000 billion". The unit words carry a leading space, while the Korean and
			// Japanese unit characters are appended directly.
			if (currency.endsWith("000000000000")) {
				 currency = currency.substring(0, currency.length() - 12) + " trillion";
			} else if (currency.endsWith("000000000")) {
				currency = currency.substring(0, currency.length() - 9) + " billion";
			} else if (currency.endsWith("000000")) {
				currency = currency.substring(0, currency.length() - 6) + " million";
			}
			return currency;
		}
	}
}
