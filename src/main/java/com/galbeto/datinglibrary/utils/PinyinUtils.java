package com.galbeto.datinglibrary.utils;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;

/**
 * Index letters for alphabetic lists.
 */
public class PinyinUtils {

    /**
     * Start of each initial's block in the GB2312 level-1 Chinese characters (area * 100 +
     * position), in the order of PINYIN_INITIALS; the last entry is the end of the level-1 area.
     */
    private static final int[] GB2312_BLOCK_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] PINYIN_INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * Upper-case index letter of the first character of text: the letter itself for Latin letters
     * (accents dropped, so "Ö" gives "O"), the pinyin initial for common Chinese characters, and
     * "#" for anything else or empty text.
     */
    public static String getFirstSpell(String text) {
        if (text == null || text.length() == 0) {
            return "#";
        }
        char c = text.charAt(0);
        String plain = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        char base = plain.charAt(0);
        if ((base >= 'a' && base <= 'z') || (base >= 'A' && base <= 'Z')) {
            return String.valueOf(Character.toUpperCase(base));
        }
        char initial = chineseInitial(c);
        return initial == 0 ? "#" : String.valueOf(initial);
    }

    /**
     * Pinyin initial from the character's GB2312 area/position code, or 0 when the character is
     * not a level-1 Chinese character.
     */
    private static char chineseInitial(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        int area = (bytes[0] & 0xff) - 0xA0;
        int position = (bytes[1] & 0xff) - 0xA0;
        int code = area * 100 + position;
        if (code < GB2312_BLOCK_START[0] || code >= GB2312_BLOCK_START[GB2312_BLOCK_START.length - 1]) {
            return 0;
        }
        for (int i = 0; i < PINYIN_INITIALS.length; i++) {
            if (code >= GB2312_BLOCK_START[i] && code < GB2312_BLOCK_START[i + 1]) {
                return PINYIN_INITIALS[i];
            }
        }
        return 0;
    }
}
