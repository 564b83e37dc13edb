/*
 * Runs the qk plug-ins the way the host does. setUp gives each test fresh in-memory SDK state, a
 * local EventServer for events and cloud config, the app ID in the host config, and a
 * PluginManager with Manager's plug-ins registered. Tests call host nodes (application create,
 * login, set role, pay, resume, destroy, logout) and check which events reach the server and with
 * what params. Uploads run in the background. Checks that an event arrived wait with awaitEvents.
 * Checks that nothing more was sent first call settle, so uploads still in flight can land.
 */
package com.qk.plugin.iqy;

import static com.iqiyi.qilin.trans.SdkTestSupport.await;
import static com.iqiyi.qilin.trans.SdkTestSupport.awaitEvents;
import static com.iqiyi.qilin.trans.SdkTestSupport.eventsOfType;
import static com.iqiyi.qilin.trans.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.SdkTestSupport;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.server.EventServer;
import com.iqiyi.qilin.trans.storage.ConfigStore;
import com.iqiyi.qilin.trans.task.TaskExecutor;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.net.Connect;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.plugin.PluginStatus;
import com.quicksdk.utility.AppConfig;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The plug-ins as the host runs them: Manager registers them, the host calls each node.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    private static final String APP_ID = "plugin-app";

    private EventServer server;
    private PluginManager host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        server = SdkTestSupport.serveEvents();
        // The app ID goes into the host config under IQY_APPID before any node is called.
        AppConfig.getInstance().setConfigValue("IQY_APPID", APP_ID);
        app = RuntimeEnvironment.getApplication();
        host = new PluginManager();
        // Manager registers its nodes on this host; tests reach the plug-ins only through
        // host.callPlugin.
        new Manager().registerPlugins(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for the start_app sent on application create, so later checks start from a running
     * SDK.
     */
    private void appCreated() throws Exception {
        host.callPlugin(PluginNode.ONAPPLICATION_ONCREATE, app);
        awaitEvents(server, "start_app", 1);
    }

    @Test
    public void appCreatedActivatesOnceWithCloudConfigAndPublicParams() throws Exception {
        host.callPlugin(PluginNode.ONAPPLICATION_ONCREATE, app);

        // Each event type is awaited separately, since their order of arrival is not fixed.
        JSONObject activation = awaitEvents(server, "active_app", 1).get(0);
        JSONObject start = awaitEvents(server, "start_app", 1).get(0);
        // The start at application create carries cold_start "1".
        assertEquals("1", start.getJSONObject("params").getString("cold_start"));
        assertEquals(DeviceInfo.getOaid(), activation.getString("oaid"));
        assertTrue(DeviceInfo.getOaid().length() > 0);
        // Fully qualified because the AppConfig import is the host's; this sid is the event SDK's
        // own.
        assertEquals(com.iqiyi.qilin.trans.common.AppConfig.getSid(), activation.getString("sid"));
        assertEquals(ConfigStore.getInstance().getSessionId(), start.getString("devid"));
        // The config must be stored before the relaunch so that the second launch sees earlier
        // state.
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ConfigStore.getInstance().getCloudConf().isEmpty();
            }
        }));

        // A relaunch with storage kept sends start_app again (two in total), but active_app must
        // not repeat.
        SdkTestSupport.newProcess();
        host.callPlugin(PluginNode.ONAPPLICATION_ONCREATE, app);
        awaitEvents(server, "start_app", 2);
        settle();
        assertEquals(1, eventsOfType(server, "active_app").size());
    }

    @Test
    public void withoutValidOaidActivationWaitsFiveSeconds() throws Exception {
        // A task that blocks on the latch is queued first, so work that init puts on the executor
        // waits behind it.
        final CountDownLatch gate = new CountDownLatch(1);
        TaskExecutor.instance.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        // Null key and empty OAID, so there is no valid OAID and activation must wait.
        QiLinTrans.init(app, APP_ID, null, "");
        settle();
        assertTrue(server.events().isEmpty());

        // Releases the executor, then advances the main looper by five seconds so the delayed
        // activation runs; exactly one active_app and one start_app must follow.
        gate.countDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, awaitEvents(server, "active_app", 1).size());
        assertEquals(1, awaitEvents(server, "start_app", 1).size());
    }

    @Test
    public void loginReportsRegisterAndLoginOnlyOnSuccess() throws Exception {
        appCreated();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The failed login must send nothing. Only the successful one sends register and login,
        // both for player-1.
        host.callPlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_FAILED, new UserInfo("failed", true));
        host.callPlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, new UserInfo("player-1", true));

        assertEquals("player-1", awaitEvents(server, "register", 1).get(0).getJSONObject("params").getString("account"));
        List<JSONObject> logins = awaitEvents(server, "login", 1);
        // Settles before counting, so that a second login event, if sent, would have arrived.
        settle();
        assertEquals(1, eventsOfType(server, "login").size());
        assertEquals("player-1", logins.get(0).getJSONObject("params").getString("account"));
    }

    @Test
    public void roleCreatedOrUpgradedOnlyForAllowedUserAndKnownRole() throws Exception {
        appCreated();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the user flag false, the first role call must report nothing. With it true, a role
        // with a null id must also report nothing.
        User.getInstance().setUserInfo(new UserInfo("player-1", false));
        host.callPlugin(PluginNode.SET_GAME_ROLE, activity, new GameRoleInfo("role-1", "9"), true);
        User.getInstance().setUserInfo(new UserInfo("player-1", true));
        host.callPlugin(PluginNode.SET_GAME_ROLE, activity, new GameRoleInfo(null, "9"), true);
        // With the last argument true the call reports create_role at level 1; with false it
        // reports upgrade at level 2.
        host.callPlugin(PluginNode.SET_GAME_ROLE, activity, new GameRoleInfo("role-1", "1"), true);
        host.callPlugin(PluginNode.SET_GAME_ROLE, activity, new GameRoleInfo("role-1", "2"), false);

        assertEquals("2", awaitEvents(server, "upgrade", 1).get(0).getJSONObject("params").getString("role_level"));
        List<JSONObject> created = awaitEvents(server, "create_role", 1);
        settle();
        assertEquals(1, eventsOfType(server, "create_role").size());
        assertEquals("1", created.get(0).getJSONObject("params").getString("role_level"));
    }

    @Test
    public void orderReportsPlaceOrderAndPurchaseOnlyWhenPaid() throws Exception {
        appCreated();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unpaid order sends place_order, with bill_id and money as text (6.0 gives "6.0"), but
        // no purchase.
        host.callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, null, new OrderInfo(6.0), null, "order-unpaid");
        JSONObject order = awaitEvents(server, "place_order", 1).get(0).getJSONObject("params");
        assertEquals("order-unpaid", order.getString("bill_id"));
        assertEquals("6.0", order.getString("money"));
        settle();
        assertTrue(eventsOfType(server, "purchase").isEmpty());

        // Marked paid in the host's Connect, the same pay node also sends purchase for this order.
        Connect.getInstance().markPaid("order-paid");
        host.callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, null, new OrderInfo(30.0), null, "order-paid");
        JSONObject purchase = awaitEvents(server, "purchase", 1).get(0).getJSONObject("params");
        assertEquals("order-paid", purchase.getString("bill_id"));
        assertEquals("30.0", purchase.getString("money"));
    }

    @Test
    public void resumeReportsTwoStartsOnlyAfterBackground() throws Exception {
        appCreated();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A resume with no trip to the background adds no start_app beyond the cold one.
        host.callPlugin(PluginNode.ON_RESUME, controller.get());
        settle();
        assertEquals(1, eventsOfType(server, "start_app").size());

        // After a real background and return, the resume brings the total to three start_app
        // events, exactly one with cold_start "0".
        controller.pause().stop();
        controller.restart().start().resume();
        host.callPlugin(PluginNode.ON_RESUME, controller.get());
        List<JSONObject> starts = awaitEvents(server, "start_app", 3);
        settle();
        assertEquals(3, eventsOfType(server, "start_app").size());
        int warm = 0;
        for (JSONObject start : starts) {
            warm += "0".equals(start.getJSONObject("params").optString("cold_start")) ? 1 : 0;
        }
        assertEquals(1, warm);
    }

    @Test
    public void destroyReportsDurationAndLogoutReportsLogout() throws Exception {
        appCreated();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Destroy must send a non-negative duration and logout must send logout, each awaited on
        // its own.
        host.callPlugin(PluginNode.ON_DESTROY, activity);
        host.callPlugin(PluginNode.AFTER_LOGOUT);

        JSONObject duration = awaitEvents(server, "duration", 1).get(0).getJSONObject("params");
        assertTrue(duration.getLong("duration") >= 0);
        assertEquals(1, awaitEvents(server, "logout", 1).size());
    }
}
