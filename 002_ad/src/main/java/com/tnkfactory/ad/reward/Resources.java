package com.tnkfactory.ad.reward;

import java.text.NumberFormat;

/** The reward API's message texts. */
public class Resources {

	private static final Resources INSTANCE = new Resources();

	public String cancel = "Cancel";
	public String confirm = "OK";
	public String detail_app_attend = "Check in on day {attend} and get {unit}";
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
