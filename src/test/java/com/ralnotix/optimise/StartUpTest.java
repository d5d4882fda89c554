/*
 * Covers start-up through LauncherActivity: getting a token, storing and loading the setup,
 * setting the service alarms, and choosing between the main menu and the login. It also covers the
 * dialogs shown when there is no customer id or no network. Each test's Host has the device
 * prepared beforehand; most tests add a setup, store the customer, launch the launcher and run
 * until MainActivity. Several tests change the back end between two launches, by stopping it,
 * revoking tokens or adding a row, and check what the second start does with the data the first
 * one stored.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.ralnotix.optimise.activities.LauncherActivity;
import com.ralnotix.optimise.activities.LoginActivity;
import com.ralnotix.optimise.activities.MainActivity;
import com.ralnotix.optimise.activities.PermissionsActivity;
import com.ralnotix.optimise.database.DatabaseHelper;
import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.dialogs.NoCustomerIDDialog;
import com.ralnotix.optimise.dialogs.NoNetworkDialog;
import com.ralnotix.optimise.services.AutoRunTestsService1;
import com.ralnotix.optimise.services.PingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Start-up through LauncherActivity: token, setup, InitService, then the main menu or login. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        // The device is prepared for every test here; whether a customer id is known is left to
        // each test.
        host.setUpDevice();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startsFromTheLauncherIconToTheMainMenu() throws Exception {
        host.addSetup();
        host.writeConfig(Host.CUSTOMER_ID);
        host.launch(PermissionsActivity.class, null);
        host.runUntil(MainActivity.class, 10_000);
        // host.screens records each screen in the order shown, so this checks the exact path from
        // permissions to the menu with nothing in between.
        assertEquals(List.of("PermissionsActivity", "LauncherActivity", "MainActivity"), host.screens);
    }

    @Test
    public void getsATokenLoadsTheSetupAndRunsInitService() {
        host.addSetup("AboutText", "Fleet A");
        start();
        // A non-empty stored access token shows that authentication with the back end succeeded.
        assertFalse(AuthenticationResult.getObject(host.app).getAccessToken().isEmpty());
        assertEquals(List.of("Fleet A"), storedAboutTexts());
        assertEquals("Fleet A", OptimiseSetup.optimiseSetup.getAboutText());     // loaded by InitService
        // Pending alarms for both services after start-up show that InitService ran.
        assertFalse(host.alarms(PingService.class).isEmpty());
        assertFalse(host.alarms(AutoRunTestsService1.class).isEmpty());
    }

    @Test
    public void opensLoginWhenTheSetupAsksForIt() {
        host.addSetup("LoginRequiredFlag", 1);
        host.storeCustomer();
        host.launch(LauncherActivity.class, null);
        host.runUntil(LoginActivity.class, 10_000);
        // The login is shown in place of the main menu, not after it.
        assertFalse(host.screens.contains("MainActivity"));
    }

    @Test
    public void noCustomerIdOrNoNetworkWithoutSetupCloseTheApp() {
        // No customer has been stored yet, so the launcher's first screen is NoCustomerIDDialog.
        host.launch(LauncherActivity.class, null);
        Activity dialog = host.front();
        assertTrue(dialog instanceof NoCustomerIDDialog);
        dialog.findViewById(R.id.button1).performClick();                      // Okay
        host.settle();
        // Pressing Okay leaves no screen in front, so the app has closed.
        assertNull(host.front());

        host.storeCustomer();
        // With a customer stored but the back end stopped and no setup stored yet, authentication
        // fails: a toast appears and no AutoRunTestsService1 alarm is set.
        host.backEnd.stop();
        host.launch(LauncherActivity.class, null);
        dialog = host.front();
        assertTrue(dialog instanceof NoNetworkDialog);
        assertEquals("Could not authenticate", ShadowToast.getTextOfLatestToast());
        assertTrue(host.alarms(AutoRunTestsService1.class).isEmpty());
        dialog.findViewById(R.id.button1).performClick();
        host.settle();
        assertNull(host.front());
    }

    @Test
    public void withoutNetworkGoesOnWithTheStoredSetup() {
        host.addSetup();
        start();
        host.backEnd.stop();
        // Counting the screens before the second launch lets subList keep only that launch's path.
        int shown = host.screens.size();
        host.launch(LauncherActivity.class, null);
        host.runUntil(MainActivity.class, 10_000);
        assertEquals(List.of("LauncherActivity", "MainActivity"), host.screens.subList(shown, host.screens.size()));
        // One setup row means the offline start neither dropped the stored setup nor added
        // another.
        assertEquals(1, OptimiseSetup.determineNumberOfRows(host.app));
    }

    @Test
    public void aRefusedTokenIsRenewedAndTheSetupReloaded() {
        host.addSetup("AboutText", "old");
        start();
        String refused = AuthenticationResult.getObject(host.app).getAccessToken();
        // Revoking tokens makes the stored token refused, so the launcher must get a new one; the
        // changed AboutText then shows whether the setup was fetched again.
        host.backEnd.revokeTokens();
        host.addSetup("AboutText", "new");                                     // the back end's setup changes
        host.launch(LauncherActivity.class, null);
        host.runUntil(MainActivity.class, 10_000);
        assertNotEquals(refused, AuthenticationResult.getObject(host.app).getAccessToken());
        // Both texts remain, so the reload added a setup row instead of overwriting the old one.
        assertEquals(List.of("old", "new"), storedAboutTexts());
    }

    @Test
    public void belowAndroid10TheAssetIdIsTakenFromTheBackEndsRowForTheSerial() {
        host.addSetup();
        host.storeCustomer();
        Utility.updateAssetID(host.app, "A-1");
        DatabaseHelper helper = new DatabaseHelper(host.app);
        // The local results row carries SN-1, the serial that the back end's DeviceDetailsSetup
        // row is later matched on.
        helper.getWritableDatabase().execSQL("INSERT INTO OPTIMISE_RESULTS (SERIAL_NUMBER) VALUES ('SN-1')");
        helper.close();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28, below Android 10's API level 29, to take the older-device
        // branch; finally restores the saved value so that later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            host.launch(LauncherActivity.class, null);
            host.runUntil(MainActivity.class, 10_000);
            assertEquals("A-1", Utility.getAssetId(host.app));                    // no row for SN-1 yet

            // Once the back end holds a row for SN-1, the next start replaces A-1 with that row's
            // AssetId, A-2.
            host.backEnd.addRow("DeviceDetailsSetup", "{\"SerialNumber\":\"SN-1\",\"AssetId\":\"A-2\"}");
            host.launch(LauncherActivity.class, null);
            host.runUntil(MainActivity.class, 10_000);
            assertEquals("A-2", Utility.getAssetId(host.app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void anInstallAtDatabaseVersion1IsUpgraded() {
        host.addSetup();
        host.storeCustomer();
        DatabaseHelper helper = new DatabaseHelper(host.app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Dropping these four tables and setting the version to 1 makes SQLiteOpenHelper run its
        // upgrade the next time the app opens the database.
        for (String table : new String[] {"AUTHENTICATION_RESULT", "OPTIMISE_FOREGROUND_APPS", "UTILITY", "TOOL"}) db.execSQL("DROP TABLE " + table);
        db.setVersion(1);                                                          // the tables version 1 had
        helper.close();

        host.launch(LauncherActivity.class, null);
        host.runUntil(MainActivity.class, 10_000);
        // The customer id stored before the downgrade survives the upgrade, and the re-created
        // UTILITY table stores and returns an asset id again.
        assertEquals(Host.CUSTOMER_ID, DeviceDetails.getCustomerIdFromDatabase(host.app));
        Utility.updateAssetID(host.app, "A-1");
        assertEquals("A-1", Utility.getAssetId(host.app));
    }

    /** A first start-up of an enrolled device, up to the main menu. */
    private void start() {
        // Storing the customer lets the launcher skip NoCustomerIDDialog and go on to
        // authenticate.
        host.storeCustomer();
        host.launch(LauncherActivity.class, null);
        host.runUntil(MainActivity.class, 10_000);
    }

    private List<String> storedAboutTexts() {
        List<String> texts = new ArrayList<>();
        // Collecting each stored row's AboutText lets tests compare the setups in the order the
        // rows are read.
        for (OptimiseSetup setup : OptimiseSetup.getArrayListBasedOnDatabaseData(host.app, null)) texts.add(setup.getAboutText());
        return texts;
    }
}
