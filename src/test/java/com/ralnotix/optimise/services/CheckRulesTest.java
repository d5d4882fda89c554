package com.ralnotix.optimise.services;

import static com.ralnotix.optimise.services.DeviceChecks.HIGH;
import static com.ralnotix.optimise.services.DeviceChecks.LOW;
import static com.ralnotix.optimise.services.DeviceChecks.MEDIUM;
import static org.junit.Assert.assertEquals;

import com.ralnotix.optimise.Host;
import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.databaseobjects.OptimiseResults;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.Ping;
import com.ralnotix.optimise.utils.CustomString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the checks rest on: levels at their thresholds, the ping count, the weaker-of rule, a refused upload. */
@RunWith(RobolectricTestRunner.class)
public class CheckRulesTest {
    /** Storage thresholds 10/25/50 and RAM 5/30/70 differ, so "both must be reached" shows. */
    private static final OptimiseSetup SETUP = (OptimiseSetup) CustomString.parseJsonResultStringIntoObjectArrayList(null, 2,
            "{\"Result\":[{\"MinBatteryPercentage\":20,\"MidBatteryPercentage\":50,\"MaxBatteryPercentage\":75,"
                    + "\"MinStoragePercentage\":10,\"MidStoragePercentage\":25,\"MaxStoragePercentage\":50,"
                    + "\"MinRamPercentage\":5,\"MidRamPercentage\":30,\"MaxRamPercentage\":70}]}").get(0);

    private static Ping pings(int successful) {
        return new Ping(successful, successful == 0 ? -1L : 5L);
    }

    @Test
    public void signalLevelAtThresholdsAndByPingCount() {
        // min -85, mid -70, max -55; without the communications test the signal alone decides
        assertEquals(HIGH, DeviceChecks.signalLevel(-70, -85, -70, -55, null));
        assertEquals(MEDIUM, DeviceChecks.signalLevel(-71, -85, -70, -55, null));
        assertEquals(MEDIUM, DeviceChecks.signalLevel(-85, -85, -70, -55, null));
        assertEquals(LOW, DeviceChecks.signalLevel(-86, -85, -70, -55, null));
        assertEquals(LOW, DeviceChecks.signalLevel(DeviceChecks.NO_CONNECTION_VALUE, -85, -70, -55, null));
        // with it: no answer is red, one answer caps green at yellow, a weak signal stays yellow
        assertEquals(LOW, DeviceChecks.signalLevel(-50, -85, -70, -55, pings(0)));
        assertEquals(MEDIUM, DeviceChecks.signalLevel(-50, -85, -70, -55, pings(1)));
        assertEquals(HIGH, DeviceChecks.signalLevel(-70, -85, -70, -55, pings(2)));
        assertEquals(MEDIUM, DeviceChecks.signalLevel(-80, -85, -70, -55, pings(4)));
        assertEquals(LOW, DeviceChecks.signalLevel(-86, -85, -70, -55, pings(4)));
    }

    @Test
    public void batteryLevelAtThresholds() {
        assertEquals(HIGH, DeviceChecks.batteryLevel(75, SETUP));
        assertEquals(MEDIUM, DeviceChecks.batteryLevel(74, SETUP));
        assertEquals(MEDIUM, DeviceChecks.batteryLevel(20, SETUP));
        assertEquals(LOW, DeviceChecks.batteryLevel(19, SETUP));
    }

    @Test
    public void memoryLevelTakesWeakerFigureAgainstBothThresholds() {
        assertEquals(HIGH, DeviceChecks.memoryLevel(70, 90, SETUP));
        assertEquals(MEDIUM, DeviceChecks.memoryLevel(90, 69, SETUP));    // RAM is the weaker
        assertEquals(MEDIUM, DeviceChecks.memoryLevel(60, 90, SETUP));    // storage max reached, RAM max not
        assertEquals(MEDIUM, DeviceChecks.memoryLevel(10, 90, SETUP));
        assertEquals(LOW, DeviceChecks.memoryLevel(9, 90, SETUP));        // storage is the weaker
        assertEquals(LOW, DeviceChecks.memoryLevel(90, 4, SETUP));
        assertEquals(100, DeviceChecks.score(HIGH));
        assertEquals(50, DeviceChecks.score(MEDIUM));
    }

    @Test
    public void uploadThatCannotReachBackEndKeepsRow() {
        Host host = new Host();
        host.close();   // the back end is down
        DeviceChecks.storePingResults(host.app, new Ping(3, 12L));
        DeviceChecks.uploadStoredRows(host.app, "pingService");
        OptimiseResults row = OptimiseResults.getArrayListBasedOnDatabaseData(host.app, null).get(0);
        assertEquals(3, row.getWifiCommsValue());
        assertEquals(12L, row.getWifiCommsAvgPingTime());
        assertEquals(0, AuthenticationResult.determineNumberOfRows(host.app));   // no token asked for
    }
}
