package com.dornelin.spacetime.widget.recyelerView;

/**
 * Text helpers of the letter-indexed lists.
 */
public class Utilities {

    /** The text without its leading white space (ASCII and full-width), e.g. " 　Li" gives "Li". */
    public static String trimLeading(String text) {
        int i = 0;
        while (i < text.length() && (Character.isWhitespace(text.charAt(i)) || text.charAt(i) == '\u3000')) {
            i++;
        }
        return text.substring(i);
    }
}
