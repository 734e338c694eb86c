// Stand-in for MPAndroidChart 1.x Utils (not served here): number formatting only.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Utils {

    private Utils() {
    }

    /**
     * Rounds half up to digitCount decimals. The decimal mark is ',' and, when separateThousands
     * is set, groups of three digits are separated by '.', e.g. 1234567.891f with 2 and true gives
     * "1.234.567,89".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        if (Float.isNaN(number) || Float.isInfinite(number)) {
            return String.valueOf(number);
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        symbols.setMinusSign('-');
        symbols.setZeroDigit('0');
        DecimalFormat format = new DecimalFormat("0", symbols);
        format.setMinimumFractionDigits(Math.max(digitCount, 0));
        format.setMaximumFractionDigits(Math.max(digitCount, 0));
        format.setGroupingUsed(separateThousands);
        format.setGroupingSize(3);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(new BigDecimal(Float.toString(number)));
    }
}
