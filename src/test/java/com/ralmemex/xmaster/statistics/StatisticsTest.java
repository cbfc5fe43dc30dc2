/*
 * Runs VirtualPhoneApp.startBackgroundWork against the local StatsApi stub and reads what reached
 * it: basic-info uploads and event JSON objects. setUp clears both stub lists so each test sees
 * only its own traffic. The tests check that basic info refused by the server is sent on a later
 * start, marked FIRST_SENT in the UPLOADTIME preferences and then not sent again. They also check
 * that a screen event keeps its code, value and description, and that user actions carry a
 * protocol version set by the stored statistics_version.
 */
package com.ralmemex.xmaster.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtenor.kxqp.sdk.StatisticsGS;
import com.mibelor.vphone.VirtualPhoneApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.LocalServer;
import stubs.server.StatsApi;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private VirtualPhoneApp app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        StatsApi.basicInfo.clear();
        StatsApi.events.clear();
        app = (VirtualPhoneApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Polls every 50 ms for up to 20 s; on timeout the error lists the events received. Unlike
     * FeedbackUploadTest.waitFor, it never idles the main looper.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; events " + StatsApi.events);
            Thread.sleep(50);
        }
    }

    /**
     * Waits for an event whose key equals value, then returns the first such event; optInt gives 0
     * for a missing key, so asking for value 0 would also match events without the key.
     */
    static JSONObject event(String key, int value) throws Exception {
        waitFor(() -> StatsApi.events.stream().anyMatch(e -> e.optInt(key) == value));
        return StatsApi.events.stream().filter(e -> e.optInt(key) == value).findFirst().get();
    }

    @Test
    public void firstLaunchSendsBasicInfoOnceAfterSuccess() throws Exception {
        SharedPreferences upload = app.getSharedPreferences("UPLOADTIME", Context.MODE_MULTI_PROCESS);
        // While basic info is refused, the 7000 event must still arrive and FIRST_SENT must stay
        // false.
        StatsApi.refuseBasicInfo = true;
        app.startBackgroundWork();
        JSONObject first = event("priKey1", 7000);
        assertEquals("service活跃", first.getString("description"));
        assertFalse(upload.getBoolean("FIRST_SENT", false));

        StatsApi.refuseBasicInfo = false;
        app.startBackgroundWork();
        waitFor(() -> upload.getBoolean("FIRST_SENT", false));
        assertEquals(1, StatsApi.basicInfo.size());
        JSONObject info = StatsApi.basicInfo.get(0);
        assertEquals("10000", info.getString("product"));
        assertEquals(1, info.getInt("firstStart"));
        assertEquals(app.getPackageName(), info.getString("package"));
        assertTrue(info.has("cqid"));

        StatsApi.events.clear();
        // A third start after the flag is set; after a half-second pause the basic-info count must
        // still be one.
        app.startBackgroundWork();
        Thread.sleep(500);
        assertEquals(1, StatsApi.basicInfo.size());
    }

    @Test
    public void screenEventReachesServerWithItsValues() throws Exception {
        app.startBackgroundWork();
        StatisticsReporter.getInstance().reportEventWithCode(app, 2000, 3, "同意");
        JSONObject event = event("priKey1", 2000);
        assertEquals(3, event.getInt("priKey2"));
        assertEquals("同意", event.getString("description"));
        assertFalse(event.has("intKey0"));
    }

    @Test
    public void protocolVersionFollowsStoredStatisticsVersion() throws Exception {
        // commit writes synchronously, so the stored version is in place before the background
        // work starts.
        app.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS).edit().putInt("statistics_version", 351).commit();
        // The static version is reset before the start so the protocol versions below are derived
        // in this test.
        StatisticsGS.mVersion = 0;
        app.startBackgroundWork();
        StatisticsGS.getInstance().uploadUserAction(app, 7, 5);
        JSONObject event = event("action", 7);
        assertEquals(0x40000000 + 401, event.getInt("protocolVersion"));
        assertEquals(5, event.getInt("intValue"));
        // A second action, UA_TO_SHARE, is expected to carry a different protocol version from
        // action 7.
        StatisticsGS.getInstance().uploadUserAction(app, StatisticsGS.UA_TO_SHARE);
        assertEquals(0x40000000 + 102, event("action", StatisticsGS.UA_TO_SHARE).getInt("protocolVersion"));
    }
}
