/*
 * Singleton over SharedPreferences that persists SDK values in three private preference files: a
 * constants file for the cloud config, pass-through values, oaid, sdp, log file name and business
 * flags, a session file for the session id, and a device id file for the start id. setContext must
 * run first; until then each getter returns an empty string, false or 0 and each setter does
 * nothing. String setters ignore empty input, so a stored value cannot be cleared through them.
 * Writes use apply, which updates the in-memory preferences at once and writes to disk in the
 * background.
 */
package com.iqiyi.qilin.trans.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.TransUtils;

import java.util.UUID;

/**
 * 数据存储管理类
 * 数据主要使用shared preference作为文件存储
 */
public class ConfigStore {

    /**
     * Created lazily by getInstance and shared by CloudUrlBuilder, CloudConfCallback and
     * PingBackReporter.
     */
    private static ConfigStore instance = null;

    /**
     * shared preference file name
     */
    private static final String KEY_SHARED_PREFERENCES_CONSTANTS = "com.iqiyi.qilin.trans.constants";

    /**
     * The session id and start id live in files apart from the constants file, under these names.
     */
    private static final String KEY_SHARED_PREFERENCES_SESSION_ID = "com.iqiyi.qilin.trans.session";

    private static final String KEY_SHARED_PREFERENCES_DEVICE_ID = "com.iqiyi.qilin.trans.deviceId";

    //云控配置信息
    private static final String KEY_CLOUD_CONF = "cloudConf";

    /**
     * session id
     */
    private static final String KEY_SESSION_ID = "SessionId";

    /**
     * 启动id
     */
    private static final String KEY_START_ID = "startId";

    /**
     * sdp
     */
    private static final String KEY_TRANS_SDP = "sdp";

    /**
     * oaid
     */
    private static final String KEY_OAID = "oaid";

    /**
     * 云控透传信息
     */
    private static final String CLOUD_CONF_PENETRATE = "cloudConfPenetrate";

    /**
     * 上报透传信息
     */
    private static final String UPLOAD_PENETRATE = "uploadPenetrate";

    /**
     * ping back 透传信息
     */
    private static final String PING_BACK_PENETRATE = "pingBackPenetrate";

    /**
     * sdk required log file name
     */
    private static final String LOG_FILE_NAME = "logFileName";

    /**
     * 业务侧配置数据
     */
    private static final String KEY_SK_RETAIN_SEND = "sk_retainSend";

    private static final String KEY_SK_FIRST_IN_DAY = "sk_firstInDay";

    private static final String KEY_SK_ACTIVATE_APP = "activateApp";

    /**
     * Private so that getInstance is the only way to get the store.
     */
    private ConfigStore() {
    }


    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Used to open every preference file; stays null until setContext, which turns every method
     * below into a no-op or a default value.
     */
    private Context context = null;

    /**
     * Calling it again replaces the context used by all later reads and writes.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Holds the decrypted cloud config saved by CloudConfCallback; CloudUrlBuilder reads it back
     * to find the cc request address.
     */
    public void setCloudConf(String cloudConf) {
        if (context != null && TransUtils.isNotEmpty(cloudConf)) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_CLOUD_CONF, cloudConf);
            editor.apply();
            Logger.info("setConstants cloudConf success");
        }
    }

    /**
     * Returns an empty string when nothing was saved, which makes CloudUrlBuilder fall back to its
     * default address.
     */
    public String getCloudConf() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getString(KEY_CLOUD_CONF, "");
        }
        return "";
    }


    /**
     * Empty sdp values are ignored, so the last non-empty one stays stored.
     */
    public void setSdp(String sdp) {
        if (context != null && TransUtils.isNotEmpty(sdp)) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_TRANS_SDP, sdp);
            editor.apply();
            Logger.info("set engine sdp success");
        }
    }

    public String getSdp() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getString(KEY_TRANS_SDP, "");
        }
        return "";
    }

    /**
     * An empty oaid does not overwrite an earlier stored one.
     */
    public void setOaid(String oaid) {
        if (context != null && TransUtils.isNotEmpty(oaid)) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_OAID, oaid);
            editor.apply();
        }
    }

    public String getLogFileName() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getString(LOG_FILE_NAME, "");
        }
        return "";
    }

    public String getOaid() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getString(KEY_OAID, "");
        }
        return "";
    }

    /**
     * PingBackReporter adds this value URL-encoded as cpp when it is non-empty.
     */
    public String getPingBackPenetrate() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getString(PING_BACK_PENETRATE, "");
        }
        return "";
    }


    /**
     * Defaults to false when the flag was never written or no context is set.
     */
    public boolean isRetainSend() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getBoolean(KEY_SK_RETAIN_SEND, false);
        }
        return false;
    }



    /**
     * CloudUrlBuilder sends this as devid; it stays empty until generateSessionId has run with a
     * context.
     */
    public String getSessionId() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_SESSION_ID, Context.MODE_PRIVATE);
            return sp.getString(KEY_SESSION_ID, "");
        }
        return "";
    }


    /**
     * Read from the device id file, where generateStartId writes it.
     */
    public String getStartId() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_DEVICE_ID, Context.MODE_PRIVATE);
            return sp.getString(KEY_START_ID, "");
        }
        return "";
    }


    /**
     * Reads the stored upload pass-through value, empty if never set.
     */
    public String getUploadPenetrate() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getString(UPLOAD_PENETRATE, "");
        }
        return "";
    }


    /**
     * Writes a fresh random UUID with its dashes removed, 32 hex characters, on every call, so
     * each call replaces the previous start id.
     */
    public void generateStartId() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_DEVICE_ID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_START_ID, UUID.randomUUID().toString().replaceAll("-", ""));
            editor.apply();
            Logger.info("setStartId success");
        }
    }


    /**
     * Creates a session id only when none is stored, so once written it is kept across later calls
     * and restarts; the format matches the start id. The check and the write use the same session
     * file.
     */
    public void generateSessionId() {
        if (context != null) {
            String sessionId = getSessionId();
            if (!TransUtils.isNotEmpty(sessionId)) {
                SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_SESSION_ID, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_SESSION_ID, UUID.randomUUID().toString().replaceAll("-", ""));
                editor.apply();
                Logger.info("generate session id success");
            }
        }
    }


    /**
     * CloudUrlBuilder sends this value as cpc with each cloud-control request.
     */
    public void setCloudConfPenetrate(String penetrate) {
        if (context != null && TransUtils.isNotEmpty(penetrate)) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(CLOUD_CONF_PENETRATE, penetrate);
            editor.apply();
            Logger.info("set cloud Conf Penetrate success");
        }
    }

    /**
     * Empty names are ignored, keeping the previous log file name.
     */
    public void setLogFileName(String logFileName) {
        if (context != null && TransUtils.isNotEmpty(logFileName)) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LOG_FILE_NAME, logFileName);
            editor.apply();
            Logger.info("set log file name success");
        }
    }

    public void setUploadPenetrate(String penetrate) {
        if (context != null && TransUtils.isNotEmpty(penetrate)) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(UPLOAD_PENETRATE, penetrate);
            editor.apply();
            Logger.info("set upload Penetrate success");
        }
    }




    /**
     * Returns 0 when unset or without context; setFirstInDay stores only positive values, so 0
     * always means no value.
     */
    public long getFirstInDay() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getLong(KEY_SK_FIRST_IN_DAY, 0);
        }
        return 0;
    }


    /**
     * Returns an empty string until setActivateApp stored a non-empty value.
     */
    public String getActivateApp() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getString(KEY_SK_ACTIVATE_APP, "");
        }
        return "";
    }

    /**
     * Empty result makes CloudUrlBuilder leave cpc out, since its join loop skips empty values.
     */
    public String getCloudConfPenetrate() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            return sp.getString(CLOUD_CONF_PENETRATE, "");
        }
        return "";
    }


    /**
     * Stores the value that PingBackReporter later attaches as cpp.
     */
    public void setPingBackPenetrate(String penetrate) {
        if (context != null && TransUtils.isNotEmpty(penetrate)) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(PING_BACK_PENETRATE, penetrate);
            editor.apply();
            Logger.info("set ping back Penetrate success");
        }
    }


    /**
     * Empty input is ignored, like the other string setters.
     */
    public void setActivateApp(String activateApp) {
        if (context != null && TransUtils.isNotEmpty(activateApp)) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_SK_ACTIVATE_APP, activateApp);
            editor.apply();
        }
    }

    public void setFirstInDay(long firstTime) {
        // A time of 0 or below is ignored, keeping any earlier value.
        if (context != null && firstTime > 0) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(KEY_SK_FIRST_IN_DAY, firstTime);
            editor.apply();
        }
    }



    /**
     * 保存 retainSend 开关
     */
    public void setRetainSend(boolean retainSend) {
        // Unlike the string setters, this writes false as well as true, so the switch can be
        // turned off again.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_PREFERENCES_CONSTANTS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(KEY_SK_RETAIN_SEND, retainSend);
            editor.apply();
        }
    }

}
