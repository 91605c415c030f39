/*
 * Title-cases text: the first non-whitespace character at the start or after whitespace becomes
 * upper case, and every other character keeps its case.
 */
package com.solterix.rds.library.util;

public class StringUtil {

    // prima lettera di ogni parola maiuscola: "song name" -> "Song Name"
    public static String capitalizeString(String string) {
        char[] chars = string.toCharArray();
        boolean newWord = true;
        for (int i = 0; i < chars.length; i++) {
            // Punctuation does not start a word, so "rock-and roll" becomes "Rock-and Roll"; tabs
            // and newlines do start one.
            if (Character.isWhitespace(chars[i])) {
                newWord = true;
            } else if (newWord) {
                chars[i] = Character.toUpperCase(chars[i]);
                newWord = false;
            }
        }
        return new String(chars);
    }
}
