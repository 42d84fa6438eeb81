package com.tnkfactory.ad;

/**
 * <pre>
 * ServerUrl.java
 * 
 * 설 명 : 서버 주소 설정. 시스템 속성 tnk.server (예: http://127.0.0.1:8080)가 있으면
 *        URL의 scheme과 host를 그 값으로 바꾼다.
 * </pre>
 */
public final class ServerUrl {

	public static final String PROPERTY = "tnk.server";

	private ServerUrl() {
	}

	/** "http://ap.adserver.example/ads/.ad" gives "http://127.0.0.1:8080/ads/.ad"; unchanged when unset. */
	public static String of(String url) {
		String base = System.getProperty(PROPERTY);
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int host = url.indexOf("://");
		int path = url.indexOf('/', host < 0 ? 0 : host + 3);
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + (path < 0 ? "" : url.substring(path));
	}
}
