package com.tnkfactory.ad.reward;

import java.text.NumberFormat;

/** The reward API's message texts. */
public class Resources {

	private static final Resources INSTANCE = new Resources();

	public String agree_privacy_btn_agree = "Agree";
	public String agree_privacy_btn_refuse = "Decline";
	public String agree_privacy_desc_default = "To give you rewards, the app, device and advertising id are sent to the ad server. Do you agree?";
	public String agree_privacy_title = "Consent to collect information";
	public String check_attend = "Check in";
	public String check_install = "Check install";
	public String detail_title_cpi = "Join and get points";
	public String detail_title_cps = "Buy and get points";
	public String detail_video_complete = "Watch the video to the end first";
	public String detail_video_skip = "You can skip after %d seconds";
	public String error_app_launch_failed = "The app could not be opened.";
	public String error_check_run_failed = "Open the app first, then check again.";
	public String error_not_installed = "The app is not installed.";
	public String error_user_name_exceeded_256_bytes = "The user name is longer than 256 bytes.";
	public String extra_text_app = "The reward is paid after the app is opened.";
	public String extra_text_web = "The reward is paid after the page is completed.";
	public String filter_ad_category_text_action = "Action";
	public String filter_ad_category_text_purchase = "Purchase";
	public String filter_ad_category_title = "Ad type";
	public String filter_alginment_text_recommend = "Recommended";
	public String filter_alginment_text_reward = "Most points";
	public String filter_alignment_title = "Sort";
	public String filter_btn_apply = "Apply";
	public String filter_btn_cancel = "Cancel";
	public String filter_product_category_text_beauty = "Beauty";
	public String filter_product_category_text_food = "Food";
	public String filter_product_category_text_health = "Health";
	public String filter_product_category_text_life = "Living";
	public String filter_product_category_text_merchandise = "Goods";
	public String filter_product_category_title = "Product category";
	public String go = "Go";
	public String hide_app_cancel = "Cancel";
	public String hide_app_confirm = "Hide";
	public String hide_app_message = "Hide {0} from the list?";
	public String hide_cancel_message = "Show the hidden ads again?";
	public String item_campn_type_action_etc = "Action";
	public String item_campn_type_attendance = "Check-in";
	public String item_campn_type_click = "Click";
	public String item_campn_type_cps = "Purchase";
	public String item_campn_type_db = "Sign-up form";
	public String item_campn_type_etc = "Other";
	public String item_campn_type_facebook = "Facebook";
	public String item_campn_type_instagram = "Instagram";
	public String item_campn_type_install = "Install";
	public String item_campn_type_join_app = "Join in app";
	public String item_campn_type_join_naver_cafe = "Join cafe";
	public String item_campn_type_join_web = "Join on web";
	public String item_campn_type_kakao_story = "Kakao Story";
	public String item_campn_type_level = "Reach level";
	public String item_campn_type_login = "Log in";
	public String item_campn_type_login_kakao = "Kakao log in";
	public String item_campn_type_paid_payment = "Paid purchase";
	public String item_campn_type_reservation = "Reservation";
	public String item_campn_type_run = "Run";
	public String item_campn_type_sns_etc = "Social";
	public String item_campn_type_subscribe_youtube = "Subscribe";
	public String item_campn_type_tutorial = "Tutorial";
	public String item_campn_type_twitter = "Twitter";
	public String item_campn_type_video = "Video";
	public String item_campn_type_video_etc = "Video";
	public String item_campn_type_video_naver = "Naver video";
	public String item_campn_type_video_youtube = "YouTube video";
	public String launch = "Open";
	public String ppi_action_down = "Install";
	public String ppi_action_join = "Join";
	public String tutorial_btn_close = "Close";
	public String video = "Watch video";
	public String cancel = "Cancel";
	public String confirm = "OK";
	public String detail_app_attend = "Check in on day {attend} to get the reward";
	public String detail_app_click = "Visit the page to get the reward";
	public String detail_app_inst = "Install the app and open it to get {unit}";
	public String detail_app_inst_auto = "Install the app to get {unit}";
	public String detail_app_run = "Open the app to get {unit}";
	public String detail_view_video = "Watch the video to the end";
	public String default_title = "Free points";
	public String error_already_paid = "The reward for this ad has already been paid.";
	public String error_inconsistent = "The reward conditions do not match.";
	public String error_invalid_device = "This device cannot take part.";
	public String error_no_adv = "The ad has ended.";
	public String error_no_history = "No click on this ad was found.";
	public String error_no_market = "No store can open this ad.";
	public String error_no_pay_condition = "The reward conditions are not met yet.";
	public String error_no_pub = "The app is not registered.";
	public String error_not_installed_through_market = "The app was not installed through a store.";
	public String error_not_yet_attend_time = "It is not time to check in yet.";
	public String error_system = "A system error occurred. Please try again later.";
	public String info_check_run = "Open the app to get the reward.";

	public static Resources getResources() {
		return INSTANCE;
	}

	public static String formatPoint(long point) {
		return NumberFormat.getInstance().format(point);
	}
}
