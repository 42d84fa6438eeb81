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
            // Digits past the first decimal are dropped, so this truncates: 127,000,000
            // gives 1.27, shown as "1.2億".
            return formatter.format((count / 10000000) / 10.0) + "億";
        } else if (count >= 1000000) { // 1,000,000
            // From 1,000,000 the 万 count drops the decimal: 1,234,567 gives 123 after the
            // shift, shown as "123万".
            double dCount = count / 10000.0;
            DecimalFormat formatter = new DecimalFormat("#");
            return formatter.format(count / 10000) + "万";
        } else if (count >= 10000) { // 10,000
            double dCount = count / 10000.0;
            DecimalFormat formatter = new DecimalFormat("#.#");
            return formatter.format((count / 1000) / 10.0) + "万";
        } else {
            return String.valueOf(count);
        }
    }

}
