/*
 * Tests for the battery status screens: plugging in and unplugging power, and the main menu's
 * Battery status item. A fake battery level and plug state feed the level, charging and cradle
 * texts on each screen, and setup flags decide whether the screen appears, hides itself or
 * reappears later through a BatteryStatusService alarm. power() sends each broadcast to the app's
 * own package and then settles, so the assertions see the result. assertStatus checks the same
 * three text views on whichever status screen is shown.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.PopupMenu;

import com.ralnotix.optimise.activities.BatteryStatusActivity;
import com.ralnotix.optimise.activities.BatteryStatusActivity2;
import com.ralnotix.optimise.activities.BatteryStatusActivity3;
import com.ralnotix.optimise.activities.MainActivity;
import com.ralnotix.optimise.services.BatteryStatusService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The battery status screens and the power broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BatteryStatusTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void power(String action) {
        // setPackage restricts delivery to the app's own receivers.
        host.app.sendBroadcast(new Intent(action).setPackage(host.app.getPackageName()));
        host.settle();
    }

    @Test
    public void pluggingInShowsTheStatusHidesItAndShowsItAgainAfterTheSetupsMinutes() throws Exception {
        // With hiding on and a reshow after 5 minutes, the screen appears briefly, closes, and
        // comes back once that time has passed.
        host.startToMainMenu("HideWhenOnChargeFlag", 1, "PermanentlyDisplayAfterNumberOfMinutes", 5);
        host.battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        power(Intent.ACTION_POWER_CONNECTED);
        // host.screens is checked because the status screen has already gone by the time of the
        // assertion.
        assertTrue(host.screens.contains("BatteryStatusActivity"));
        assertTrue(host.front() instanceof MainActivity);   // hidden again after its 3 s

        // After 4 minutes (240,000 ms) the 5-minute reshow is still pending, so the main menu is
        // still in front.
        host.advance(4 * 60_000);
        assertTrue(host.front() instanceof MainActivity);
        // Waiting up to 61 s more covers the remaining minute. The reshow opens
        // BatteryStatusActivity2, not the first status screen.
        BatteryStatusActivity2 again = host.runUntil(BatteryStatusActivity2.class, 61_000);
        // AC power reads "In cradle".
        assertStatus(again, "80%", "Battery charging", "In cradle");
    }

    @Test
    public void withoutHidingTheStatusStaysAndUnpluggingCancelsTheReshow() throws Exception {
        host.startToMainMenu("HideWhenOnChargeFlag", 0, "PermanentlyDisplayAfterNumberOfMinutes", 5);
        // USB power also reads "In cradle".
        host.battery(30, BatteryManager.BATTERY_PLUGGED_USB);
        power(Intent.ACTION_POWER_CONNECTED);
        assertStatus(host.front(), "30%", "Battery charging", "In cradle");
        // The reshow alarm is set even when hiding is off.
        assertEquals(1, host.alarms(BatteryStatusService.class).size());

        // A plug value of 0 means unplugged.
        host.battery(30, 0);
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(host.alarms(BatteryStatusService.class).isEmpty());
        // Unplugging cancels the reshow but does not close the status screen that is already
        // shown.
        assertTrue(host.front() instanceof BatteryStatusActivity);
    }

    @Test
    public void pluggingInShowsNothingWhenTheSetupTurnsTheStatusOff() throws Exception {
        host.startToMainMenu("ShowBatteryStatusFlag", 0);
        power(Intent.ACTION_POWER_CONNECTED);
        assertFalse(host.screens.contains("BatteryStatusActivity"));
        assertTrue(host.alarms(BatteryStatusService.class).isEmpty());
    }

    @Test
    public void pluggingInWithoutAStoredSetupShowsAToast() {
        // No main menu start here, so no setup is stored. The plug-in only produces a toast and
        // opens no screen.
        power(Intent.ACTION_POWER_CONNECTED);
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(host.screens.isEmpty());
    }

    @Test
    public void theMenusBatteryStatusShowsLevelChargingAndCradle() throws Exception {
        MainActivity menu = host.startToMainMenu();
        host.battery(55, 0);
        // The overflow click builds the popup; the test then invokes its click listener directly
        // with the batteryStatus item.
        menu.findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.batteryStatus));
        host.settle();
        assertTrue(host.front() instanceof BatteryStatusActivity3);
        // A plug value of 0 gives "Battery discharging" and "Not in cradle".
        assertStatus(host.front(), "55%", "Battery discharging", "Not in cradle");
    }

    private static void assertStatus(Activity screen, String level, String charging, String cradle) {
        assertEquals(level, Host.text(screen, R.id.textView2Result));
        assertEquals(charging, Host.text(screen, R.id.textViewChargingStatus));
        assertEquals(cradle, Host.text(screen, R.id.textView3Result));
    }
}
