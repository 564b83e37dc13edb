/*
 * encode XORs each character with the password, cycling through it, then Base64-encodes the
 * platform-default bytes without line wrapping and URL-encodes the result. An empty password
 * yields "". decode instead parses the source as JSON and returns the value under key as a string,
 * or "" when that key is absent or nothing parses.
 */
package com.iqiyi.qilin.trans.request.codec;

import android.util.Base64;

import com.iqiyi.qilin.trans.device.TransUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class XorCodec {

    public static String encode(String source, String password) throws Exception {
        StringBuilder str = new StringBuilder();
        String result = "";

        if (TransUtils.isNotEmpty(password)) {

            int x = 0;
            int pwdLength = password.length();
            char[] charValue = source.toCharArray();

            for (char c : charValue) {
                // With a 3-character password, source character 4 is XORed with password character
                // 1 (4 % 3).
                str.append((char)(c ^ password.charAt(x % pwdLength)));
                x++;
            }

            result = URLEncoder.encode(Base64.encodeToString(str.toString().getBytes(), Base64.NO_WRAP), "utf-8");

        } else {

            result = "";
        }

        return result;
    }

    public static String decode(String source, String key) throws Exception{
        String result = "";
        JSONObject jsonObject = TransUtils.parseJson(source);

        if (TransUtils.isNotEmptyJson(jsonObject)) {

            if (jsonObject.has(key)) {
                result = jsonObject.get(key).toString();
            }

        } else {

            result = "";
        }

        return result;
    }
}
