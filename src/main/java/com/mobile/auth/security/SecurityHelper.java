/*
 * Makes a random 16-byte AES key as NO_WRAP Base64 text, and decrypts Base64 ciphertext under such
 * a key with AES/ECB/PKCS5Padding, returning the plaintext as UTF-8.
 */
package com.mobile.auth.security;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 会话密钥（AES-128，Base64文本）与网关返回数据的解密
 */
public class SecurityHelper {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /**
     * Bad Base64, a key that is not 16, 24 or 32 bytes, or bad padding each end in an exception
     * for the caller.
     */
    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }
}
