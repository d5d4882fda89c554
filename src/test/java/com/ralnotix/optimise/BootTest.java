/*
 * Tests for shutdown and boot handling. A shutdown broadcast writes the reboot flag file at
 * ApplicationConstants.REBOOT_FILE_PATH. The following boot-completed broadcast reads it: the boot
 * is "Proper" when the flag is present and "Improper" when it is not, and the file is then
 * deleted. Boot stores this type in Utility, records exactly one OptimiseResults row of type
 * "Boot" for the stored customer, and schedules AutoRunTestsService1 after 3 s and PingService
 * after 60 s.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.SystemClock;

import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.databaseobjects.OptimiseResults;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.services.AutoRunTestsService1;
import com.ralnotix.optimise.services.AutoRunTestsService2;
import com.ralnotix.optimise.services.PingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.util.List;

/** Shutdown leaves the reboot flag; boot completed reschedules the alarms and records the boot. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private Host host;
    /**
     * A real java.io.File, so it has to be deleted in setUp to start each test from a known state.
     */
    private final File flag = new File(ApplicationConstants.REBOOT_FILE_PATH);

    @Before
    public void setUp() {
        host = new Host();
        flag.delete();   // a device that has never been shut down by the app
        // Stores the customer whose id the boot row must carry (Host.CUSTOMER_ID).
        host.storeCustomer();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void shutdownThenBootIsProperAndRestartsTheSchedule() {
        host.app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        host.settle();
        assertTrue("reboot flag written at shutdown", flag.exists());

        // Captured before the broadcast, so the expected triggers are measured from the boot.
        long bootAt = SystemClock.elapsedRealtime();
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.settle();

        ScheduledAlarm autoRun = host.alarms(AutoRunTestsService1.class).get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, autoRun.type);
        assertEquals(bootAt + 3000, autoRun.triggerAtTime);
        // The ping alarm is set 60,000 ms after boot, later than the 3000 ms auto-run alarm.
        assertEquals(bootAt + 60000, host.alarms(PingService.class).get(0).triggerAtTime);
        assertEquals("Proper", Utility.getObject(host.app).getStatusBootType());
        assertFalse("flag deleted so it marks only this boot", flag.exists());
        assertBootRow("Proper");

        // the boot alarm starts the schedule: AutoRunTestsService1 sets the repeating service 2 alarm
        host.advance(3000);
        List<ScheduledAlarm> service2 = host.alarms(AutoRunTestsService2.class);
        assertEquals("AutoRunTestsService2 scheduled after boot", 1, service2.size());
        // Only checks that the alarm repeats; no setup is stored here, so its length is not
        // pinned.
        assertTrue(service2.get(0).interval > 0);
    }

    @Test
    public void bootWithoutShutdownIsImproper() {
        // No shutdown broadcast is sent, so the flag deleted in setUp is still absent and the boot
        // counts as improper.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.settle();

        assertEquals("Improper", Utility.getObject(host.app).getStatusBootType());
        assertBootRow("Improper");
    }

    private void assertBootRow(String bootType) {
        // Boot must produce exactly one row, of type "Boot", with the expected boot type and
        // customer id.
        List<OptimiseResults> rows = OptimiseResults.getArrayListBasedOnDatabaseData(host.app, null);
        assertEquals(1, rows.size());
        assertEquals("Boot", rows.get(0).getTestType());
        assertEquals(bootType, rows.get(0).getStatusBootType());
        assertEquals(Host.CUSTOMER_ID, rows.get(0).getCustomerId());
    }
}
