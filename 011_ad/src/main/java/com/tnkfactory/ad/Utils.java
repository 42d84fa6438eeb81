package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;

/**
 * Helpers shared by the offerwall, the offer dialog, the video page and the interstitials: alerts,
 * the offer texts, and opening the store, a web page or the video page.
 */
class Utils {

	/**
	 * Alerts and returns true when the reply is missing or carries an error code (ret_cd other
	 * than 0); a reply without ret_cd is no error.
	 */
	static boolean checkErrorAndAlert(Context context, ValueObject vo) {
		Resources res = Resources.getResources();
		if (vo == null || vo.size() == 0) {
			showAlert(context, res.error_system);
			return true;
		}
		switch (vo.getInt("ret_cd", 0)) {
		case 0:
			return false;
		case 1:
		case 2:
		case 9:
			showAlert(context, res.error_no_adv);
			break;
		case 3:
		case 5:
			showAlert(context, res.error_inconsistent);
			break;
		case 4:
			showAlert(context, res.error_already_paid);
			break;
		default:
			showAlert(context, res.error_system);
			break;
		}
		return true;
	}

	/** An alert dialog with a confirm button; a toast where the context is no activity. */
	static void showAlert(Context context, String message) {
		if (!(context instanceof Activity)) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			return;
		}
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(Resources.getResources().confirm, null).show();
	}

	static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null) return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Fetches the offer's details (ad.p/getActionInfo) and shows them in the offer dialog. */
	static void showAdOfferDialog(final AdWallActivity activity, long appId) {
		TnkCore.getInstance(activity).serviceTask().getActionInfo(activity, appId, new ServiceCallback() {
			public void onReturn(Context context, Object result) {
				AdOfferDialog.show(activity, (ValueObject) result);
			}
		});
	}

	/** Asks whether to go to the store page of an offer the user joined but has not installed yet. */
	static void showMarketInfoAlert(final AdWallActivity activity, final String marketInfo, long appId) {
		Resources res = Resources.getResources();
		new AlertDialog.Builder(activity).setMessage(res.error_not_installed)
				.setPositiveButton(res.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startView(activity, marketInfo, Resources.getResources().error_no_market);
					}
				})
				.setNegativeButton(res.cancel, null).show();
	}

	static void gotoMediaViewPage(Context context, AppDTO appDTO) {
		Intent intent = new Intent(context, AdMediaActivity.class);
		intent.putExtra("extra_app_dto", appDTO);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Web offers (os type or market "W") open mkt_app_id as a page. Apps open their Google Play
	 * page, which is kept as the offer's joined-market info: once the app is installed the wall
	 * offers the install confirmation for it.
	 */
	static void gotoMarketOrWebPage(Context context, AppDTO appDTO) {
		Resources res = Resources.getResources();
		if ("W".equals(appDTO.osType) || "W".equals(appDTO.marketId)) {
			goWebPage(context, appDTO.marketApplicationId, false);
		} else if (appDTO.marketId == null || "G".equals(appDTO.marketId)) {
			String marketUrl = "market://details?id=" + appDTO.marketApplicationId;
			Settings.setUserJoinedAppMarketInfo(context, appDTO.appId, marketUrl);
			startView(context, marketUrl, res.error_no_google);
		} else {
			showAlert(context, res.error_no_market);
		}
	}

	/** Opens a page in the browser; finishes the activity after it when asked to. */
	static void goWebPage(Context context, String url, boolean finish) {
		startView(context, url, Resources.getResources().error_no_browser);
		if (finish && context instanceof Activity) ((Activity) context).finish();
	}

	private static void startView(Context context, String url, String errorText) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.e("startView() error " + e.toString());
			showAlert(context, errorText);
		}
	}

	/**
	 * The steps of an offer as HTML, numbered: watch the video (not on the video page itself),
	 * install or open the page, confirm the install, run it, and the advertiser's action.
	 */
	static String getDescriptionText(AppDTO app, boolean onVideoPage) {
		Resources res = Resources.getResources();
		String name = TextUtils.htmlEncode(app.appName == null ? "" : app.appName);
		StringBuilder sb = new StringBuilder();
		int step = 0;
		if (app.hasVideo && !onVideoPage) {
			step = addStep(sb, step, res.detail_text_video);
		}
		if ("W".equals(app.osType)) {
			step = addStep(sb, step, MessageFormat.format(app.hasVideo ? res.detail_web_video : res.detail_web, name));
		} else {
			String install = MessageFormat.format(app.hasVideo ? res.detail_text_video2 : res.detail_text2, name);
			step = addStep(sb, step, app.instAmount > 0 ? install + " " + res.detail_text2_1 : install);
			if (app.runAmount > 0) step = addStep(sb, step, MessageFormat.format(res.detail_text3, name));
		}
		if (app.actionAmount > 0 && app.actionDesc != null) addStep(sb, step, TextUtils.htmlEncode(app.actionDesc));
		return sb.toString();
	}

	private static int addStep(StringBuilder sb, int step, String text) {
		if (step > 0) sb.append("<br/>");
		sb.append(step + 1).append(". ").append(text);
		return step + 1;
	}

	/** The reward conditions in short, or null for an offer that has none (a web page). */
	static String getSimpleDescriptionText(AppDTO app) {
		Resources res = Resources.getResources();
		StringBuilder sb = new StringBuilder();
		if (app.instAmount > 0) sb.append(res.pay_condition_install);
		if (app.runAmount > 0) sb.append(sb.length() > 0 ? "\n" : "").append(res.pay_condition_run);
		if (app.actionAmount > 0 && app.actionDesc != null) sb.append(sb.length() > 0 ? "\n" : "").append(app.actionDesc);
		return sb.length() > 0 ? sb.toString() : null;
	}

	/** One line for an interstitial: run the app, the advertiser's action, or download it. */
	static String getFeaturedDescriptionText(AppDTO app) {
		Resources res = Resources.getResources();
		if (app.runAmount > 0) return res.detail_fad_run_text;
		if (app.actionAmount > 0 && app.actionDesc != null) return app.actionDesc;
		return res.detail_fad_inst_text;
	}
}
