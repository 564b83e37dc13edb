/*
 * Starts the ad SDK through its Application and activity init calls, shows and hides the banner,
 * and loads full-screen and reward ads. It prints the banner container's state and every log line
 * tagged "test".
 */
package org.cocos2dx.javascript.gromore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part: its Application and activity start the ads, its scripts show and load them.
 * Prints the ad log and what the banner container holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void playWithAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyCSJSdk sdk = MyCSJSdk.getInstance();
        sdk.initSDKInApp(RuntimeEnvironment.getApplication());
        sdk.initSDK(activity);
        // Idling runs anything the two init calls posted to the main looper, so the views they add
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is the first child of the last view added to the content frame, so
        // this lookup has to come after the init calls and the idle.
        ViewGroup banner = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        sdk.showBanner();
        System.out.println("banner shown: " + banner.isShown() + ", holds " + banner.getChildCount() + " view: \""
                + ((TextView) banner.getChildAt(0)).getText() + "\"");
        sdk.loadFullAd();
        sdk.loadRewardAd();
        // A second idle lets the work queued by the two load calls finish before the banner is
        // hidden and the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        sdk.hideBanner();
        System.out.println("banner shown after hideBanner: " + banner.isShown());
        sdk.onDestroyAd();

        System.out.println("ad log:");
        // Only log entries with the tag "test" are printed, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
            System.out.println("  " + item.msg);
        }
    }
}
