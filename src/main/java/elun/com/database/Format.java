/*
 * Turns numbers into display strings according to an int type code, with a dot as thousands
 * separator and a comma as decimal separator. The constructor builds four DecimalFormat instances
 * once, and the rp overloads choose one by type, adding a "$" prefix or "%" suffix where the case
 * calls for it. Type 13 renders an eight-digit yyyyMMdd number as yyyy-MM-dd. Unknown types are
 * logged and give "ERROR".
 */
package elun.com.database;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Format {
    private DecimalFormat formatterDosDec;
    private DecimalFormat formatterOneDec;
    private DecimalFormat formatterNoDec;
    private DecimalFormat noFormat;
    public Format() {
        // Starts from US symbols and then swaps both separators, so 1234567.5 with the two-decimal
        // pattern prints as "1.234.567,50".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');

        // No grouping and no fraction digits; 1234.6 prints as "1235" under DecimalFormat's
        // default HALF_EVEN rounding.
        noFormat = new DecimalFormat("#", symbols);
        formatterDosDec = new DecimalFormat("#,##0.00", symbols);
        formatterOneDec = new DecimalFormat("#,##0.0", symbols);
        formatterNoDec = new DecimalFormat("#,##0", symbols);
    }

    /**
     * Text input is returned unchanged, whatever the type or column flag.
     */
    public String rp(int type, String value, boolean isCurrentColumn) {
        return value;
    }

    public String rp(int type, double value, boolean isCurrentColumn) {
        switch(type) {
            case 1:
            case 2:
                return noFormat.format(value);
            case 3:
                // Zero gives "TRUE" and any other value gives "FALSE".
                return value == 0 ? "TRUE" : "FALSE";
            case 5:
                return formatterNoDec.format(value);
            case 6:
                return "$" + formatterNoDec.format(value);
            case 7:
                return formatterOneDec.format(value);
            case 8:
                return formatterDosDec.format(value);
            case 9:
                return "$" + formatterOneDec.format(value);
            case 10:
                return "$" + formatterDosDec.format(value);
            case 11:
                return formatterDosDec.format(value) + "%";
            case 4:
                return formatterOneDec.format(value) + "%";
            case 13:
                // yyyyMMdd number shown as yyyy-MM-dd
                if(isCurrentColumn) {
                    return "-";
                }
                // The cast drops the fraction, so 12345678.9 becomes "12345678" and prints as
                // "1234-56-78"; fewer than 8 characters give "", and anything after the eighth is
                // ignored.
                String text = "" + (int)value;
                if(text.length() < 8) return "";
                return "" + text.charAt(0) + text.charAt(1) + text.charAt(2) + text.charAt(3) + "-" + text.charAt(4) + text.charAt(5) + "-" + text.charAt(6) + text.charAt(7);

        }
        Log.d("DB", "Type error.");
        return "ERROR";
    }

    public String rp(int type, int value, boolean isCurrentColumn) {
        switch(type) {
            case 1:
            case 2:
                // Plain digits with no grouping, so 12345 prints as "12345".
                return String.format("%d", value);
            case 3:
                return value == 0 ? "TRUE" : "FALSE";
            case 4:
                return formatterOneDec.format(value) + "%";
            case 5:
                return formatterNoDec.format(value);
            case 6:
                return "$" + formatterNoDec.format(value);
            case 7:
                return formatterOneDec.format(value);
            case 8:
                return formatterDosDec.format(value);
            case 9:
                return "$" + formatterOneDec.format(value);
            case 10:
                return "$" + formatterDosDec.format(value);
            case 11:
                return formatterDosDec.format(value) + "%";
            case 13:
                // yyyyMMdd number shown as yyyy-MM-dd
                if(isCurrentColumn) {
                    return "-";
                }
                String text = "" + value;
                // Same rule as the double version: under 8 digits gives "", and only the first 8
                // are used.
                if(text.length() < 8) return "";
                return "" + text.charAt(0) + text.charAt(1) + text.charAt(2) + text.charAt(3) + "-" + text.charAt(4) + text.charAt(5) + "-" + text.charAt(6) + text.charAt(7);
        }
        // Reached for any type that has no case, such as 0 or 12, so the cell shows "ERROR".
        Log.d("DB", "Type error.");
        return "ERROR";
    }

}
