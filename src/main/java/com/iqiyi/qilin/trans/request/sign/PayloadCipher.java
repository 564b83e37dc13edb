/*
 * Derives a hex key from an app key and passes it, along with the payload, to KeyedCipher.
 * Encryption and decryption use the same derived key.
 */
package com.iqiyi.qilin.trans.request.sign;

import com.iqiyi.qilin.trans.device.TransUtils;

import java.security.MessageDigest;

public final class PayloadCipher {

    public static String encrypt(String source, String appkey) throws Exception {
        return KeyedCipher.encrypt(buildSignKey(appkey), source);
    }

    public static String decrypt(String source, String appkey) throws Exception {
        return KeyedCipher.decrypt(buildSignKey(appkey), source);
    }

    private static String digest(String encName, String strSrc) {

        MessageDigest md = null;
        String strDef = null;
        // Emits two lowercase hex digits per byte, high nibble first, so byte 0xA3 becomes "a3"
        // and a SHA1 digest yields 40 characters. Returns null for empty input or any failure.
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        if (TransUtils.isNotEmpty(strSrc)) {
            try {
                md = MessageDigest.getInstance(encName);
                md.update(strSrc.getBytes("UTF-8"));
                byte[] bytes = md.digest();
                char str[] = new char[bytes.length * 2];

                int k = 0;
                for (byte b : bytes) {
                    str[k++] = hexDigits[b >>> 4 & 0xf];
                    str[k++] = hexDigits[b & 0xf];
                }
                strDef = new String(str);
            } catch (Exception e) {
            }
        }
        return strDef;

    }

    private static String buildSignKey(String appKeySalt) {

        // Example: key "abc" hashes "abc1.0.9cba". A null or empty key gets the text "null"
        // appended instead of a reversed copy. The SHA1 hex of the MD5 result is used unless that
        // digest returned null.
        String key = TransUtils.md5(appKeySalt + "1.0.9" + (TransUtils.isNotEmpty(appKeySalt) ? new StringBuffer(appKeySalt).reverse().toString() : null));
        String sha1 = digest("SHA1", key);
        if (TransUtils.isNotEmpty(sha1)) {
            key = sha1;
        }
        return key;
    }

}
