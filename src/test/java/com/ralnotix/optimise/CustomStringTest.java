/*
 * Tests for the rules of the utility classes that screens and services depend on. These are
 * blackout periods that wrap past midnight, the AutoRunTestsService2 choice between running by
 * interval and running by day and hour, JSON replies parsed into AuthenticationResult and
 * OptimiseSetup, and the ping success rate text. autoRunStartsChecks links the scheduling rules to
 * alarms: it stores a setup, clears the device checks alarm, starts AutoRunTestsService2, and
 * reports whether a HeadlessDeviceChecksService alarm appeared. Tests that depend on the time of
 * day fix the wall clock through host.wallClock first.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.Mobile;
import com.ralnotix.optimise.objects.Wifi;
import com.ralnotix.optimise.services.AutoRunTestsService2;
import com.ralnotix.optimise.services.HeadlessDeviceChecksService;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomNumber;
import com.ralnotix.optimise.utils.CustomString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** The schedule, parsing and number rules of the utilities that the screens and services rest on. */
@RunWith(RobolectricTestRunner.class)
public class CustomStringTest {
    /**
     * Every full English day name, comma separated, so the day test always matches.
     */
    private static final String ALL_DAYS = "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday";
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void blackoutPeriodMayRunPastMidnight() {
        // The period is split at '-' into start "22:00" and end "06:00", and the end is earlier
        // than the start.
        String[] night = CustomString.getStartAndEndTimeFromTimePeriod("22:00-06:00");
        assertFalse(CustomString.isTimeOutsideOfSpecifiedTimePeriod("23:30", night));
        // 05:59 is still in the blackout but 06:00 is outside, so the end time is exclusive; 23:30
        // shows the side before midnight.
        assertFalse(CustomString.isTimeOutsideOfSpecifiedTimePeriod("05:59", night));
        assertTrue(CustomString.isTimeOutsideOfSpecifiedTimePeriod("06:00", night));
        assertTrue(CustomString.isTimeOutsideOfSpecifiedTimePeriod("12:00", night));
        // An empty period parses to something that puts every time outside, so no blackout
        // applies.
        assertTrue("empty period: no blackout",
                CustomString.isTimeOutsideOfSpecifiedTimePeriod("23:30", CustomString.getStartAndEndTimeFromTimePeriod("")));
    }

    @Test
    public void autoRunByIntervalSkipsTheBlackout() {
        // 23:30 falls inside the 22:00-06:00 blackout used below.
        host.wallClock(23, 30);
        // The same interval starts checks only when the blackout is empty.
        assertFalse(autoRunStartsChecks("AutoRunTestsInterval", "60", "AutoRunTestsBlackout", "22:00-06:00"));
        assertTrue(autoRunStartsChecks("AutoRunTestsInterval", "60", "AutoRunTestsBlackout", ""));
    }

    @Test
    public void autoRunByDayAndHourMatchesTheLocalDayAndHour() {
        // wallClock sets 09:30 local time and returns today's full English day name.
        String today = host.wallClock(9, 30);
        // The other six day names, so this list never contains today.
        String otherDays = Arrays.stream(DayOfWeek.values()).map(d -> d.getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                .filter(d -> !d.equals(today)).collect(Collectors.joining(","));
        // Interval "0" switches to day-and-hour mode. "9:00" matches at 09:30, so only the hour is
        // compared, and the unpadded form is accepted.
        assertTrue(autoRunStartsChecks("AutoRunTestsInterval", "0", "AutoRunTestsDays", ALL_DAYS, "AutoRunTestsTime", "9:00"));
        assertFalse(autoRunStartsChecks("AutoRunTestsInterval", "0", "AutoRunTestsDays", ALL_DAYS, "AutoRunTestsTime", "19:00"));
        // The hour matches but the day is missing from the list, so nothing runs.
        assertFalse(autoRunStartsChecks("AutoRunTestsInterval", "0", "AutoRunTestsDays", otherDays, "AutoRunTestsTime", "09:00"));
    }

    @Test
    public void tokenReplyParsesIntoAnAuthenticationResult() {
        // Type 1 parses a token reply; no context is passed for it.
        AuthenticationResult token = (AuthenticationResult) CustomString.parseJsonResultStringIntoObjectArrayList(null, 1,
                "{\"access_token\":\"t0k\",\"token_type\":\"bearer\",\"expires_in\":86400,\"refresh_token\":null}").get(0);
        assertEquals("t0k", token.getAccessToken());
        assertEquals("bearer", token.getTokenType());
        // The numeric expires_in is read back as the string "86400".
        assertEquals("86400", token.getExpiresIn());
        // A JSON null refresh_token is read as an empty string.
        assertEquals("", token.getRefreshToken());
    }

    @Test
    public void setupReplyReplacesTheStoredSetupAndNonJsonChangesNothing() {
        host.addSetup("LoginPassword", "old");
        // A second setup with the same password key but other values. rows() returns each stored
        // setup as a JSON object string, which is wrapped in {"Result":[...]} to look like a
        // reply.
        host.addSetup("LoginPassword", "new", "AutoRunTestsBlackout", "22:00-06:00", "WifiPingInterval", 30, "RunForegroundAppsTest", 0);
        List<String> rows = host.backEnd.rows("OptimiseSetup");
        CustomString.parseJsonResultStringIntoObjectArrayList(host.app, 2, "{\"Result\":[" + rows.get(0) + "]}");
        // Parsing the second reply after the first still leaves one stored setup, so a new setup
        // replaces the old one.
        assertEquals(1, CustomString.parseJsonResultStringIntoObjectArrayList(host.app, 2, "{\"Result\":[" + rows.get(1) + "]}").size());
        // A non-JSON reply yields an empty list and leaves the stored setup alone.
        assertTrue(CustomString.parseJsonResultStringIntoObjectArrayList(host.app, 2, "<html>502 Bad Gateway</html>").isEmpty());

        List<OptimiseSetup> stored = OptimiseSetup.getArrayListBasedOnDatabaseData(host.app, null);
        assertEquals(1, stored.size());
        OptimiseSetup setup = stored.get(0);
        assertEquals("new", setup.getLoginPassword());
        assertEquals("22:00-06:00", setup.getAutoRunTestsBlackout());
        assertEquals(30, setup.getWifiPingInterval());
        assertEquals(0, setup.getRunForegroundAppsTest());
        // Neither field was passed to addSetup, yet they read -80 and 1.
        assertEquals(-80, setup.getMaxMobileSignal());
        assertEquals(1, setup.getShowBatteryStatusFlag());
    }

    @Test
    public void pingSuccessRateReadsBackAsTheNumberOfPings() {
        // the detail screens colour their header by the first number of "n/4"
        for (int pings = 0; pings <= 4; pings++) {
            // For 0 to 4 pings the first number of the rate text must equal the count, for both
            // Wi-Fi and mobile.
            assertEquals(pings, CustomNumber.getFirstNumberFromString(Wifi.determinePingSuccessRate(pings)));
            assertEquals(pings, CustomNumber.getFirstNumberFromString(Mobile.determinePingSuccessRate(pings)));
        }
    }

    /** Stores the setup, lets AutoRunTestsService2 decide, and tells whether it scheduled the checks. */
    private boolean autoRunStartsChecks(Object... setup) {
        host.storeSetup(setup);
        // Cleared first, so an alarm left by an earlier call in the same test cannot make this one
        // look positive.
        CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.DEVICE_CHECKS_SERVICE);
        host.app.startService(new Intent(host.app, AutoRunTestsService2.class));
        host.settle();
        // A HeadlessDeviceChecksService alarm is what shows that AutoRunTestsService2 chose to run
        // the checks.
        return !host.alarms(HeadlessDeviceChecksService.class).isEmpty();
    }
}
