/*
 * Tests for the health check started from the main menu. start() fixes Wi-Fi, mobile, battery and
 * memory readings. runHealthCheck taps the menu icon and advances 100 ms, so the run fires and
 * DeviceChecksActivity shows a tick, amber tick, cross or blank icon for each check. The score is
 * the average of the enabled checks' points with the fraction dropped. Each run's result row is
 * uploaded to the fake back end and then removed from the local table; the tests also cover the
 * detail screens, a disabled check and a refused token.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.ralnotix.optimise.activities.BatteryActivity;
import com.ralnotix.optimise.activities.DeviceChecksActivity;
import com.ralnotix.optimise.activities.MemoryActivity;
import com.ralnotix.optimise.activities.MobileActivity;
import com.ralnotix.optimise.activities.WifiActivity;
import com.ralnotix.optimise.databaseobjects.OptimiseResults;
import com.ralnotix.optimise.objects.MobileDbm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The health check from the main menu, its detail screens and the mobile signal it reads. Pings
 * are off (RunCommunicationsFlag 0), so no level depends on whether the machine answers pings.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** To the main menu; Wi-Fi -60 (green), mobile -100 (amber), battery 10 % (cross), storage 60 / RAM 50 % free (green). */
    private void start(Object... overrides) throws Exception {
        // Pings stay off whatever the overrides are; the overrides are appended after that pair.
        List<Object> setup = new ArrayList<>(List.of("RunCommunicationsFlag", 0));
        setup.addAll(List.of(overrides));
        host.startToMainMenu(setup.toArray());
        host.battery(10, 0);
        host.memory(60, 50);
        // Set after the main menu has started, so the run reads these levels, not whatever the
        // start saw.
        host.mobileSignal(-100);
    }

    /** Taps Run health check; the run starts on a 100 ms alarm. */
    private DeviceChecksActivity runHealthCheck() {
        host.front().findViewById(R.id.imageViewRunHealthCheck).performClick();
        host.settle();
        host.advance(100);
        return (DeviceChecksActivity) host.front();
    }

    private static int icon(Activity screen, int id) {
        // getCreatedFromResId gives the drawable resource the icon was built from, which the tests
        // compare with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int header(Activity screen) {
        // The header background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) screen.findViewById(R.id.view1).getBackground()).getColor();
    }

    private List<String> uploaded() {
        // The OptimiseResults rows the fake back end received, in upload order.
        return host.backEnd.rows("OptimiseResults");
    }

    @Test
    public void healthCheckShowsLevelsScoreAndUploadsManualRowThenRunsAgainFromMenu() throws Exception {
        start();
        DeviceChecksActivity checks = runHealthCheck();

        assertEquals(R.drawable.green_tick, icon(checks, R.id.imageWifi));
        assertEquals(R.drawable.amber_tick, icon(checks, R.id.imageMobile));
        assertEquals(R.drawable.cross, icon(checks, R.id.imageBattery));
        assertEquals(R.drawable.green_tick, icon(checks, R.id.imageMemory));
        // The points add up to 250, and 250 / 4 = 62.5, shown as "62".
        assertEquals("62", Host.text(checks, R.id.textViewHealthValue));   // (100 + 50 + 0 + 100) / 4
        assertEquals("Passed", Host.text(checks, R.id.textViewHealthResult));
        assertTrue(Host.text(checks, R.id.textView2).startsWith("Last sync "));
        String row = uploaded().get(0);
        assertTrue(row, row.contains("\"TestType\":\"Manual\"") && row.contains("\"DeviceHealthValue\":62")
                && row.contains("\"MobileValue\":-100") && row.contains("\"BatteryValue\":10"));
        // After the upload the row no longer remains in the local table.
        assertEquals(0, OptimiseResults.determineNumberOfRows(host.app));

        // At 90 % the battery scores 100, so the second run gives (100 + 50 + 100 + 100) / 4 =
        // 87.5, shown as "87".
        host.battery(90, 0);
        checks.findViewById(R.id.overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(R.id.runHealthCheck).isEnabled());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.runHealthCheck));
        host.settle();
        host.advance(100);

        DeviceChecksActivity again = (DeviceChecksActivity) host.front();
        // The rerun from the overflow menu closes the old checks screen instead of stacking a new
        // one on it.
        assertTrue(checks.isDestroyed());
        assertEquals(R.drawable.green_tick, icon(again, R.id.imageBattery));
        assertEquals("87", Host.text(again, R.id.textViewHealthValue));
        assertEquals(2, uploaded().size());
        assertTrue(uploaded().get(1).contains("\"BatteryValue\":90"));
    }

    @Test
    public void disabledCheckToastsAndStaysOutOfScoreAndRow() throws Exception {
        // Battery disabled in the setup.
        start("RunBatteryFlag", 0);
        DeviceChecksActivity checks = runHealthCheck();

        assertEquals(R.drawable.test_blank, icon(checks, R.id.imageBattery));
        // The disabled battery is left out of both the sum and the count.
        assertEquals("83", Host.text(checks, R.id.textViewHealthValue));   // (100 + 50 + 100) / 3
        checks.findViewById(R.id.textViewBattery).performClick();
        host.settle();
        assertEquals("Not enabled\nin config", ShadowToast.getTextOfLatestToast());
        // Tapping a disabled check's label only shows the toast and opens no detail screen.
        assertEquals(checks, host.front());
        // The disabled check is uploaded as -1.
        assertTrue(uploaded().get(0).contains("\"BatteryValue\":-1"));
    }

    @Test
    public void refusedTokenKeepsRowThenNewTokenUploadsIt() throws Exception {
        start();
        // With tokens revoked, the back end refuses the first upload.
        host.backEnd.revokeTokens();
        runHealthCheck();

        // refused: the row stays, Authenticate fetched a token and reopened the checks screen
        assertEquals(0, uploaded().size());
        assertEquals(1, OptimiseResults.determineNumberOfRows(host.app));
        // The checks screen was started twice, the second time by Authenticate after it fetched a
        // new token.
        assertEquals(2, host.screens.stream().filter("DeviceChecksActivity"::equals).count());

        host.advance(100);   // the reopened screen's run uploads both rows
        assertEquals(2, uploaded().size());
        assertEquals(0, OptimiseResults.determineNumberOfRows(host.app));
    }

    @Test
    public void detailScreensShowRunFiguresAndBackReplaysCachedRun() throws Exception {
        start();
        runHealthCheck();

        Activity wifi = open(R.id.textViewWifi, WifiActivity.class);
        // The Wi-Fi detail shows the -60 dBm reading with score 100 and a green header.
        assertEquals("-60 dBm", Host.text(wifi, R.id.answer1));
        assertEquals("100", Host.text(wifi, R.id.textView1));
        assertEquals(host.app.getColor(R.color.ralnotixGreen), header(wifi));
        backToChecks();
        Activity mobile = open(R.id.textViewMobile, MobileActivity.class);
        assertEquals("-100 dBm", Host.text(mobile, R.id.answer1));
        // -100 dBm gives the yellow header, matching the amber tick.
        assertEquals(host.app.getColor(R.color.ralnotixYellow), header(mobile));
        backToChecks();
        Activity battery = open(R.id.textViewBattery, BatteryActivity.class);
        assertEquals("10%", Host.text(battery, R.id.answer1));
        // 10 % gives the red header, matching the cross.
        assertEquals(host.app.getColor(R.color.ralnotixRed), header(battery));
        backToChecks();
        Activity memory = open(R.id.textViewMemory, MemoryActivity.class);
        assertEquals("60% free", Host.text(memory, R.id.answer1));
        assertEquals("50% free", Host.text(memory, R.id.answer3));
        assertEquals(host.app.getColor(R.color.ralnotixGreen), header(memory));
        // Back from each detail screen shows the checks from the cached run, not a new run. That
        // is why the icon and score stay the same and only one row was uploaded.
        DeviceChecksActivity checks = backToChecks();

        assertEquals(R.drawable.cross, icon(checks, R.id.imageBattery));
        assertEquals("62", Host.text(checks, R.id.textViewHealthValue));
        assertEquals(1, uploaded().size());   // no run since the first
        assertEquals(0, OptimiseResults.determineNumberOfRows(host.app));
    }

    private Activity open(int label, Class<? extends Activity> screen) {
        host.front().findViewById(label).performClick();
        host.settle();
        // Fails at once if the tap opened a different screen than expected.
        assertEquals(screen, host.front().getClass());
        return host.front();
    }

    private DeviceChecksActivity backToChecks() {
        host.back();
        // The checks screen is in front only after 500 ms have passed.
        host.advance(500);
        return (DeviceChecksActivity) host.front();
    }

    @Test
    public void mobileSignalChangeReachesNextCheck() throws Exception {
        start();
        host.mobileSignal(-83);
        // The new reading is visible through MobileDbm.mobileDbm before any check runs.
        assertEquals(-83, MobileDbm.mobileDbm.getDbm());

        runHealthCheck();
        Activity mobile = open(R.id.textViewMobile, MobileActivity.class);
        assertEquals("-83 dBm", Host.text(mobile, R.id.answer1));
        // -83 dBm earns a green header, while -100 was yellow.
        assertEquals(host.app.getColor(R.color.ralnotixGreen), header(mobile));
    }
}
