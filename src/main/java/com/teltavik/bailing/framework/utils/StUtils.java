package com.teltavik.bailing.framework.utils;

import java.util.regex.Pattern;

/**
 * String checks used by the account and book screens.
 */
public class StUtils {
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * Callers treat true as "the password may be used": 6 to 20 letters or digits.
     */
    public static boolean isInvalidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Drops the blank lines and the leading blanks of each line, so an intro reads as one block.
     */
    public static String reBlank(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (String line : str.split("\r?\n")) {
            String t = line.replaceAll("^[\\s\u3000]+", "");
            if (t.length() == 0) {
                continue;
            }
            if (out.length() > 0) {
                out.append('\n');
            }
            out.append(t);
        }
        return out.toString();
    }
}
