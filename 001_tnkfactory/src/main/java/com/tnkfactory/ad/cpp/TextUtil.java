package com.tnkfactory.ad.cpp;

import java.text.DecimalFormat;

/** Number and phone-number formatting of the add-on's screens. */
public class TextUtil {

	/** "12345" → "12,345"; text that is no number is handed back as it is. */
	public static String setNumDecimalForString(String num) {
		try {
			return new DecimalFormat("#,###").format(Long.parseLong(num.trim()));
		} catch (Exception e) {
			return num;
		}
	}

	/** "01012345678" → "010-1234-5678"; null gives "". */
	public static String formattedPhoneNumber(String tel) {
		if (tel == null) return "";
		String d = tel.replaceAll("[^0-9]", "");
		if (d.length() == 11) return d.substring(0, 3) + "-" + d.substring(3, 7) + "-" + d.substring(7);
		if (d.length() == 10) return d.substring(0, 3) + "-" + d.substring(3, 6) + "-" + d.substring(6);
		return tel;
	}

	/** A Korean mobile number: 010/011/016/017/018/019 and 7 or 8 more digits. */
	public static boolean isKoreanMobilePhone(String tel) {
		return tel != null && tel.replace("-", "").matches("01[016789][0-9]{7,8}");
	}
}
