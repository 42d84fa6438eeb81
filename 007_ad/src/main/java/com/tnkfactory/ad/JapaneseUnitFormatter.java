package com.tnkfactory.ad;

import java.text.DecimalFormat;

final class JapaneseUnitFormatter implements NumberFormatter {

    final JapaneseMessages parent;
    
    JapaneseUnitFormatter(JapaneseMessages host)
    {
        parent = host;
    }

    @Override
    public final String format(long count)
    {
        if (count >= 100000000) { // 100,000,000
            double dCount = count / 100000000.0;
            DecimalFormat formatter = new DecimalFormat("#.#");
            // Subtracting 0.05 before one-decimal rounding leans toward truncation: 127,000,000
            // gives 1.22, shown as "1.2億".
            return formatter.format(dCount - 0.05) + "億";
        } else if (count >= 1000000) { // 1,000,000
            // From 1,000,000 the 万 count drops the decimal: 1,234,567 gives 122.96 after the
            // shift, shown as "123万".
            double dCount = count / 10000.0;
            DecimalFormat formatter = new DecimalFormat("#");
            return formatter.format(dCount - 0.5) + "万";
        } else if (count >= 10000) { // 10,000
            double dCount = count / 10000.0;
            DecimalFormat formatter = new DecimalFormat("#.#");
            return formatter.format(dCount - 0.05) + "万";
        } else {
            return String.valueOf(count);
        }
    }

}
