/*
 * Builds the same short K, M or G count labels as CountFormatter, then swaps the grouping commas
 * for periods, so 1,234,567 comes out as "1.234K".
 */
package com.tnkfactory.ad;

import java.math.RoundingMode;
import java.text.DecimalFormat;

final class DotCountFormatter implements NumberFormatter {
    final StringFormatHost parent;
    
    DotCountFormatter(StringFormatHost host)
    {
        parent = host;
    }

    @Override
    public final String format(long count) 
    {
        DecimalFormat formatter = new DecimalFormat("#,###");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        String formattedCount;
        if (count >= 100L * 1000000000L) { // 100G
            // As in CountFormatter, subtracting 0.5 before rounding half up truncates, so
            // 150,700,000,000 shows as "150G".
            formattedCount = formatter.format(count / 1000000000.0 - 0.5) + "G";
        } else if (count >= 100L * 1000000) { // 100M
            formattedCount = formatter.format(count / 1000000.0 - 0.5) + "M";
        } else if (count >= 1000L * 1000) { // 1M
            formattedCount = formatter.format(count / 1000.0 - 0.5) + "K";
        } else {
            // Below one million no suffix is added, so 999,999 becomes "999,999" before the swap
            // and "999.999" after it.
            formattedCount = formatter.format(count);
        }
        // replaceAll takes a regular expression, but a comma has no special meaning there, so
        // every comma is replaced.
        formattedCount = formattedCount.replaceAll(",", "."); // 콤마를 마침표로
        return formattedCount;
    }

}
