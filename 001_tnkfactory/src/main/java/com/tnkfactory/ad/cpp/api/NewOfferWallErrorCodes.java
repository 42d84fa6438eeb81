/*
 * Numeric result codes grouped by range, with 101 to 114 for session and membership failures, 121
 * to 137 for purchase failures and 199 for a server error, plus a lookup that turns a code into a
 * Korean message for the user. The fields are public static but not final, so other code can
 * reassign them. getErrorMessage switches on integer literals rather than on these fields, so
 * reassigning a field does not change which message a code gets.
 */
package com.tnkfactory.ad.cpp.api;

public class NewOfferWallErrorCodes {
	/**
	 * Mutable static field; code 0 has no case in getErrorMessage and falls to its default text.
	 */
	public static int NO_ERROR							= 0;

	// 10x-11x : 인증 및 회원 처리 실패
	public static int ERRER_INVALID_SESSION_INFO		= 101;
	public static int ERRER_INVALID_PHONE_NUMBER		= 102;
	public static int ERRER_NOT_GENERATE_VERIFY_CODE	= 103;
	public static int ERRER_SMS_NOT_SEND				= 104;
	public static int ERRER_VERIFY_FAILED				= 105;
	public static int ERRER_VERIFY_REQUEST_FAILED		= 106;
	public static int ERRER_ALREADY_JOIN				= 107;
	public static int ERRER_JOIN_FAIL					= 108;
	public static int ERRER_NOT_MEMBER					= 109;
	public static int ERROR_DELETE_MEMBER				= 110;
	public static int ERROR_UPDATE_MEMBER				= 111;
	public static int ERROR_INVALID_PARAMETER			= 112;
	public static int ERROR_JOIN_BLOCK					= 113;
	public static int ERROR_REJOIN_BLOCK				= 114;

	// 12x-13x : 상품 구매 실패
	public static int ERROR_NOT_EXSIST_PRODUCT			= 121;
	public static int ERROR_NOT_ENOUGH_POINT			= 122;
	public static int ERROR_CHANGE_USER_POINT			= 123;
	public static int ERROR_NOT_ENOUGH_PRODUCT			= 124;
	public static int ERROR_ALEADY_PURCHASE				= 125;
	public static int ERROR_BUY_FAIL					= 129;
	public static int ERROR_PURCHASE_TIME_OUT			= 130;
	public static int ERROR_MONTH_AMOUNT_OVER			= 131;
	public static int ERROR_PURCHASE_AFTER_WEEK			= 132;
	public static int ERROR_PURCHASE_AFTER_DAY			= 133;
	public static int ERROR_AMOUNT_OVER					= 134;
	public static int ERROR_COUNT_OVER					= 135;
	public static int ERROR_DIFF_DEVICE					= 136;
	public static int ERROR_NO_TEL_VERIFY				= 137;

	// 199 : 서버 에러
	public static int ERRER_SEVER						= 199;
	
	/**
	 * Every path assigns message, so the result is never null; for example 122 yields the
	 * insufficient-points text.
	 */
	public static String getErrorMessage(int error_code) {
		String message	= null;
		switch (error_code) {

		case 101:
			message	= "유효하지 않은 세션정보";
			break;

		case 102:
			message	= "유효하지 않은 전화번호 입니다.";
			break;

		case 103:
			message	= "인증번호 생성에 실패했습니다.";
			break;

		case 104:
			message	= "인증번호 발송에 실패했습니다.";
			break;

		case 105:
			message	= "인증번호가 일치하지 않습니다.";
			break;

		case 106:
			message	= "인증확인 요청이 실패했습니다.";
			break;

		case 107:
			message	= "이미 가입된 유저입니다.";
			break;

		case 108:
			message	= "사용자 가입에 실패했습니다..";
			break;

		case 109:
			message	= "미가입 유저입니다.";
			break;

		case 110:
			message	= "사용자 탈퇴에 실패했습니다.";
			break;

		case 111:
			message	= "사용자 정보 갱신에 실패했습니다.";
			break;

		case 112:
			message	= "파라메터가 유효하지 않습니다.";
			break;
			
		case 113:
			message	= "이용 할 수 없는 사용자입니다.";
			break;
			
		case 114:
			message	= "재 가입은 24시간 후 가능합니다.";
			break;

		case 121:
			message	= "존재하지 않는 상품입니다.";
			break;
			
		case 122:
			message	= "포인트가 부족합니다.";
			break;

		case 123:
			message	= "사용자 포인트 갱신에 실패했습니다.";
			break;

		case 124:
			message	= "상품 수량이 부족합니다.";
			break;

		case 125:
			message	= "이미 구매한 상품입니다.";
			break;

		case 129:
			message	= "잠시 후 다시 시도해 주세요";
			break;

		case 130:
			message	= "구매시간 초과, 잠시후 다시 시도해 주세요.";
			break;

		case 131:
			message	= "월 최대 구매 금액을 초과했습니다.";
			break;

		case 132:
			message	= "가입 후 일주일이 지나야 구매가 가능합니다.";
			break;

		case 133:
			message	= "가입 후 24시간이 지나야 구매가 가능합니다.";
			break;

		case 134:
			message	= "일일 구매 금액을 초과했습니다.";
			break;

		case 135:
			message	= "일일 구매 횟수를 초과했습니다.";
			break;

		case 136:
			message	= "같은 계정의 구매 이력이 존재합니다.";
			break;

		case 137:
			message	= "휴대폰 인증이 완료되지 않은 사용자 입니다.";
			break;

		// Covers 0, 199 and any unlisted code such as 126, all of which get the generic
		// server-error, try-again-later message.
		default:
			message	= "서버에러 잠시후다시 시도해주세요.";
		}
		return message;
	}
}
