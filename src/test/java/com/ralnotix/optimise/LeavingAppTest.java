/*
 * Checks that the app closes itself once a screen from outside it has been in front for three
 * seconds, and that it stays open while the user moves between its own screens. Each test starts
 * at the main menu through a Host that is created before the test and closed after it. Time is
 * moved forward with advance, so the delay can be measured exactly.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralnotix.optimise.activities.DeviceInformationActivity;
import com.ralnotix.optimise.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app closes its task 3 s after its screen in front gives way to another app's. */
@RunWith(RobolectricTestRunner.class)
public class LeavingAppTest {
    private Host host;
    private MainActivity menu;

    @Before
    public void startToTheMainMenu() throws Exception {
        host = new Host();
        menu = host.startToMainMenu();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void anotherAppInFrontClosesTheAppAfterThreeSeconds() {
        // A bare Activity is not one of the app's own screens, so the close timer starts counting
        // from this launch.
        host.launch(Activity.class, null);   // a screen of another app
        // Advancing 2900 ms and then 200 ms brackets the 3000 ms delay: a front screen must still
        // exist just before the delay ends and be gone just after.
        host.advance(2900);
        assertNotNull(host.front());
        host.advance(200);
        assertNull(host.front());   // FinishAffinityActivity closed every screen
    }

    @Test
    public void movingBetweenTheAppsScreensKeepsItOpen() {
        menu.findViewById(R.id.imageViewDeviceInformation).performClick();
        host.settle();
        // Five seconds is past the delay, so if the app had closed, the instanceof check would
        // fail.
        host.advance(5000);
        assertTrue(host.front() instanceof DeviceInformationActivity);
    }
}
