/*
 * Tests, under Robolectric, the device information screen opened from the main menu: the facts it
 * shows and the editing of the asset ID. Each test starts the app through Host to the main menu,
 * sets free storage and RAM, and clicks through to the screen. enterAssetId drives the asset ID
 * dialog and settles. The posting test then waits for the back end to receive the row that the app
 * sends from another thread.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralnotix.optimise.activities.DeviceInformationActivity;
import com.ralnotix.optimise.databaseobjects.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Device information, reached from the main menu, and editing the asset ID there. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {
    private Host host;
    private DeviceInformationActivity info;

    @Before
    public void openDeviceInformation() throws Exception {
        host = new Host();
        host.startToMainMenu();
        // This runs after startToMainMenu, whose device setup sets its own memory figures, so 20 %
        // storage and 25 % RAM are the figures the screen reads.
        host.memory(20, 25);
        host.front().findViewById(R.id.imageViewDeviceInformation).performClick();
        host.settle();
        info = (DeviceInformationActivity) host.front();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void showsTheDevicesFactsWithTheSetupsThresholds() {
        assertEquals("office", Host.text(info, R.id.textView5Result));
        // With 4096 MB of RAM and 25 % free, availMem is 4096 × 25 / 100 = 1024 MB.
        assertEquals("4096Mb / 25% /1024Mb", Host.text(info, R.id.textView8Result));
        // free RAM 25 % and storage 20 % against the setup's 50/25/10 bands
        assertEquals("Good", Host.text(info, R.id.textView9Result));
        assertEquals("Fair", Host.text(info, R.id.textView12Result));
        assertEquals(Build.MANUFACTURER, Host.text(info, R.id.textView14Result));
        assertEquals(Build.MODEL, Host.text(info, R.id.textView16Result));
    }

    @Test
    public void aNewAssetIdIsStoredShownAndPosted() throws Exception {
        // The spaces around the entry are trimmed before it is stored and shown.
        enterAssetId("  VAN-0042 ");
        assertEquals("VAN-0042", Utility.getAssetId(host.app));
        assertEquals("VAN-0042", Host.text(info, R.id.textView66Result));

        host.advance(500);   // the post leaves half a second later, from its own thread
        List<String> posted = host.backEnd.rows("DeviceDetailsSetup");
        // The app's clock has moved on, but the post runs on its own thread, so this polls on the
        // real clock every 20 ms for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; posted.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            posted = host.backEnd.rows("DeviceDetailsSetup");
        }
        // Exactly one row: the entry is posted once.
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("\"AssetId\":\"VAN-0042\""));
        assertTrue(posted.get(0), posted.get(0).contains("\"CustomerId\":" + Host.CUSTOMER_ID));
    }

    @Test
    public void anEmptyAssetIdIsIgnored() throws Exception {
        enterAssetId("VAN-0042");
        // Whitespace alone leaves the earlier asset ID both stored and shown.
        enterAssetId("   ");
        assertEquals("VAN-0042", Utility.getAssetId(host.app));
        assertEquals("VAN-0042", Host.text(info, R.id.textView66Result));
    }

    private void enterAssetId(String assetId) {
        info.findViewById(R.id.textView66Result).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editField(dialog.getWindow().getDecorView()).setText(assetId);
        // In this dialog the negative button accepts the entry; settle then runs the work the
        // click queued.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
    }

    /**
     * Searches the view tree depth first and returns the first EditText found, or null when there
     * is none.
     */
    private static EditText editField(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
