/*
 * Writes to the Android log under the tag tnkad. Error messages are always written, while warn,
 * info, debug and verbose ones are written only after enableLogging(true), since logging starts
 * off.
 */
package com.tnkfactory.ad;

import android.util.Log;

/**
 * 서비스용 로깅 클래스
 */
public class Logger {
	public static final String TNKAD_LOG = "tnkad";
	
	private static boolean enableLogging = false;

	public static void enableLogging(boolean enableLogging) {
		Logger.enableLogging = enableLogging;
	}
	
	public static void e(String s) {
		Log.e(TNKAD_LOG, s);
	}
	
	public static void w(String s) {
		if (enableLogging) {
			Log.w(TNKAD_LOG, s);
		}
	}

	public static void i(String s) {
		if (enableLogging) {
			Log.i(TNKAD_LOG, s);
		}
	}

	public static void d(String s) {
		if (enableLogging) {
			Log.d(TNKAD_LOG, s);
		}
	}
	
	public static void v(String s) {
		if (enableLogging) {
			Log.v(TNKAD_LOG, s);
		}
	}
}
