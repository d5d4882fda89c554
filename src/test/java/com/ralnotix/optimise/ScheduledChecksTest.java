package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.os.SystemClock;

import com.ralnotix.optimise.databaseobjects.OptimiseResults;
import com.ralnotix.optimise.services.AutoRunTestsService2;
import com.ralnotix.optimise.services.HeadlessDeviceChecksService;
import com.ralnotix.optimise.services.PingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

/**
 * Scheduled checks and the ping test. A test sets the device's wall clock (Host.wallClock); the
 * app's own clock (its System.currentTimeMillis() follows SystemClock here) is set to the real time
 * as well, so that today's usage-stats window is valid. That nothing runs inside the blackout or
 * off the set day and hour is in CustomStringTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledChecksTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private ScheduledAlarm alarmFor(Class<?> service) {
        List<ScheduledAlarm> alarms = host.alarms(service);
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /** Moves the clock to the alarm's time and runs what it starts. */
    private void fire(ScheduledAlarm alarm) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(alarm.triggerAtTime - SystemClock.elapsedRealtime()));
        host.settle();
    }

    /** Lets AutoRunTestsService1 set the repeating AutoRunTestsService2 alarm, checks its interval and fires it once. */
    private void autoRunTick(long interval) {
        host.advance(10_000);
        ScheduledAlarm repeating = alarmFor(AutoRunTestsService2.class);
        assertEquals(interval, repeating.interval);
        fire(repeating);
    }

    private JSONObject onlyRow(String table) throws Exception {
        List<String> rows = host.backEnd.rows(table);
        assertEquals(rows.toString(), 1, rows.size());
        return new JSONObject(rows.get(0));
    }

    @Test
    public void intervalTickOutsideBlackoutUploadsAutoAndForegroundAppRows() throws Exception {
        host.wallClock(12, 30);
        long now = Instant.now().toEpochMilli();
        UsageStatsManager usage = host.app.getSystemService(UsageStatsManager.class);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setTotalTimeInForeground(120_000).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.clock").setTotalTimeInForeground(59_999).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        host.startToMainMenu("RunCommunicationsFlag", 0, "RunWifiPingTestFlag", 0, "AutoRunTestsInterval", "60", "AutoRunTestsBlackout", "22:00-06:00");

        autoRunTick(3_600_000);
        fire(alarmFor(HeadlessDeviceChecksService.class));

        JSONObject result = onlyRow("OptimiseResults");
        assertEquals("Auto", result.getString("TestType"));
        assertEquals(80, result.getInt("BatteryValue"));
        JSONObject app = onlyRow("OptimiseForegroundApps");   // under a minute in front is left out
        assertEquals("com.example.mail", app.getString("AppNameInForeground"));
        assertEquals(120_000, app.getInt("AppTimeInForeground"));
        assertEquals(result.getString("StatusAppReference"), app.getString("Reference"));
        assertEquals(0, OptimiseResults.determineNumberOfRows(host.app));
    }

    @Test
    public void dayAndHourScheduleRunsOnItsDayAndHour() throws Exception {
        String today = host.wallClock(8, 20);                              // a 2-hour look from here skips 09:xx
        host.startToMainMenu("RunCommunicationsFlag", 0, "RunWifiPingTestFlag", 0, "RunForegroundAppsTest", 0,
                "AutoRunTestsInterval", "0", "AutoRunTestsDays", today, "AutoRunTestsTime", "09:00");

        autoRunTick(3_600_000);
        fire(alarmFor(HeadlessDeviceChecksService.class));

        JSONObject result = onlyRow("OptimiseResults");
        assertEquals("Auto", result.getString("TestType"));
        assertEquals("", result.optString("StatusAppReference"));
        assertTrue(host.backEnd.rows("OptimiseForegroundApps").isEmpty());
    }

    /** Fires InitService's first ping alarm; the setup's server is "localhost", whose answers depend on the machine. */
    private long pingRun() {
        fire(alarmFor(PingService.class));
        List<OptimiseResults> rows = OptimiseResults.getArrayListBasedOnDatabaseData(host.app, null);
        assertEquals(1, rows.size());
        assertEquals("Ping", rows.get(0).getTestType());
        int answered = rows.get(0).getWifiCommsValue();
        assertTrue(answered >= 0 && answered <= 4);
        assertEquals(answered == 0, rows.get(0).getWifiCommsAvgPingTime() == -1);
        return alarmFor(PingService.class).triggerAtTime - SystemClock.elapsedRealtime();
    }

    @Test
    public void pingServiceRecordsPingRowAndSetsNextAlarmAtItsInterval() throws Exception {
        host.startToMainMenu("WifiPingInterval", 15);
        assertEquals(15 * 60_000, pingRun());
    }

    @Test
    public void pingIntervalNotAboveZeroFallsBackToDefault() throws Exception {
        host.startToMainMenu("WifiPingInterval", -3);
        assertEquals(60_000, pingRun());
    }
}
