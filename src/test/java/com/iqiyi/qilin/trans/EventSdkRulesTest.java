/*
 * Drives the event SDK through QiLinTrans against a local EventServer and checks the rules set by
 * cloud config: debug log writing and its upload on backgrounding, ping-backs for failed uploads
 * and the switch that stops them, local refusal of malformed events and the switch that stops
 * uploads, and a retained event sent once. Each test starts from fresh in-memory SDK state and a
 * new server. init returns only once a cloud config is stored, so settings the SDK reads at
 * start-up need a second launch.
 */
package com.iqiyi.qilin.trans;

import static com.iqiyi.qilin.trans.SdkTestSupport.await;
import static com.iqiyi.qilin.trans.SdkTestSupport.awaitEvents;
import static com.iqiyi.qilin.trans.SdkTestSupport.eventsOfType;
import static com.iqiyi.qilin.trans.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.server.EventServer;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The event SDK's rules, through QiLinTrans, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSdkRulesTest {
    private static final String APP_ID = "rules-app";

    private EventServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        // serveEvents points the SDK's config and upload URLs at this server, so it must run
        // before any init.
        server = SdkTestSupport.serveEvents();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails the test if no non-empty cloud config is stored within the ten-second wait.
     */
    private void init() throws Exception {
        QiLinTrans.init(app, APP_ID, "rules-key", "5b2d0c4e-oaid");
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ConfigStore.getInstance().getCloudConf().isEmpty();
            }
        }));
    }

    /**
     * Settings read at init (debug, ping-back address) come from the config that an earlier
     * launch stored.
     */
    private void launchTwice() throws Exception {
        init();
        SdkTestSupport.newProcess();
        init();
    }

    @Test
    public void cloudDebugWritesLogFileAndUploadsItWhenAppGoesToBackground() throws Exception {
        // Per the test name, "d" set to 1 is the cloud debug switch. It is read at start-up, so it
        // takes effect on the second launch.
        server.setCloudConf("d", 1);
        launchTwice();
        final File logFile = new File(Logger.getLogFilePath());
        assertTrue(logFile.getName().startsWith("qllog"));
        assertTrue(logFile.length() > 0);

        // Pausing and stopping the only activity puts the app in the background, which is what
        // should start the log upload.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.logs().isEmpty();
            }
        }));
        // The first stored upload: its key is the uploaded file name (prefix qllog_, then the app
        // key "rules-key") and its value is the file's text.
        Map.Entry<String, String> upload = server.logs().entrySet().iterator().next();
        assertTrue(upload.getKey().startsWith("qllog_rules-key_"));
        assertTrue(upload.getValue().contains("QiLinTrans SDK 初始化成功"));
    }

    @Test
    public void failedUploadSendsPingBackNamingTheEventUnlessCloudTurnsItOff() throws Exception {
        launchTwice();
        // From here every event upload fails, which should make the SDK send a ping-back naming
        // the event.
        server.failEvents(true);
        QiLinTrans.uploadTrans("login", new JSONObject().put("account", "a1"));
        // Scans all ping-backs, not only the latest, for one whose first trans entry has ev
        // "login".
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JSONObject pingBack : server.pingBacks()) {
                    if ("login".equals(pingBack.optJSONArray("trans").optJSONObject(0).optString("ev"))) {
                        return true;
                    }
                }
                return false;
            }
        }));
        JSONObject pingBack = server.pingBacks().get(server.pingBacks().size() - 1).getJSONArray("trans").getJSONObject(0);
        assertEquals("ev", pingBack.getJSONArray("t").getString(0));
        assertTrue(pingBack.getString("cpp").startsWith("cpp"));

        // Uploads succeed again while the relaunch picks up ps=0.
        server.failEvents(false);
        server.setCloudConf("ps", 0);
        SdkTestSupport.newProcess();
        init();
        // Lets start-up traffic finish so that the ping-back count taken next is stable.
        settle();
        int sent = server.pingBacks().size();
        server.failEvents(true);
        QiLinTrans.uploadTrans("logout");
        settle();
        // With ps=0 from the cloud, the failed logout upload must add no ping-back.
        assertEquals(sent, server.pingBacks().size());
    }

    @Test
    public void invalidEventsAreRefusedAndCloudSwitchStopsUploads() throws Exception {
        // "us" set to 0 should stop uploads. There is only one launch here, so the switch must
        // apply from the config fetched by this init.
        server.setCloudConf("us", 0);
        init();
        // Refused locally whatever the switch says: a name starting with a digit, a list mixing a
        // number and a string, and a key containing a space.
        assertFalse(QiLinTrans.uploadTrans("9lives"));
        assertFalse(QiLinTrans.uploadTrans("mixed", new JSONObject().put("list", new JSONArray("[1,\"a\"]"))));
        assertFalse(QiLinTrans.uploadTrans("bad_key", new JSONObject().put("bad key", 1)));
        // A valid event is accepted (true) even though the upload switch keeps it off the server.
        assertTrue(QiLinTrans.uploadTrans("login"));
        settle();
        assertTrue(eventsOfType(server, "9lives").isEmpty());
        assertTrue(eventsOfType(server, "mixed").isEmpty());
        assertTrue(eventsOfType(server, "login").isEmpty());
    }

    @Test
    public void retainedIsSentOnceOnTheDayAfterTheFirstDay() throws Exception {
        // The store is bound to the app before init so that yesterday can be written as the
        // first-in day.
        ConfigStore.getInstance().setContext(app);
        ConfigStore.getInstance().setFirstInDay(TransUtils.getCurrentDay() - 1);
        init();
        awaitEvents(server, "retained", 1);
        // Waiting for the duration event sent on destroy gives a second retained event time to
        // show up if one were sent.
        QiLinTrans.onDestroy();
        awaitEvents(server, "duration", 1);
        settle();
        assertEquals(1, eventsOfType(server, "retained").size());
        // The test expects no activation event once a first-in day is stored.
        assertTrue(eventsOfType(server, "active_app").isEmpty());
    }
}
