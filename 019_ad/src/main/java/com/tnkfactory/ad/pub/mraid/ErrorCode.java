/*
 * Lists the possible result outcomes. Each pairs a numeric code (zero for success, negative for
 * failures) with a fixed English message that getMessage picks by switching on the constant.
 */
package com.tnkfactory.ad.pub.mraid;

public enum ErrorCode {
	NO_ERROR(0), NOT_SUPPORTED_ACTION(-1), NO_URL_PARAMETER(-2), ENCODING_ERROR(-3), NO_VIDEO_PLAYER(-4), FAIL_SYSTEM(-99);
	
	private final int code;
	
	private ErrorCode(int errorCode) {
		this.code = errorCode;
	}
	
	public final String getMessage() {
		// The empty default is returned only for a constant without a case, and every current
		// constant has one.
		String retval = "";
		switch (this) {
		case NO_ERROR:
			retval = "Success.";
			break;
		case NOT_SUPPORTED_ACTION:
			retval = "Not supported action.";
			break;
		case NO_URL_PARAMETER:
			retval = "Parameter url is not given.";
			break;
		case ENCODING_ERROR:
			retval = "String encoding or decoding error.";
			break;
		case NO_VIDEO_PLAYER:
			retval = "Video player not installed.";
			break;
		case FAIL_SYSTEM:
			retval = "System error.";
			break;
		}
		
		return retval;
	}
}
