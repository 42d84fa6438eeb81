package com.tnkfactory.ad;

/**
 * <pre>
 * PacketException.java
 * 
 * 설 명 : 패킷 호출 오류 (서버의 오류 응답 p=11, 또는 요청 실패)
 * </pre>
 */
class PacketException extends RuntimeException {

	PacketException(String message) {
		super(message);
	}

	PacketException(String message, Throwable cause) {
		super(message, cause);
	}
}
