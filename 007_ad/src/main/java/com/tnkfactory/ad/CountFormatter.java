/*
 * Shortens a count into a display label: under one million it shows every digit with comma
 * grouping, and larger counts are divided down and tagged K, M or G, dropping the fraction.
 */
package com.tnkfactory.ad;

import java.math.RoundingMode;
import java.text.DecimalFormat;

final class CountFormatter implements NumberFormatter {
    final FormatterHost parent;
    
    CountFormatter(FormatterHost host)
    {
        parent = host;
    }

    @Override
    public final String format(long count)
    {
        String formattedCount;
        DecimalFormat formatter = new DecimalFormat("#,###");
        formatter.setRoundingMode(RoundingMode.HALF_UP);

        if (count >= 100L * 1000000000L) { // 100G
            // Subtracting 0.5 before rounding half up truncates:
            // 150,700,000,000 becomes 150.2, shown as "150G".
            formattedCount = formatter.format(count / 1000000000.0 - 0.5) + "G";
        } else if (count >= 100L * 1000000) { // 100M
            formattedCount = formatter.format(count / 1000000.0 - 0.5) + "M";
        } else if (count >= 1000L * 1000) { // 1M
            // Counts from 1,000,000 to 99,999,999 land here: 1,234,567 shifts to 1234.067 and
            // shows as "1,234K".
            formattedCount = formatter.format(count / 1000.0 - 0.5) + "K";
        } else {
            formattedCount = formatter.format(count);
        }

        return formattedCount;
    }

}
