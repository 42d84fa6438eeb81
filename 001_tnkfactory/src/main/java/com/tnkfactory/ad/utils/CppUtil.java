package com.tnkfactory.ad.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.tnkfactory.ad.reward.Utils;

import java.security.MessageDigest;

public class CppUtil {

	/** This device's key, sent when a member is checked: SHA-256 (hex) of its Android id and package. */
	public static String getHashKey(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return Utils.toHexString(md.digest((id + context.getPackageName()).getBytes("utf-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/** Whether external storage is mounted for writing. */
	public static boolean availableSDCard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
