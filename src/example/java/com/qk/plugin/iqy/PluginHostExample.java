/*
 * Plays one game session under Robolectric against a local EventServer. The config and upload
 * endpoints are pointed at that server, the plug-in class is loaded by name and registers itself
 * on a PluginManager, and plug-in nodes are then fired in the order a session reaches them. Events
 * caused by those nodes may arrive after the calls return, so the test polls the server while
 * idling the main looper, then prints every event it recorded.
 */
package com.qk.plugin.iqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iqiyi.qilin.trans.common.Constants;
import com.iqiyi.qilin.trans.server.EventServer;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.plugin.IPluginInit;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.plugin.PluginStatus;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of one game session: it loads the plug-in, runs each node in turn and prints
 * what the event server received.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void runSession() throws Exception {
        // Both endpoints and the app id are set before the plug-in is loaded, so anything sent to
        // those URLs reaches this local server.
        EventServer server = new EventServer();
        Constants.defaultUrl = server.url("/cc");
        Constants.uploadUrl = server.url("/ev");
        AppConfig.getInstance().setConfigValue("IQY_APPID", "example-app");

        // The class is instantiated reflectively and cast to IPluginInit, and registerPlugins
        // attaches it to this host before any callPlugin runs.
        PluginManager host = new PluginManager();
        ((IPluginInit) Class.forName("com.qk.plugin.iqy.Manager").newInstance()).registerPlugins(host);

        // The application-level onCreate node fires before any activity has been built.
        host.callPlugin(PluginNode.ONAPPLICATION_ONCREATE, RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // The same UserInfo is stored on User and also passed with LOGIN_SUCCESS.
        UserInfo user = new UserInfo("player-1", true);
        User.getInstance().setUserInfo(user);
        host.callPlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, user);
        // The same role is set twice, first with "1" and true and then with "2" and false.
        host.callPlugin(PluginNode.SET_GAME_ROLE, activity, new GameRoleInfo("role-1", "1"), true);
        host.callPlugin(PluginNode.SET_GAME_ROLE, activity, new GameRoleInfo("role-1", "2"), false);
        host.callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, null, new OrderInfo(6.0), null, "order-1");
        // Stopping and restarting the activity sends the app to the background and back before the
        // ON_RESUME node fires.
        controller.pause().stop();
        controller.restart().start().resume();
        host.callPlugin(PluginNode.ON_RESUME, activity);
        host.callPlugin(PluginNode.ON_DESTROY, activity);
        host.callPlugin(PluginNode.AFTER_LOGOUT);

        // 11 events: active_app, start_app, register, login, create_role, upgrade, place_order,
        // two start_app, duration, logout
        long end = System.currentTimeMillis() + 10000;
        // Idling runs work queued on Robolectric's paused main looper, such as AsyncTask results
        // and delayed posts. The loop ends at 11 events or after ten seconds, whichever comes
        // first.
        while (server.events().size() < 11 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("The event server received " + server.events().size() + " events:");
        for (JSONObject event : server.events()) {
            System.out.println("  " + event.getString("type") + " " + event.getJSONObject("params"));
        }
        // The server is stopped only after the events have been printed, because the loop reads
        // them from it.
        server.stop();
    }
}
