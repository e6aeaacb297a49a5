/*
 * Static conversions between text and numbers.
 */
package com.galrero.commutils.strbuf;

public class PbSTD {
    /**
     * The number in the text, or 0 when it is empty or not a number.
     */
    public static float StringToValue(String text) {
        try {
            // trim lets padded text such as " 3.5 " parse to 3.5; null text throws on trim and is
            // caught below.
            return Float.parseFloat(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public static String IntToString(int value) {
        return String.valueOf(value);
    }
}
