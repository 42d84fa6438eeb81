package com.tnkfactory.ad;

/**
 * 내부 유틸리티 기능을 노출하는 메소드 모음
 */
public class AdBridge {
	
	/**
	 * 내부 문자열을 리턴함.
	 */
	public static String resolveString(String key) {
		// Every method here only forwards to AppLauncher, so results and failure behavior are
		// exactly those of AppLauncher.
		return AppLauncher.resolveString(key);
	}
	
	/**
	 * Primary Key를 리턴함.
	 */
	public static String getPrimaryKey() {
		return AppLauncher.getKey(AdKeys.PRIMARY);
	}
	
	/**
	 * Secondary Key를 리턴함.
	 */
	public static String getSecondaryKey() {
		return AppLauncher.getKey(AdKeys.SECONDARY);
	}
	
	/**
	 * 대상 객체의 메소드를 리플렉션 방식으로 호출함.
	 */
	public static Object invokeMethod(Object classTarget, String methodName, Object[] params) {
		return AppLauncher.invokeMethod(classTarget, methodName, params);
	}
	
}
