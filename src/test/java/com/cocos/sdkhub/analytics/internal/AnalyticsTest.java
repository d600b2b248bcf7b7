/*
 * Drives the analytics API the way a game would under Robolectric, and checks what reaches a local
 * AnalyticsCollector listening on the port of the manifest's upload address. setUp resets the
 * shared AppInfo fields, pauses the agent and closes the database so that each test starts like a
 * fresh process. It also records how many records the collector already holds, and await looks
 * only at records after that mark. After each test, drain waits until the local record table is
 * empty, so one test's uploads do not spill into the next. ev and err build predicates on a
 * record's appID and eventID or on its error message, has checks string fields, and waitFor polls
 * with a 15-second limit.
 */
package com.cocos.sdkhub.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cocos.sdkhub.analytics.CAAds;
import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.CACustomEvent;
import com.cocos.sdkhub.analytics.CAEvent;
import com.cocos.sdkhub.analytics.CAFee;
import com.cocos.sdkhub.analytics.CAUser;
import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.AnalyticsCollector;

/** The analytics API as a game calls it, against the collector at the manifest's upload address. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Static, so one collector serves the whole class: the first setUp creates it and
     * stopCollector stops it.
     */
    private static AnalyticsCollector collector;
    /**
     * Kept so that uploadOutcomes can start a new collector on the same address.
     */
    private static int port;
    private Activity act;
    private int seen; // records the collector held before this test

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the first test reads the manifest meta-data and starts the collector; later tests
        // reuse it.
        if (collector == null) {
            String url = act.getPackageManager().getApplicationInfo(act.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("cocos_analytics_url");
            port = Uri.parse(url).getPort();
            collector = new AnalyticsCollector(port);
        }
        // what a fresh process has: no ids, no user, not active, no database handle
        AppInfo.setStoreID("");
        AppInfo.setAppID("");
        AppInfo.setUserID("");
        AppInfo.setChannelID("");
        // Age and sex go back to "0", which is what init records carry before any login.
        AppInfo.setAge("0");
        AppInfo.setSex("0");
        CAAgent.onPause(act);
        SQLiteUtil.closeDataBase();
        // err predicates do not check the appID, so without this mark, error records left by
        // earlier tests would be counted again.
        seen = collector.records().size();
    }

    @After
    public void drain() throws Exception {
        // Blocks until every queued row has been uploaded, so the next test's mark is taken after
        // this test's uploads.
        waitFor(() -> SQLiteUtil.queryRecordsCount() == 0);
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
        collector = null;
    }

    /**
     * Two init calls each send their own init record. The four-argument form leaves callNumber
     * empty, and msgID rises by one between the two records, for example 41 then 42.
     */
    @Test
    public void initSendsInitEventWithIds() throws Exception {
        CAAgent.init(act, "appInit", "store1", "js");
        CAAgent.init(act, "appInit", "store1", "js", "call7");
        List<JSONObject> r = await(2, ev("appInit", "init"));
        has(r.get(0), "eventTag", "successed", "storeID", "store1", "callNumber", "", "engine", "js",
                "channelID", "", "userID", "", "age", "0", "sex", "0", "sessionID", "");
        has(r.get(1), "callNumber", "call7");
        assertEquals(r.get(0).getLong("msgID") + 1, r.get(1).getLong("msgID"));
    }

    @Test
    public void beforeInitOnlyErrorsAreSent() throws Exception {
        // A null context, an empty appID and a blank " " storeID are each rejected with their own
        // error record.
        CAAgent.init(null, "appEarly", "store1", "js");
        assertFalse(CAAgent.isInited());
        CAAgent.init(act, "", "store1", "js");
        CAAgent.init(act, "appEarly", " ", "js");
        CAEvent.onEvent("early");
        CAAds.begin("early");
        CAFee.feeBegin("1", "early", "card", "gems", "CNY");
        CACustomEvent.onStarted("early", new JSONObject());
        CAUser.loginStart("early");
        CAAgent.init(act, "appEarly", "store1", "js");
        CAEvent.onEvent("late");
        assertTrue(CAAgent.isInited());
        await(1, err("valid context is required"));
        await(1, err("valid appID is required"));
        await(1, err("valid storeID is required"));
        await(1, ev("appEarly", "late"));
        List<String> ids = new ArrayList<>();
        // Exactly two non-error records appear after the mark, init and then "late", so none of
        // the five calls made before a successful init was queued.
        for (JSONObject r : await(2, r -> !"error".equals(r.optString("eventID")))) {
            ids.add(r.getString("appID") + "/" + r.getString("eventID"));
        }
        assertEquals(List.of("appEarly/init", "appEarly/late"), ids);
    }

    @Test
    public void sessionsAndDebugLog() throws Exception {
        CAAgent.init(act, "appSession", "store1", "js");
        CAAgent.enableDebug(true);
        CAAgent.onResume(act); // first resume after init: a new session
        CAAgent.enableDebug(false);
        CAAgent.onPause(act);
        CAAgent.onResume(act); // back within the timeout: same session
        CAEvent.onEvent("mid");
        CAAgent.onPause(act);
        // Writes the pause time 31 seconds in the past, in epoch seconds, so the next resume sees
        // a pause past the timeout without the test having to sleep.
        new SharedPrefUtil(act).setValue("pauseTime", "" + (System.currentTimeMillis() / 1000 - 31));
        CAAgent.onResume(act); // paused for more than 30 s: a new session
        // Each new session sends its own init record. r0 comes from CAAgent.init with no session
        // yet, r1 from the first resume, r2 is "mid" in that session, and r3 comes from the resume
        // after the long pause.
        List<JSONObject> r = await(4, ev("appSession", "init").or(ev("appSession", "mid")));
        String s1 = r.get(1).getString("sessionID");
        assertFalse(s1.isEmpty());
        has(r.get(0), "eventID", "init", "sessionID", "");
        has(r.get(2), "eventID", "mid", "sessionID", s1);
        has(r.get(3), "eventID", "init");
        assertFalse(r.get(3).getString("sessionID").isEmpty());
        assertNotEquals(s1, r.get(3).getString("sessionID"));
        // Debug logging was on only around the first onResume, so exactly one log line under the
        // tag that starts with "on" is expected.
        assertEquals(1, ShadowLog.getLogsForTag("CocosAnalytics").stream()
                .filter(l -> String.valueOf(l.msg).startsWith("on")).count());
    }

    @Test
    public void idSwitchLogsOldUserOut() throws Exception {
        CAAgent.init(act, "appOld", "store1", "js");
        CAAgent.onResume(act);
        CAUser.loginSuccess("u1", 20, CAUser.GENDER_MALE, "ch1");
        // Waits for play time to reach 2, so the logout's onlineDuration comes out above zero.
        waitFor(() -> CAAgent.sharedInstance().getPlayTime() >= 2);
        CAAgent.onPause(act);
        CAAgent.onDestroy();
        // An init under another appID after onDestroy sends a logout for the old app that carries
        // the logged-in user, with sex "1" for GENDER_MALE. The new app's init starts with no
        // user.
        CAAgent.init(act, "appNew", "store1", "js");
        JSONObject out = await(1, ev("appOld", "logout")).get(0);
        has(out, "exitTag", "successed", "userID", "u1", "channelID", "ch1", "age", "20", "sex", "1");
        assertTrue(out.getLong("onlineDuration") > 0);
        has(await(1, ev("appNew", "init")).get(0), "userID", "", "age", "0", "sex", "0");
    }

    @Test
    public void caEvent() throws Exception {
        CAAgent.init(act, "appEvent", "store1", "js");
        CAEvent.onEvent("level1");
        CAEvent.onEventStart("boss");
        CAEvent.onEventEnd("boss");
        // The empty, blank and null names below each yield one error record, which is why three
        // are awaited.
        CAEvent.onEvent("");
        CAEvent.onEventStart(" ");
        CAEvent.onEventEnd(null);
        has(await(1, ev("appEvent", "level1")).get(0), "eventTag", "successed", "storeID", "store1");
        List<JSONObject> boss = await(2, ev("appEvent", "boss"));
        has(boss.get(0), "eventTag", "started");
        has(boss.get(1), "eventTag", "successed");
        await(3, err("eventName would not be an empty string!"));
    }

    @Test
    public void caAds() throws Exception {
        CAAgent.init(act, "appAds", "store1", "js");
        CAAds.begin("ad1");
        CAAds.failed("ad1", "no fill");
        CAAds.complete("ad1", "30", "5");
        // The empty and null ids below are each rejected, giving three error records and no extra
        // advertising record.
        CAAds.begin("");
        CAAds.failed(null, "x");
        CAAds.complete("", "1", "1");
        List<JSONObject> r = await(3, ev("appAds", "advertising"));
        has(r.get(0), "eventTag", "started");
        has(r.get(1), "eventTag", "failed", "eventFailDesc", "no fill");
        has(r.get(2), "eventTag", "successed");
        has(r.get(2).getJSONObject("eventValue"), "ID", "ad1", "timeLong", "30", "getProfit", "5");
        await(3, err("id would not be an empty string!"));
    }

    @Test
    public void caCustomEvent() throws Exception {
        CAAgent.init(act, "appCustom", "store1", "js");
        JSONObject v = new JSONObject().put("k", "obj");
        String t = "{\"k\":\"text\"}";
        CACustomEvent.onStarted("quest", v);
        CACustomEvent.onStarted("quest", t);
        CACustomEvent.onSuccess("quest", v);
        CACustomEvent.onSuccess("quest", t);
        CACustomEvent.onCancelled("quest", v);
        CACustomEvent.onCancelled("quest", t);
        CACustomEvent.onFailed("quest", v, "lost");
        CACustomEvent.onFailed("quest", t, "lost");
        CACustomEvent.onStarted("pay", t);
        CACustomEvent.onSuccess("init", v);
        CACustomEvent.onCancelled("advertising", v);
        CACustomEvent.onFailed("role", t, "x");
        CACustomEvent.onSuccess("quest", "{bad");
        CACustomEvent.onFailed("quest", "[1]", "x");
        // Each quest call is made once with a JSONObject and once with JSON text. i / 2 picks the
        // tag and i % 2 picks "obj" or "text"; for example, i = 5 gives "cancelled" with "text".
        // Only these eight calls are recorded. The six other calls yield six error records: four
        // about the eventID and two with other messages.
        List<JSONObject> r = await(8, ev("appCustom", "quest"));
        String[] tags = {"started", "successed", "cancelled", "failed"};
        for (int i = 0; i < 8; i++) {
            has(r.get(i), "eventTag", tags[i / 2]);
            has(r.get(i).getJSONObject("eventValue"), "k", i % 2 == 0 ? "obj" : "text");
        }
        has(r.get(7), "eventFailDesc", "lost");
        await(1, err("eventID would not be an invalid string!"));
        await(3, err("eventID would not be an empty string!"));
        await(2, r2 -> "error".equals(r2.optString("eventID"))
                && !r2.optJSONObject("eventValue").optString("message").startsWith("eventID"));
    }

    @Test
    public void caFee() throws Exception {
        CAAgent.init(act, "appFee", "store1", "js");
        CAFee.feeBegin("6", "o1", "card", "gems", "CNY");
        CAFee.feeSuccess("6", "o1", "card", "gems", "CNY");
        CAFee.feeFailed("6", "o1", "card", "gems", "CNY");
        CAFee.feeCanceled("6", "o1", "card", "gems", "CNY");
        CAFee.feeBegin("6", "o2", "card", "gems", "CNY", "60", "acc", "ptn", "s1", "vip3", "lv9");
        CAFee.feeSuccess("6", "o2", "card", "gems", "CNY", "60", "acc", "ptn", "s1", "vip3", "lv9");
        CAFee.feeFailed("6", "o2", "card", "gems", "CNY", "60", "acc", "ptn", "s1", "vip3", "lv9", "declined");
        CAFee.feeCanceled("6", "o2", "card", "gems", "CNY", "60", "acc", "ptn", "s1", "vip3", "lv9");
        // The first four calls use the short form, whose optional fields arrive as "", and the
        // last four fill them in. i % 4 picks the tag, so i = 6 is the failed call for o2.
        List<JSONObject> r = await(8, ev("appFee", "pay"));
        String[] tags = {"started", "successed", "failed", "cancelled"};
        for (int i = 0; i < 8; i++) {
            has(r.get(i), "expendTag", tags[i % 4]);
            has(r.get(i).getJSONObject("eventValue"), "orderID", i < 4 ? "o1" : "o2",
                    "currencyAmount", "6", "paymentType", "card", "subjectID", "gems", "currencyType", "CNY",
                    "virtualCurrencyAmount", i < 4 ? "" : "60", "accountID", i < 4 ? "" : "acc",
                    "partner", i < 4 ? "" : "ptn", "gameServer", i < 4 ? "" : "s1",
                    "level", i < 4 ? "" : "vip3", "mission", i < 4 ? "" : "lv9");
        }
        has(r.get(2), "expendFailDesc", "");
        has(r.get(6), "expendFailDesc", "declined");
    }

    @Test
    public void caUser() throws Exception {
        CAAgent.init(act, "appUser", "store1", "js");
        CAUser.loginStart("ch1");
        // An empty uid is rejected with an error, and the login that follows is the one recorded.
        CAUser.loginSuccess("", 1, 1, "ch1");
        CAUser.loginSuccess("u9", 30, CAUser.GENDER_FEMALE, "ch2");
        CAUser.loginFailed("timeout");
        CAUser.setAge(31);
        CAUser.setAge(-1);
        CAUser.setGender(CAUser.GENDER_MALE);
        CAUser.setGender(7);
        CAUser.createRole("r1", "hero", "elf", "mage", "s1");
        CAUser.createRole("", "hero", "elf", "mage", "s1");
        CAUser.setLevel(5);
        CAUser.setLevel(-1);
        CAUser.setAccountType("guest");
        CAUser.setAccountType("");
        CAUser.logout();
        // The seven records are login started, succeeded and failed, a createRole, two updates and
        // logout. The valid setAge(31) and setGender calls show up as age "31" and sex "1" on the
        // createRole record. Each invalid call made above gives one error record.
        List<JSONObject> r = await(7, ev("appUser", "login").or(ev("appUser", "role"))
                .or(ev("appUser", "logout")));
        has(r.get(0), "eventID", "login", "eventTag", "started", "channelID", "ch1", "userID", "");
        has(r.get(1), "eventID", "login", "eventTag", "successed", "channelID", "ch2", "userID", "u9",
                "age", "30", "sex", "2", "onlineDuration", "0");
        has(r.get(2), "eventID", "login", "eventTag", "failed", "exitFailDesc", "timeout", "userID", "u9");
        has(r.get(3), "eventID", "role", "age", "31", "sex", "1");
        has(r.get(3).getJSONObject("eventValue"), "action", "createRole", "roleID", "r1", "userName", "hero",
                "race", "elf", "class", "mage", "gameServer", "s1");
        has(r.get(4).getJSONObject("eventValue"), "action", "update", "level", "5");
        has(r.get(5).getJSONObject("eventValue"), "action", "update", "accountType", "guest");
        has(r.get(6), "eventID", "logout", "exitTag", "successed", "userID", "u9", "channelID", "ch2");
        for (String m : new String[] {"uid would not be an empty string!", "age would be >= 0",
                "roleID and userName would not be an empty string!", "level would be >= 0",
                "accountType would not be an empty string!"}) {
            await(1, err(m));
        }
        await(1, r2 -> "error".equals(r2.optString("eventID"))
                && r2.optJSONObject("eventValue").optString("message").startsWith("gender would be"));
    }

    @Test
    public void uploadOutcomes() throws Exception {
        CAAgent.init(act, "appUp", "store1", "js");
        long sent = CAAgent.sharedInstance().getSendCount();
        CAEvent.onEvent("taken");
        await(1, ev("appUp", "taken"));
        waitFor(() -> SQLiteUtil.queryRecordsCount() == 0);
        // Two more sends are expected here: the init record and "taken".
        assertEquals(sent + 2, CAAgent.sharedInstance().getSendCount());

        // nothing answers: the row stays, and goes out once the collector is back
        collector.stop();
        // Debug logging is switched on so the failed upload's IOException is logged; waiting for
        // that log is how the test knows an upload was attempted.
        CAAgent.enableDebug(true);
        CAEvent.onEvent("kept");
        waitFor(() -> ShadowLog.getLogsForTag("CocosAnalytics").stream()
                .anyMatch(l -> l.throwable instanceof IOException));
        CAAgent.enableDebug(false);
        assertEquals(1, SQLiteUtil.queryRecordsCount());
        assertEquals(sent + 2, CAAgent.sharedInstance().getSendCount());
        // The new collector starts with no records, so the mark goes back to 0.
        collector = new AnalyticsCollector(port);
        seen = 0;
        CAEvent.onEvent("back");
        List<JSONObject> r = await(2, ev("appUp", "kept").or(ev("appUp", "back")));
        // The row kept while the collector was down goes out before "back".
        has(r.get(0), "eventID", "kept");
        waitFor(() -> SQLiteUtil.queryRecordsCount() == 0);
        assertEquals(sent + 4, CAAgent.sharedInstance().getSendCount());

        // refused: the row is dropped, not counted
        SQLiteUtil.insertOneRecordToTable("userEvent", "{}".getBytes("UTF-8"));
        CAEvent.onEvent("after");
        await(1, ev("appUp", "after"));
        waitFor(() -> SQLiteUtil.queryRecordsCount() == 0);
        assertEquals(sent + 5, CAAgent.sharedInstance().getSendCount());
        assertEquals(3, collector.records().size());
    }

    /**
     * optString gives "" for a missing key, so a record without appID or eventID never matches.
     */
    private static Predicate<JSONObject> ev(String app, String id) {
        return r -> app.equals(r.optString("appID")) && id.equals(r.optString("eventID"));
    }

    /**
     * Matches any app's error record by its exact message, so only the seen mark keeps out errors
     * from earlier tests.
     */
    private static Predicate<JSONObject> err(String msg) {
        return r -> "error".equals(r.optString("eventID"))
                && msg.equals(r.optJSONObject("eventValue").optString("message"));
    }

    /**
     * Takes key and expected-value pairs. A missing key reads as "", so expecting "" also passes
     * when the key is absent; has(r, "userID", "") passes with no userID field.
     */
    private static void has(JSONObject r, String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            assertEquals(kv[i], kv[i + 1], r.optString(kv[i]));
        }
    }

    /**
     * Polls every 50 ms. The timeout assert fails only on a check that is still false once 15
     * seconds have passed.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits for n records since the test began that match p (and fails on more). */
    private List<JSONObject> await(int n, Predicate<JSONObject> p) throws InterruptedException {
        // Rebuilt from scratch on every poll, because the collector's list keeps growing while the
        // test waits.
        List<JSONObject> hits = new ArrayList<>();
        waitFor(() -> {
            hits.clear();
            List<JSONObject> all = collector.records();
            // When the collector holds fewer records than the mark, the slice is empty instead of
            // throwing; with seen 5 and size 3, it is subList(3, 3).
            for (JSONObject r : all.subList(Math.min(seen, all.size()), all.size())) {
                if (p.test(r)) {
                    hits.add(r);
                }
            }
            return hits.size() >= n;
        });
        // waitFor stops at n or more matches, so this rejects an overshoot, such as three errors
        // arriving when two were expected.
        assertEquals(n, hits.size());
        return hits;
    }
}
