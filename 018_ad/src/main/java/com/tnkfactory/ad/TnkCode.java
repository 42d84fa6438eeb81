/*
 * Wraps a code string as a small value object, with two shared constants for male "M" and female
 * "F".
 */
package com.tnkfactory.ad;

public final class TnkCode {
	/** 남성 */
	public static final TnkCode MALE = new TnkCode("M");

	/** 여성 */
	public static final TnkCode FEMALE = new TnkCode("F");
	
	private String code = null;
	
	public TnkCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return this.code;
	}
}
