package com.dell.toad.common.util.string;

/**
 * String helpers.
 */
public final class Str {

    public static final String NEW_LINE = "\n"; //$NON-NLS-1$

    private static final String ELLIPSIS = "..."; //$NON-NLS-1$

    private Str() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The text itself when it has at most maxLength characters, otherwise its start followed by
     * "..." in maxLength characters in all.
     */
    public static String shortenText(String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - ELLIPSIS.length()) + ELLIPSIS;
    }
}
