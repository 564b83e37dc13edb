/*
 * Exercises the game's ad glue, MyCSJSdk and the ad classes, under Robolectric. Before each test,
 * the mediation SDK's config flag and the MyCSJSdk singleton are reset by reflection. Results are
 * read from the view tree and from log lines under the tag "test". The banner sits in a
 * bottom-centred frame, the last child of the content view. startGame runs app-level then
 * activity-level init and idles the main looper so posted ad callbacks run.
 */
package org.cocos2dx.javascript.gromore;

import static com.iqiyi.qilin.trans.SdkTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad glue as the game calls it, against the ad service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdGlueTest {
    private Activity activity;
    private MyCSJSdk sdk;

    @Before
    public void setUp() throws Exception {
        // Both are static, so without this reset a loaded config or an old instance would carry
        // over between tests.
        setStatic(GMMediationAdSdk.class, "configLoaded", false);
        setStatic(MyCSJSdk.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = MyCSJSdk.getInstance();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startGame() {
        sdk.initSDKInApp(RuntimeEnvironment.getApplication());
        sdk.initSDK(activity);
        idle();
    }

    private ViewGroup bannerContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Asserts the bottom-centre gravity on the glue's root frame, then returns its first
        // child, which holds the banner view.
        ViewGroup root = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) root.getLayoutParams()).gravity);
        return (ViewGroup) root.getChildAt(0);
    }

    private static List<String> adLog() {
        List<String> lines = new ArrayList<>();
        // Collects only the "test" tag, in the order logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void initLoadsBannerIntoHiddenBottomContainer() {
        startGame();
        ViewGroup container = bannerContainer();
        // After init the banner is loaded into the container, but the container stays GONE until
        // showBanner.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void showBannerShowsAndHideBannerHidesTheContainer() {
        startGame();
        sdk.showBanner();
        assertEquals(View.VISIBLE, bannerContainer().getVisibility());
        // isShown also requires every ancestor to be visible, so this checks the whole chain up to
        // the window.
        assertTrue(bannerContainer().getChildAt(0).isShown());
        sdk.hideBanner();
        assertEquals(View.GONE, bannerContainer().getVisibility());
    }

    @Test
    public void fullAdLoadsCachesAndShows() {
        startGame();
        sdk.loadFullAd();
        // Idling runs the load and cache callbacks, so show and close are logged by the time it
        // returns.
        idle();
        List<String> log = adLog();
        assertTrue(log.contains("onFullVideoCached....缓存成功！"));
        assertTrue(log.contains("onFullVideoAdShow"));
        assertTrue(log.contains("onFullVideoAdClosed"));
    }

    @Test
    public void rewardAdLoadsCachesShowsAndRewards() {
        startGame();
        sdk.loadRewardAd();
        idle();
        List<String> log = adLog();
        assertTrue(log.contains("onRewardVideoCached....缓存成功！"));
        assertTrue(log.contains("onRewardedAdShow"));
        // The fixed amount 3 is logged as 3.0, matching the slot built in MyRewardVideoAd.
        assertTrue(log.contains("onRewardVerify 金币 x 3.0"));
    }

    @Test
    public void destroyBeforeInitIsHarmlessAndAfterItDropsPendingLoadsAndAds() {
        // onDestroyAd before any init must not throw.
        sdk.onDestroyAd();

        sdk.initSDKInApp(RuntimeEnvironment.getApplication());
        sdk.initSDK(activity);
        sdk.loadFullAd();
        sdk.loadRewardAd();
        // Destroys before idling, so the queued loads must neither show an ad nor leave a banner.
        sdk.onDestroyAd();
        idle();
        assertEquals(0, bannerContainer().getChildCount());
        assertFalse(adLog().contains("onFullVideoAdShow"));
        assertFalse(adLog().contains("onRewardedAdShow"));

        // A fresh initSDK after destroy loads a banner again, and a second destroy removes it.
        sdk.initSDK(activity);
        idle();
        assertEquals(1, bannerContainer().getChildCount());
        sdk.onDestroyAd();
        assertEquals(0, bannerContainer().getChildCount());
    }

    @Test
    public void loadBeforeConfigWaitsForItAndLoadsTheLatestUnit() {
        MyBannerAd banner = new MyBannerAd();
        banner.setActivity(activity);
        // Two loads before any config: once config arrives, only the later unit may be loaded.
        banner.loadAdWithCallback("unit-first");
        banner.loadAdWithCallback("unit-latest");
        idle();
        assertEquals(0, bannerContainer().getChildCount());

        // Initialising the SDK loads the config, which fires the waiting callback.
        GMAdManagerHolder.init(activity);
        idle();
        assertEquals(1, bannerContainer().getChildCount());
        String loaded = "";
        for (String line : adLog()) {
            // Joins the log lines that start with adNetworkPlatformId; the unit IDs are searched
            // for in that text.
            loaded += line.startsWith("adNetworkPlatformId") ? line : "";
        }
        assertTrue(loaded.contains("unit-latest"));
        assertFalse(loaded.contains("unit-first"));
    }

    @Test
    public void emptyUnitIdFailsTheBannerAndEmptiesTheContainer() {
        GMAdManagerHolder.init(activity);
        idle();
        MyBannerAd banner = new MyBannerAd();
        banner.setActivity(activity);
        banner.loadAdWithCallback("unit-ok");
        idle();
        assertEquals(1, bannerContainer().getChildCount());

        // An empty unit ID fails the load with code 40001, and the failure removes the banner
        // loaded before it.
        banner.loadAdWithCallback("");
        idle();
        assertEquals(0, bannerContainer().getChildCount());
        assertTrue(adLog().contains("load banner ad error : 40001, empty ad unit id"));
    }
}
