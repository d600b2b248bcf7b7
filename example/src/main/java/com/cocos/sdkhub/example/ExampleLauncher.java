/*
 * Runs the example game as a Robolectric test and prints what it did. It reads the upload address
 * from the manifest meta-data and starts an AnalyticsCollector on that port. It then creates
 * GameActivity, drives three of its plug-ins and the analytics calls, and advances the main
 * looper. It prints the overlay, vibrator and toast results and tears the activity down. Last, it
 * waits for the collector's records; the finally block stops the collector whatever happens.
 */
package com.cocos.sdkhub.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.cocos.sdkhub.analytics.CAEvent;
import com.cocos.sdkhub.analytics.CAUser;
import com.cocos.sdkhub.framework.genlecustom.CustomGenle;
import com.cocos.sdkhub.framework.debug.PushDebug;
import com.cocos.sdkhub.framework.pangleads.AdsPangle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Hashtable;
import java.util.List;

import stubs.AnalyticsCollector;

/**
 * Runs the example game under Robolectric, with the analytics collector stand-in listening at the
 * manifest's upload address, and prints what the game received and what the collector took.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    public static void main(String[] args) {
        // JUnitCore runs the @Test method under RobolectricTestRunner, which supplies the Android
        // classes the game code calls outside a device.
        Result result = new JUnitCore().run(ExampleLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed and 1 otherwise, so a calling script
        // can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The application must carry "cocos_analytics_url" meta-data under this package name,
        // since NetworkUtil reads the same key to find where to upload.
        String url = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.cocos.sdkhub", PackageManager.GET_META_DATA)
                .metaData.getString("cocos_analytics_url");
        // Only the port is taken, so the collector listens on the address the game's uploads go
        // to.
        AnalyticsCollector collector = new AnalyticsCollector(new URL(url).getPort());
        try {
            // setup() drives create, start and resume, so the plug-ins exist and CAAgent.onResume
            // has run before the calls below.
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            GameActivity activity = game.get();
            ((CustomGenle) activity.plugins[1]).vibrate(200);
            ((PushDebug) activity.plugins[2]).startPush();
            CAUser.loginSuccess("player-1", 20, CAUser.GENDER_FEMALE, "example-channel");
            CAEvent.onEvent("level_up");
            Hashtable<String, String> banner = new Hashtable<>();
            banner.put("adType", "Banner");
            banner.put("adId", "example-banner-slot");
            Hashtable<String, String> video = new Hashtable<>();
            video.put("adType", "VideoAd");
            video.put("adId", "example-video-slot");
            AdsPangle ads = (AdsPangle) activity.plugins[3];
            ads.showAds(banner);
            ads.showAds(video);
            // CustomDebug answers 1 s after its creation, the splash closes after 3 s
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            ViewGroup overlay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                    .getChildAt(0);
            System.out.println("ad overlay holds " + overlay.getChildCount() + " view(s)");
            System.out.println("vibrator: " + shadowOf(activity.getSystemService(
                    android.os.Vibrator.class)).getMilliseconds() + " ms");
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Pausing and destroying the activity forwards CAAgent.onPause and CAAgent.onDestroy,
            // the last lifecycle calls analytics receives.
            game.pause().stop().destroy();

            // The collector is polled every 200 ms until it holds 4 records or 15000 ms have
            // passed. If only 3 arrive, those 3 are printed after the deadline.
            long end = System.currentTimeMillis() + 15000;
            while (collector.records().size() < 4 && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            List<JSONObject> records = collector.records();
            System.out.println("collector took " + records.size() + " records:");
            for (JSONObject record : records) {
                System.out.println("  " + record);
            }
        } finally {
            // Stopping in finally frees the port even when a cast, the setup or the wait throws.
            collector.stop();
        }
    }
}
