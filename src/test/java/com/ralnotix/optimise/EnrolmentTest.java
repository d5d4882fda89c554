/*
 * Tests the enrolment paths of PermissionsActivity under Robolectric. These cover a customer ID
 * typed by hand and confirmed through two dialogs, the optional identifiers and asset ID, the
 * refusals, the permission buttons, provisioning from a config.xml file, managed configuration
 * with intent extras, and the scanner. Every test gets a fresh Host, which plays the system and
 * the back end. click settles after each press so that any screen or dialog it starts is in front
 * before the next check, while type only sets text. Posted rows are read through postedAssetRow,
 * which moves the app's clock on and then waits on the real one.
 */
package com.ralnotix.optimise;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import com.ralnotix.optimise.activities.LauncherActivity;
import com.ralnotix.optimise.activities.PermissionsActivity;
import com.ralnotix.optimise.activities.ScanningActivity;
import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.dialogs.ConfirmCustomerIdDialog;
import com.ralnotix.optimise.dialogs.CustomerIdAddedSuccessfullyDialog;
import com.ralnotix.optimise.services.DeviceChecksService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Enrolment on PermissionsActivity: permissions, customer ID, optional identifiers, provisioning, scanning. */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {
    private Host host;

    @Before
    public void setUp() {
        // A fresh Host resets the app's static state and starts the back end listening on its
        // fixed port.
        host = new Host();
    }

    @After
    public void tearDown() {
        // Stops the back end and restores the default time zone, so the next test's Host can take
        // the same port.
        host.close();
    }

    @Test
    public void enrolsByHandAndPostsTheAssetId() throws Exception {
        // Granted permissions enable the customer ID field; the back end gets the customer's setup
        // row.
        host.setUpDevice();
        host.addSetup();
        PermissionsActivity screen = host.launch(PermissionsActivity.class, null);
        // The spaces around 4242 are trimmed: the confirmation dialog shows 4242 alone.
        type(screen, R.id.editText1, " 4242 ");
        click(screen, R.id.confirm);
        assertEquals("4242", Host.text(host.front(), R.id.textView1));
        click(host.front(), R.id.button1);                        // Yes
        // Yes stores the ID, 4242, in the device details.
        assertEquals(Host.CUSTOMER_ID, DeviceDetails.getCustomerIdFromDatabase(host.app));
        assertTrue(host.front() instanceof CustomerIdAddedSuccessfullyDialog);
        click(host.front(), R.id.button1);                        // Okay: back on the optional screen
        // assertSame checks that the same activity instance comes back, not a new one.
        assertSame(screen, host.front());

        String[] fields = {"A-100", "U-1", "M-2", "D-3", "GB", "North", "Leeds"};
        int[] views = {R.id.editText11, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6, R.id.editText7};
        // Each value goes into the view at the same index; editText11 is the asset ID field, so
        // A-100 becomes the asset ID.
        for (int i = 0; i < views.length; i++) type(screen, views[i], fields[i]);
        click(screen, R.id.confirm);
        // Confirming the optional screen stores the asset ID and the six identifiers and moves on
        // to LauncherActivity.
        assertTrue(host.front() instanceof LauncherActivity);
        assertEquals("A-100", Utility.getAssetId(host.app));
        Utility identifiers = Utility.getObject(host.app);
        assertEquals(List.of("U-1", "M-2", "D-3", "GB", "North", "Leeds"), List.of(identifiers.getUserId(), identifiers.getModelId(),
                identifiers.getDeviceId(), identifiers.getCountryId(), identifiers.getRegionId(), identifiers.getSiteId()));

        // The posted row joins the stored customer ID with the values typed above.
        String row = postedAssetRow();
        for (String field : new String[] {"\"CustomerId\":4242", "\"AssetId\":\"A-100\"", "\"UserId\":\"U-1\"", "\"SiteId\":\"Leeds\""}) {
            assertTrue(row, row.contains(field));
        }
    }

    @Test
    public void refusesABadCustomerIdAMissingAssetIdAndANo() {
        host.setUpDevice();
        PermissionsActivity screen = host.launch(PermissionsActivity.class, null);
        // The letter makes the ID not a whole number, so a toast refuses it and the screen stays.
        type(screen, R.id.editText1, "42x");
        click(screen, R.id.confirm);
        assertEquals("Customer ID is not valid,\nit must be a whole number,\nno larger that 18 characters", ShadowToast.getTextOfLatestToast());
        assertSame(screen, host.front());

        type(screen, R.id.editText1, "4242");
        click(screen, R.id.confirm);
        assertTrue(host.front() instanceof ConfirmCustomerIdDialog);
        // No closes the dialog without storing anything, so the device details table stays empty.
        click(host.front(), R.id.button2);                        // No
        assertSame(screen, host.front());
        assertEquals(0, DeviceDetails.determineNumberOfRows(host.app));

        // With a customer ID already stored, the next launch shows the optional screen.
        host.storeCustomer();
        screen = host.launch(PermissionsActivity.class, null);    // the optional screen
        click(screen, R.id.confirm);
        assertEquals("Enter Asset Id", ShadowToast.getTextOfLatestToast());
        assertSame(screen, host.front());
    }

    @Test
    public void permissionButtonsAskUntilGranted() {
        // No permissions are granted yet, so the heading asks for them.
        PermissionsActivity screen = host.launch(PermissionsActivity.class, null);
        assertEquals("Please grant the following permissions to use OptiMIse", Host.text(screen, R.id.textView1));
        // the permission prompt and the settings pages are the system's, not screens of the app
        screen.findViewById(R.id.button1).performClick();
        // Robolectric records each permission request; each button asks for its own group.
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        screen.findViewById(R.id.button2).performClick();
        assertArrayEquals(new String[] {READ_PHONE_STATE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        screen.findViewById(R.id.button3).performClick();
        assertArrayEquals(new String[] {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // These presses bypass click(), so Host.settle never moves the started intents into
        // otherApps; clearing the queue makes the next read return the intent of button4.
        shadowOf(host.app).clearNextStartedActivities();
        screen.findViewById(R.id.button4).performClick();
        Intent power = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, power.getAction());
        // The battery exemption request names this app through a package: URI.
        assertEquals("package:" + host.app.getPackageName(), power.getDataString());
        screen.findViewById(R.id.button5).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());

        // After setUpDevice grants everything, a fresh launch reports each permission as enabled.
        host.setUpDevice();
        screen = host.launch(PermissionsActivity.class, null);
        assertEquals("All the permissions have been granted", Host.text(screen, R.id.textView1));
        assertEquals(List.of("Storage permissions enabled", "Phone permissions enabled", "Location permissions enabled",
                "Power permissions enabled", "Usage permissions enabled"), List.of(Host.text(screen, R.id.button1), Host.text(screen, R.id.button2),
                Host.text(screen, R.id.button3), Host.text(screen, R.id.button4), Host.text(screen, R.id.button5)));
        assertTrue(screen.findViewById(R.id.editText1).isEnabled());
    }

    @Test
    public void configFileReplacesTheDeviceDetailsAndIsDeleted() throws Exception {
        host.setUpDevice();
        host.addSetup();
        // A row for customer 777 already exists; the config file must replace it, leaving one row.
        DeviceDetails.insertObject(host.app, "", 777, "", "", "", "", "", "", "", "");
        host.writeConfig(Host.CUSTOMER_ID);
        host.launch(PermissionsActivity.class, null);

        List<DeviceDetails> details = DeviceDetails.getArrayListBasedOnDatabaseData(host.app, null);
        assertEquals(1, details.size());
        assertEquals(Host.CUSTOMER_ID, details.get(0).getCustomerId());
        // The endpoints come from the Caspio elements of the config file.
        assertEquals("/oauth/token", details.get(0).getCaspioTokenEndpoint());
        assertEquals("/rest/v1", details.get(0).getCaspioResourceEndpoint());
        Utility identifiers = Utility.getObject(host.app);
        assertEquals(List.of("U-7", "M-1", "D-3", "GB", "North", "Leeds"), List.of(identifiers.getUserId(), identifiers.getModelId(),
                identifiers.getDeviceId(), identifiers.getCountryId(), identifiers.getRegionId(), identifiers.getSiteId()));
        // The config file is deleted once it has been read.
        assertFalse(new File(ApplicationConstants.CONFIG_FILE_PATH).exists());
        assertTrue(host.screens.contains("LauncherActivity"));    // no optional screen after a config file
    }

    @Test
    public void configFileIsReadAfterAnElementOfTheSameNameWithAttributes() throws Exception {
        host.setUpDevice();
        host.writeConfig(Host.CUSTOMER_ID);
        Path config = Path.of(ApplicationConstants.CONFIG_FILE_PATH);
        // Puts a Config element with a version attribute and customer 777 in front of the file's
        // own; the assertions show that 4242, from the plain element that follows, is the ID
        // stored.
        Files.writeString(config, "<Config version=\"1\"><CustomerId>777</CustomerId></Config>" + Files.readString(config));
        host.launch(PermissionsActivity.class, null);
        assertEquals(Host.CUSTOMER_ID, DeviceDetails.getCustomerIdFromDatabase(host.app));
        assertFalse(config.toFile().exists());
    }

    @Test
    public void managedConfigurationAndIntentExtras() throws Exception {
        host.setUpDevice();
        Bundle restrictions = new Bundle();
        // Managed configuration gives customer 777 as a string; the app stores it as the number
        // 777.
        restrictions.putString("CustomerId", "777");
        shadowOf(host.app.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
        long start = SystemClock.elapsedRealtime();
        // The extras ask for the app data to be cleared, give asset ID A-9 and ask for a manual
        // test.
        PermissionsActivity screen = host.launch(PermissionsActivity.class, new Intent()
                .putExtra("clearData", true).putExtra("assetID", "A-9").putExtra("runManualTest", true));

        assertEquals(777, DeviceDetails.getCustomerIdFromDatabase(host.app));
        assertEquals("A-9", Utility.getAssetId(host.app));
        assertTrue(shadowOf(host.app.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
        assertEquals("Running manual test", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(host.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(DeviceChecksService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // launch settles without moving the clock, so the alarm set 100 ms ahead is still pending
        // and falls exactly at start + 100.
        assertEquals(start + 100, alarm.triggerAtTime);

        click(screen, R.id.confirm);                              // the optional screen posts the stored customer ID
        String row = postedAssetRow();
        assertTrue(row, row.contains("\"CustomerId\":777") && row.contains("\"AssetId\":\"A-9\""));
    }

    @Test
    public void scannedAssetIdLandsInTheField() {
        host.setUpDevice();
        host.storeCustomer();
        PermissionsActivity screen = host.launch(PermissionsActivity.class, null);
        // The scan button starts ScanningActivity for a result, which Host records with its
        // request code.
        click(screen, R.id.btn_scan);
        ScanningActivity scanner = (ScanningActivity) host.front();
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("result", "A-555"));   // as on a decode
        // Finishing the scanner and settling closes it and delivers the RESULT_OK intent to the
        // screen that started it.
        scanner.finish();
        host.settle();
        assertSame(screen, host.front());
        // The text of the result extra fills the asset ID field.
        assertEquals("A-555", Host.text(screen, R.id.editText11));
    }

    /** The DeviceDetailsSetup row that sendAssetId posts 5 s later, on its own thread. */
    private String postedAssetRow() throws InterruptedException {
        // Moving the app's clock 5000 ms makes the delayed post due. Its thread then needs real
        // time, so this polls every 100 ms for up to 100 tries, about 10 s. get(0) throws if no
        // row has arrived.
        host.advance(5000);
        for (int i = 0; i < 100 && host.backEnd.rows("DeviceDetailsSetup").isEmpty(); i++) Thread.sleep(100);
        return host.backEnd.rows("DeviceDetailsSetup").get(0);
    }

    /**
     * Settles after the press so any screen, dialog or toast it starts is in place before the next
     * check.
     */
    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        host.settle();
    }

    /**
     * Only sets the text; the value is read when a later click runs.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
