/*
 * Formats a count with digit grouping, abbreviating to K from one million, M from one hundred
 * million and G from one hundred billion, then replaces every comma with a dot.
 */
package com.tnkfactory.ad;

import java.math.RoundingMode;
import java.text.DecimalFormat;

class DotNumberFormatter implements NumberFormatter {
	final CountHostView host;

	DotNumberFormatter(CountHostView hostview) {
		host = hostview;
	}

	@Override
	public String format(long count) {
		String countString;
		DecimalFormat formatter = new DecimalFormat("#,###");
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		if (count >= 100000000000L) {
			countString = formatter.format((double) count / 1000000000D - 0.5D) + "G";
		}else if(count >= 100000000L) {
			countString = formatter.format((double) count / 1000000D - 0.5D) + "M";
		}else if(count >= 1000000L) {
			countString = formatter.format((double) count / 1000D - 0.5D) + "K";
		}else {
			countString = formatter.format(count);
		}
		// DecimalFormat uses the default locale's grouping symbol. Only a comma is replaced, so
		// 1,234,567 becomes "1,234K" and then "1.234K"; a locale that groups with other characters
		// keeps them.
		return countString.replaceAll(",", ".");
	}
}
