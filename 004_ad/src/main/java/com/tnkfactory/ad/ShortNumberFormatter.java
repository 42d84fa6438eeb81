/*
 * Formats a count with the default locale's digit grouping. Counts of a million or more are
 * abbreviated to K, M or G.
 */
package com.tnkfactory.ad;

import java.math.RoundingMode;
import java.text.DecimalFormat;

class ShortNumberFormatter implements NumberFormatter {
	final CountHostPanel panel;

	ShortNumberFormatter(CountHostPanel hostpanel) {
		panel = hostpanel;
	}

	@Override
	public String format(long count) {
		String countString;
		DecimalFormat formatter = new DecimalFormat("#,###");
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		// Subtracting 0.5 before rounding half up truncates: 1,234,999 gives 1,234K.
		// Counts under a million are shown in full.
		if (count >= 100000000000L) {
			countString = formatter.format((double) count / 1000000000D - 0.5D) + "G";
		}else if(count >= 100000000L) {
			countString = formatter.format((double) count / 1000000D - 0.5D) + "M";
		}else if(count >= 1000000L) {
			countString = formatter.format((double) count / 1000D - 0.5D) + "K";
		}else {
			countString = formatter.format(count);
		}
		return countString;
	}
}
