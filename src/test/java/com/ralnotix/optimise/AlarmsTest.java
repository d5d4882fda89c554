/*
 * Robolectric tests that drive the app's services, broadcasts and authentication through a shared
 * Host, then read back the alarms scheduled for each target service class. Each test gets a new
 * Host in setUp, and tearDown closes it. runService1 starts AutoRunTestsService1 and settles; most
 * tests use it to create the repeating AutoRunTestsService2 alarm before checking how that alarm
 * is replaced or cancelled. Expected trigger times are computed from SystemClock.elapsedRealtime()
 * at the moment of assertion, so they hold only while the clock stays still between scheduling and
 * the check.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.SystemClock;

import com.ralnotix.optimise.activities.BatteryStatusActivity;
import com.ralnotix.optimise.asyncs.Authenticate;
import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.services.AutoRunTestsService1;
import com.ralnotix.optimise.services.AutoRunTestsService2;
import com.ralnotix.optimise.services.BatteryStatusService;
import com.ralnotix.optimise.services.DeviceChecksService;
import com.ralnotix.optimise.services.HeadlessDeviceChecksService;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomAlarmManager.Id;
import com.ralnotix.optimise.utils.CustomAlarmManager.Type;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** Each alarm Id is set, replaced and cancelled as its callers expect. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Expected fallback interval when no setup is stored: 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    private static final long TWO_HOURS = 7_200_000;
    private Host host;

    @Before
    public void setUp() {
        // A new Host for every test, so stored setups and alarms come only from the test's own
        // steps.
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void service1SchedulesRepeatingService2AtTheSetupsInterval() {
        // The interval is stored as a string of minutes: 60 × 60,000 = 3,600,000 ms, which the
        // interval and trigger assertions below expect.
        host.storeSetup("AutoRunTestsInterval", "60");
        runService1();
        ScheduledAlarm alarm = host.alarms(AutoRunTestsService2.class).get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(3_600_000, alarm.interval);
        // The first trigger is one full interval after the service ran, not immediately.
        assertEquals(SystemClock.elapsedRealtime() + 3_600_000, alarm.triggerAtTime);

        // a new interval replaces the alarm (below 15 minutes the setup reads 15)
        host.storeSetup("AutoRunTestsInterval", "10");
        // Running service 1 again must replace the alarm rather than add a second one. The stored
        // 10 minutes is raised to 15, so the interval becomes 15 × 60,000 = 900,000 ms.
        runService1();
        assertEquals(1, host.alarms(AutoRunTestsService2.class).size());
        assertEquals(900_000, host.alarms(AutoRunTestsService2.class).get(0).interval);
    }

    @Test
    public void service1FallsBackToTwoHoursAndSchedulesNothingWhenSwitchedOff() {
        runService1();   // no setup stored yet
        assertEquals(TWO_HOURS, host.alarms(AutoRunTestsService2.class).get(0).interval);

        // The alarm is cancelled by hand first, so the emptiness check below proves that the
        // switched-off service scheduled nothing, rather than finding the earlier alarm.
        CustomAlarmManager.cancelAlarms(Id.AUTO_RUN_TESTS_SERVICE_2);
        // The flag is stored as an int, while the interval above is stored as a string.
        host.storeSetup("AutoRunTestsFlag", 0);
        runService1();
        assertTrue(host.alarms(AutoRunTestsService2.class).isEmpty());
    }

    @Test
    public void authenticationReschedulesService1AndItsFailureCancelsBothAutoRunAlarms() {
        runService1();
        // A successful run stores one AuthenticationResult row, removes the service 2 alarm and
        // sets service 1 to run again 3000 ms later.
        new Authenticate(null).execute(host.app, "autoRunTestsService2");
        host.settle();
        assertEquals(1, AuthenticationResult.determineNumberOfRows(host.app));
        assertTrue(host.alarms(AutoRunTestsService2.class).isEmpty());
        assertEquals(SystemClock.elapsedRealtime() + 3000, host.alarms(AutoRunTestsService1.class).get(0).triggerAtTime);

        runService1();
        // Stopping the back end makes the second authentication fail. The expected outcome is the
        // toast, with both auto-run alarms gone.
        host.backEnd.stop();
        new Authenticate(null).execute(host.app, "autoRunTestsService2");
        host.settle();
        assertEquals("Could not authenticate", ShadowToast.getTextOfLatestToast());
        assertTrue(host.alarms(AutoRunTestsService1.class).isEmpty());
        assertTrue(host.alarms(AutoRunTestsService2.class).isEmpty());
    }

    @Test
    public void deviceChecksIdHoldsOneAlarmForBothCheckServices() {
        // the device checks screen and AutoRunTestsService2 schedule their services under one Id
        new CustomAlarmManager(host.app, new Intent(host.app, DeviceChecksService.class), Type.SINGLE_INSTANCE, Id.DEVICE_CHECKS_SERVICE, 100);
        // The second call uses the same Id with a different service, and only its alarm survives.
        // One Id holds one alarm, and the later call replaces the earlier one even across service
        // classes.
        new CustomAlarmManager(host.app, new Intent(host.app, HeadlessDeviceChecksService.class), Type.SINGLE_INSTANCE, Id.DEVICE_CHECKS_SERVICE, 100);
        assertTrue(host.alarms(DeviceChecksService.class).isEmpty());
        assertEquals(1, host.alarms(HeadlessDeviceChecksService.class).size());

        // Cancelling by Id is enough to clear the alarm, whichever service it targets.
        CustomAlarmManager.cancelAlarms(Id.DEVICE_CHECKS_SERVICE);
        assertTrue(host.alarms(HeadlessDeviceChecksService.class).isEmpty());
    }

    @Test
    public void powerDisconnectedCancelsOnlyTheBatteryStatusAlarm() {
        host.setUpDevice();
        // 5 minutes gives the reshow alarm at connectedAt + 5 × 60,000 = 300,000 ms.
        host.storeSetup("ShowBatteryStatusFlag", 1, "PermanentlyDisplayAfterNumberOfMinutes", 5);
        runService1();
        // Captured before the broadcast so the expected trigger time matches the moment of
        // connection.
        long connectedAt = SystemClock.elapsedRealtime();
        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        host.settle();
        assertEquals(BatteryStatusActivity.class, host.front().getClass());
        assertEquals(connectedAt + 300_000, host.alarms(BatteryStatusService.class).get(0).triggerAtTime);

        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        host.settle();
        assertTrue(host.alarms(BatteryStatusService.class).isEmpty());
        // Disconnecting leaves the service 2 alarm that runService1 set, so only the battery alarm
        // is cancelled.
        assertEquals(1, host.alarms(AutoRunTestsService2.class).size());
    }

    private void runService1() {
        host.app.startService(new Intent(host.app, AutoRunTestsService1.class));
        host.settle();
    }
}
