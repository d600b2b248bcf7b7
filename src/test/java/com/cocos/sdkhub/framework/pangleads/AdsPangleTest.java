/*
 * Runs the Pangle ad plug-in on a Robolectric activity and records only the result codes, in
 * arrival order. Creating the plug-in already puts a splash view on the shared overlay, so tests
 * that show another format expect two children while that ad is up and one after it closes. show
 * clears the codes, calls showAds with a type and slot id, and idles the main looper. lastAdView
 * takes the overlay's top child, and clickButton taps an ad view's first child.
 */
package com.cocos.sdkhub.framework.pangleads;

import static android.os.Looper.getMainLooper;
import static com.cocos.sdkhub.framework.wrapper.AdsWrapper.RESULT_CODE_ADS_CLOSED;
import static com.cocos.sdkhub.framework.wrapper.AdsWrapper.RESULT_CODE_ADS_LOAD_FAILED;
import static com.cocos.sdkhub.framework.wrapper.AdsWrapper.RESULT_CODE_ADS_REWARDED;
import static com.cocos.sdkhub.framework.wrapper.AdsWrapper.RESULT_CODE_ADS_SHOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cocos.sdkhub.framework.PluginWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsPangleTest {
    private final List<Integer> codes = new ArrayList<Integer>();
    private Activity activity;
    private AdsPangle ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RewardVideo.show casts the context from SDKWrapper to an Activity, so it must be set
        // before any video is shown.
        SDKWrapper.getInstance().init(activity);
        PluginWrapper.init(activity);
        PluginWrapper.setResultListener((name, code, msg) -> codes.add(code));
        ads = (AdsPangle) PluginWrapper.createPlugin("com.cocos.sdkhub.framework.pangleads.AdsPangle");
        // Idling lets the splash that creation posts finish loading and showing before each test
        // starts.
        shadowOf(getMainLooper()).idle();
    }

    private static Hashtable<String, String> info(String... keysAndValues) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            info.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return info;
    }

    /** Clears the codes, then shows the ad type with the slot id and runs the main looper. */
    private void show(String adType, String adId) {
        codes.clear();
        ads.showAds(info("adType", adType, "adId", adId));
        shadowOf(getMainLooper()).idle();
    }

    private View lastAdView() {
        // The most recently added child is the last one, drawn on top.
        return AdsPangle.adsLayout.getChildAt(AdsPangle.adsLayout.getChildCount() - 1);
    }

    private static void clickButton(View adView) {
        ((ViewGroup) adView).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void creationShowsTheSplashOnTheOverlayUntilSkipped() {
        // The overlay sits in the activity's content view, and its only child at this point is the
        // splash.
        assertSame(activity.findViewById(android.R.id.content), AdsPangle.adsLayout.getParent());
        assertEquals(1, AdsPangle.adsLayout.getChildCount());
        assertEquals(Arrays.asList(RESULT_CODE_ADS_SHOWN), codes);

        clickButton(AdsPangle.adsLayout.getChildAt(0));
        // Ten seconds after the skip, CLOSED still appears only once, so no countdown end follows
        // a skip.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, AdsPangle.adsLayout.getChildCount());
        assertEquals(Arrays.asList(RESULT_CODE_ADS_SHOWN, RESULT_CODE_ADS_CLOSED), codes);
    }

    @Test
    public void bannerShowsAtTheBottomAndHideRemovesIt() {
        show("Banner", "banner-slot");
        assertEquals(2, AdsPangle.adsLayout.getChildCount());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) lastAdView().getLayoutParams()).gravity);
        // the slot spans the screen, in dp
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The slot width is in dp, screen pixels divided by density; for example, 1080 px at
        // density 3.0 gives 360.
        assertEquals((int) (dm.widthPixels / dm.density), lastAdView().getMinimumWidth());

        ads.hideAds(info("adType", "Banner"));
        shadowOf(getMainLooper()).idle();
        // Only the splash from setUp is left.
        assertEquals(1, AdsPangle.adsLayout.getChildCount());
    }

    @Test
    public void choosingADislikeReasonRemovesTheBanner() {
        show("Banner", "banner-slot");
        clickButton(lastAdView());
        // Choosing the second reason in the alert dialog removes the banner and leaves only the
        // splash.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, AdsPangle.adsLayout.getChildCount());
    }

    @Test
    public void formatsReportTheirResultsToTheGame() {
        show("InterstitialAd", "interstitial-slot");
        assertEquals(2, AdsPangle.adsLayout.getChildCount());
        clickButton(lastAdView());
        // Tapping the interstitial closes it, which removes its view and reports CLOSED after
        // SHOWN.
        assertEquals(1, AdsPangle.adsLayout.getChildCount());
        assertEquals(Arrays.asList(RESULT_CODE_ADS_SHOWN, RESULT_CODE_ADS_CLOSED), codes);

        show("VideoAd", "video-slot");
        // The video reports REWARDED between SHOWN and CLOSED.
        assertEquals(Arrays.asList(RESULT_CODE_ADS_SHOWN, RESULT_CODE_ADS_REWARDED, RESULT_CODE_ADS_CLOSED), codes);

        show("FullVideoAd", "full-video-slot");
        assertEquals(Arrays.asList(RESULT_CODE_ADS_SHOWN, RESULT_CODE_ADS_CLOSED), codes);
    }

    @Test
    public void preloadedVideoShowsWithoutASecondLoad() {
        // A preload keeps the ad without showing it, which is why the show below needs no load.
        ads.preloadAds(info("adType", "VideoAd", "adId", "video-slot"));
        shadowOf(getMainLooper()).idle();
        codes.clear();

        ads.showAds(info("adType", "VideoAd"));
        // The show's own task alone must show the ad: a load would answer in a later task.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(Arrays.asList(RESULT_CODE_ADS_SHOWN), codes);
    }

    @Test
    public void missingAdTypeIsIgnored() {
        codes.clear();
        Hashtable<String, String> noType = info("adId", "banner-slot");
        ads.showAds(noType);
        // None of the three calls does anything: the splash stays the only child and no code is
        // reported.
        ads.preloadAds(noType);
        ads.hideAds(noType);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, AdsPangle.adsLayout.getChildCount());
        assertEquals(0, codes.size());
    }

    @Test
    public void emptySlotIdReportsTheLoadFailure() {
        // With an empty slot id, LOAD_FAILED is the only code, and show clears the codes before
        // each format.
        show("InterstitialAd", "");
        assertEquals(Arrays.asList(RESULT_CODE_ADS_LOAD_FAILED), codes);
        show("VideoAd", "");
        assertEquals(Arrays.asList(RESULT_CODE_ADS_LOAD_FAILED), codes);
    }
}
