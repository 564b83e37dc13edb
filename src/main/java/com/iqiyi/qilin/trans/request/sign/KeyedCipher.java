/*
 * Encryption and decryption run the same substitution, and characters outside 32 to 126 pass
 * through unchanged.
 */
package com.iqiyi.qilin.trans.request.sign;

/**
 * 以密钥为参数的可打印ASCII自逆替换：每个字符 c 变为 (k - c) mod 95，再做一次即还原。
 * 其他字符原样保留，结果仍是可打印文本。
 */
final class KeyedCipher {
    private static final int FIRST = 32;
    private static final int RANGE = 95;

    static String encrypt(String key, String text) {
        return substitute(key, text);
    }

    static String decrypt(String key, String text) {
        return substitute(key, text);
    }

    private static String substitute(String key, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int c = chars[i] - FIRST;
            if (c >= 0 && c < RANGE) {
                // The key must be non-empty whenever the text has printable characters, because i
                // % key.length() would otherwise divide by zero.
                int k = key.charAt(i % key.length());
                // floorMod keeps the result in 0 to 94 even when k - c is negative. For example,
                // key "A" (65) and text "B" give c = 34 and 65 - 34 = 31, which is char 63 '?'.
                // Applying it to '?' gives c = 31 and 65 - 31 = 34, which is 'B' again.
                chars[i] = (char) (FIRST + Math.floorMod(k - c, RANGE));
            }
        }
        return new String(chars);
    }
}
