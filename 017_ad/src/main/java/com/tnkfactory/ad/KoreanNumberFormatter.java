package com.tnkfactory.ad;

// Korean-specific number formatter: 12345 → "1만2345"
final class KoreanNumberFormatter implements UnitFormatter {

    final AdDialogStrings dialogStrings;

    KoreanNumberFormatter(AdDialogStrings strings) {
        dialogStrings = strings;
    }

    /**
     * Zero returns "0", and negatives skip every unit, e.g. -12345 → "-12345"; 120000
     * → "12만".
     */
    @Override
    public final String format(long value) {
        StringBuilder builder = new StringBuilder();
        long remaining;

        if (value >= 1000000000000L) { // 1 trillion
            remaining = value / 1000000000000L;
            value %= 1000000000000L;
            builder.append(remaining).append("조"); // jo (trillion)
        }

        if (value >= 100000000L) { // 1 hundred million
            remaining = value / 100000000L;
            value %= 100000000L;
            builder.append(remaining).append("억"); // eok (hundred million)
        }

        if (value >= 10000L) { // 1 ten thousand
            remaining = value / 10000L;
            value %= 10000L;
            builder.append(remaining).append("만"); // man (ten thousand)
        }

        // Skipping a zero remainder keeps 20000 as "2만", not "2만0".
        if (value != 0 || builder.length() == 0) {
            builder.append(value);
        }

        return builder.toString();
    }
}
