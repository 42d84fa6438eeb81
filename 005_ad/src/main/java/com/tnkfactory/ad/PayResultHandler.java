package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Handles the answer to a start (type 1) or action (type 2) reward request: a request the server
 * has settled (ret_cd 0 paid, 2 or 9 refused, 4 paid before) is recorded so it is not sent again,
 * and the user's birth year and sex that the server knows are kept for later requests.
 */
final class PayResultHandler {

	private final String appId;
	private final int type;
	private final String key;

	PayResultHandler(String appId, int type, String key) {
		this.appId = appId;
		this.type = type;
		this.key = key;
	}

	void onReturn(Context context, Object result) {
		if (!(result instanceof ValueObject) || ((ValueObject) result).size() == 0) {
			return;
		}
		ValueObject vo = (ValueObject) result;
		int retCode = vo.getInt("ret_cd", -1);
		if (retCode == 0 || retCode == 2 || retCode == 4 || retCode == 9) {
			HiddenAdStore.saveAction(context, appId, type, key, null);
		}
		int birth = vo.getInt("user_brth", 0);
		String sex = vo.getString("user_sex");
		android.content.SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
		if (birth > 0) {
			editor.putInt("__tnk_50002_", birth);
		}
		if (sex != null) {
			editor.putString("__tnk_50001_", sex);
		}
		editor.commit();
	}
}
