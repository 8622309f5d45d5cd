/*
 * Measures text length by weighting characters: ASCII counts 1 and wider characters count 2.
 */
package com.dordara.utils;

public class TextInputUtil {
    public static int calculateLength(String editTextString) {
        char[] ch = editTextString.toCharArray();
        int varLength = 0;
        // Every char with code 128 or above adds 2, so "ab中" measures 4. A surrogate pair counts
        // as two chars, adding 4, and null input throws.
        for (int i = 0; i < ch.length; i++) {
            // Non-ASCII characters count as two
            if (((ch[i] >= 0x2E80) && (ch[i] <= 0xFE4F)) || (ch[i] >= 0xA13F) && (ch[i] <= 0xAA40)
                    || ch[i] >= 128)
                varLength = varLength + 2;
            else {
                varLength = varLength + 1;
            }
        }
        return varLength;
    }
}
