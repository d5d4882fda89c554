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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Scheduled checks and the ping test. CustomString reads the local time through new Date(), the
 * real clock, so a test picks a time zone that makes it the wanted time now and moves on with the
 * app's clock; the app's own clock (its System.currentTimeMillis() follows SystemClock here) is set
 * to the real time as well, so that today's usage-stats window is valid. That nothing runs inside the blackout or off the set day
 * and hour is in CustomStringTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledChecksTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    @After
    public void tearDown() {
        host.close();
        TimeZone.setDefault(ZONE);
    }

    /**
     * Makes the local time hour:minute now and moves it on with the app's clock, as a device's
     * wall clock would; gives today's English day name there.
     */
    private static String at(int hour, int minute) {
        long now = Instant.now().toEpochMilli();
        long offset = Math.floorMod(hour * 60 + minute - now / 60_000 % 1440, 1440) * 60_000L;
        long start = SystemClock.elapsedRealtime();
        TimeZone.setDefault(new SimpleTimeZone(0, "App") {
            @Override public int getRawOffset() { return (int) (offset + SystemClock.elapsedRealtime() - start); }
            @Override public int getOffset(long date) { return getRawOffset(); }
        });
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(now));
    }

    private void start(Object... setup) throws Exception {
        host.startToMainMenu(setup);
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
        at(12, 30);
        long now = Instant.now().toEpochMilli();
        UsageStatsManager usage = host.app.getSystemService(UsageStatsManager.class);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setTotalTimeInForeground(120_000).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.clock").setTotalTimeInForeground(59_999).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        start("RunCommunicationsFlag", 0, "RunWifiPingTestFlag", 0, "AutoRunTestsInterval", "60", "AutoRunTestsBlackout", "22:00-06:00");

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
        String today = at(8, 20);                                 // a 2-hour look from here skips 09:xx
        start("RunCommunicationsFlag", 0, "RunWifiPingTestFlag", 0, "RunForegroundAppsTest", 0,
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
        start("WifiPingInterval", 15);
        assertEquals(15 * 60_000, pingRun());
    }

    @Test
    public void pingIntervalNotAboveZeroFallsBackToDefault() throws Exception {
        start("WifiPingInterval", -3);
        assertEquals(60_000, pingRun());
    }
}
