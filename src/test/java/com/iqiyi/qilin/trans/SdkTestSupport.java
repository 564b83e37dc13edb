package com.iqiyi.qilin.trans;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.qilin.trans.common.Constants;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.report.QiLinSdkCore;
import com.iqiyi.qilin.trans.server.EventServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Robolectric keeps one class loader for all tests, so the SDK's process-wide state is cleared
 * here as a new process would have it. Waits idle the main looper, where AsyncTask results land.
 */
public final class SdkTestSupport {

    /**
     * A new process: the SDK not yet initialised, no OAID in memory, no log file. Storage stays.
     */
    @SuppressWarnings("unchecked")
    public static void newProcess() throws Exception {
        // These names must match the SDK's private statics, or getDeclaredField throws
        // NoSuchFieldException.
        setStatic(QiLinSdkCore.class, "initialized", false);
        ((AtomicReference<String>) getStatic(DeviceInfo.class, "oaid")).set(null);
        // Turned off, so a debug log file from an earlier test does not carry over.
        Logger.setWriteFile(false);
        Logger.setEnabled(false);
    }

    /**
     * Starts the event server stand-in and points the SDK's cloud-config and upload addresses at it.
     */
    public static EventServer serveEvents() throws IOException {
        EventServer server = new EventServer();
        // Set before QiLinTrans.init, so both cloud config and event uploads reach this server.
        Constants.defaultUrl = server.url("/cc");
        Constants.uploadUrl = server.url("/ev");
        return server;
    }

    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        // Private fields need setAccessible. The null target works because the fields are static.
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Waits, up to ten seconds, until the condition holds; false if it never does.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms, polled every 50 ms, so there are at most about 200 checks.
        // Each round idles the main looper first, so queued AsyncTask results can run before the
        // check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Lets what is under way arrive, for checks that something was not sent.
     */
    public static void settle() throws Exception {
        // 20 rounds of 50 ms, about one second, with the looper idled each time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    public static List<JSONObject> eventsOfType(EventServer server, String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.events()) {
            if (type.equals(event.optString("type"))) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Waits until the server holds at least count events of the type, and returns them.
     */
    public static List<JSONObject> awaitEvents(final EventServer server, final String type, final int count)
            throws Exception {
        // The result of await is dropped. On timeout the caller gets fewer than count events, and
        // its size checks catch that.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return eventsOfType(server, type).size() >= count;
            }
        });
        return eventsOfType(server, type);
    }
}
