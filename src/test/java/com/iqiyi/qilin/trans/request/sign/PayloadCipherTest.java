/*
 * Rebuilds the key by hand: the MD5 text of the app key, the version "1.0.9" and the reversed app
 * key ("app-1" gives "1-ppa"), then SHA-1 of that, written as 40 hex digits with leading zeros
 * kept. PayloadCipher must match KeyedCipher under that key, and a null app key must still
 * round-trip.
 */
package com.iqiyi.qilin.trans.request.sign;

import static org.junit.Assert.assertEquals;

import com.iqiyi.qilin.trans.device.TransUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

/**
 * The key that the stored cloud config is ciphered under.
 */
public class PayloadCipherTest {

    @Test
    public void signKeyIsSha1OfMd5OfKeyVersionAndReversedKey() throws Exception {
        byte[] sha1 = MessageDigest.getInstance("SHA1").digest(TransUtils.md5("app-1" + "1.0.9" + "1-ppa").getBytes("UTF-8"));
        String key = String.format("%040x", new BigInteger(1, sha1));
        assertEquals(KeyedCipher.encrypt(key, "{\"ps\":0}"), PayloadCipher.encrypt("{\"ps\":0}", "app-1"));
        assertEquals("{}", PayloadCipher.decrypt(PayloadCipher.encrypt("{}", null), null));
    }
}
