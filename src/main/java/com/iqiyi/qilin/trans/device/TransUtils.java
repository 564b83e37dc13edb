/*
 * Provides static helpers for the SDK: checks for empty JSON and strings, validation of event
 * names and event parameters against one key pattern, MD5 hex digests, day numbers, OAID checks,
 * query-string building and a background check. Most helpers are stateless; isToday reads
 * AppConfig.recordDay. The validators log the first problem they find and return false.
 */
package com.iqiyi.qilin.trans.device;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransUtils {
    /**
     * Requires a letter first, followed by 0 to 254 letters, digits or underscores, so names are 1
     * to 255 characters long. For example, "a_1" matches, while "1a" and "a-b" do not.
     */
    private static final Pattern keyPattern = Pattern.compile("^([a-zA-Z]" + "[a-zA-Z\\d_]{0,254})$", Pattern.CASE_INSENSITIVE);

    // JSONArray不能为空
    public static boolean isNotEmptyArray(JSONArray jsonArray) {
        return !(jsonArray == null || jsonArray.length() <= 0);
    }
    // JSONObject不能为空
    public static boolean isNotEmptyJson(JSONObject jsonObject) {
        return !(jsonObject == null || jsonObject.length() <= 0);
    }
    // 字符串不能为空
    public static boolean isNotEmpty(String string) {
        return (string != null && !string.equals(""));
    }

    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    // 校验上传参数
    public static boolean isValidTransType(String transType) {
        if (!TransUtils.isNotEmpty(transType)) {
            Logger.error("QiLinTrans SDK 数据上报transType不能为空");
            return false;
        } else if (!keyPattern.matcher(transType).matches()) {
            Logger.error("QiLinTrans SDK 数据上报transType只能包含字母、数字或下划线，且必须以字母开头，最大长度为255");
            return false;
        } else {
            return true;
        }
    }
    // 校验上传参数
    public static boolean isValidTransParam(JSONObject transParam) {
        // transParam must be non-null, since length() is called on it directly. An empty object is
        // accepted.
        if (transParam.length() == 0) {
            return true;
        } else {
            Iterator<String> iterator = transParam.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                if (!TransUtils.isNotEmpty(key)) {
                    Logger.error("QiLinTrans SDK 数据上报transParam参数的key不能为空");
                    return false;
                }
                if (!keyPattern.matcher(key).matches()) {
                    Logger.error("QiLinTrans SDK 数据上报transParam只能包含字母、数字或下划线，且必须以字母开头，最大长度为255");
                    return false;
                }
                try {
                    Object value = transParam.get(key);
                    // Only the listed types pass. JSONObject.NULL or any other object is rejected,
                    // and nested JSONObject values are accepted without their contents being
                    // checked.
                    if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof JSONArray
                            || value instanceof JSONObject) {
                        if (value instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) value;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object child = jsonArray.get(i);
                                if (!(child instanceof String) && !(child instanceof Number) && !(child instanceof Boolean)) {
                                    Logger.error(TransUtils.format("QiLinTrans SDK 数据上报transParam参数中某个元素为JSONArray，则JSONArray中每个元素必须是String、Number、Boolean。key=%s,value=%s", key, value.toString()));
                                    return false;
                                }
                            }
                            // Every element must be the same kind as element 0. For example,
                            // ["a","b"] passes, while ["a",1] fails when i reaches 1; a
                            // single-element array skips this loop.
                            if (jsonArray.length() > 1) {
                                Object firstVal = jsonArray.get(0);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Object childVal = jsonArray.get(i);
                                    if ((childVal instanceof String && firstVal instanceof String)
                                            || (childVal instanceof Number && firstVal instanceof Number)
                                            || (childVal instanceof Boolean && firstVal instanceof Boolean)) {
                                    } else {
                                        Logger.error("QiLinTrans SDK 数据上报transParam参数中国呢某个元素为JSONArray，则JSONArray中元素类型必须相同");
                                        return false;
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.error(TransUtils.format("QiLinTrans SDK 数据上报transParam只能为String、Number、Boolean、JSONArray、JSONObject。key=%s,value=%s", key, value.toString()));
                        return false;
                    }
                } catch (JSONException e) {
                    Logger.error(format("UnException trans param key = '%s'", e));
                    return false;
                }
            }
            return true;
        }
    }

    // 判断数组是否包含item
    public static boolean hasItems(final String[] types) {
        return (types != null && types.length > 0);
    }

    /**
     * Returns the lower-case hex MD5 of the UTF-8 bytes, 32 characters long. If the digest or
     * encoding is unavailable, the byte array stays empty and "" is returned. A null input throws,
     * because only the two checked exceptions are caught.
     */
    public static String md5(final String originString) {
        byte[] originBytes = new byte[0];
        try {
            originBytes = MessageDigest.getInstance("MD5").digest(originString.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("md5(): NoSuchAlgorithmException: ", e);
        } catch (UnsupportedEncodingException e) {
            Logger.warn("md5(): UnsupportedEncodingException: ", e);
        }

        char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int lenOfOriginBytes = originBytes.length;
        char[] buffer = new char[lenOfOriginBytes << 1];
        int i = 0;

        for(int index = 0; i < lenOfOriginBytes; ++i) {
            // The high nibble comes first. For example, byte 0xA7 gives (0xF0 & b) >>> 4 = 0xA,
            // which is 'a', and 0xF & b = 7, so the pair is "a7". The mask also removes the sign
            // extension of negative bytes.
            buffer[index++] = hexChars[(240 & originBytes[i]) >>> 4];
            buffer[index++] = hexChars[15 & originBytes[i]];
        }

        return new String(buffer);
    }

    public static long getCurrentDay() {
        long utcCurrent = System.currentTimeMillis() / 1000L;
        // Turns seconds into whole hours, adds 8 hours and divides by 24. For example, 147600 s
        // gives 41 h, plus 8 is 49, and 49 / 24 gives day 2.
        return (utcCurrent / 3600L + 8L) / 24L;
    }
    public static boolean isToday() {
        // A recordDay of 0 means no day has been recorded yet, and that case is treated as today.
        if (AppConfig.recordDay == 0L) {
            return true;
        } else {
            long currentDay = getCurrentDay();
            return currentDay == AppConfig.recordDay;
        }
    }

    public static boolean isValidId(String id) {
        // Rejects null, empty and the single fixed id shown.
        return !TextUtils.isEmpty(id) && !"00000000-0000-0000-0000-000000000000".equals(id);
    }

    public static long getCurrentTime() {
        return new Date().getTime();
    }

    public static String buildParam(String key, String param) {
        // Values are added without URL encoding. For example, ("k","v") gives "&k=v", and "" is
        // returned if either part is null or empty.
        return (isNotEmpty(key) && isNotEmpty(param)) ? ("&" + key + "=" + param) : "";
    }

    // 关闭流，忽略关闭时的异常
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    /**
     * A null string gives an empty object rather than an exception; malformed text still throws
     * JSONException.
     */
    public static JSONObject parseJson(String json) throws JSONException {
        if(json == null){
            return new JSONObject();
        }else{
            return new JSONObject(json);
        }
    }

    /**
     * Collects the toString of every public field of origin's class and checks whether
     * transVersion is one of them. Fields are read with the class passed as the receiver, so
     * static constants are expected. Any exception, including a null field value, leaves the
     * result true.
     */
    public static boolean containsValue(String transVersion, Object origin) {
        boolean valid = true;
        try
        {
            Field[] declaredFields = origin.getClass().getFields();
            Set<String> set = new TreeSet();
            for (Field field : declaredFields) {
                String value = origin.getClass().getField(field.getName()).get(origin.getClass()).toString();
                set.add(value);
            }
            valid = set.contains(transVersion);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return valid;
    }

    public static boolean isAppInBackground(Context context) {
        boolean inback = false;

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the most recent task is looked at. The app counts as in the background when that
        // task's top activity belongs to another package, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if(!list.isEmpty()) {
            ActivityManager.RunningTaskInfo topActivity = list.get(0);
            if(!topActivity.topActivity.getPackageName().equals(context.getPackageName())) {
                inback = true;
            }
        }

        return inback;
    }



}
